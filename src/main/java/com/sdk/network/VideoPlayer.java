/*
 * The platform's video window: a TextureView that plays the one channel bound to it. Video frames
 * (playVideoData) are queued, and a decoder thread, running from start() to stop(), hands them from
 * a key frame on to a MediaCodec decoder (H.264, or H.265 for encode type 1) configured from that
 * key frame's parameter sets, which renders onto the view's surface; frames that come while the
 * view has no surface are dropped. Audio frames (playAudioData) are decoded to PCM with AudioCodec
 * when they are G.711 or ADPCM and played through AudioPlay.
 */
package com.sdk.network;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.beldevo.nvms.bean.State;
import com.sdk.mediacodec.AudioCodec;
import com.zalvoto.f_tvt_log.Logger;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.LinkedList;

public class VideoPlayer extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "VideoPlayer";
    /**
     * Queued frames beyond this are dropped; the decoder then waits for the next key frame.
     */
    private static final int MAX_FRAMES = 100;

    public interface OnClickVideoListener {
        void onClick(View v);
    }

    private final LinkedList<Frame> frameList = new LinkedList<>();
    /**
     * Frames handed to the decoder and not yet rendered, oldest first (decoder thread only).
     */
    private final ArrayDeque<Frame> decodingFrames = new ArrayDeque<>();
    private VideoViewCallback callback;
    /**
     * True: the platform's preferred decoder; false: a software decoder where there is one.
     */
    private boolean hardwareCodec = true;
    private boolean printLog;
    private volatile int channelId;
    private volatile Surface surface;
    private volatile boolean decoding;
    /**
     * Set by ClearFrame and by an overfull queue: the decoder starts again at the next key frame.
     */
    private volatile boolean waitKeyFrame = true;
    private volatile boolean hidden;
    private Thread decodeThread;
    private AudioPlay audioPlay;
    private AudioCodec audioCodec;
    private int audioCodecType = -1;

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    public void setMediaCodecType(boolean hardware) {
        hardwareCodec = hardware;
    }

    public void setOnClickVideoListener(final OnClickVideoListener listener) {
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setPrintLog(boolean printLog) {
        this.printLog = printLog;
    }

    /**
     * Binds the player to a channel node; playerIndex names the window (one window here).
     */
    public void bind(int chlNodeId, int playerIndex) {
        channelId = chlNodeId;
    }

    public void unbind() {
        channelId = 0;
    }

    public int GetChannelID() {
        return channelId;
    }

    /**
     * Hides or shows the picture; safe from any thread.
     */
    public void showOrHideVideo(final boolean hide) {
        if (hidden == hide) {
            return;
        }
        hidden = hide;
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(hidden ? INVISIBLE : VISIBLE);
            }
        });
    }

    public synchronized void start() {
        if (decoding) {
            return;
        }
        decoding = true;
        waitKeyFrame = true;
        decodeThread = new Thread("VideoPlayer decode") {
            @Override
            public void run() {
                decodeLoop();
            }
        };
        decodeThread.start();
    }

    /**
     * Stops the decoder and the audio and drops the queued frames.
     */
    public void stop() {
        Thread thread;
        synchronized (this) {
            decoding = false;
            thread = decodeThread;
            decodeThread = null;
        }
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        cleanAllFrame();
        synchronized (frameList) {
            if (audioPlay != null) {
                audioPlay.StopAudioPlay();
                audioPlay = null;
            }
        }
    }

    public boolean getDecodeState() {
        return decoding;
    }

    public void playVideoData(Frame frame) {
        synchronized (frameList) {
            if (frameList.size() >= MAX_FRAMES) {
                frameList.clear();
                waitKeyFrame = true;
            }
            frameList.add(frame);
            frameList.notifyAll();
        }
        if (printLog) {
            Logger.d(TAG, "playVideoData: " + frame);
        }
    }

    /**
     * Plays an audio frame of the bound channel while the player runs: PCM as it is, G.711 and
     * ADPCM decoded first; other codecs are skipped.
     */
    public void playAudioData(CFrameData data) {
        if (!decoding || data == null || data.bFrameData == null) {
            return;
        }
        int type = data.iEncodeType;
        if (type < State.AudioEncodeType.CODEC_AUDIO_PCM) {
            return;
        }
        CFrameData frame = data.clone();
        if (type != State.AudioEncodeType.CODEC_AUDIO_PCM) {
            int format = type == State.AudioEncodeType.CODEC_AUDIO_HI_ADPCM
                    ? AudioCodec.AUDIO_FORMAT_ADPCM : AudioCodec.AUDIO_FORMAT_G711;
            if (audioCodec == null || audioCodecType != format) {
                audioCodec = new AudioCodec(format);
                audioCodecType = format;
            }
            frame.bFrameData = audioCodec.DecodeOneAudioStream(data.bFrameData, data.iFrameLen, type);
            if (frame.bFrameData == null) {
                return;
            }
            frame.iFrameLen = frame.bFrameData.length;
            frame.b8BitWidth = 16;
        }
        synchronized (frameList) {
            if (audioPlay == null) {
                audioPlay = new AudioPlay(channelId);
                audioPlay.StartAudioPlay(data.iSampleRateInHz > 0 ? data.iSampleRateInHz : 8000,
                        frame.b8BitWidth == 8, frame.bMono != 2);
            }
            audioPlay.AddAudioFrame(frame);
        }
    }

    public int getFrameListSize() {
        synchronized (frameList) {
            return frameList.size();
        }
    }

    public void cleanAllFrame() {
        synchronized (frameList) {
            frameList.clear();
        }
    }

    /**
     * Drops the queued frames; the decoder starts again at the next key frame.
     */
    public void ClearFrame() {
        synchronized (frameList) {
            frameList.clear();
            waitKeyFrame = true;
        }
    }

    private Frame takeFrame() {
        synchronized (frameList) {
            if (frameList.isEmpty()) {
                try {
                    frameList.wait(20);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return frameList.poll();
        }
    }

    private void decodeLoop() {
        MediaCodec codec = null;
        Surface codecSurface = null;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean requested = false;
        while (decoding) {
            Frame frame = takeFrame();
            if (codec != null && codecSurface != surface) {
                codec = releaseCodec(codec);
            }
            if (frame != null && surface != null) {
                if (frame.m_bkeyFrame && (waitKeyFrame || codec == null)) {
                    releaseCodec(codec);
                    codecSurface = surface;
                    codec = createCodec(frame, codecSurface);
                    waitKeyFrame = false;
                    requested = false;
                }
                if (codec == null || waitKeyFrame) {
                    if (!requested && callback != null) {
                        requested = true;
                        callback.onRequestSingleFrameData();
                    }
                } else {
                    queueFrame(codec, frame);
                }
            }
            if (codec != null) {
                drainCodec(codec, info);
            }
        }
        releaseCodec(codec);
    }

    private MediaCodec createCodec(Frame frame, Surface target) {
        String mime = frame.m_iEncodeType == State.VideoEncodeType.VIDEO_ENCODE_TYPE_H265
                ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        MediaFormat format = MediaFormat.createVideoFormat(mime, frame.m_iVideoWidth, frame.m_iVideoHeight);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE,
                Math.max(frame.m_iSourceLength, frame.m_iVideoWidth * frame.m_iVideoHeight * 3 / 2));
        putParameterSets(format, frame, mime.equals(MediaFormat.MIMETYPE_VIDEO_HEVC));
        try {
            MediaCodec codec = hardwareCodec ? MediaCodec.createDecoderByType(mime) : createSoftwareDecoder(mime);
            codec.configure(format, target, null, 0);
            codec.start();
            return codec;
        } catch (Exception e) {
            Logger.e(TAG, "createCodec: " + e);
            return null;
        }
    }

    private static MediaCodec createSoftwareDecoder(String mime) throws Exception {
        for (MediaCodecInfo codecInfo : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (!codecInfo.isEncoder() && codecInfo.isSoftwareOnly()) {
                for (String type : codecInfo.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) {
                        return MediaCodec.createByCodecName(codecInfo.getName());
                    }
                }
            }
        }
        return MediaCodec.createDecoderByType(mime);
    }

    /**
     * Puts the key frame's parameter sets into the format: SPS as csd-0 and PPS as csd-1 for
     * H.264, VPS, SPS and PPS together as csd-0 for H.265.
     */
    private static void putParameterSets(MediaFormat format, Frame frame, boolean hevc) {
        byte[] buf = frame.m_iSourceBuffer;
        int len = frame.m_iSourceLength;
        ByteArrayOutputStream csd0 = new ByteArrayOutputStream();
        ByteArrayOutputStream csd1 = new ByteArrayOutputStream();
        int start = nextStartCode(buf, 0, len);
        while (start < len) {
            int end = nextStartCode(buf, start + 3, len);
            int header = buf[start + (buf[start + 2] == 1 ? 3 : 4)];
            int type = hevc ? (header >> 1) & 0x3F : header & 0x1F;
            if (hevc ? type >= 32 && type <= 34 : type == 7) {
                csd0.write(buf, start, end - start);
            } else if (!hevc && type == 8) {
                csd1.write(buf, start, end - start);
            }
            start = end;
        }
        if (csd0.size() > 0) {
            format.setByteBuffer("csd-0", ByteBuffer.wrap(csd0.toByteArray()));
        }
        if (csd1.size() > 0) {
            format.setByteBuffer("csd-1", ByteBuffer.wrap(csd1.toByteArray()));
        }
    }

    /**
     * Offset of the next 00 00 01 or 00 00 00 01 start code at or after from, or len.
     */
    private static int nextStartCode(byte[] b, int from, int len) {
        for (int i = from; i + 3 < len; i++) {
            if (b[i] == 0 && b[i + 1] == 0 && (b[i + 2] == 1 || (b[i + 2] == 0 && b[i + 3] == 1))) {
                return i;
            }
        }
        return len;
    }

    private void queueFrame(MediaCodec codec, Frame frame) {
        try {
            int index = codec.dequeueInputBuffer(10_000);
            if (index < 0) {
                return;
            }
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            int len = Math.min(frame.m_iSourceLength, input.capacity());
            input.put(frame.m_iSourceBuffer, 0, len);
            codec.queueInputBuffer(index, 0, len, frame.m_lTime * 1000, 0);
            decodingFrames.add(frame);
        } catch (Exception e) {
            Logger.e(TAG, "queueFrame: " + e);
        }
    }

    /**
     * Renders every decoded picture onto the surface and reports its frame.
     */
    private void drainCodec(MediaCodec codec, MediaCodec.BufferInfo info) {
        try {
            int index;
            while ((index = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (index >= 0) {
                    codec.releaseOutputBuffer(index, true);
                    Frame done = decodingFrames.poll();
                    if (done != null && callback != null) {
                        callback.onDecodeFrameTime(done.m_bkeyFrame, done.m_lTime, done.byFrameType);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "drainCodec: " + e);
        }
    }

    private MediaCodec releaseCodec(MediaCodec codec) {
        decodingFrames.clear();
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                Logger.e(TAG, "releaseCodec: " + e);
            }
            codec.release();
        }
        return null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    /**
     * The decoder lets go of the surface at its next turn.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
