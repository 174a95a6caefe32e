/*
 * Draws its text with an outline by keeping a second TextView that is never attached and renders
 * the same text with a stroked, shadowed paint. Each pass is mirrored onto that inner view: layout
 * params, measuring and layout are forwarded to it. Its text is synced during measuring, and
 * onDraw paints it beneath the normal text.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;

/**
 * 在TextView外层用正常的view实现text的stroke效果
 */
public class StrokeTextView extends TextView {
    /**
     * Built from the same context, attrs and style as this view, so it reads the same XML
     * attributes.
     */
    private TextView borderText = null;

    public StrokeTextView(Context context) {
        super(context);
        borderText = new TextView(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderText = new TextView(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new TextView(context, attrs, defStyle);
        init();
    }

    /**
     * Runs after borderText exists, as every constructor ensures. Gravity is copied only here, so
     * later setGravity calls on this view do not reach the outline.
     */
    public void init() {
        TextPaint paint = borderText.getPaint();
        paint.setStrokeWidth(2); // 设置描边宽度
        paint.setStyle(Paint.Style.STROKE); // 对文字只描边

        paint.setShadowLayer(5, 0, 0, getResources().getColor(R.color.main_around_shadow_grey));
        borderText.setTextColor(getResources().getColor(R.color.main_around_grey));

        borderText.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tt = borderText.getText();
        // Copies the text only when it differs, since measuring runs often; a changed text also
        // requests a redraw so the outline catches up.
        if (tt == null || !tt.equals(this.getText())) {
            borderText.setText(this.getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Gets the same bounds as this view so the two texts line up.
        borderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Outline first, then the filled text drawn over it.
        borderText.draw(canvas);
        super.onDraw(canvas);
    }
}
