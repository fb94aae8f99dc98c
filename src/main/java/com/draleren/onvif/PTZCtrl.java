/*
 * Holds one queued pan/tilt command, made of its type and two speeds, for OnvifClient's PTZ
 * worker. ptzControl creates it after clamping both speeds to -8..8.
 */
package com.draleren.onvif;

public class PTZCtrl {

    public PTZCtrl(int type, int horizontalSpeed, int verticalSpeed){
        this.type=type;
        this.horizontalSpeed=horizontalSpeed;
        this.verticalSpeed = verticalSpeed;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHorizontalSpeed(int horizontalSpeed) {
        this.horizontalSpeed = horizontalSpeed;
    }

    public void setVerticalSpeed(int verticalSpeed) {
        this.verticalSpeed = verticalSpeed;
    }

    private int type;
    private int horizontalSpeed;
    private int verticalSpeed;
    private static long getSpeedTime;

    public int getType() {
        return type;
    }

    public int getHorizontalSpeed() {
        return horizontalSpeed;
    }

    public int getVerticalSpeed() {
        return verticalSpeed;
    }
}
