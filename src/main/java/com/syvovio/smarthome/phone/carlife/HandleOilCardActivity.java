/*
 * Collects an oil card application: applicant name, ID number and phone, receiver name and phone,
 * a region picked on another screen, and a detail address. Whenever characters are inserted, each
 * text field's watcher checks the whole text against a character pattern. On a mismatch it puts
 * back the text from before the edit. It then re-evaluates the commit button from the six fields.
 * The first onResume requests the card type list, and commit checks the ID and both phones before
 * sending. Each request is tagged with a millisecond timestamp kept in pendingRequestIds, and the
 * result callbacks ignore tasks whose timestamp is not in it.
 */
package com.syvovio.smarthome.phone.carlife;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.carlife.bean.CardTypeListBean;
import com.syvovio.smarthome.phone.carlife.oil.OilCardTasks;
import com.syvovio.smarthome.phone.ec.AdministrativeRegionActivity;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.umeng.socialize.utils.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HandleOilCardActivity extends TitleBarActivity {

    private static final String TAG = HandleOilCardActivity.class.getSimpleName();

    private EditText nameEdit;       //姓名输入
    private EditText cardNumberEdit;    //身份证号码输入
    private EditText handlePhoneEdit;   //办卡人手机号输入
    private EditText receiverNameEdit;   //收货人姓名输入
    private EditText receiverPhoneEdit;   //收货人手机号输入
    private EditText detailAddressEdit;   //详细地址输入
    private Button commitButton;    //提交申请
    private ImageView sinopecImage; //中石油
    private ImageView petroChinaImage;  //中石化
    private TextView bigAddressText;   //点击选择大类地址
    /**
     * previousNameText is shared by the name and receiver-name watchers, and previousNumberText by
     * the ID and both phone watchers. Each is rewritten in beforeTextChanged just before that same
     * field changes, so one field's restore never picks up another field's text.
     */
    private String previousNameText;    //文字操作前的内容
    private String previousNumberText;  //号码操作前的内容
    private String previousAddressText; //地址操作前的内容

    private String regionText;  //选择的具体的地址内容
    private String nameValue;  //姓名内容
    private String addressValue;   //地址内容
    private String idCardNumber;    //身份证号码

    /**
     * Ids of requests started by this screen, which the result callbacks use to recognise their
     * own tasks. Two requests started in the same millisecond share one entry.
     */
    private Set<Long> pendingRequestIds = new HashSet<>();

    //姓名  中文,字母,数字,_,-
    private String nameRegex = "^[a-zA-Z0-9_\u4e00-\u9fa5-]+$";
    /**
     * Whole-string match of letters, digits, underscore, hyphen and CJK ideographs U+4E00 to
     * U+9FA5. It is also used for the receiver name and detail address fields.
     */
    private Pattern namePattern = Pattern.compile(nameRegex);


    /**
     * Matches either 15 characters (14 digits plus a final letter or digit) or 18 characters (17
     * digits plus a final letter or digit). With matches() the whole input must fit one form, so
     * 12345678901234567X passes and a 16-character number fails.
     */
    private String idCardRegex = "(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";    //身份证号码
    private Pattern idCardPattern = Pattern.compile(idCardRegex);

    //证件号码 字母,数字
    private String cardNumberRegex = "^[a-zA-Z0-9]+$";
    /**
     * Letters and digits only. This is checked while the ID number is typed; the stricter
     * idCardPattern runs only on commit.
     */
    private Pattern cardNumberPattern = Pattern.compile(cardNumberRegex);

    //手机号 数字
    private String digitsRegex = "^[0-9]+$";
    /**
     * Digits only, used for both phone fields while typing. The full phone format is checked by
     * StringUtils.isPhoneNumber on commit.
     */
    private Pattern digitsPattern = Pattern.compile(digitsRegex);

    /**
     * Limits the card type list request to the first onResume, so returning from the region picker
     * does not request it again.
     */
    private boolean firstResume = true;

    /**
     * Sends the network requests. Results are matched in the request callbacks by the event number
     * and timestamp passed to it.
     */
    private OilCardTasks requester = new OilCardTasks();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_life_handle_oil_card_activity);

        showTitleWithLeftIcon("办理加油卡", R.drawable.title_btn_back_selector);

        nameEdit = (EditText) findViewById(R.id.et_name);
        cardNumberEdit = (EditText) findViewById(R.id.et_num);
        handlePhoneEdit = (EditText) findViewById(R.id.et_handle_card_phone_num);
        receiverNameEdit = (EditText) findViewById(R.id.et_get_card_name);
        receiverPhoneEdit = (EditText) findViewById(R.id.et_get_card_phone_num);
        detailAddressEdit = (EditText) findViewById(R.id.et_detail_address);
        commitButton = (Button) findViewById(R.id.btn_commit);
        // Starts disabled. The text watchers enable it once all six text fields are non-blank.
        commitButton.setEnabled(false);
        sinopecImage = (ImageView) findViewById(R.id.iv_zhongshiyou);
        petroChinaImage = (ImageView) findViewById(R.id.iv_zhongshihua);
        bigAddressText = (TextView) findViewById(R.id.tv_get_card_big_address);

        // The two card images act as a pair: a tap shows the tapped one in its pressed image and
        // the other in its normal image.
        sinopecImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sinopecImage.setImageResource(R.drawable.zhongshiyou_pre);
                petroChinaImage.setImageResource(R.drawable.zhongshihua_nor);
            }
        });

        petroChinaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                petroChinaImage.setImageResource(R.drawable.zhongshihua_pre);
                sinopecImage.setImageResource(R.drawable.zhongshiyou_nor);
            }
        });

        // Opens the region picker with request code 101, which onActivityResult checks for.
        bigAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HandleOilCardActivity.this, AdministrativeRegionActivity.class);
                startActivityForResult(intent, 101);
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fetched before any reset. After setText swaps in a new Editable, this object
                // still holds the cursor position from the rejected edit.
                Editable editable = nameEdit.getText();
                // count is the number of inserted characters, so pure deletions skip the check.
                // The pattern runs on the whole text, not just the inserted part.
                if (count > 0) {
                    String filter = s.toString();
                    Matcher matcher = namePattern.matcher(filter);
                    if (!matcher.matches()) {
                        // Restores the text saved in beforeTextChanged. setText re-enters this
                        // watcher, but the restored text passed this check when it was typed, or
                        // is empty with count 0, so it is not reset again.
                        nameEdit.setText(previousNameText);
                        int tempSelection = Selection.getSelectionEnd(editable);
                        Editable et = nameEdit.getText();
                        // Puts the cursor where the rejected edit left it, clamped to the restored
                        // length. Typing ! after abc leaves the cursor at 4; the restored abc has
                        // length 3, so the cursor lands at 3.
                        Selection.setSelection(et, tempSelection <= et.length() ? tempSelection : et.length());
                        DialogUtils.showLongToast(HandleOilCardActivity.this, "非法字符");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saves the text as it was before each change; onTextChanged restores it on a
                // mismatch.
                previousNameText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including deletions, so clearing this field disables
                // commit again.
                if (!StringUtils.isBlank(detailAddressEdit.getText().toString()) && !StringUtils.isBlank(nameEdit.getText().toString()) &&
                        !StringUtils.isBlank(cardNumberEdit.getText().toString()) && !StringUtils.isBlank(receiverNameEdit.getText().toString())
                        && !StringUtils.isBlank(handlePhoneEdit.getText().toString()) && !StringUtils.isBlank(receiverPhoneEdit.getText().toString())) {
                    commitButton.setEnabled(true);
                } else {
                    commitButton.setEnabled(false);
                }
            }
        });

        // Same filtering as the name field, using namePattern and the shared previousNameText.
        receiverNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = receiverNameEdit.getText();
                if (count > 0) {
                    String filter = s.toString();
                    Matcher matcher = namePattern.matcher(filter);
                    if (!matcher.matches()) {
                        receiverNameEdit.setText(previousNameText);
                        int tempSelection = Selection.getSelectionEnd(editable);
                        Editable et = receiverNameEdit.getText();
                        Selection.setSelection(et, tempSelection <= et.length() ? tempSelection : et.length());
                        DialogUtils.showLongToast(HandleOilCardActivity.this, "非法字符");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousNameText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isBlank(detailAddressEdit.getText().toString()) && !StringUtils.isBlank(nameEdit.getText().toString()) &&
                        !StringUtils.isBlank(cardNumberEdit.getText().toString()) && !StringUtils.isBlank(receiverNameEdit.getText().toString())
                        && !StringUtils.isBlank(handlePhoneEdit.getText().toString()) && !StringUtils.isBlank(receiverPhoneEdit.getText().toString())) {
                    commitButton.setEnabled(true);
                } else {
                    commitButton.setEnabled(false);
                }
            }
        });

        // The detail address also uses namePattern, so spaces and punctuation such as commas are
        // rejected as typed.
        detailAddressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = detailAddressEdit.getText();
                if (count > 0) {
                    String filter = s.toString();
                    Matcher matcher = namePattern.matcher(filter);
                    if (!matcher.matches()) {
                        detailAddressEdit.setText(previousAddressText);
                        int tempSelection = Selection.getSelectionEnd(editable);
                        Editable et = detailAddressEdit.getText();
                        Selection.setSelection(et, tempSelection <= et.length() ? tempSelection : et.length());
                        DialogUtils.showLongToast(HandleOilCardActivity.this, "非法字符");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousAddressText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isBlank(detailAddressEdit.getText().toString()) && !StringUtils.isBlank(nameEdit.getText().toString()) &&
                        !StringUtils.isBlank(cardNumberEdit.getText().toString()) && !StringUtils.isBlank(receiverNameEdit.getText().toString())
                        && !StringUtils.isBlank(handlePhoneEdit.getText().toString()) && !StringUtils.isBlank(receiverPhoneEdit.getText().toString())) {
                    commitButton.setEnabled(true);
                } else {
                    commitButton.setEnabled(false);
                }
            }
        });

        // Filters the ID number with cardNumberPattern and saves its prior text in
        // previousNumberText.
        cardNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = cardNumberEdit.getText();
                if (count > 0) {
                    String filter = s.toString();
                    Matcher matcher = cardNumberPattern.matcher(filter);
                    if (!matcher.matches()) {
                        cardNumberEdit.setText(previousNumberText);
                        int tempSelection = Selection.getSelectionEnd(editable);
                        Editable et = cardNumberEdit.getText();
                        Selection.setSelection(et, tempSelection <= et.length() ? tempSelection : et.length());
                        DialogUtils.showLongToast(HandleOilCardActivity.this, "非法字符");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousNumberText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isBlank(detailAddressEdit.getText().toString()) && !StringUtils.isBlank(nameEdit.getText().toString()) &&
                        !StringUtils.isBlank(cardNumberEdit.getText().toString()) && !StringUtils.isBlank(receiverNameEdit.getText().toString())
                        && !StringUtils.isBlank(handlePhoneEdit.getText().toString()) && !StringUtils.isBlank(receiverPhoneEdit.getText().toString())) {
                    commitButton.setEnabled(true);
                }
            }
        });

        // Phone fields accept only digits while typing and share previousNumberText with the ID
        // field.
        handlePhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = handlePhoneEdit.getText();
                if (count > 0) {
                    String filter = s.toString();
                    Matcher matcher = digitsPattern.matcher(filter);
                    if (!matcher.matches()) {
                        handlePhoneEdit.setText(previousNumberText);
                        int tempSelection = Selection.getSelectionEnd(editable);
                        Editable et = handlePhoneEdit.getText();
                        Selection.setSelection(et, tempSelection <= et.length() ? tempSelection : et.length());
                        DialogUtils.showLongToast(HandleOilCardActivity.this, "非法字符");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousNumberText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isBlank(detailAddressEdit.getText().toString()) && !StringUtils.isBlank(nameEdit.getText().toString()) &&
                        !StringUtils.isBlank(cardNumberEdit.getText().toString()) && !StringUtils.isBlank(receiverNameEdit.getText().toString())
                        && !StringUtils.isBlank(handlePhoneEdit.getText().toString()) && !StringUtils.isBlank(receiverPhoneEdit.getText().toString())) {
                    commitButton.setEnabled(true);
                }
            }
        });

        receiverPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = receiverPhoneEdit.getText();
                if (count > 0) {
                    String filter = s.toString();
                    Matcher matcher = digitsPattern.matcher(filter);
                    if (!matcher.matches()) {
                        receiverPhoneEdit.setText(previousNumberText);
                        int tempSelection = Selection.getSelectionEnd(editable);
                        Editable et = receiverPhoneEdit.getText();
                        Selection.setSelection(et, tempSelection <= et.length() ? tempSelection : et.length());
                        DialogUtils.showLongToast(HandleOilCardActivity.this, "非法字符");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousNumberText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isBlank(detailAddressEdit.getText().toString()) && !StringUtils.isBlank(nameEdit.getText().toString()) &&
                        !StringUtils.isBlank(cardNumberEdit.getText().toString()) && !StringUtils.isBlank(receiverNameEdit.getText().toString())
                        && !StringUtils.isBlank(handlePhoneEdit.getText().toString()) && !StringUtils.isBlank(receiverPhoneEdit.getText().toString())) {
                    commitButton.setEnabled(true);
                }
            }
        });

        // Reads the name, address and ID number into fields, then checks in order the ID pattern,
        // the applicant phone and the receiver phone. The first failure shows its toast and
        // nothing is sent.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameValue = nameEdit.getText().toString();
                addressValue = detailAddressEdit.getText().toString();
                idCardNumber = cardNumberEdit.getText().toString();

                //验证身份证号
                Matcher matcher = idCardPattern.matcher(idCardNumber);
                if (!matcher.matches()) {
                    DialogUtils.showLongToast(HandleOilCardActivity.this, "请输入正确的身份证号码");
                } else if (!StringUtils.isPhoneNumber(handlePhoneEdit.getText().toString())) {
                    DialogUtils.showLongToast(HandleOilCardActivity.this, "请输入正确的办卡人手机号码");
                } else if (!StringUtils.isPhoneNumber(receiverPhoneEdit.getText().toString())) {
                    DialogUtils.showLongToast(HandleOilCardActivity.this, "请输入正确的收货人手机号码");
                } else {
                    // Shows a progress dialog, records the timestamp as this request's id and
                    // sends the commit with event 180003; onRequestSuccess matches that event to
                    // dismiss the dialog.
                    showProgressDialog("", false);
                    long timeStamp = System.currentTimeMillis();
                    pendingRequestIds.add(timeStamp);
                    requester.commitOilCardInfo(180003, timeStamp);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the region picker, request 101, that come back with result code 100
        // are handled.
        if (requestCode == 101 && resultCode == 100) {  //选择地址之后回调
            if (data != null) {
                // Joins province, city and area in that order, each only when the level before it
                // was added and its own extra is non-blank. For example, province A, city B and a
                // blank area give AB.
                String preRegionText = regionText;
                regionText = "";
                if (data.getStringExtra("provinceNameString") != null && !StringUtils.isBlank(data.getStringExtra("provinceNameString"))) {
                    regionText += data.getStringExtra("provinceNameString");
                    if (data.getStringExtra("cityNameString") != null && !StringUtils.isBlank(data.getStringExtra("cityNameString"))) {
                        regionText += data.getStringExtra("cityNameString");
                        if (data.getStringExtra("areaNameString") != null && !StringUtils.isBlank(data.getStringExtra("areaNameString"))) {
                            regionText += data.getStringExtra("areaNameString");
                        }
                    }
                }

                // An empty join keeps the previous choice, so a return with no province leaves the
                // label unchanged.
                if (regionText.length() == 0) {
                    regionText = preRegionText;
                }

                // regionText can still be null when nothing was chosen before. Spaces are stripped
                // before display, so A B becomes AB.
                if (regionText != null && !(regionText.length() == 0)) {
                    regionText = regionText.replaceAll(" ", "");
                    bigAddressText.setText(regionText);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The timestamp is added to pendingRequestIds before the request is sent, so the result is
        // recognised.
        if (firstResume) {
            firstResume = false;

            //加载油卡类型列表
            long timeStamp = System.currentTimeMillis();
            pendingRequestIds.add(timeStamp);
            showProgressDialog("", false);
            requester.requestCardTypeList(180010, timeStamp);
        }
    }


    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Ignores tasks from requests this screen did not start; both known events dismiss the
        // progress dialog.
        if (!pendingRequestIds.contains(task.getTimestamp())) {
            Log.i(TAG, "It is not this time launching request,Ignore!");
        } else {
            if (task.getEvent() == 180003) {
                dismissProgressDialog();
            } else if (task.getEvent() == 180010) {
                dismissProgressDialog();
                CardTypeListBean bean = (CardTypeListBean) task.getData();
            }

        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        // Failures for the two known events go to the superclass handling; unknown tasks are only
        // logged.
        if (!pendingRequestIds.contains(task.getTimestamp())) {
            Log.i(TAG, "It is not this time launching request,Ignore!");
        } else {
            if (task.getEvent() == 180003 || task.getEvent() == 180010) {
                super.onRequestFailed(task);
            }
        }

    }

    @Override
    protected void onRequestError(BaseTask task) {
        // Same filtering as onRequestFailed, applied to error results.
        if (!pendingRequestIds.contains(task.getTimestamp())) {
            Log.i(TAG, "It is not this time launching request,Ignore!");
        } else {
            if (task.getEvent() == 180003 || task.getEvent() == 180010) {
                super.onRequestError(task);
            }
        }
    }
}
