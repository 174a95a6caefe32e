/*
 * Splits its height into 27 equal rows, one per letter, and draws each letter in its row. A
 * touch's Y position picks a row, and choose remembers it, so the listener and the dialog hear
 * only when the row changes. Lifting or cancelling clears the highlight and hides the dialog.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引栏：竖排 A-Z 与 #，手指按住或滑过时通知所在字母，并在提示框中放大显示。
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	/**
	 * -1 means no row is highlighted.
	 */
	private int choose = -1;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The view that shows the touched letter large while a finger is down.
	 */
	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A 540-pixel-high bar gives rows of 20 pixels.
		float rowHeight = (float) getHeight() / LETTERS.length;
		paint.setTextAlign(Paint.Align.CENTER);
		// The text takes 80% of a row but never more than 14sp.
		paint.setTextSize(Math.min(rowHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.rgb(0, 122, 255) : Color.rgb(102, 102, 102));
			// The baseline sits 0.8 of the way down each row.
			canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * i + rowHeight * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With a height of 540, y=250 gives 250/540*27 = 12.5, which becomes 12, "M". The cast
		// truncates toward zero, so a small negative y still maps to row 0.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				choose = -1;
				if (textDialog != null) {
					textDialog.setVisibility(INVISIBLE);
				}
				break;
			default:
				// A finger that moves beyond the rows leaves the last letter chosen.
				if (index != choose && index >= 0 && index < LETTERS.length) {
					choose = index;
					if (listener != null) {
						listener.onTouchingLetterChanged(LETTERS[index]);
					}
					if (textDialog != null) {
						textDialog.setText(LETTERS[index]);
						textDialog.setVisibility(VISIBLE);
					}
				}
				break;
		}
		invalidate();
		// Returning true for every event, DOWN included, keeps the rest of the gesture coming
		// here.
		return true;
	}
}
