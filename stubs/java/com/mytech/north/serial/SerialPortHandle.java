/*
 * Stand-in for the keyboard's serial-port library (a device, not to be had here). It keeps the
 * callback that the app registers and the buzzer state that it sets. receive plays the device's
 * part: it hands a key code to the registered callback on a background thread, as the serial
 * reader does, and returns once the callback has run.
 */
package com.mytech.north.serial;

public class SerialPortHandle {

    public interface SerialPortCallback {
        void onCallback(int keyCode);
    }

    private volatile SerialPortCallback callback;
    private volatile boolean buzzOn;

    public void setCallback(SerialPortCallback callback) {
        this.callback = callback;
    }

    public void sendBuzzCommand(boolean on) {
        buzzOn = on;
    }

    public boolean isBuzzOn() {
        return buzzOn;
    }

    public void receive(final int keyCode) throws InterruptedException {
        final SerialPortCallback target = callback;
        if (target == null) {
            return;
        }
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                target.onCallback(keyCode);
            }
        }, "serial-reader");
        reader.start();
        reader.join();
    }
}
