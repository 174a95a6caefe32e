package com.syvovio.smarthome.phone.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;

/**
 * The app's dialog. Its Builder makes a message dialog with up to two buttons, optionally with an
 * icon, a tick box (read back with isChecked), a choice between two kinds (read back with
 * getEcChooseType) or a spinning progress wheel whose message updateProgressMessage can change.
 * It can also hold a screen's own layout through setContentView.
 */
public class CustomDialog extends Dialog {

	private CheckBox checkBox;
	private RadioButton firstChoice;
	private TextView messageView;

	public CustomDialog(Context context) {
		super(context, R.style.custom_dialog);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Whether the tick box is ticked; false when the dialog has none.
	 */
	public boolean isChecked() {
		return checkBox != null && checkBox.isChecked();
	}

	/**
	 * The kind chosen: 1 the first, 2 the second.
	 */
	public int getEcChooseType() {
		return firstChoice == null || firstChoice.isChecked() ? 1 : 2;
	}

	/**
	 * Shows a new message on a dialog that the Builder made.
	 */
	public static void updateProgressMessage(CustomDialog dialog, String message) {
		if (dialog != null && dialog.messageView != null) {
			dialog.messageView.setText(message);
			dialog.messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private int iconId;
		private String checkText;
		private boolean checked;
		private String[] choices;
		private boolean progressEnable;
		private String positiveText;
		private String negativeText;
		private OnClickListener positiveListener;
		private OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int titleId) {
			return setTitle(context.getString(titleId));
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int messageId) {
			return setMessage(context.getString(messageId));
		}

		public Builder setIcon(int iconId) {
			this.iconId = iconId;
			return this;
		}

		public Builder setCheckBox(String text, boolean checked) {
			this.checkText = text;
			this.checked = checked;
			return this;
		}

		/**
		 * Two kinds to choose between, each with its count; the first starts chosen.
		 */
		public Builder setChoices(String firstLabel, String firstCount, String secondLabel, String secondCount) {
			this.choices = new String[]{firstLabel, firstCount, secondLabel, secondCount};
			return this;
		}

		public Builder setProgressEnable(boolean enable) {
			this.progressEnable = enable;
			return this;
		}

		public Builder setPositiveButton(String text, OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.custom_dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView titleView = (TextView) layout.findViewById(R.id.title);
			titleView.setText(title);
			titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);

			ImageView iconView = (ImageView) layout.findViewById(R.id.dialog_icon);
			if (iconId != 0) {
				iconView.setImageResource(iconId);
			}
			iconView.setVisibility(iconId != 0 ? View.VISIBLE : View.GONE);

			layout.findViewById(R.id.dialog_progress).setVisibility(progressEnable ? View.VISIBLE : View.GONE);

			dialog.messageView = (TextView) layout.findViewById(R.id.message);
			updateProgressMessage(dialog, message);

			CheckBox checkBox = (CheckBox) layout.findViewById(R.id.dialog_check);
			if (checkText != null) {
				checkBox.setText(checkText);
				checkBox.setChecked(checked);
				dialog.checkBox = checkBox;
			} else {
				checkBox.setVisibility(View.GONE);
			}

			View choiceGroup = layout.findViewById(R.id.dialog_choice_group);
			if (choices != null) {
				RadioButton first = (RadioButton) layout.findViewById(R.id.dialog_choice_first);
				RadioButton second = (RadioButton) layout.findViewById(R.id.dialog_choice_second);
				first.setText(choices[0] + "  " + choices[1]);
				second.setText(choices[2] + "  " + choices[3]);
				first.setChecked(true);
				dialog.firstChoice = first;
			} else {
				choiceGroup.setVisibility(View.GONE);
			}

			setButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			layout.findViewById(R.id.dialog_buttons).setVisibility(
					positiveText == null && negativeText == null ? View.GONE : View.VISIBLE);
			return dialog;
		}

		private static void setButton(final CustomDialog dialog, Button button, String text,
									  final OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
