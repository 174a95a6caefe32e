package com.caltevan.bsbandlib.sleepalgo;

/**
 * SleepAlgoManager builds its summary only from GOTO_SLEEP through WAKEUP and skips the rest.
 */
public enum  SleepState {
    WAKE_S,             //清醒
    GOTO_SLEEP,         //入睡
    LOW_SLEEP,          //浅睡
    NIGHT_MOVE,         //有效起夜
    DEEP_SLEEP,         //深睡
    WAKEUP,             //起床

    NO_WEAR,
    GOTO_SLEEP_ENSURE,
    GOTO_WAKE_ENSURE,
    GOTO_NO_WEAR_ENSURE
}
