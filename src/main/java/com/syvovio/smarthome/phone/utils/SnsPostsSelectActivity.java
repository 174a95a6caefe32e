package com.syvovio.smarthome.phone.utils;

public class SnsPostsSelectActivity {
}
