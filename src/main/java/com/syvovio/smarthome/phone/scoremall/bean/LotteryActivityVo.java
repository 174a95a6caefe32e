package com.syvovio.smarthome.phone.scoremall.bean;

public class LotteryActivityVo {
}
