package com.syvovio.smarthome.phone.member;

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
 * The invitations to join a family, each with its accept button or its answer.
 */
public class NewFamilyMessageAdapter extends CommonListAdapter {
    private final Context context;
    private final View.OnClickListener acceptListener;

    /**
     * @param acceptListener gets the accept button's clicks; the button's tag is the message id
     */
    public NewFamilyMessageAdapter(Context context, View.OnClickListener acceptListener) {
        super(context);
        this.context = context;
        this.acceptListener = acceptListener;
    }

    /**
     * A message: its id (userId), the room, who sent it and as what, and its state (0 waiting,
     * 1 accepted, 2 refused).
     */
    public static class FamilyMessageItem {
        public Long userId;
        public String roomName;
        public String senderName;
        public int state;
        public String headUrl;
        public String typeName;

        public FamilyMessageItem(Long userId, String roomName, String senderName, int state, String headUrl, String typeName) {
            this.userId = userId;
            this.roomName = roomName;
            this.senderName = senderName;
            this.state = state;
            this.headUrl = headUrl;
            this.typeName = typeName;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.new_family_message_item, parent, false);
        }
        FamilyMessageItem item = (FamilyMessageItem) getItem(position);
        ((SmartImageView) convertView.findViewById(R.id.member_message_img))
                .setDefultDownLoadAndFailureImage(R.drawable.default_usericon, R.drawable.default_usericon)
                .loadImage(item.headUrl, 50 * ScreenUtils.getDensity() * 2);
        ((TextView) convertView.findViewById(R.id.member_message_title))
                .setText(item.typeName + "  " + item.senderName);
        ((TextView) convertView.findViewById(R.id.member_message_family)).setText(item.roomName);
        View accept = convertView.findViewById(R.id.member_accept);
        TextView stateView = (TextView) convertView.findViewById(R.id.member_add_state);
        // A waiting invitation can be accepted here; an answered one shows its answer.
        accept.setVisibility(item.state == 0 ? View.VISIBLE : View.GONE);
        accept.setTag(item.userId);
        accept.setOnClickListener(acceptListener);
        stateView.setVisibility(item.state == 0 ? View.GONE : View.VISIBLE);
        if (item.state != 0) {
            stateView.setText(stateText(context, item.state));
        }
        return convertView;
    }

    static String stateText(Context context, int state) {
        return context.getString(state == 1 ? R.string.member_state_accepted : R.string.member_state_refused);
    }

    /** The activity handles row clicks itself. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
