/*
 * Lets the user set a BLE signal-strength level by dragging a toggle vertically over a background,
 * and saves the result. computeLayout turns the background's size and screen position into a
 * center line, a step height and drag limits, and it is run after the first layout and again
 * whenever the background's height changes. While the finger moves, snapToggle moves the toggle
 * inside those limits and pulls it onto a nearby step. On release, dragToggle settles it on the
 * nearest of nine steps and sends a changed level. ToggleLayoutListener puts the toggle back at
 * the saved level after layout passes.
 */
package com.syvovio.smarthome.phone.mine;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.entrance.logic.EntranceBleManager;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.ScreenUtils;

@TargetApi(11)
public class MySettingBleConfig extends TitleBarActivity implements View.OnTouchListener {

    /**
     * These three are static, so every instance shares them; each computeLayout call overwrites
     * them.
     */
    private static int stepHeight = 0; // 每个档位高度
    private static int maxDragRange = 0; // 最大拖拽范围
    private static int snapThreshold = 0; // 判断靠近档位的阈值(很难拖拽到档位的精确位置)
    /**
     * Ranges from -4 to 4; positive values place the toggle above the center line, because
     * dragToggle stores the negated step offset.
     */
    private int userRssiLevel = 0;
    private int minTop = 0;
    private int maxBottom = 0;
    private int centerY = 0;
    private int touchOffset = 0;
    private View backgroundView;
    private View toggleView;
    private ToggleLayoutListener toggleLayoutListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_setting_ble_config_acitivty);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // centerY is non-zero only after computeLayout has run, so the listener is re-added on
        // resume only once measurements exist and an earlier listener has removed itself.
        if (toggleLayoutListener == null && centerY != 0) {
            // Load the slider position, not all layout params has set
            computeLayout();
            // Slider layout, update position
            toggleView.removeOnLayoutChangeListener(toggleLayoutListener);
            toggleLayoutListener = new ToggleLayoutListener();
            toggleView.addOnLayoutChangeListener(toggleLayoutListener);
        }
    }

    // 仅在view size改变的时候执行，计算toggle布局
    private void computeLayout() {
        stepHeight = ScreenUtils.dpToPx(getResources(), 63);
        snapThreshold = ScreenUtils.dpToPx(getResources(), 15);
        // With a 63dp step, for example 189px at 3x density, the limit is 756px above and below
        // the center.
        maxDragRange = 4 * stepHeight;
        int[] local = new int[2];
        backgroundView.getLocationOnScreen(local);
        // The toggle's top when it is vertically centered on the background; step positions are
        // measured from here.
        centerY = backgroundView.getTop() + backgroundView.getHeight() / 2 - toggleView.getHeight() / 2;
        minTop = centerY - maxDragRange;
        maxBottom = centerY + toggleView.getHeight() + maxDragRange;

        LogUtils2.debug("BLESetting", "Toggle Center:" + centerY);

        // Adding this to a raw screen Y gives a toggle top in the background's parent coordinates,
        // centered on the finger.
        touchOffset = backgroundView.getTop() - local[1] - toggleView.getHeight() / 2;

        int bgHeight = backgroundView.getHeight() / 2;
        // Shrink the range so that it fits into the background
        int curBgMax = bgHeight - (int) (0.0727F * bgHeight);
        if (curBgMax < maxDragRange) {
            LogUtils2.debug("BLESetting", "BgHeight:" + bgHeight + " curBgMax:" + curBgMax + " GraMax:" + maxDragRange);
            maxDragRange = curBgMax;
            stepHeight = maxDragRange / 4;
            minTop = centerY - maxDragRange;
            maxBottom = centerY + toggleView.getHeight() + maxDragRange;
        }
        // Slider layout, update position
        toggleLayoutListener = new ToggleLayoutListener();
        toggleView.addOnLayoutChangeListener(toggleLayoutListener);
    }

    private void initViews() {
        showTitleWithLeftIcon(getString(R.string.setting_ble_config), R.drawable.title_btn_back_selector);

        backgroundView = findViewById(R.id.ble_config_background);
        toggleView = findViewById(R.id.ble_config_toggle);
        toggleView.setOnTouchListener(this);

        // Posted so that it runs after the first layout pass, when getHeight and getTop return
        // measured values.
        toggleView.post(new Runnable() {
            @Override
            public void run() {
                computeLayout();
            }
        });

        backgroundView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int oldHeight = oldBottom - oldTop;
                int height = bottom - top;
                // Background size changed, update toggle layout params
                if (oldHeight != 0 && oldHeight != height) {
                    LogUtils2.debug("BLESetting", "Toggle background size changed, from " + oldHeight + " to " + height);
                    computeLayout();
                    toggleView.requestLayout();
                }
            }
        });
        int bleState = PreferencesUtil.getIntValue(this, "cur_useable_state", 1, true);
        // For any other state the toggle stays disabled and the level stays 0, so
        // ToggleLayoutListener removes itself on its first call.
        if(bleState == 0|| bleState ==1) {
            toggleView.setEnabled(true);
            userRssiLevel = PreferencesUtil.getIntValue(this, "UserControlRssiLeveL", 0, false);
        }else{
            toggleView.setEnabled(false);
        }

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            snapToggle(v, (int) event.getRawY());
            break;
        case MotionEvent.ACTION_UP:
            dragToggle(v, (int) event.getRawY());
            break;
        default:
            break;
        }
        // Returning false lets the view's own touch handling also see each event.
        return false;
    }

    private void snapToggle(View v, int y) {
        // Limit draggable range, update toggle touch position
        int top = y + touchOffset;
        int bottom = top + v.getHeight();
        if (top < minTop) {
            top = minTop;
            bottom = top + v.getHeight();
        }
        if (bottom > maxBottom) {
            bottom = maxBottom;
            top = bottom - v.getHeight();
        }
        // Example with step 189 and threshold 45: an offset of 200 gives mod 11 and snaps to one
        // step (245/189 = 1); 160 gives mod 160 > 144 and also snaps to 189; between 45 and 144
        // the toggle follows the finger.
        int mod = Math.abs(top - centerY) % stepHeight;
        if (mod < snapThreshold || mod > stepHeight - snapThreshold) {
            int offset;
            if (top > centerY) {
                offset = (top - centerY + snapThreshold) / stepHeight;
            } else {
                // Java integer division truncates toward zero, so subtracting the threshold makes
                // -200 become (-245)/189 = -1, one step up.
                offset = (top - centerY - snapThreshold) / stepHeight;
            }
            top = centerY + offset * stepHeight;
            bottom = top + v.getHeight();
        }
        v.layout(v.getLeft(), top, v.getRight(), bottom);
    }

    private void dragToggle(View v, int y) {
        // Snap the released toggle to the nearest level
        int top = y + touchOffset;
        int offset;
        // Adding half a step before the truncating division rounds to the nearest step: with step
        // 189, an offset of 100 gives 194/189 = 1 and 90 gives 184/189 = 0.
        int snapHalf = stepHeight / 2;
        if (top > centerY) {
            offset = (top - centerY + snapHalf) / stepHeight;
        } else {
            offset = (top - centerY - snapHalf) / stepHeight;
        }
        // The raw top is not clamped like in snapToggle, so a release far outside the range is
        // limited here to the four steps each way.
        if (offset > 4) {
            offset = 4;
        } else if (offset < -4) {
            offset = -4;
        }
        if (userRssiLevel != -offset) {
            // Rssi level 改变, 记录新档位, 调用逻辑层接口设置档位
            userRssiLevel = -offset;
            sendRssiLevel(userRssiLevel);
        }
        top = offset * stepHeight + centerY;
        int bottom = top + v.getHeight();

        v.layout(v.getLeft(), top, v.getRight(), bottom);
    }

    private class ToggleLayoutListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                int oldTop, int oldRight, int oldBottom) {
            // Example: level 2 with step 69 puts the top 138px above centerY.
            int position = centerY - userRssiLevel * stepHeight;
            if (toggleView.isEnabled() && top != position) {
                int bottom2 = position + toggleView.getHeight();
                toggleView.layout(toggleView.getLeft(), position, toggleView.getRight(), bottom2);
            } else {
                // The listener removes itself once the toggle sits at its level or is disabled, so
                // it never fights later drags.
                toggleView.removeOnLayoutChangeListener(toggleLayoutListener);
                toggleLayoutListener = null;
            }
        }
    }

    private void sendRssiLevel(int level) {
        EntranceBleManager.getInstance().setRssiLevel(level);
    }

    @Override
    protected void onRequestFailed(BaseTask task) {

    }

    @Override
    protected void onRequestError(BaseTask task) {

    }
}
