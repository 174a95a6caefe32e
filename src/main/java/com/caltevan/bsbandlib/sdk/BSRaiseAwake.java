package com.caltevan.bsbandlib.sdk;

/**
 * Raise-to-wake setting: the screen lights when the wrist is raised.
 */
public class BSRaiseAwake {
    private boolean open;

    public BSRaiseAwake(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
