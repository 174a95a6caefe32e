package com.caltevan.bsbandlib.listeners;

/**
 * Receives key events of the band while it is in a remote mode.
 */
public interface BSRemoteEventListener {
}
