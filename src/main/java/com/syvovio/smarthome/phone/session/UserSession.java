package com.syvovio.smarthome.phone.session;

public class UserSession {
}
