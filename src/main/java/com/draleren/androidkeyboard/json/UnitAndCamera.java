/*
 * A unit's "unitAndCamera": its sub-units and its cameras; either list may be missing.
 */
package com.draleren.androidkeyboard.json;

import java.util.List;

public class UnitAndCamera {

    private List<Units> units;
    private List<Cameras> cameras;

    public List<Units> getUnits() {
        return units;
    }

    public List<Cameras> getCameras() {
        return cameras;
    }
}
