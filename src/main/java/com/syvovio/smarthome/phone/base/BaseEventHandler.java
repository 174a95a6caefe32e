package com.syvovio.smarthome.phone.base;

public class BaseEventHandler {
}
