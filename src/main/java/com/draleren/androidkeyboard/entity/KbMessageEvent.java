/*
 * EventBus message of the keyboard and the video windows. The tag says what happened (256 window
 * ready, 259 print, 260 edit number, 261 address key, 262 inquire key, 10002 joystick action,
 * 10003 knob, 10004/10005 shuttle outside/inside, 10006 device edited); the other fields carry
 * that event's key value, typed number, action label, speed and action type.
 */
package com.draleren.androidkeyboard.entity;

public class KbMessageEvent {

    private int tag;
    private int keyValue;
    private int editNumber;
    private int actionNameId;
    private int speed;
    private String actionType;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(int keyValue) {
        this.keyValue = keyValue;
    }

    public int getEditNumber() {
        return editNumber;
    }

    public void setEditNumber(int editNumber) {
        this.editNumber = editNumber;
    }

    public int getActionNameId() {
        return actionNameId;
    }

    public void setActionNameId(int actionNameId) {
        this.actionNameId = actionNameId;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
}
