package com.gartatra.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.taldatec.plus.MBPPayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import mobo.ndk.EncryptionException;

/** The secure keyboard on a field of an activity, with the native module that MBPPayService
 * sets up (its Verify of the app's key refuses). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamicKeyboardTest {
    private Activity activity;
    private EditText field;
    private DynamicKeyboard keyboard;

    @Before
    public void setUp() {
        MBPPayService.getService().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        field = new EditText(activity);
        root.addView(field);
        activity.setContentView(root);
        keyboard = new DynamicKeyboard(activity, activity.getWindow(), field, 3);
    }

    private String[] labels(int from, int to) {
        String[] s = new String[to - from];
        for (int i = from; i < to; i++) {
            s[i - from] = keyboard.buttons[i].getText().toString();
        }
        return s;
    }

    private static String[] sorted(String[] s) {
        Arrays.sort(s);
        return s;
    }

    @Test
    public void theKeyboardTakesACodeAndHandsOnNoPlainText() {
        AppTestHost.tap(field);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        keyboard.showDigitsPage();
        for (int i = 0; i < 4; i++) {
            AppTestHost.tap(keyboard.buttons[i]);
        }
        assertEquals("***", field.getText().toString());
        assertEquals(String.join("", labels(0, 3)), keyboard.typedText);
        // Verify refused the app's key, so the module encrypts nothing and nothing is handed on.
        assertThrows(EncryptionException.class, keyboard::encryptInput);
    }

    @Test
    public void aKeyboardWithNoMaximumLengthTakesEveryKey() {
        keyboard = new DynamicKeyboard(activity, activity.getWindow(), field, 0);
        AppTestHost.tap(field);
        keyboard.showDigitsPage();
        for (int i = 0; i < 4; i++) {
            AppTestHost.tap(keyboard.buttons[i]);
        }
        assertEquals("****", field.getText().toString());
        assertEquals(String.join("", labels(0, 4)), keyboard.typedText);
    }

    @Test
    public void theLayoutIsShuffledAndThePagesSwitch() {
        AppTestHost.tap(field);
        String[] letters = labels(0, 26);
        assertArrayEquals("abcdefghijklmnopqrstuvwxyz".split(""), sorted(letters.clone()));
        assertNotEquals("qwertyuiopasdfghjklzxcvbnm", String.join("", letters));

        View caps = keyboard.findViewById(R.id.mbp_imgCapsLock);
        AppTestHost.tap(caps);
        assertEquals(String.join("", letters).toUpperCase(), String.join("", labels(0, 26)));
        AppTestHost.tap(caps);
        assertEquals(String.join("", letters), String.join("", labels(0, 26)));

        AppTestHost.tap(keyboard.findViewById(R.id.mbp_imgShift));
        String[] symbolsPage = labels(10, 26);
        assertArrayEquals("0123456789".split(""), sorted(labels(0, 10)));
        AppTestHost.tap(caps);
        String[] digitsPage = labels(10, 26);
        String[] allSymbols = new String[32];
        System.arraycopy(symbolsPage, 0, allSymbols, 0, 16);
        System.arraycopy(digitsPage, 0, allSymbols, 16, 16);
        assertArrayEquals(sorted("`-=~!@#$%^&*()_+[]{}:;'\"|<>?,./\\".split("")), sorted(allSymbols));
        AppTestHost.tap(keyboard.findViewById(R.id.mbp_imgShift));
        assertEquals(String.join("", letters), String.join("", labels(0, 26)));
    }

    @Test
    public void deleteTakesTheLastKeyAndALongPressClearsAll() {
        AppTestHost.tap(field);
        AppTestHost.tap(keyboard.buttons[0]);
        AppTestHost.tap(keyboard.buttons[1]);
        View delete = keyboard.findViewById(R.id.mbp_imgDelete);
        AppTestHost.tap(delete);
        assertEquals("*", field.getText().toString());
        assertEquals(keyboard.buttons[0].getText().toString(), keyboard.typedText);
        AppTestHost.tap(keyboard.buttons[2]);
        delete.performLongClick();
        assertEquals("", field.getText().toString());
        assertEquals("", keyboard.typedText);

        AppTestHost.tap(keyboard.findViewById(R.id.mbp_imgHide));
        assertEquals(View.INVISIBLE, keyboard.getVisibility());
    }

    @Test
    public void aKeyTypedBeforeTheCursorTakesThatPlaceInTheCode() {
        AppTestHost.tap(field);
        keyboard.showDigitsPage();
        AppTestHost.tap(keyboard.buttons[0]);
        AppTestHost.tap(keyboard.buttons[1]);
        field.setSelection(0);
        AppTestHost.tap(keyboard.buttons[2]);
        assertEquals("***", field.getText().toString());
        assertEquals(String.join("", labels(2, 3)) + String.join("", labels(0, 2)), keyboard.typedText);
    }
}
