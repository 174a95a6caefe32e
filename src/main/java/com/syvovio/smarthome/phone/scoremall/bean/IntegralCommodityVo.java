package com.syvovio.smarthome.phone.scoremall.bean;

public class IntegralCommodityVo {
}
