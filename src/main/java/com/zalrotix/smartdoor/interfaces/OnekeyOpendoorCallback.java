/*
 * Single callback reporting the result of a one-key door opening as an integer error code.
 */
package com.zalrotix.smartdoor.interfaces;

public interface OnekeyOpendoorCallback {
    public void opendoorResult(int errorCode);
}
