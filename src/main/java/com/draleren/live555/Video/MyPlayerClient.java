/*
 * Plays an RTSP video stream onto a Surface: the RtspClient callback thread produces frames and
 * the "VIDEO_CONSUMER" thread decodes them with MediaCodec. start() resets state, starts the
 * consumer and only then opens the stream. The producer drops frames until a suitable one supplies
 * codec config in mCSD0/mCSD1, which the consumer needs to configure the decoder, then enqueues
 * frames into a timestamp-ordered bounded queue. A timer task compares the time of the last
 * enqueue with the clock and restarts the stream after TIME_OUT milliseconds without frames. Error
 * message types go once per distinct code to an OnStreamErrorListener.
 */
package com.draleren.live555.Video;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Message;
import android.view.Surface;

import com.zalvoto.f_tvt_log.Logger;

import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.Comparator;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;

public class MyPlayerClient implements RtspClient.RtspClientCallback {
    public static final int EVENT_BUS_UPDATE_LIVE_DEVICE = 1000;
    private static final String TAG = "MyPlayerClient";
    /**
     * Shared by the producer (callback) and consumer (decoder) threads; ordered by frame timestamp
     * and bounded at FrameInfoQueue.CAPACITY.
     */
    private FrameInfoQueue mQueue = new FrameInfoQueue();
    /**
     * The decoder loop runs while this is non-null, so nulling it in stop() is what ends the loop.
     */
    private Thread mThread;
    private RtspClient mClient;
    private Surface mSurface;
    private int mHeight = 0;
    private int mWidth = 0;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    /**
     * Timestamp in microseconds of the latest frame seen by the producer; the consumer subtracts
     * its last rendered timestamp from it to measure lag.
     */
    private volatile long mNewestStample;
    /**
     * Built by the producer from the first accepted frame and read by the consumer when it
     * configures MediaCodec; the key-frame wait ensures it is set before any frame is queued.
     */
    private ByteBuffer mCSD0;
    private ByteBuffer mCSD1;
    /**
     * While true, frames are dropped until one with videoType 1024 supplies codec config; start()
     * sets it again.
     */
    private boolean mWaitingKeyFrame;
    /**
     * Codec value of the current decoder; -1 forces configuration on the first frame.
     */
    private int m_iPreEncodeType = -1;
    private Timer timer = new Timer();
    private TimerTask task = null;
    /**
     * Keeps the watchdog loop running; cleared by resetTimer() and by event 8.
     */
    private boolean timerState = true;
    /**
     * Makes the watchdog start only on the first enqueued frame after start().
     */
    private boolean timingTag = true;
    /**
     * Wall-clock millis of the last enqueue, compared by the watchdog with newTime.
     */
    private long oldTime = 0;
    private long newTime = 0;
    private String url;
    private String user;
    private String pwd;
    private OnStreamErrorListener onStreamErrorListener;
    /**
     * Last message type seen, used so the same error code is reported only once in a row; -1 means
     * none yet.
     */
    private int listenerLock = -1;
    private int windowIndex;
    /**
     * Both the watchdog sleep period and the stall threshold, in milliseconds.
     */
    public final int TIME_OUT = 20000;

    public MyPlayerClient(Context context, Surface surface, int windowIndex) {
        mSurface = surface;
        this.windowIndex = windowIndex;
    }

    /**
     * Returns the result of openStream; url, user and pwd are kept so the watchdog can reopen the
     * same stream.
     */
    public int start(String url, String user, String pwd) {
        this.url = Objects.requireNonNull(url, "url is null");
        this.user = user;
        this.pwd = pwd;
        Logger.e(TAG, "start: onvif ");
        timingTag = true;
        mNewestStample = 0;
        listenerLock = -1;
        mWaitingKeyFrame = true;
        mQueue.clear();
        // The consumer thread exists before openStream, so the first callbacks already have a
        // reader.
        startCodec();
        timer = new Timer();
        mClient = new RtspClient();
        mClient.setCallback(this, 0);
        return mClient.openStream(url, user, pwd);
    }

    public void stop() {
        // The local copy lets join run after the field is nulled, and nulling first makes the
        // decoder loop exit at its next check.
        final Thread t = mThread;
        mThread = null;
        if (t != null) {
            t.interrupt();
            try {
                // Waiting here means the decoder has been stopped and released before the stream
                // is closed.
                t.join();
            } catch (InterruptedException ignored) {
                ignored.printStackTrace();
            }
        }
        mQueue.clear();
        try {
            if (mClient != null) {
                mClient.closeStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared again so frames enqueued while the stream was still open are dropped too.
        mQueue.clear();
        mClient = null;
        mVideoWidth = 0;
        mVideoHeight = 0;
        m_iPreEncodeType = -1;
        listenerLock = -1;
        mNewestStample = 0;
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Logger.d(TAG, "stop: myPlayerClient 终止播放" );
    }


    private void startCodec() {
        // Decoder loop: take a frame, rebuild the decoder if codec or size changed, queue the
        // frame as input, then drain output with pacing.
        mThread = new Thread("VIDEO_CONSUMER") {
            @Override
            public void run() {

                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

                // Presentation time of the last rendered frame; 0 means nothing rendered yet.
                long lastStample = 0;
                MediaCodec mCodec = null;
                RtspClient.RtspFrameInfo frameInfo = null;
                int i_index = 0;
                MediaCodec.BufferInfo i_frame_info = new MediaCodec.BufferInfo();
                try {
                    while (mThread != null) {
                        // Blocks until a frame arrives; returns null if the wait is interrupted.
                        frameInfo = mQueue.takeVideoFrame(0);
                        // Reconfiguration is considered for the first frame when no decoder
                        // exists, or for any frame that reports a nonzero size.
                        if ((frameInfo != null && mCodec == null) || (frameInfo != null && frameInfo.videoWidth != 0 && frameInfo.videoHeight != 0)) {
                            // A new decoder is built only when codec value or size, rounded down to
                            // even as stored below, differ from the stored values.
                            if ((frameInfo.videoCodec != m_iPreEncodeType) || (frameInfo.videoWidth - frameInfo.videoWidth % 2 != mVideoWidth) || (frameInfo.videoHeight - frameInfo.videoHeight % 2 != mVideoHeight)) {
                                try {
                                    String mime;
                                    // The producer passes only 256 and 257, so every other branch
                                    // here means 257 with "video/hevc".
                                    if (frameInfo.videoCodec == RtspClient.STREAM_TYPE_H264) {
                                        mime = "video/avc";
                                    } else {
                                        mime = "video/hevc";
                                    }
                                    m_iPreEncodeType = frameInfo.videoCodec;
                                    mVideoWidth = frameInfo.videoWidth;
                                    mVideoHeight = frameInfo.videoHeight;

                                    if (mVideoWidth % 2 == 1)   // round odd dimensions down to even
                                        mVideoWidth -= 1;

                                    // For example a reported height of 1081 configures the decoder
                                    // at 1080.
                                    if (mVideoHeight % 2 == 1)
                                        mVideoHeight -= 1;

                                    MediaFormat mediaFormat = MediaFormat.createVideoFormat(mime, mVideoWidth, mVideoHeight);
                                    i_frame_info = new MediaCodec.BufferInfo();
                                    mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                                    // Bit rate from pixel count times 4, e.g. 1920×1080 gives
                                    // 8,294,400.
                                    mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mVideoWidth * mVideoHeight * 4);
                                    mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
                                    mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                                    mediaFormat.setInteger("level", 8);
                                    mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
                                    mediaFormat.setInteger(MediaFormat.KEY_PUSH_BLANK_BUFFERS_ON_STOP, 1);
                                    // Without csd-0 the exception is caught below and no new
                                    // decoder is built.
                                    if (mCSD0 != null) {
                                        mediaFormat.setByteBuffer("csd-0", mCSD0);
                                    } else {
                                        throw new InvalidParameterException("csd-0 is invalid.");
                                    }

                                    // The hevc path stores all config in csd-0, so csd-1 is
                                    // required only for 256.
                                    if (mCSD1 != null) {
                                        mediaFormat.setByteBuffer("csd-1", mCSD1);
                                    } else if (frameInfo.videoCodec == RtspClient.STREAM_TYPE_H264) {
                                        throw new InvalidParameterException("csd-1 is invalid.");
                                    }
                                    Logger.e(TAG, "mCodec createDecoderByType");
                                    MediaCodec tempCodec = MediaCodec.createDecoderByType(mime);
                                    Logger.e(TAG, "mCodec configure");
                                    tempCodec.configure(mediaFormat, mSurface, null, 0);
                                    Logger.e(TAG, "mCodec setVideoScalingMode");
                                    tempCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                                    Logger.e(TAG, "mCodec start");
                                    tempCodec.start();
                                    // The old decoder is released only after the new one has
                                    // started, so a failure above leaves mCodec unchanged.
                                    if (mCodec != null) {
                                        Logger.e(TAG, "mCodec release");
                                        mCodec.release();
                                    }
                                    mCodec = tempCodec;
                                } catch (Exception e) {
                                    Logger.e(TAG, e.toString());
                                    e.printStackTrace();
                                }
                            }
                        } else if (frameInfo == null) {
                            Logger.e(TAG, "current thread id " + Thread.currentThread().getId());
                            frameInfo = mQueue.takeVideoFrame(5);
                        }
                        // Repeats while the frame has not yet been queued as input or the output
                        // index is an INFO code below -1 (format or buffers changed), ending on
                        // INFO_TRY_AGAIN_LATER or after a render.
                        do {
                            if (frameInfo != null && mCodec != null) {
                                byte[] pBuf = frameInfo.videoBuffer;
                                // Waits at most 10 µs; when no slot is free, frameInfo stays set
                                // and the loop retries after draining output.
                                i_index = mCodec.dequeueInputBuffer(10);
                                if (i_index < 0) {
                                    Logger.i(TAG, "dequeueInputBuffer index null");
                                } else {
                                    ByteBuffer InputBuffer = mCodec.getInputBuffer(i_index);
                                    InputBuffer.clear();
                                    // A frame larger than the input buffer is logged and dropped,
                                    // since frameInfo is nulled below.
                                    if (frameInfo.videoLength > InputBuffer.remaining()) {
                                        Logger.e(TAG, "videoLength" + frameInfo.videoLength + "InputBuffer.remaining()" + InputBuffer.remaining());
                                    } else {
                                        if (frameInfo.videoBuffer.length >= frameInfo.videoLength) {
                                            InputBuffer.put(pBuf, 0, frameInfo.videoLength);
                                            // The presentation time is the frame's sec/usec pair
                                            // converted to microseconds.
                                            mCodec.queueInputBuffer(i_index, 0, InputBuffer.position(), calculateTimeStamp(frameInfo.videoTimestampSec, frameInfo.videoTimestampUsec), 0);
                                        } else {
                                            Logger.e(TAG, "videoBuffer.length:" + frameInfo.videoBuffer.length + ",video len:" + frameInfo.videoLength);
                                        }
                                    }
                                    frameInfo = null;
                                }
                            } else {
                                Logger.i(TAG, "frameInfo = " + frameInfo + ", mCodec = " + mCodec);
                                frameInfo=null;
                            }
                            if (mCodec!=null){
                                i_index=mCodec.dequeueOutputBuffer(i_frame_info,10);
                            }
                            switch (i_index) {
                                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                    Logger.i(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                                    break;
                                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                    MediaFormat outputFormat = mCodec.getOutputFormat();
                                    Logger.i(TAG, "INFO_OUTPUT_FORMAT_CHANGED ：" + outputFormat);
                                    break;
                                case MediaCodec.INFO_TRY_AGAIN_LATER:
                                    break;
                                default:
                                    // The first frame renders at once; later frames sleep for the
                                    // timestamp gap, replaced by 50 ms when negative or above 50
                                    // ms, then shortened by fixSleepTime as the lag grows. E.g. a
                                    // 40,000 µs gap with zero lag sleeps 40 ms; with 1 s lag it
                                    // becomes about 1,333 µs, i.e. 1 ms.
                                    long sleepUs = -1;
                                    long timeUs = 50000L;   // 0.05s
                                    if (lastStample == 0) {
                                        Logger.i(TAG, "POST VIDEO_DISPLAYED!!!");
                                    } else {
                                        long deltaTimeUs = i_frame_info.presentationTimeUs - lastStample;
                                        sleepUs = fixSleepTime(deltaTimeUs >= 0 && deltaTimeUs <= timeUs ? deltaTimeUs : timeUs,
                                                mNewestStample - lastStample, 0);
                                    }
                                    // A zero presentation time is stored as 50,000 so the
                                    // first-frame branch does not run again.
                                    lastStample = i_frame_info.presentationTimeUs != 0 ? i_frame_info.presentationTimeUs : timeUs;

                                    sleepUs = sleepUs < 0 ? 0 : sleepUs;
                                    // Thread.sleep takes milliseconds, so sub-millisecond
                                    // remainders are dropped.
                                    Thread.sleep(sleepUs / 1000);

                                    if (mCodec != null) {
                                        // true renders the buffer to the Surface.
                                        mCodec.releaseOutputBuffer(i_index, true);
                                    }
                                    break;
                            }
                        } while (frameInfo != null || i_index < -1);

                    }
                    if (mCodec == null) return;
                } catch (Exception e) {
                    Logger.e(TAG, "error :" + e.getMessage());
                    e.printStackTrace();
                    if (mCodec != null) {
                        mCodec.reset();
                    }
                } finally {
                    if (mCodec != null) {
                        mCodec.stop();
                        mCodec.release();
                    }
                }
            }
        };
        mThread.start();
    }

    @Override
    public void onRtspClientCallback(int iChannel, RtspClient.RtspFrameInfo pFrameInfo, long nContext) {
        // The three OnStreamErrorListener codes go to the listener; every other message is copied
        // into a new RtspFrameInfo, which shares the same videoBuffer array.
        if (pFrameInfo != null && pFrameInfo.messageType != OnStreamErrorListener.ON_STREAM_NOT_SUPPORT && pFrameInfo.messageType != OnStreamErrorListener.ON_STREAM_NOT_SUPPORT_JPEG && pFrameInfo.messageType != OnStreamErrorListener.ON_STREAM_NOT_SUPPORT_OTHER) {
            // Recording a normal type here lets a later error code differ and be reported again.
            listenerLock = pFrameInfo.messageType;
            RtspClient.RtspFrameInfo temp = new RtspClient.RtspFrameInfo();
            temp.messageType = pFrameInfo.messageType;
            temp.event = pFrameInfo.event;
            temp.videoCodec = pFrameInfo.videoCodec;
            temp.videoType = pFrameInfo.videoType;
            temp.videoLength = pFrameInfo.videoLength;
            temp.videoWidth = pFrameInfo.videoWidth;
            temp.videoHeight = pFrameInfo.videoHeight;
            temp.vpsLength = pFrameInfo.vpsLength;
            temp.spsLength = pFrameInfo.spsLength;
            temp.ppsLength = pFrameInfo.ppsLength;
            temp.videoTimestampUsec = pFrameInfo.videoTimestampUsec;
            temp.videoTimestampSec = pFrameInfo.videoTimestampSec;
            temp.videoBuffer = pFrameInfo.videoBuffer;

            // Throwables from processing are caught here so they do not reach RtspClient.
            try {
                onRTSPSourceCallBack(iChannel, temp, nContext);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else if (pFrameInfo != null) {
            // Repeated callbacks with the same error code produce one listener call.
            if (onStreamErrorListener != null && listenerLock != pFrameInfo.messageType) {
                listenerLock = pFrameInfo.messageType;
                onStreamErrorListener.OnStreamError(pFrameInfo.messageType);
            }
        }
    }

    /**
     * Producer side: type 768 carries frames to filter, inspect and enqueue, type 770 carries
     * events.
     */
    private void onRTSPSourceCallBack(int _channelId, RtspClient.RtspFrameInfo callBackFrameInfo, long _user) {
        Thread.currentThread().setName("PRODUCER_THREAD");
        if (callBackFrameInfo == null) return;
        switch (callBackFrameInfo.messageType) {
            case RtspClient.RTSP_MY_SDK_VIDEO_FRAME_FLAG:

                if (((callBackFrameInfo.videoCodec != RtspClient.STREAM_TYPE_H264) && (callBackFrameInfo.videoCodec != RtspClient.STREAM_TYPE_H265))) {
                    Logger.e(TAG, "unSupported video format");
                    break;
                }

                // Updated even for frames dropped below while waiting for a key frame.
                mNewestStample = calculateTimeStamp(callBackFrameInfo.videoTimestampSec, callBackFrameInfo.videoTimestampUsec);
                if (mWaitingKeyFrame) {
                    if (callBackFrameInfo.videoType != RtspClient.RTSP_MY_SDK_VIDEO_FRAME_I) {
                        Logger.e(TAG, "discard I frame. video type=" + callBackFrameInfo.videoType);
                        return;
                    }

                    mWidth = callBackFrameInfo.videoWidth;
                    mHeight = callBackFrameInfo.videoHeight;
                    if (callBackFrameInfo.videoCodec == RtspClient.STREAM_TYPE_H264) {
                        // For example spsLength 20 and ppsLength 8 need at least 28 bytes in
                        // videoBuffer.
                        if (!fitsInBuffer(callBackFrameInfo.videoBuffer, callBackFrameInfo.spsLength, callBackFrameInfo.ppsLength)) {
                            Logger.e(TAG, "discard I frame. invalid sps/pps length");
                            return;
                        }
                        // SPS is read from the start of the buffer and PPS right after it; clear()
                        // resets position to 0 so MediaCodec reads each buffer from its start.
                        ByteBuffer csd0 = ByteBuffer.allocate(callBackFrameInfo.spsLength);
                        csd0.put(callBackFrameInfo.videoBuffer, 0, callBackFrameInfo.spsLength);
                        csd0.clear();
                        mCSD0 = csd0;

                        ByteBuffer csd1 = ByteBuffer.allocate(callBackFrameInfo.ppsLength);
                        csd1.put(callBackFrameInfo.videoBuffer, callBackFrameInfo.spsLength, callBackFrameInfo.ppsLength);
                        csd1.clear();
                        mCSD1 = csd1;
                    } else // H.265: VPS, SPS and PPS together
                    {
                        if (!fitsInBuffer(callBackFrameInfo.videoBuffer, callBackFrameInfo.spsLength, callBackFrameInfo.ppsLength, callBackFrameInfo.vpsLength)) {
                            Logger.e(TAG, "discard I frame. invalid vps/sps/pps length");
                            return;
                        }
                        // For example vps 24, sps 42 and pps 8 copy the first 74 bytes into csd-0.
                        int len = callBackFrameInfo.spsLength + callBackFrameInfo.ppsLength + callBackFrameInfo.vpsLength;
                        ByteBuffer csd0 = ByteBuffer.allocate(len);
                        csd0.put(callBackFrameInfo.videoBuffer, 0, len);
                        csd0.clear();
                        mCSD0 = csd0;
                    }

                    // Set only after config is stored, since the consumer requires mCSD0 to
                    // configure.
                    mWaitingKeyFrame = false;
                }
                if (timingTag) {
                    Logger.e(TAG, "timingTag in");
                    timingTag = false;
                    timerState = true;
                    playTimer();
                }
                try {
                    // Stamped before put; if the queue is full, put blocks this callback thread
                    // until the consumer takes a frame.
                    oldTime = System.currentTimeMillis();
                    mQueue.put(callBackFrameInfo);
                } catch (InterruptedException ignored) {
                    ignored.printStackTrace();
                }
                break;
            case RtspClient.RTSP_MY_SDK_EVENT_FLAG:


                switch (callBackFrameInfo.event) {

                    case RtspClient.MY_RTSP_EVENT_DESCRIBE_ERROR:
                        Logger.d(TAG, "url :" + url);
                        Logger.d(TAG, "listenerLock :" + listenerLock + " , frameInfo.messageType = " + callBackFrameInfo.messageType + " ,onStreamErrorListener = " + onStreamErrorListener);
                        // Event 5 is reported as ON_STREAM_NOT_SUPPORT and listenerLock records that
                        // code, as the error branch of onRtspClientCallback does; the 770 recorded
                        // there on the way in does not hold it back.
                        if (onStreamErrorListener != null && listenerLock != OnStreamErrorListener.ON_STREAM_NOT_SUPPORT) {
                            listenerLock = OnStreamErrorListener.ON_STREAM_NOT_SUPPORT;
                            onStreamErrorListener.OnStreamError(OnStreamErrorListener.ON_STREAM_NOT_SUPPORT);
                        }
                        break;
                    case RtspClient.MY_RTSP_EVENT_RECV_TIMEOUT:
                        // Stops the watchdog loop and posts a Message carrying windowIndex on the
                        // default EventBus, tagged with EVENT_BUS_UPDATE_LIVE_DEVICE.
                        timerState = false;
                        Logger.e(TAG, "收到超时信息,当前 url:" + url + ",user:" + user + ",winIndex:" + windowIndex);
                        Message msg = Message.obtain();
                        msg.what = EVENT_BUS_UPDATE_LIVE_DEVICE;
                        msg.arg1 = windowIndex;
                        EventBus.getDefault().post(msg);
                        break;
                    default:
                        Logger.d(TAG, "message event:" + callBackFrameInfo.event);
                        break;
                }
                break;
            default:
                Logger.e(TAG, "Unknown type");
                break;
        }
    }

    //计时模块
    synchronized private void playTimer() {
        Logger.e(TAG, "timingHandler: 创建timer");
        // timer is null after stop() or resetTimer() until start() makes a new one.
        if (timer == null) {
            timer = new Timer();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                // The loop runs while it is the current task: stop() and resetTimer() clear task,
                // and a later playTimer() replaces it, since cancel() cannot end a running task.
                while (timerState && task == this) {
                    try {
                        Thread.sleep(TIME_OUT);
                        newTime = System.currentTimeMillis();
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    // For example oldTime 1,000 and newTime 21,500 differ by 20,500 ≥ 20,000, so
                    // the stream is restarted, unless it was stopped during the sleep.
                    if (task == this && newTime - oldTime >= TIME_OUT) {
                        stop();
                        Logger.e(TAG, " request reconnect play");
                        start(url, user, pwd);
                        // This loop watches the reopened stream until its first frame starts the
                        // next one.
                        task = this;
                    } else {
                        Logger.e(TAG, "正常播放"
                                + " new time:" + newTime + ",oldTime:" + oldTime + " state:" + timerState);
                    }
                }
            }
        };
        timer.schedule(task, 0);
    }

    /**
     * Clearing timerState and task makes a running watchdog loop exit after its current sleep,
     * without restarting the stream; a later playTimer() creates a new Timer.
     */
    public void resetTimer() {
        if (task != null) {
            timerState = false;
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Returns false for a null buffer or any negative length; lengths are summed in a long so
     * large values cannot overflow, e.g. lengths 20 and 8 fit a 28-byte buffer.
     */
    private static boolean fitsInBuffer(byte[] buffer, int... lengths) {
        if (buffer == null) {
            return false;
        }
        long total = 0;
        for (int length : lengths) {
            if (length < 0) {
                return false;
            }
            total += length;
        }
        return total <= buffer.length;
    }

    /**
     * Returns seconds × 1,000,000 plus microseconds, negatives included as-is; e.g. 2 s and
     * 500,000 µs give 2,500,000.
     */
    private static long calculateTimeStamp(long second, long usec) {
        long ts = 0;
        if (second < 0) {
            ts += second + 0;
        } else {
            ts += second;
        }
        ts = ts * 1000000;
        if (usec < 0) {
            ts += usec + 0;
        } else {
            ts += usec;
        }
        return ts;
    }

    /**
     * Scales the sleep by 30 raised to ((delayUs − lag) / 1,000,000); negative lag counts as 0.
     * With delay 0, lag 0 leaves it unchanged, and 0.5 s of lag divides 40,000 µs by about 5.48,
     * giving 7,303.
     */
    private static long fixSleepTime(long sleepTimeUs, long totalTimestampDifferUs, long delayUs) {
        double speed = 1.0;
        if (totalTimestampDifferUs < 0) {
            Logger.w(TAG, String.format("totalTimestampDifferUs is:%d, this should not be happen.", totalTimestampDifferUs));
            totalTimestampDifferUs = 0;
        }

        speed = 30.0;
        sleepTimeUs = (long) (sleepTimeUs * Math.pow(speed, (double) (delayUs - totalTimestampDifferUs) / 1000000) + 0.5);

        return sleepTimeUs;
    }

    /**
     * A PriorityQueue guarded by its own lock: the head is the frame with the smallest timestamp,
     * so out-of-order arrivals are decoded in time order; put waits while full and takeVideoFrame
     * waits while empty.
     */
    private static class FrameInfoQueue extends PriorityQueue<RtspClient.RtspFrameInfo> {
        static final int INITIAL_CAPACITY = 300;
        static final int CAPACITY = 500;
        final ReentrantLock lock = new ReentrantLock();
        final Condition notFull = lock.newCondition();
        final Condition notVideo = lock.newCondition();
        final Condition notAudio = lock.newCondition();


        FrameInfoQueue() {
            super(INITIAL_CAPACITY, new Comparator<RtspClient.RtspFrameInfo>() {
                @Override
                public int compare(RtspClient.RtspFrameInfo lhs, RtspClient.RtspFrameInfo rhs) {
                    long ltc = calculateTimeStamp(lhs.videoTimestampSec, lhs.videoTimestampUsec);
                    long rtc = calculateTimeStamp(rhs.videoTimestampSec, rhs.videoTimestampUsec);
                    return (int) (ltc - rtc);
                }
            });
        }

        public int size() {
            lock.lock();
            try {
                // Read under the lock, like every other access.
                return super.size();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
            return 0;
        }

        public void clear() {
            lock.lock();
            try {
                int originSize = super.size();
                super.clear();
                // 当队列有空位时，唤醒被阻塞的插入操作。
                int count = originSize;
                // Signals at most one waiting put per removed element.
                while (count > 0 && lock.hasWaiters(notFull)) {
                    notFull.signal();
                    count--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }

        /**
         * Blocks while CAPACITY frames are queued, then offers and wakes one waiting taker; an
         * interrupt during the wait is caught here, so that frame is not queued.
         */
        void put(RtspClient.RtspFrameInfo x) throws InterruptedException {
            lock.lockInterruptibly();
            try {
                while (super.size() == CAPACITY) {
                    Logger.e(TAG, "queue full:" + CAPACITY);
                    notFull.await();
                }

                offer(x);
                notVideo.signal();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }

        /**
         * time 0 waits without limit; otherwise each wait lasts up to time milliseconds and null
         * is returned on timeout. A taken frame frees a slot, so one blocked put is woken.
         */
        private RtspClient.RtspFrameInfo takeVideoFrame(long time) throws InterruptedException {  //take 方法
            lock.lockInterruptibly();
            try {
                try {
                    for (; ; ) {
                        RtspClient.RtspFrameInfo result = peek();
                        if (result != null) {
                            remove();
                            notFull.signal();
                            notAudio.signal();
                            return (result);
                        }
                        if (time == 0)
                            notVideo.await();
                        else
                            if (!notVideo.await(time, TimeUnit.MILLISECONDS)) return (result);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, " take frameInfo is error :" + e.getMessage());
                    e.printStackTrace();
                    return null;
                }
            } finally {
                lock.unlock();
            }
        }

        public RtspClient.RtspFrameInfo takeAudioFrame() throws InterruptedException {
            lock.lockInterruptibly();
            try {
                for (; ; ) {
                    RtspClient.RtspFrameInfo result = peek();
                    if (result == null) {
                        notAudio.await();
                    } else {
                        notAudio.await();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
            return null;
        }

    }

    /**
     * Until a listener is set, error messages are ignored.
     */
    public void setOnStreamErrorListener(OnStreamErrorListener onStreamErrorListener) {
        this.onStreamErrorListener = onStreamErrorListener;
    }


}
