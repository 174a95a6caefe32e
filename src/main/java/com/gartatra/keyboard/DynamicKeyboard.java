/*
 * Shows an on-screen keyboard whose key order comes from a native module, and lays it over the
 * window above a given EditText. The constructor builds the keys, attaches the view to the window
 * and takes over the field's input. Each key press writes "*" to the field and keeps the real
 * characters in typedText. encryptInput later turns typedText into (type, position) byte pairs
 * using the same native key order and the saved seed. show and hide shift the field's container
 * out of the keyboard's way and then restore its padding.
 */
package com.gartatra.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.taldatec.helper.ResourceUtil;
import mobo.ndk.EncryptionException;

public final class DynamicKeyboard extends LinearLayout {
	private int savedPaddingTop;
	private int savedPaddingBottom;
	private int savedPaddingLeft;
	private int savedPaddingRight;
	private View paddedView;
	private boolean paddingAdjusted;
	private byte charTable[] = { 0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36,
			0x37, 0x38, 0x39, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68,
			0x69, 0x6a, 0x6b, 0x6c, 0x6d, 0x6e, 0x6f, 0x70, 0x71, 0x72, 0x73,
			0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7a, 0x7e, 0x21, 0x40, 0x23,
			0x24, 0x25, 0x5e, 0x26, 0x2a, 0x28, 0x29, 0x5f, 0x2b, 0x2d, 0x3d,
			0x3f, 0x7b, 0x7d, 0x5b, 0x5d, 0x7c, 0x5c, 0x3a, 0x3b, 0x22, 0x27,
			0x3c, 0x3e, 0x2c, 0x2e, 0x2f, 0x60 };
	/**
	 * Start of each group in charTable; encode uses index 1 for letters and index 2 as the first
	 * symbol index.
	 */
	private byte offsets[] = { 0, 10, 36 };
	private byte keyboardData[];
	private String keyChars[] = null;

	private int seed;
	/**
	 * Where each row's run begins in keyboardData; it is filled by initKeys and stays all zero
	 * when the native data is absent or has the wrong length.
	 */
	private byte rowStart[] = new byte[3];
	private byte rowLengths[] = { 10, 26, 32 };
	String letterKeys[] = { "q", "w", "e", "r", "t", "y", "u", "i",
			"o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l", "z", "x",
			"c", "v", "b", "n", "m" };
	private String digitKeys[] = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"0" };
	private String symbolKeys[] = { "`", "-", "=", "~", "!", "@", "#", "$",
			"%", "^", "&", "*", "(", ")", "_", "+", "[", "]", "{", "}", ":",
			";", "'", "\"", "|", "<", ">", "?", ",", ".", "/", "\\" };
	/**
	 * Number of key buttons (26 once initKeys has run); every page loop stops here.
	 */
	int buttonCount;
	int selectionStart;

	private List keyButtons;

	Editable editable;

	private int[] rowButtonCounts = { 10, 9, 7 };
	private int[] lineIds = {
			resolveId("mbp_LinearLayout_line1"),
			resolveId("mbp_LinearLayout_line2"),
			resolveId("mbp_LinearLayout_line3_context") };

	Button[] buttons;

	ImageView capsLockImage = null;
	private ImageView deleteImage = null;
	ImageView shiftImage = null;
	private ImageView hideImage = null;

	EditText editText = null;
	int capsState = 0;
	/**
	 * The real text typed so far; the EditText only ever receives "*" for each key.
	 */
	String typedText = "";
	FrameLayout keyboardLayout = null;
	private LinearLayout keyboardContainer = null;
	Button bubble = null;
	/**
	 * A value of zero or less means no length limit.
	 */
	int maxLength = -1;

	private View.OnClickListener keyClickListener;
	boolean touched = false;

	private View.OnTouchListener keyTouchListener;
	private View.OnClickListener controlClickListener;
	private View.OnLongClickListener deleteLongClickListener;

	public DynamicKeyboard(Context context, Window window,
			EditText editText, int maxLength) {
		super(context);

		keyClickListener = new KeyClickListener(this);
		keyTouchListener = new KeyTouchListener(this);
		controlClickListener = new ControlClickListener(this);
		deleteLongClickListener = new DeleteLongClickListener(this);
		((LayoutInflater) getContext().getSystemService("layout_inflater"))
				.inflate(ResourceUtil.getLayoutId(getContext(),
						"mbp_dynamickeybraod"), this);
		keyboardLayout = (FrameLayout) findViewById(resolveId("mbp_layout_keyborad"));
		keyboardContainer = (LinearLayout) findViewById(resolveId("mbp_key_board_container"));
		// The layout is inflated while invisible, so initKeys builds the keys before it is shown.
		keyboardLayout.setVisibility(View.INVISIBLE);
		bubble = (Button) findViewById(resolveId("mbp_bubble"));
		bubble.setVisibility(View.INVISIBLE);
		initKeys(context);
		keyboardLayout.setVisibility(View.VISIBLE);
		// The new view starts VISIBLE, so hide makes it INVISIBLE. paddedView is still null at
		// this point, but paddingAdjusted starts false, so no padding is restored.
		hide();
		// This must run before findAnchorView, which needs getParent() to be the window's content
		// FrameLayout.
		window.addContentView(this, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		this.editText = editText;
		// With no input type, no movement method and no long click, the field takes no text input,
		// cursor movement or selection menu of its own.
		this.editText.setInputType(InputType.TYPE_NULL);
		this.editText.setMovementMethod(null);
		this.editText.setLongClickable(false);
		this.editText.setOnFocusChangeListener(new InputFocusListener(this));
		this.editText.setOnTouchListener(new InputTouchListener(this));
		this.editText.setOnClickListener(new InputClickListener(this));
		this.editText.setOnKeyListener(new InputKeyListener(this));

		paddedView = findAnchorView(this.editText);
		if (paddedView instanceof ScrollView)
			paddedView = ((ScrollView) paddedView).getChildAt(0);
		
		this.maxLength = maxLength;
	}

	// Returns the position of the key value within the shuffled keys of the
	// given row (1 digits, 2 letters, 3 symbols), or the value unchanged if absent.
	private byte encodeByte(byte keyValue, byte row) {
		if (keyboardData != null) {
			byte i = rowStart[row - 1];
			byte end = (byte) (rowStart[row - 1] + rowLengths[row - 1]);
			for (; i < end; i++) {
				if (keyboardData[i] == keyValue) {
					// Gives the match's offset past the three header bytes. For example, if the
					// digit row comes first, rowStart[0] is 3, so a match at index 5 returns 2.
					keyValue = (byte) (i - 3);
					return keyValue;
				}
			}
		} else {
			keyValue = (byte) 0;
			Log.i("DynamicKeyboard", "mJniKeyboard==null");
		}
		return keyValue;
	}

	int resolveId(String s) {
		return ResourceUtil.getViewId(getContext(), s);
	}

	/**
	 * Climbs up from the field's parent and returns the ancestor that is a direct child of this
	 * keyboard's parent FrameLayout; that view later gets its padding shifted.
	 */
	private View findAnchorView(EditText edittext) {
		FrameLayout frameLayout = (FrameLayout) getParent();
		ViewGroup viewgroup = (ViewGroup) edittext.getParent();
		while (viewgroup != frameLayout) {
			int k = frameLayout.getChildCount();
			int i = 0;
			while (i < k) {
				View view = frameLayout.getChildAt(i);
				if (view == viewgroup)
					return view;
				i++;
			}
			viewgroup = (ViewGroup) viewgroup.getParent();
		}
		return null;
	}

	private void initKeys(Context context) {
		// The seed is saved here and passed back to the native module when input is encrypted.
		keyboardData = ResourceUtil.getOpensslModule().GenerateKeyboard();
		seed = ResourceUtil.getOpensslModule().GetSeed();
		if (keyboardData == null) {
			Log.i("DynamicKeyboard.getKeyboard()",
					"ERR fail get keyborad from jni. mJnikeyboard==null");
		} else {
			int length = keyboardData.length;
			// 71 is the three header bytes plus 10 + 26 + 32 keys.
			if (keyboardData.length == 71) {
				// The rows are blanked first, so a row that no header byte names shows empty keys.
				Arrays.fill(digitKeys, "");
				Arrays.fill(letterKeys, "");
				Arrays.fill(symbolKeys, "");
				// The first three bytes give the row order, the rest index charTable.
				keyChars = new String[length];
				byte k0 = 3;
				for (int j = k0; j < length; j++)
					keyChars[j] = String.format("%c",
							new Object[] { Byte.valueOf(charTable[keyboardData[j]]) });
				byte count = k0;
				// Each header byte picks which row takes the next run of keyChars. For example,
				// the header 2,1,3 puts letters at 3..28, digits at 29..38 and symbols at 39..70.
				for (int t = 0; t < 3; t++) {
					switch (keyboardData[t]) {
					case 1:
						rowStart[0] = count;
						System.arraycopy(keyChars, count, digitKeys, 0, rowLengths[0]);
						count = (byte) (count + rowLengths[0]);
						break;
					case 2:
						rowStart[1] = count;
						System.arraycopy(keyChars, count, letterKeys, 0, rowLengths[1]);
						count = (byte) (count + rowLengths[1]);
						break;
					case 3:
						rowStart[2] = count;
						System.arraycopy(keyChars, count, symbolKeys, 0, rowLengths[2]);
						count = (byte) (count + rowLengths[2]);
						break;
					default:
						break;
					}
				}
			} else {
				Log.i("DynamicKeyboard.getKeyboard()",
						"ERR fail get keyborad from jni. length:" + length);
			}
		}
		{
			// The guard means the buttons are built only once.
			if (keyButtons == null) {
				keyButtons = new ArrayList<Button>();
				for (int j = 0, k = 0; j < 3; j++) {
					int controlLineId = lineIds[j];
					int buttonCount = rowButtonCounts[j];
					LinearLayout controlLine = (LinearLayout) findViewById(controlLineId);
					for (int i = 0; i < buttonCount; i++, k++) {
						Button b = new Button(context);
						b.setPadding(0, 0, 0, 0);
						// The id is the button's index in buttons; both key listeners use
						// v.getId() to look the button up.
						b.setId(k);
						int res = resolveDrawable("mbp_black_button_2x");
						b.setBackgroundResource(res);
						b.setTextColor(Color.WHITE);
						b.setTextSize(18F);
						b.setGravity(Gravity.CENTER);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.weight = 1.0F;
						if (i != 0)
							lp.leftMargin = 1;
						b.setLayoutParams(lp);
						keyButtons.add(b);
						controlLine.addView(b);
					}
				}

				buttons = (Button[]) keyButtons
						.toArray(new Button[keyButtons.size()]);
				// This assigns the field, because the local buttonCount ended with the loop above.
				buttonCount = buttons.length;
				Log.i("DynamicKeyboard.creatbutton()", "len" + buttonCount);
				for (int i = 0; i < buttonCount; i++) {
					buttons[i].setOnClickListener(keyClickListener);
					buttons[i].setOnTouchListener(keyTouchListener);
				}
				capsLockImage = (ImageView) findViewById(resolveId("mbp_imgCapsLock"));
				deleteImage = (ImageView) findViewById(resolveId("mbp_imgDelete"));
				shiftImage = (ImageView) findViewById(resolveId("mbp_imgShift"));
				hideImage = (ImageView) findViewById(resolveId("mbp_imgHide"));
				capsLockImage.setOnClickListener(controlClickListener);
				shiftImage.setOnClickListener(controlClickListener);
				deleteImage.setOnClickListener(controlClickListener);
				hideImage.setOnClickListener(controlClickListener);
				deleteImage.setOnLongClickListener(deleteLongClickListener);
			}
		}
		showLowerCase();
	}

	final int resolveDrawable(String s) {
		return ResourceUtil.getDrawableId(getContext(), s);
	}

	/**
	 * capsState 0 marks the letter page. Button i shows letterKeys[i], so the 26 buttons cover all
	 * the letters.
	 */
	final void showLowerCase() {
		capsState = 0;
		for (int i = 0; i < buttonCount; i++)
			buttons[i].setText(letterKeys[i].toLowerCase());

		capsLockImage.setImageResource(resolveDrawable("mbp_icon_capitaloff_2x"));
		shiftImage.setImageResource(resolveDrawable("mbp_icon_num_2x"));
	}

	public final void clearInput() {
		int tmp = editText.getText().toString().length();
		if (editText.getText().toString() != null && tmp > 0) {
			editText.getText().clear();
		}
		tmp = typedText.length();
		if (typedText != null && tmp > 0) {
			typedText = "";
		}
	}

	/**
	 * Buttons 0 to 9 take the digits, and buttons 10 to 25 take symbolKeys 0 to 15.
	 */
	public final void showSymbolsPage() {
		capsState = 2;

		capsLockImage.setImageResource(resolveDrawable("mbp_icon_2_1_2x"));
		shiftImage.setImageResource(resolveDrawable("mbp_icon_letter_2x"));

		int count;
		int j = 0;
		for (count = 0; count < rowButtonCounts[0]; count++) {
			buttons[count].setText(digitKeys[count].toLowerCase());
		}
		for (; count < buttonCount; count++) {
			buttons[count].setText(symbolKeys[j].toLowerCase());
			j++;
		}
	}

	/**
	 * This is the second symbol page: the digits again, then symbolKeys from index 16 (half of 32)
	 * up to 31 on buttons 10 to 25.
	 */
	public final void showDigitsPage() {
		capsState = 3;

		capsLockImage.setImageResource(resolveDrawable("mbp_icon_2_2_2x"));
		shiftImage.setImageResource(resolveDrawable("mbp_icon_letter_2x"));

		int count;
		for (count = 0; count < rowButtonCounts[0]; count++) {
			buttons[count].setText(digitKeys[count].toLowerCase());
		}
		int j = symbolKeys.length / 2;
		Log.i("DynamicKeyboard", "lenTotal:" + buttonCount + " specialcharIndex:" + j);
		for (; count < buttonCount; count++) {
			buttons[count].setText(symbolKeys[j].toLowerCase());
			j++;
		}
	}

	public final void hide() {
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.INVISIBLE);
			// Restores the padding that show saved, but only if show actually shifted it.
			if (paddingAdjusted)
				paddedView.setPadding(savedPaddingLeft, savedPaddingTop, savedPaddingRight, savedPaddingBottom);
		}
	}

	public final void show() {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
			int loc[] = new int[2];
			editText.getLocationInWindow(loc);
			// The overlap is the field's bottom minus the keyboard's top. For example, with the
			// bottom at 900 and the top at 700, adjust is 200: a top padding of 50 becomes -150
			// and the bottom padding grows by 200, which moves the content up.
			int start = loc[1] + editText.getHeight();
			keyboardContainer.getLocationInWindow(loc);
			int top = loc[1];
			int adjust = start - top;
			paddingAdjusted = adjust > 0;
			if (paddingAdjusted) {
				savedPaddingTop = paddedView.getPaddingTop();
				savedPaddingBottom = paddedView.getPaddingBottom();
				savedPaddingLeft = paddedView.getPaddingLeft();
				savedPaddingRight = paddedView.getPaddingRight();
				paddedView.setPadding(savedPaddingLeft, savedPaddingTop
						- adjust, savedPaddingRight, savedPaddingBottom
						+ adjust);
			}
		}
	}

	public final String encryptInput() throws EncryptionException {
		// Tries up to three times. An InitEncryption result of zero or less is turned into a
		// one-byte result, which counts as a failure.
		for (int retry = 0; retry < 3; retry++) {
			int res = ResourceUtil.getOpensslModule().InitEncryption();
			byte[] encryptedData;
			if (res <= 0) {
				encryptedData = new byte[1];
			} else {
				ResourceUtil.getOpensslModule().SetInputContent(seed, encode());
				encryptedData = ResourceUtil.getOpensslModule().GetEncryptionContent2();
			}
			// Only output longer than one byte is accepted; it is turned into a String with the
			// platform default charset.
			if (encryptedData != null && encryptedData.length > 1) {
				return new String(encryptedData);
			}
		}
		throw new EncryptionException("unable to get encrypt data");
	}

	// Encodes each typed character as a (type, position) byte pair:
	// 1 digit, 2 lower-case letter, 3 symbol, 4 upper-case letter.
	private byte[] encode() {
		byte[] d;
		byte index;
		int len;
		byte bt[] = typedText.getBytes();
		if (bt != null) {
			len = bt.length;
			// Two output bytes for each input byte: the type goes at 2i and the position at 2i+1.
			d = new byte[len << 1];
			index = 0;

			for (int i = 0; i < len; i++) {
				int type = 0;
				if (bt[i] >= 0x30 && bt[i] <= 0x39) {
					type = 1;
					index = encodeByte((byte) (bt[i] - 0x30), (byte) 1);
				} else if (bt[i] >= 0x61 && bt[i] <= 0x7a) {
					type = 2;
					// A letter's value is its alphabet offset plus offsets[1]; for example, the
					// second letter becomes 11 and is looked up in row 2.
					index = encodeByte(
							(byte) ((byte) (bt[i] - 0x61) + offsets[1]),
							(byte) 2);
				} else if (bt[i] >= 0x41 && bt[i] <= 0x5a) {
					// Upper-case letters are looked up in the same row as lower case; only the
					// type byte 4 tells them apart.
					type = 4;
					index = encodeByte(
							(byte) ((byte) (bt[i] - 0x41) + offsets[1]),
							(byte) 2);
				} else {
					type = 3;
					// Finds the character's charTable index and encodes that index within row 3.
					for (byte j = offsets[2], end = (byte) charTable.length; j < end; j++) {
						if (bt[i] == charTable[j])
							index = encodeByte(j, (byte) 3);
					}
				}
				d[i << 1] = (byte) type;
				d[(i << 1) + 1] = index;
			}
		} else {
			d = new byte[0];
		}
		return d;
	}
}
