package com.syvovio.smarthome.phone;

public class Statistics {
    public enum Events { X }
}
