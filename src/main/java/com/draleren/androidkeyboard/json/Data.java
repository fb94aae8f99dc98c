/*
 * The web list's "data": the top-level units and the cameras outside any unit.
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
