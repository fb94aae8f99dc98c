/*
 * The device's H.264 decoder for the tests: passes the frames through, counting them, the IDR
 * ones and the decoders configured, and keeps the picture size it was configured with.
 */
package com.draleren.androidkeyboard;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public final class CountingDecoder implements ShadowMediaCodec.CodecConfig.Codec {
    public final AtomicInteger frames = new AtomicInteger();
    public final AtomicInteger keyFrames = new AtomicInteger();
    public final AtomicInteger decoders = new AtomicInteger();
    public volatile String size;

    public CountingDecoder() {
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, this));
    }

    @Override
    public void process(ByteBuffer in, ByteBuffer out) {
        frames.incrementAndGet();
        for (int i = in.position(); i + 4 < in.limit(); i++) {
            if (in.get(i) == 0 && in.get(i + 1) == 0 && in.get(i + 2) == 1 && (in.get(i + 3) & 0x1f) == 5) {
                keyFrames.incrementAndGet();
                break;
            }
        }
        out.put(in);
    }

    @Override
    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        decoders.incrementAndGet();
        size = format.getInteger(MediaFormat.KEY_WIDTH) + "x" + format.getInteger(MediaFormat.KEY_HEIGHT);
    }
}
