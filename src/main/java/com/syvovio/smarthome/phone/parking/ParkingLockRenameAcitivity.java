/*
 * Lets the user edit a name passed in the "ModifyName" intent extra and returns the trimmed text
 * under the same key with RESULT_OK when the title bar's right button is pressed. A text watcher
 * snapshots the text before each change and, if a typed insertion leaves characters outside an
 * allowed set, puts the snapshot back and shows an error toast. The isRestoring flag keeps that
 * programmatic put-back from being snapshotted or checked again.
 */
package com.syvovio.smarthome.phone.parking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.utils.DialogUtils;

import java.util.regex.Pattern;

public class ParkingLockRenameAcitivity extends TitleBarActivity {

    private EditText nameEdit;
    private int cursorPos;//光标位置
    private String lastText;//变化前的文本
    /**
     * Set just before the watcher itself calls setText, and cleared by the next onTextChanged
     * call.
     */
    private boolean isRestoring = false;//恢复标志
    private String initialName = null;
    /**
     * The whole text must be one or more characters from digits, Latin letters, the CJK range and
     * the listed ASCII and full-width punctuation.
     */
    private String allowedCharsRegex = "^[0-9a-zA-Z\u4e00-\u9fa5.\uff0c,\u3002\uff1f?_\"\":;'!@#$%&*()+\\-=*\uff01@#\uffe5%&*\uff08\uff09~\u201c\u201d/\u3001]+$";
    private Pattern allowedCharsPattern = Pattern.compile(allowedCharsRegex);

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {//文本变化
            Editable etd = nameEdit.getText();
            // Deletions (count 0) are never checked. For example, typing "<" after "A1" gives
            // "A1<", which fails the pattern, so the field goes back to "A1".
            if (isRestoring || count <= 0) {
                isRestoring = false;
            } else {
                if (!allowedCharsPattern.matcher(s.toString()).matches()) {
                    isRestoring = true;
                    nameEdit.setText(lastText);
                    //保存光标位置
                    int tempSelection = Selection.getSelectionEnd(etd);
                    nameEdit.setText(lastText);
                    etd = nameEdit.getText();
                    // The cursor is clamped because the restored text can be shorter than the
                    // rejected one.
                    Selection.setSelection(etd, tempSelection > etd.length() ? etd.length() : tempSelection);
                    DialogUtils.showShortToast(ParkingLockRenameAcitivity.this, getResources().getString(R.string.input_error));
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {//文本变化之前
            if (!isRestoring) {
                cursorPos = nameEdit.getSelectionEnd();
                // Only user edits are snapshotted, so lastText stays the last accepted text.
                lastText = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.parking_rename_layout);
        initialName = getIntent().getStringExtra("ModifyName");
        initViews();
    }

    private void initViews() {
        showTitleWithRightText(getString(R.string.lock_rename_title), R.drawable.title_btn_back_selector,
                getString(R.string.lock_rename_save));
        nameEdit = (EditText) findViewById(R.id.lock_name_edit);
        if (null != initialName && initialName.length() > 0) {
            nameEdit.setText(initialName);
        }
        // The initial text is set before the watcher is attached, so it is not checked.
        nameEdit.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onRightClick() {
        Intent result = new Intent();
        // The result may be empty if the user cleared the field.
        result.putExtra("ModifyName", nameEdit.getText().toString().trim());
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    protected void onRequestFailed(BaseTask task) {

    }

    @Override
    protected void onRequestError(BaseTask task) {

    }
}
