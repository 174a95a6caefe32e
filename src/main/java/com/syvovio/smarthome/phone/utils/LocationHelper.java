package com.syvovio.smarthome.phone.utils;

public class LocationHelper {
    public interface LocationCallback {}
}
