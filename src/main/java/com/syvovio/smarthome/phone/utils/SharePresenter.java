package com.syvovio.smarthome.phone.utils;

public class SharePresenter {
    public interface ShareListener {}
}
