/*
 * Fills each row of the join-request list from a MemberMessageItem. It inflates
 * new_members_message_item only when no recycled row is passed in. It loads the sender's head
 * image, using the default icon while loading and on failure, and shows the type, sender name and
 * room. The answer text appears only for answered requests. That text comes from
 * NewFamilyMessageAdapter.stateText, so both lists word states the same way. These rows have no
 * accept button.
 */
package com.syvovio.smarthome.phone.member;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.widgets.CommonListAdapter;

/**
 * The requests of new members to join the owner's rooms, with their answers.
 */
public class NewMembersMessageAdapter extends CommonListAdapter {
    private final Context context;

    /**
     * The context is kept only for looking up the state string; the activity is what the base
     * adapter receives.
     */
    public NewMembersMessageAdapter(Context context, Activity activity) {
        super(activity);
        this.context = context;
    }

    /** A new member's request: the same fields as an invitation (see FamilyMessageItem). */
    public static class MemberMessageItem extends NewFamilyMessageAdapter.FamilyMessageItem {
        public MemberMessageItem(Long userId, String roomName, String senderName, int state, String headUrl, String typeName) {
            super(userId, roomName, senderName, state, headUrl, typeName);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.new_members_message_item, parent, false);
        }
        // The list must hold MemberMessageItem objects; a plain FamilyMessageItem has the same
        // fields but fails this cast.
        MemberMessageItem item = (MemberMessageItem) getItem(position);
        ((SmartImageView) convertView.findViewById(R.id.member_of_message_img))
                .setDefultDownLoadAndFailureImage(R.drawable.default_usericon, R.drawable.default_usericon)
                .loadImage(item.headUrl, 50 * ScreenUtils.getDensity() * 2);
        ((TextView) convertView.findViewById(R.id.member_of_message_title))
                .setText(item.typeName + "  " + item.senderName);
        ((TextView) convertView.findViewById(R.id.member_of_message_family)).setText(item.roomName);
        TextView stateView = (TextView) convertView.findViewById(R.id.member_add_state);
        // State 0 hides the text. Any other state shows it: 1 reads as accepted, and every other
        // value, including unexpected ones, reads as refused.
        stateView.setVisibility(item.state == 0 ? View.GONE : View.VISIBLE);
        if (item.state != 0) {
            stateView.setText(NewFamilyMessageAdapter.stateText(context, item.state));
        }
        return convertView;
    }

    /** The activity handles row clicks itself. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
