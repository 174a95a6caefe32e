/*
 * Builds a short toast from the score_toast layout, showing a "+N分" score line and a message near
 * the bottom of the screen. makeText is static and returns a plain Toast; it does not use the
 * ScoreToast constructor.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.utils.ScreenUtils;

/**
 * 分数消息自定义控件
 */
public class ScoreToast extends Toast {
    
    public ScoreToast(Context context) {
        super(context);
    }
    
    /**
     * 创建分数消息
     * @param context 当前上下文
     * @param msg 消息文本 
     * @param score 分数
     * @return 消息toast
     */
    public static Toast makeText(Context context, String msg, int score){
        Toast result = new Toast(context);
        LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.score_toast, null);
        TextView score_tv = (TextView) v.findViewById(R.id.score);
        TextView msg_tv = (TextView) v.findViewById(R.id.msg);
        score_tv.setText("+" + score + "分");
        msg_tv.setText(msg);
        result.setView(v);
        // The offset is 50 dp converted to pixels: at density 3.0 the toast sits 150 px above the
        // bottom.
        result.setGravity(Gravity.BOTTOM, 0, (int)(50 * ScreenUtils.getDensity()));
        result.setDuration(Toast.LENGTH_SHORT);
        // 背景透明度
        result.getView().getBackground().setAlpha(170);
        return result;
    }
}
