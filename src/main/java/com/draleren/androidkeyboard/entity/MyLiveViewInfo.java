/*
 * Source of one video window as PreferenceUtils stores it (file LiveviewIdConfig, keys type{i} and
 * id{i}): type "local" with a DeviceSaved id, "remote" with a web-list camera id, or "none".
 */
package com.draleren.androidkeyboard.entity;

public class MyLiveViewInfo {

    private String type;
    private String id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
