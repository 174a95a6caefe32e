/*
 * Builds a two-button message dialog from the dialog_ec layout and the custom_dialog style.
 * Builder collects a title, message, button texts and listeners through chained setters. create()
 * inflates the layout, fills in or hides each part depending on which values were set, and returns
 * the dialog without showing it.
 */
package com.syvovio.smarthome.phone.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;

public class AppCustomDialog extends Dialog {

	public AppCustomDialog(Context context) {
		super(context);
	}

	public AppCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private OnClickListener positiveButtonClickListener;
		private OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setPositiveButtonText(String btnText) {
			this.positiveButtonText = btnText;
			return this;
		}

		public Builder setPositiveButtonClickListener(OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String btnText) {
			this.negativeButtonText = btnText;
			return this;
		}

		public Builder setNegativeButtonClickListener(OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		public AppCustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout is added as the dialog content at full width and content height.
			final AppCustomDialog dialog = new AppCustomDialog(context, R.style.custom_dialog);
			View layout = inflater.inflate(R.layout.dialog_ec, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// A null or empty title hides both the title view and the divider below it.
			if (title != null && title.length() > 0) {
				((TextView) layout.findViewById(R.id.title)).setText(title);
				layout.findViewById(R.id.title_split).setVisibility(View.VISIBLE);
			} else {
				layout.findViewById(R.id.title).setVisibility(View.GONE);
				layout.findViewById(R.id.title_split).setVisibility(View.GONE);
			}
			// set the confirm button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.btn_left)).setText(positiveButtonText);
				// With text but no listener, the button shows and does nothing when tapped; with a
				// listener, the dialog stays open unless the listener dismisses it.
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.btn_left)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				// Hiding either button also hides the divider between the buttons, so a single
				// remaining button has no divider.
				layout.findViewById(R.id.btn_left).setVisibility(View.GONE);
				layout.findViewById(R.id.button_split).setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.btn_right)).setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.btn_right)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				layout.findViewById(R.id.btn_right).setVisibility(View.GONE);
				layout.findViewById(R.id.button_split).setVisibility(View.GONE);
			}
			// 只有确认按钮时，使用蓝色背景和白色文字
			if (positiveButtonText != null && negativeButtonText == null) {
				((Button) layout.findViewById(R.id.btn_left)).setBackgroundResource(R.color.dialog_btn_blue);
				((Button) layout.findViewById(R.id.btn_left)).setTextColor(context.getResources().getColor(R.color.white));
			}
			// set the content message
			if (message != null && message.length() > 0) {
				((TextView) layout.findViewById(R.id.message)).setText(message);
			}
			// The dialog is returned unshown, so the caller must call show(); a null or empty
			// message leaves the layout's own message text in place.
			return dialog;
		}
	}
}
