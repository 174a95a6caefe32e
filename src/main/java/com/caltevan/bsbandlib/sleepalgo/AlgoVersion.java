/*
 * Names each algorithm variant and carries a version label; SleepAlgoManager picks one from an
 * integer mode code.
 */
package com.caltevan.bsbandlib.sleepalgo;

public enum  AlgoVersion {
    VCOMB_2_AIX("V2.08"),
    VCOMB_3_AIX("V1.05"),
    VCOMB_NEW_V001("V3.15");

    private String version = "";
    AlgoVersion (String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
