/*
 * Shows the unread member-invitation messages handed over in the launching Intent as a list, and
 * opens a detail screen for the row that is tapped. onCreate reads the serialized UnreadMemberMsgs
 * extra before initViews turns each MemberMessageInfo into an adapter item, so the rows keep the
 * order of the message array. A tap is resolved back to its MemberMessageInfo by invite message
 * id, and that object is forwarded to MessageMemberInfoActivity. Request callbacks act only on
 * tasks whose timestamp is in pendingRequestIds, and a successful event 70005 asks
 * MembersManageActivity to refresh its members.
 */
package com.syvovio.smarthome.phone.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.member.bean.MemberMessageInfo;
import com.syvovio.smarthome.phone.member.bean.UnreadMemberMsgs;
import com.syvovio.smarthome.phone.utils.LogUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewMembersMessageActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {
    private final static String TAG = NewMembersMessageActivity.class.getSimpleName();

    private UnreadMemberMsgs unreadMsgs;
    private ListView listView;
    private NewMembersMessageAdapter memberAdapter;
    private List<NewMembersMessageAdapter.MemberMessageItem> msgItems;
    /**
     * Timestamps that identify this screen's requests. Each callback drops any task whose
     * getTimestamp() is not in this set, after logging it.
     */
    private Set<Long> pendingRequestIds = new HashSet<Long>();
    private MemberRequest presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_members_message);
        showTitleWithLeftIcon(getString(R.string.title_activity_new_members_message), R.drawable.title_btn_back_selector);

        presenter = new MemberRequest(this);
        // When the extra is absent, unreadMsgs stays null and initViews builds an empty list
        // instead of failing.
        unreadMsgs = (UnreadMemberMsgs)getIntent().getSerializableExtra("com.syvovio.smarthome.phone.member.membermanage.memmsg");
        initViews();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.members_added_msg_list);
        listView.setOnItemClickListener(this);
        memberAdapter = new NewMembersMessageAdapter(this, this);
        msgItems = new ArrayList<>();
        if (unreadMsgs != null) {
            MemberMessageInfo[] msgInfos = unreadMsgs.getMsgs();
            // The length of getMsgs() is read directly, so a non-null UnreadMemberMsgs must carry
            // a non-null array.
            for (int i = 0; i < msgInfos.length; i++) {
                MemberMessageInfo msgInfo = msgInfos[i];
                // The invite message id is the first argument. onItemClick later reads the item's
                // userId, and openMessageInfo matches that value against getInviteMsgId.
                NewMembersMessageAdapter.MemberMessageItem msgItem =
                        new NewMembersMessageAdapter.MemberMessageItem(msgInfo.getInviteMsgId(),
                                msgInfo.getRoomName(), msgInfo.getSenderName(), msgInfo.getAcceptFlag(),
                                msgInfo.getSenderHeadUrl(), msgInfo.getSenderTypeName());
                msgItems.add(msgItem);
            }
        }
        memberAdapter.setListContentData(msgItems);
        listView.setAdapter(memberAdapter);
    }

    /**
     * Only memberId is used to find the message. The scan has no break, so if ids repeat the last
     * match wins. If nothing matches, a null extra is still put and the detail screen still
     * starts.
     */
    public void openMessageInfo(View view, int position, int state, String state_text, Long memberId){
        MemberMessageInfo msgInfo =  null;
        if (unreadMsgs != null) {
            MemberMessageInfo[] msgInfos = unreadMsgs.getMsgs();
            for (int i = 0; i < msgInfos.length; i++) {
                if(msgInfos[i].getInviteMsgId().equals(memberId)) {
                    msgInfo = msgInfos[i];
                }
            }
        }
        Intent intent = new Intent(NewMembersMessageActivity.this, MessageMemberInfoActivity.class);
        intent.putExtra("com.syvovio.smarthome.phone.member.membermanage.memmsginfo", msgInfo);
        startActivity(intent);
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // This filter comes before super, so the base class only sees results of this screen's own
        // requests.
        if (!pendingRequestIds.contains(task.getTimestamp())) {
            LogUtils2.info(TAG,"It is not this time launching request,Ignore!");
            return;
        }
        super.onRequestSuccess(task);
        switch (task.getEvent()) {
            case 70005:
                // MembersManageActivity is reached through its static getInstance(), and the flag
                // tells it to reload members when it is shown again.
                MembersManageActivity manageActivity = MembersManageActivity.getInstance();
                manageActivity.setNeedMemberRefresh(true);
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

        // No event has a failure action, and super is not called, so a matching failure is
        // silently absorbed.
        switch (task.getEvent()) {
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

        // As with failures, a matching error falls through with no action and no call to super.
        switch (task.getEvent()) {
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the item count, such as rows the adapter adds itself, are ignored
        // instead of throwing IndexOutOfBoundsException.
        if (msgItems != null && msgItems.size() > position) {
            openMessageInfo(view,position, msgItems.get(position).state, msgItems.get(position).typeName, msgItems.get(position).userId);
        }
    }
}
