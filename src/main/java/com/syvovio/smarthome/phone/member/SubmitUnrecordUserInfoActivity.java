/*
 * Collects a name and an ID number for a house, then submits them as an authorization request with
 * event 110014, showing a progress dialog while it runs. onCreate must bind views before it
 * attaches listeners, and initData fills authorizeHouse from the launching intent, which the
 * finish button reads later. Each submit stamps requestTime. The success, failure and error
 * callbacks only act on a task whose event and timestamp both match that stamp. On success, or
 * when the right title text is tapped, finishWithRefresh flags the members screen for refresh and
 * closes this screen.
 */
package com.syvovio.smarthome.phone.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.member.bean.AuthorizeHouseBean;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SubmitUnrecordUserInfoActivity extends TitleBarActivity {
    private EditText nameEdit;
    private EditText idEdit;
    private TextView phoneNumView;
    private TextView propertyInfoView;
    private Button policyButton;
    private Button finishButton;

    /**
     * Timestamp of the latest submit, passed with the request and compared in the callbacks. After
     * a second tap, replies that carry the first stamp are ignored.
     */
    private long requestTime;
    private AuthorizeRequest authorizeRequest;

    /**
     * House and owner data read from the intent. The finish button copies its record, activation,
     * agent, house id and owner phone fields into the request.
     */
    private AuthorizeHouseBean authorizeHouse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_unrecord_user_info);

        // Created before setListeners, because the finish button's listener calls it.
        authorizeRequest = new AuthorizeRequest();

        bindViews();
        setListeners();
        initData();
    }

    private void bindViews() {
        nameEdit = (EditText) findViewById(R.id.name_edit_view);
        idEdit = (EditText) findViewById(R.id.id_edit_view);
        phoneNumView = (TextView) findViewById(R.id.phone_num_view);
        propertyInfoView = (TextView) findViewById(R.id.property_info_view);
        policyButton = (Button) findViewById(R.id.policy_btn);
        finishButton = (Button) findViewById(R.id.finish_btn);
    }

    private void setListeners() {
        // Strips anything except ASCII letters and the CJK range as text changes, so "张3a" becomes
        // "张a". setText fires this watcher again, but the second pass finds no change and stops.
        nameEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputWord = nameEdit.getText().toString();
                // 修改后的字符串
                String temp = removeMatches(nameEdit.getText().toString(), "[^a-zA-Z\u4e00-\u9fa5]");
                if (!inputWord.equals(temp)) {
                    // The cursor moves to the end of the filtered text, because the edit may have
                    // shortened it.
                    nameEdit.setText(temp);
                    //设置新的光标所在位置
                    nameEdit.setSelection(temp.length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });
        idEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String inputWord = idEdit.getText().toString();
                // Keeps only digits and X or x, so "11010x-" becomes "11010x". Upper-casing
                // happens at submit, not here.
                String temp = removeMatches(idEdit.getText().toString(), "[^\\dXx]");
                if (!inputWord.equals(temp)) {
                    idEdit.setText(temp);
                    //设置新的光标所在位置
                    idEdit.setSelection(temp.length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });
        policyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubmitUnrecordUserInfoActivity.this, PolicyActivity.class);
                startActivity(intent);
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString();
                String id = idEdit.getText().toString();
                // The name is checked before the ID, so only one toast shows even when both are
                // empty.
                if (name.isEmpty()) {
                    Toast.makeText(SubmitUnrecordUserInfoActivity.this, R.string.submit_user_info_name_empty, Toast.LENGTH_SHORT).show();
                } else if (id.isEmpty()) {
                    Toast.makeText(SubmitUnrecordUserInfoActivity.this, R.string.submit_user_info_id_empty, Toast.LENGTH_SHORT).show();
                } else {
                    showProgressDialog(getString(R.string.submit_user_info_requesting), true);
                    // The stamp is set before the request starts, so a reply can never arrive with
                    // a stamp newer than this field.
                    requestTime = System.currentTimeMillis();
                    // The ID is upper-cased with the default locale, so a trailing "x" is sent as
                    // "X".
                    authorizeRequest.requestPropertyCharactor(requestTime,
                            110014,
                            authorizeHouse.isRecord(),
                            authorizeHouse.isActivited(),
                            authorizeHouse.isExistAgent(),
                            authorizeHouse.getHouseId(),
                            nameEdit.getText().toString(),
                            authorizeHouse.getOwnerPhoneNum(),
                            0,
                            "",
                            idEdit.getText().toString().toUpperCase(Locale.getDefault()));
                }
            }
        });
    }

    private void initData() {
        String propertyInfo = getIntent().getStringExtra(ChoseBuildingUnitActivity.EXTRA_CUR_PROPERTY_INFO);
        propertyInfoView.setText(propertyInfo);
        // Read after the title text is shown but before the phone lookup below, which reads its
        // owner phone.
        authorizeHouse = (AuthorizeHouseBean) getIntent().getSerializableExtra(ChoseFloorHouseActivity.EXTRA_AUTHORIZE_HOUSE_BEAN);

        // Screens entered from registration get a right-side title text that leads to
        // onRightClick. Other screens get only the back icon.
        if (getIntent().getBooleanExtra("is_register_enter", false)) {
            showTitleWithRightText(getString(R.string.authorize_activity_title), R.drawable.title_btn_back_selector, getString(R.string.submit_user_info_get_out));
        } else {
            showTitleWithLeftIcon(getString(R.string.authorize_activity_title), R.drawable.title_btn_back_selector);
        }

        // Shows the owner phone when it is present. Otherwise it shows the current user's cell
        // phone. With no current user, the view is left as the layout set it.
        if (StringUtils.isBlank(authorizeHouse.getOwnerPhoneNum())) {
            UserInfo userInfo = UserInfoDao.getCurrentUser();
            if (userInfo != null) {
                phoneNumView.setText(userInfo.getCellPhone());
            }
        } else {
            phoneNumView.setText(authorizeHouse.getOwnerPhoneNum());
        }
    }

    @Override
    protected void onRightClick() {
        finishWithRefresh();
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // A reply with another event or an older stamp falls through, and the progress dialog
        // stays up.
        if (task.getEvent() == 110014
                && requestTime == task.getTimestamp()) {
            dismissProgressDialog();
            Toast.makeText(SubmitUnrecordUserInfoActivity.this,
                    R.string.authorize_successful,
                    Toast.LENGTH_SHORT).show();
            finishWithRefresh();
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if (task.getEvent() == 110014
                && requestTime == task.getTimestamp()) {
            dismissProgressDialog();
            // The dialog is dismissed before the superclass handles the failure.
            super.onRequestFailed(task);
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (task.getEvent() == 110014
                && requestTime == task.getTimestamp()) {
            dismissProgressDialog();
            super.onRequestError(task);
        }
    }

    private void finishWithRefresh() {
        // Both refresh flags are set only when a members screen instance exists, and nothing is
        // set otherwise.
        if (MembersManageActivity.getInstance() != null) {
            MembersManageActivity.getInstance().setNeedOwnerRefresh(true);
            MembersManageActivity.getInstance().setNeedMemberRefresh(true);
        }
        // REQUEST_CODE is passed as the result code that the caller receives.
        setResult(ChoseBuildingUnitActivity.REQUEST_CODE);
        finish();
    }

    /**
     * 根据正则表达式过滤特殊字符
     *
     * @param str     目标字符串
     * @param matches 过滤的正则表达式
     * @return 过滤后的
     * @throws PatternSyntaxException 异常处理
     */
    private String removeMatches(String str, String matches) throws PatternSyntaxException {
        // The pattern is compiled on every call, so a bad expression throws PatternSyntaxException
        // here.
        Pattern pattern = Pattern.compile(matches);
        Matcher matcher = pattern.matcher(str);
        // 返回双引号内替换过的字符串。
        str = matcher.replaceAll("");
        // Trimming runs after removal. With the two filters above, spaces are already gone, so
        // this step changes nothing for them.
        return str.trim();
    }
}
