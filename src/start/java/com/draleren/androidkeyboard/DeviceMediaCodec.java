/*
 * Stand-in for the device's hardware codec, registered for the start and the tests in
 * robolectric.properties: Robolectric's MediaCodec, except that dequeuing a buffer ignores the
 * calling thread's interrupt, as the device's codec does. Robolectric's own answers -1 for as long
 * as the thread is interrupted, so a decoder loop that MyPlayerClient.stop interrupts while a frame
 * waits for an input buffer would never see one. The interrupt stays set for the caller.
 */
package com.draleren.androidkeyboard;

import android.media.MediaCodec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

import java.util.function.IntSupplier;

@Implements(MediaCodec.class)
public class DeviceMediaCodec extends ShadowMediaCodec {

    @Override
    @Implementation
    protected int native_dequeueInputBuffer(long timeoutUs) {
        return ignoringInterrupt(() -> super.native_dequeueInputBuffer(timeoutUs));
    }

    @Override
    @Implementation
    protected int native_dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        return ignoringInterrupt(() -> super.native_dequeueOutputBuffer(info, timeoutUs));
    }

    private static int ignoringInterrupt(IntSupplier dequeue) {
        boolean interrupted = Thread.interrupted();
        try {
            return dequeue.getAsInt();
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
