/*
 * Plays queued PCM frames through an AudioTrack on a background thread. StartAudioPlay builds the
 * track, the lock and the frame list, then starts the thread. AddAudioFrame enqueues frames under
 * the lock, and the thread removes them in FIFO order and writes them to the track. StopAudioPlay
 * clears m_bAudioPlaying, then polls until the thread resets m_bAudioCloseing. Only after that
 * does it empty the queue and release the track, so the thread never writes to a released track.
 */
package com.sdk.network;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;

import com.zalvoto.f_tvt_log.Logger;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class AudioPlay {

	private AudioTrack m_AudioTrack = null;
	private ArrayList<CFrameData> m_AudioFrameList = null;
	private ReentrantLock m_AudioFrameListLock = null;
	/**
	 * Set to true before the playback thread starts, so a StopAudioPlay right after StartAudioPlay
	 * still waits for the thread before it releases the lock, the list and the track.
	 */
	private volatile boolean m_bAudioPlaying = false;
	/**
	 * Handshake flag: StopAudioPlay sets it, and the thread clears it once its loop has exited.
	 */
	private volatile boolean m_bAudioCloseing = false;
	private boolean mPauseDecodeState = false;
	
	public AudioPlay(int  iChannel){
		
	}

	/**
	 * 
	 * @param iSampleRateInHz
	 *            Sample rate expressed as Hertz
	 * @param b8BitWidth
	 *            Is the Width of a single sample
	 * @param bMono
	 *            Is Mono
	 * @return true on success
	 */
	public boolean StartAudioPlay(int iSampleRateInHz, boolean b8BitWidth, boolean bMono) {
		// Sizes the stream buffer to the platform minimum for the given rate, channel layout and
		// sample width.
		int iBufferSizeInBytes = AudioTrack.getMinBufferSize(iSampleRateInHz, bMono ? AudioFormat.CHANNEL_CONFIGURATION_MONO
				: AudioFormat.CHANNEL_CONFIGURATION_STEREO, b8BitWidth ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT);
		m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, iSampleRateInHz,
				bMono ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO, b8BitWidth ? AudioFormat.ENCODING_PCM_8BIT
						: AudioFormat.ENCODING_PCM_16BIT, iBufferSizeInBytes, AudioTrack.MODE_STREAM);
		if (m_AudioTrack == null)
			return false;

		m_AudioFrameListLock = new ReentrantLock();
		if (m_AudioFrameListLock == null)
			return false;

		m_AudioFrameList = new ArrayList<CFrameData>();
		if (m_AudioFrameList == null)
			return false;

		// The track starts playing before the writer thread exists, so it is ready for the first
		// write.
		m_AudioTrack.play();// 开始播放
		StartAudioThread();

		return true;
	}

	/**
	 * 停止音频播放
	 */
	public void StopAudioPlay() {
		if (m_bAudioPlaying) {
			m_bAudioCloseing = true;
			m_bAudioPlaying = false;
			// Polls every 10 ms until the thread leaves its loop.
			while (m_bAudioCloseing) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					Logger.v(e.getStackTrace()[0].getMethodName(), e.toString());
				}
			}
		}

		// The queue is emptied under the lock so no frame is taken concurrently.
		if (m_AudioFrameListLock != null) {
			m_AudioFrameListLock.lock();
			if (m_AudioFrameList != null) {
				while (m_AudioFrameList.size() > 0) {
					m_AudioFrameList.remove(0);
				}
				m_AudioFrameList = null;
			}
			m_AudioFrameListLock.unlock();
			m_AudioFrameList = null;
		}
		m_AudioFrameListLock = null;

		if (m_AudioTrack != null) {
			m_AudioTrack.stop();
			m_AudioTrack.release();
			m_AudioTrack = null;
		}
	}

	/**
	 * 添加一帧音频数据
	 * 
	 * @param iFrameAtom
	 */
	public void AddAudioFrame(CFrameData iFrameAtom) {
		// Frames arriving before start or after stop are ignored.
		if (m_AudioFrameListLock == null)
			return ;

		if (m_bAudioPlaying == false)
			return ;

		
		m_AudioFrameListLock.lock();
		int iSize = m_AudioFrameList.size();
		m_AudioFrameListLock.unlock();
		
		// Caps the backlog: with more than 20 queued, new frames are dropped, so at most 21 wait,
		// a little more if several producers race between the check and the add.
		if(iSize>20){
			return;
		}
		
		m_AudioFrameListLock.lock();

		if (m_AudioFrameList != null) {
			m_AudioFrameList.add(iFrameAtom);
		}

		m_AudioFrameListLock.unlock();
	}

	/**
	 * 启动音频播放线程
	 */
	void StartAudioThread() {
		m_bAudioPlaying = true;
		new Thread("Audio Play Thread") {
			public void run() {
				while (m_bAudioPlaying) {

					// Ends the loop if StopAudioPlay has already discarded the queue.
					if (m_AudioFrameList == null) {
						break;
					}

					m_AudioFrameListLock.lock();
					int iSize = m_AudioFrameList.size();
					m_AudioFrameListLock.unlock();

					if (iSize > 0) {
						CFrameData iFrameAtom = null;
						m_AudioFrameListLock.lock();
						// Always takes the head, so frames play in arrival order.
						iFrameAtom = m_AudioFrameList.get(0);
						m_AudioFrameList.remove(0);
						m_AudioFrameListLock.unlock();


								if (iFrameAtom != null) {
									// In stream mode this write blocks until the track accepts the
									// data, which paces the loop.
									m_AudioTrack.write(iFrameAtom.bFrameData, 0, iFrameAtom.iFrameLen);
									// Drops the reference so the buffer can be garbage-collected
									// once played.
									iFrameAtom.bFrameData = null;
								}

					} else {
						// Sleeps 1 ms when the queue is empty instead of spinning.
						SystemClock.sleep(1);
					}
				}
				// Releases StopAudioPlay's wait.
				m_bAudioCloseing = false;
			}
		}.start();
	}

}
