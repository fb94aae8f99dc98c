/*
 * Describes one recorded segment found by a search: channel node, operation type, record type, a
 * reserve string, and start and end times. getShowType turns the record type into a short label
 * for display.
 */
package com.beldevo.nvms.bean;

public class SearchRecordResult {
    public int chlNodeId;
    public int nOptType;
    public int nRecType;
    public String byReserve;
    public long startTime;
    public long endTime;

    /**
     * Compares nRecType with each Plat_Record_Type value exactly, not bit by bit. A combined value
     * such as MANUAL|MOTION (1|4 = 5) matches no case and gives "Unknown". The all-bits value
     * 0xFFFF gives "All", and 0 gives "NULL".
     */
    public String getShowType() {
        String showType = "";
        switch (nRecType) {
            case State.Plat_Record_Type.PLATREC_TYPE_NULL:
                showType = "NULL";
                break;
            case State.Plat_Record_Type.PLATREC_TYPE_ALL:
                showType = "All";
                break;
            case State.Plat_Record_Type.PLATREC_TYPE_MANUAL:
                showType = "MANUAL";
                break;
            case State.Plat_Record_Type.PLATREC_TYPE_AVD:
                showType = "AVD";
                break;
            case State.Plat_Record_Type.PLATREC_TYPE_MOTION:
                showType = "MOTION";
                break;
            case State.Plat_Record_Type.PLATREC_TYPE_OSC:
                showType = "OSC";
                break;
            case State.Plat_Record_Type.PLATREC_TYPE_SCHEDULE:
                showType = "SCHEDULE";
                break;
            case State.Plat_Record_Type.PLATREC_TYPE_OVERSPEED:
                showType = "OVERSPEED";
                break;
            case State.Plat_Record_Type.PLATREC_TYPE_OVERBOUND:
                showType = "OVERBOUND";
                break;
            // The label drops the PEA part of the constant name, so 0x0200 shows as "TRIPWIRE".
            case State.Plat_Record_Type.PLATREC_TYPE_PEA_TRIPWIRE:
                showType = "TRIPWIRE";
                break;
            case State.Plat_Record_Type.PLATREC_TYPE_PEA_PERIMETER:
                showType = "PERIMETER";
                break;
            case State.Plat_Record_Type.PLATREC_TYPE_VLOSS:
                showType = "VLOSS";
                break;
            case State.Plat_Record_Type.PLATREC_TYPE_SENSOR:
                showType = "SENSOR";
                break;
            // Covers unknown codes and any mix of several flags. The starting empty string is
            // never returned, because every path overwrites it.
            default:
                showType = "Unknown";
                break;
        }
        return showType;
    }

    @Override
    public String toString() {
        return "SearchRecordResult{" +
                "chlNodeId=" + chlNodeId +
                ", nOptType=" + nOptType +
                ", nRecType=" + nRecType +
                ", byReserve='" + byReserve + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
