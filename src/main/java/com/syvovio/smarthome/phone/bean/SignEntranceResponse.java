package com.syvovio.smarthome.phone.bean;

public class SignEntranceResponse {
}
