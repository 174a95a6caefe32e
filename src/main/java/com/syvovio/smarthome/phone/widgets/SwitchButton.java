/*
 * A button that flips a checked flag on each click and swaps its background between an on and an
 * off drawable. Custom drawables set through setCheckedOnImage and setCheckedOffImage take effect
 * on the next setChecked or click; 0 selects the built-in images_on or images_off. A listener
 * registered with SetOnChangedListener is told the new state after each click, while setChecked
 * changes state without notifying it.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.syvovio.smarthome.phone.R;

public class SwitchButton extends Button implements View.OnClickListener {
    /**
     * Starts false, but no background is applied until the first setChecked or click.
     */
    private boolean NowChoose = false;
    private boolean isChgLsnOn = false;
    private OnChangedListener ChgLsn;
    /**
     * Drawable resource ids; 0 means use the default drawable.
     */
    private int images_on_id = 0;
    private int images_off_id = 0;

    public SwitchButton(Context context) {
        super(context);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setCheckedOnImage(int id) {
        images_on_id = id;
    }

    public void setCheckedOffImage(int id) {
        images_off_id = id;
    }

    public boolean isChecked() {
        return NowChoose;
    }

    /**
     * Updates state and background without calling the listener, which suits restoring state from
     * outside.
     */
    public void setChecked(boolean checked) {
        NowChoose = checked;

        if (NowChoose) {
            if (images_on_id == 0) {
                this.setBackgroundResource(R.drawable.images_on);
            } else {
                this.setBackgroundResource(images_on_id);
            }
        } else {
            if (images_off_id == 0) {
                this.setBackgroundResource(R.drawable.images_off);
            } else {
                this.setBackgroundResource(images_off_id);
            }
        }
    }

    private void init() {
        this.setOnClickListener(this);
    }

    public interface OnChangedListener {
        public void OnChanged(boolean CheckState, View v);
    }

    public void SetOnChangedListener(OnChangedListener l) {
        isChgLsnOn = true;
        ChgLsn = l;
    }

    @Override
    public void onClick(View view) {
        // Keeps the old state to compare with the new one after the flip.
        boolean isChgLsnOnClick = NowChoose;

        NowChoose = !NowChoose;
        if (NowChoose) {
            if (images_on_id == 0) {
                this.setBackgroundResource(R.drawable.images_on);
            } else {
                this.setBackgroundResource(images_on_id);
            }
        } else {
            if (images_off_id == 0) {
                this.setBackgroundResource(R.drawable.images_off);
            } else {
                this.setBackgroundResource(images_off_id);
            }
        }

        // Calls back only once SetOnChangedListener has been called, passing the new state; e.g. a
        // click from off reports true.
        if (true == isChgLsnOn) {
            if (isChgLsnOnClick != NowChoose) {
                ChgLsn.OnChanged(NowChoose, this);
            }
        }
    }

}
