/*
 * Lets an owner invite a new member by entering a name, a phone number and an ID number, then
 * choosing one of the owner's rooms and a role before sending an add-member request. Room and role
 * come from two child screens opened with startActivityForResult (request codes 1 and 2), and
 * their results set familyId and roleId. Both ids start at 0, which the commit check treats as not
 * chosen. On commit the fields are validated in a fixed order; only when all checks pass is the
 * current time recorded in pendingRequestIds and presenter.addMember called with that time. A
 * TextWatcher on the name field undoes any inserted text that would break namePattern.
 */
package com.syvovio.smarthome.phone.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.member.bean.OwnerRoomInfo;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.CustomDialog;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 业主主动加人
 */
public class OwnerAddMemberActivity extends TitleBarActivity implements View.OnClickListener {
    private static final String TAG = OwnerAddMemberActivity.class.getSimpleName();
    private RelativeLayout chooseHouseLayout;
    private RelativeLayout chooseRoleLayout;
    private TextView houseText;
    private TextView roleText;
    private Button commitButton;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText idEdit;
    private MemberRequest presenter;
    /**
     * 0 means no role chosen yet. Otherwise it holds the id returned by the role screen under
     * "chosed_role" (4 or 5 there).
     */
    private int roleId;
    /**
     * 0 means no room chosen yet. Otherwise it holds the id returned by the room screen under
     * "member_familyId".
     */
    private int familyId;
    // 保存前面的字符串
    private String lastValidText;
    // 是否在设置最后一个有效文本
    private boolean isRestoringText;
    /**
     * Passed straight through to the room screen, which builds its list from it. It is null when
     * the launching Intent lacks the extra.
     */
    private List<OwnerRoomInfo> ownerRooms;

    /**
     * Ids are never removed, so callbacks for any earlier commit from this screen also pass the
     * filter.
     */
    private Set<Long> pendingRequestIds = new HashSet<Long>();

    // 姓名允许输入的字符
    private String namePatternRegex = "^[0-9a-zA-Z\u4e00-\u9fa5]+$";
    /**
     * Compiled once and matched against the whole text: one or more ASCII letters, digits, or CJK
     * characters U+4E00 to U+9FA5. An empty name does not match, but deletions never reach the
     * check.
     */
    private Pattern namePattern = Pattern.compile(namePatternRegex);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_owner_add_menber);
        showTitleWithLeftIcon(getString(R.string.title_activity_owner_add_menber), R.drawable.title_btn_back_selector);

        presenter = new MemberRequest(this);
        // Resetting both ids to 0 makes the commit path demand a room and a role before anything
        // is sent.
        roleId = 0;
        familyId = 0;

        ownerRooms = (List<OwnerRoomInfo>)getIntent().getSerializableExtra("com.syvovio.smarthome.phone.member.membermanage.ownerroom");

        initViews();
    }

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.menber_name);
        nameEdit.addTextChangedListener(textWatcher);
        phoneEdit = (EditText) findViewById(R.id.menber_phone);
        idEdit = (EditText) findViewById(R.id.menber_id);
        chooseHouseLayout = (RelativeLayout) findViewById(R.id.choose_house);
        chooseRoleLayout = (RelativeLayout) findViewById(R.id.choose_role);
        houseText = (TextView) findViewById(R.id.add_house);
        roleText = (TextView) findViewById(R.id.menber_role);
        commitButton = (Button) findViewById(R.id.commit_add_menber);
        chooseHouseLayout.setOnClickListener(this);
        chooseRoleLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // Both labels show the "please choose" text until a child screen returns a non-empty name.
        houseText.setText(getResources().getString(R.string.please_choose));
        roleText.setText(getResources().getString(R.string.please_choose));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == chooseHouseLayout.getId()) {
            // 选择所在房间
            Intent intent = new Intent(OwnerAddMemberActivity.this, OwnerAddMemberChooseFamilyActivity.class);
            intent.putExtra("com.syvovio.smarthome.phone.member.membermanage.ownerroom", (Serializable)ownerRooms);
            // Request code 1 routes the answer to case 1 of onActivityResult, which fills familyId
            // and houseText.
            startActivityForResult(intent, 1);
        } else if (view.getId() == chooseRoleLayout.getId()) {
            // 选择成员角色
            Intent intent = new Intent(OwnerAddMemberActivity.this, OwnerAddMemberCHooseRoleActivity.class);
            // The current roleId is sent along so the role screen can pre-check it; 0 pre-checks
            // nothing.
            intent.putExtra("chosed_role", roleId);
            startActivityForResult(intent, 2);
        } else if (view.getId() == commitButton.getId()) {
            // 完成发送
            String name = nameEdit.getText().toString();
            String phone = phoneEdit.getText().toString();
            String idCard = idEdit.getText().toString();
            // The ID number is upper-cased and never validated, so an empty value is sent as an
            // empty string.
            idCard = idCard.toUpperCase();
            // The checks run in this order: name, phone present, phone format, room, role. Only
            // the first failure is toasted, and nothing is sent until all of them pass.
            if (name.isEmpty()) {
                DialogUtils.showShortToast(this, getResources().getString(R.string.please_input_member_name));
            } else if (phone.isEmpty()) {
                DialogUtils.showShortToast(this, getResources().getString(R.string.name_phone_id_cannot_empty));
            } else {
                // The length is checked before StringUtils is consulted. For example, "123" fails
                // on length alone.
                if ((phone.length() != 11) || !StringUtils.isPhoneNumber(phone)) {
                    DialogUtils.showShortToast(this, getResources().getString(R.string.please_input_eleven_num));
                } else {
                    if (familyId == 0) {
                        DialogUtils.showShortToast(this, getResources().getString(R.string.please_choose_room));
                    } else {
                        if (roleId == 0) {
                            DialogUtils.showShortToast(this, getResources().getString(R.string.please_choose_role));
                        } else {
                            // The millisecond clock value becomes the request id. addMember
                            // receives it, and the callbacks compare it against
                            // task.getTimestamp().
                            Long timestamp = System.currentTimeMillis();
                            pendingRequestIds.add(timestamp);
                            presenter.addMember(familyId, name, phone, idCard, roleId, timestamp);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                // 返回选择的房间
                if (resultCode == RESULT_OK) {
                    // The id is taken only when a non-empty room name came back. If
                    // "member_familyId" is missing, familyId falls back to 1, which the commit
                    // check accepts.
                    String chosedFamily = data.getStringExtra("member_family");
                    if (chosedFamily != null && !chosedFamily.isEmpty()) {
                        familyId = data.getIntExtra("member_familyId", 1);
                        houseText.setText(chosedFamily);
                    }
                }
            }
            break;
            case 2: {
                // 返回选择的角色
                if (resultCode == RESULT_OK) {
                    String chosedRole = data.getStringExtra("member_role");
                    if (chosedRole != null && !chosedRole.isEmpty()) {
                        // A missing "chosed_role" gives 0, which keeps the commit check asking for
                        // a role even though roleText shows a name.
                        roleId = data.getIntExtra("chosed_role", 0);
                        roleText.setText(chosedRole);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        if (!pendingRequestIds.contains(task.getTimestamp())) {
            LogUtils2.info(TAG,"It is not this time launching request,Ignore!");
            return;
        }
        // super runs only for this screen's own tasks, after the timestamp filter.
        super.onRequestSuccess(task);
        switch (task.getEvent()) {
            // Event 70001 is the only event this screen acts on in its success, failure and error
            // callbacks.
            case 70001:
                DialogUtils.showShortToast(this, getResources().getString(R.string.add_member_send_success));
                // The preference defaults to true, so the tips dialog appears until the user ticks
                // its checkbox. Both branches end by finishing the screen.
                if (PreferencesUtil.getBooleanValue(this, "show_add_member_success_dlg", true, true)) {
                    DialogUtils.showCheckableDialog(this, getResources().getString(R.string.add_member_success_tips),
                            getResources().getString(R.string.add_member_success_checked_tips), false,
                            null, null, getResources().getString(R.string.perform), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    CustomDialog dlg = (CustomDialog) dialogInterface;
                                    boolean checked = dlg.isChecked();
                                    // Stores the inverse of the checkbox, so ticking it turns the
                                    // dialog off for later successful adds.
                                    PreferencesUtil.setValue(OwnerAddMemberActivity.this, "show_add_member_success_dlg", !checked,true);
                                    dialogInterface.cancel();
                                    finish();
                                }
                            });
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if (!pendingRequestIds.contains(task.getTimestamp())) {
            LogUtils2.info(TAG,"It is not this time launching request,Ignore!");
            return;
        }

        switch (task.getEvent()) {
            case 70001:
                try {
                    // The cast and getCodeValue throw if the data is not a BaseResponse or is
                    // null. The catch then shows the generic request-failed toast instead.
                    BaseResponse response = (BaseResponse)task.getData();
                    // Codes 1001 and 1002 map to local messages. Any other code shows the server's
                    // own msg text.
                    if (response.getCodeValue() == 1001) {
                        DialogUtils.showShortToast(OwnerAddMemberActivity.this, getResources().getString(R.string.add_member_not_register));
                    } else if (response.getCodeValue() == 1002) {
                        DialogUtils.showShortToast(OwnerAddMemberActivity.this, getResources().getString(R.string.add_member_exist));
                    } else {
                        DialogUtils.showShortToast(this, ((BaseResponse)task.getData()).getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showShortToast(this, R.string.msg_request_failed);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (!pendingRequestIds.contains(task.getTimestamp())) {
            LogUtils2.info(TAG,"It is not this time launching request,Ignore!");
            return;
        }

        switch (task.getEvent()) {
            case 70001:
                // Only event 70001 gets the base error handling; other matching events are
                // dropped.
                super.onRequestError(task);
                break;
            default:
                break;
        }
    }

    /**
     * 姓名输入的监听器
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // isRestoringText is set just before setText, so the nested callback that setText
            // fires is skipped and the flag is cleared. Deletions (count 0) are always accepted
            // and also clear the flag.
            if (isRestoringText || count <= 0) {
                isRestoringText = false;
                return;
            }
            // Example: with "ab" shown, typing "!" gives "ab!", which fails the pattern, so the
            // field is reset to "ab", the text saved in beforeTextChanged.
            if (!namePattern.matcher(s.toString()).matches()) {
                isRestoringText = true;
                nameEdit.setText(lastValidText);
                nameEdit.invalidate();
                DialogUtils.showShortToast(OwnerAddMemberActivity.this, getResources().getString(R.string.input_error));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Saves the text as it was before each user edit but not during a restore, so
            // lastValidText holds the last accepted value.
            if (!isRestoringText) {
                lastValidText = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
