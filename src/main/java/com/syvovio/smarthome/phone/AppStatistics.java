package com.syvovio.smarthome.phone;

public class AppStatistics {
}
