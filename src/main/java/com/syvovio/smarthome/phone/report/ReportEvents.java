package com.syvovio.smarthome.phone.report;

public class ReportEvents {
}
