/*
 * Units and cameras: the web list's "data" (the top-level ones) and each unit's "unitAndCamera"
 * (its sub-units and cameras; either list may be missing there).
 */
package com.draleren.androidkeyboard.json;

import java.util.List;

public class Data {

    private List<Units> units;
    private List<Cameras> cameras;

    public List<Units> getUnits() {
        return units;
    }

    public List<Cameras> getCameras() {
        return cameras;
    }
}
