package com.syvovio.smarthome.phone.bridge;

public class MessageManager {
    public enum MessageType { X }
}
