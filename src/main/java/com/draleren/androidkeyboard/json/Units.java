/*
 * One unit of the web list: its id, name and what it holds (sub-units and cameras).
 */
package com.draleren.androidkeyboard.json;

public class Units {

    private String unitId;
    private String unitName;
    private Data unitAndCamera;

    public String getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public Data getUnitAndCamera() {
        return unitAndCamera;
    }
}
