/*
 * Shows the owner's rooms, one row each with the room name and the owner name, reusing recycled
 * rows and inflating owner_choose_family_item only when none is given. onItemClick does nothing,
 * so choosing a room is left to whatever listener the screen sets on the list.
 */
package com.syvovio.smarthome.phone.member;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.widgets.CommonListAdapter;

/**
 * The owner's rooms (families) to add a member to.
 */
public class OwnerAddMemberChooseFamilyAdapter extends CommonListAdapter {

    /**
     * The context is not kept; only the activity reaches the base adapter.
     */
    public OwnerAddMemberChooseFamilyAdapter(Context context, Activity activity) {
        super(activity);
    }

    /** A room (family) of the owner; userTypeId holds the room's id. */
    public static class FamilyItem {
        public int userTypeId;
        public String familyName;
        public String ownerName;

        public FamilyItem(int userTypeId, String familyName, String ownerName) {
            this.userTypeId = userTypeId;
            this.familyName = familyName;
            this.ownerName = ownerName;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.owner_choose_family_item, parent, false);
        }
        // The list must hold only FamilyItem objects, or this cast throws.
        FamilyItem item = (FamilyItem) getItem(position);
        ((TextView) convertView.findViewById(R.id.member_family)).setText(item.familyName);
        ((TextView) convertView.findViewById(R.id.member_name)).setText(item.ownerName);
        return convertView;
    }

    /** The activity handles row clicks itself. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
