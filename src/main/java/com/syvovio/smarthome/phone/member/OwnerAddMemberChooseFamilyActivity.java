/*
 * Room picker that lists the rooms passed in the Intent, one item per OwnerRoomInfo, each labelled
 * with the current user's nickname. A tap returns that room's name and id under "member_family"
 * and "member_familyId" with RESULT_OK, then finishes. A placeholder text is shown when there are
 * no rooms.
 */
package com.syvovio.smarthome.phone.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.member.bean.OwnerRoomInfo;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;

import java.util.ArrayList;
import java.util.List;

public class OwnerAddMemberChooseFamilyActivity extends TitleBarActivity implements AdapterView.OnItemClickListener{
    private ListView familyListView;
    private OwnerAddMemberChooseFamilyAdapter adapter;
    private TextView topDivider;
    private TextView noDataText;
    private List<OwnerAddMemberChooseFamilyAdapter.FamilyItem> familyItems;
    private List<OwnerRoomInfo> ownerRooms;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_add_member_choose_family);
        showTitleWithLeftIcon(getString(R.string.title_activity_owner_add_member_choose_family), R.drawable.title_btn_back_selector);

        // The list is null when the extra is absent. initViews then shows the no-data text.
        ownerRooms = (List<OwnerRoomInfo>)getIntent().getSerializableExtra("com.syvovio.smarthome.phone.member.membermanage.ownerroom");
        initViews();
    }

    private void initViews() {
        familyListView = (ListView)findViewById(R.id.family_list);
        familyListView.setOnItemClickListener(this);
        topDivider = (TextView)findViewById(R.id.top_diviler);
        noDataText = (TextView)findViewById(R.id.no_data);
        adapter = new OwnerAddMemberChooseFamilyAdapter(this, this);
        familyItems = new ArrayList<>();
        if (ownerRooms != null) {
            UserInfo userInfo = UserInfoDao.getCurrentUser();
            // With no current user, the method returns early. It hides the divider but leaves
            // noDataText as the layout defines it and never sets an adapter, so the list stays
            // empty.
            if (userInfo == null) {
                topDivider.setVisibility(View.GONE);
                return;
            }
            for (int i = 0; i < ownerRooms.size(); i++) {
                // The room id is passed first, and onItemClick reads it back as the item's
                // userTypeId.
                familyItems.add(new OwnerAddMemberChooseFamilyAdapter.FamilyItem(ownerRooms.get(i).getRoomId(), ownerRooms.get(i).getRoomName(), userInfo.getNickName()));
            }
        }
        // Covers both a null room list and an empty one, since familyItems stays empty in each
        // case.
        if (familyItems.size() > 0) {
            noDataText.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }
        adapter.setListContentData(familyItems);
        familyListView.setAdapter(adapter);
    }

    /**
     * The caller accepts the result only when name is non-empty. The index and view are not needed
     * to build it.
     */
    public void returnChosenFamily(View v, int index, String name, int familyId) {
        Intent intent = new Intent();
        intent.putExtra("member_family", name);
        intent.putExtra("member_familyId", familyId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the item count are ignored rather than indexing out of range.
        if (familyItems != null && familyItems.size() > position) {
            int familyId = familyItems.get(position).userTypeId;
            returnChosenFamily(view, position, familyItems.get(position).familyName, familyId);
        }
    }

    /**
     * Request failures and errors are ignored on this screen.
     */
    @Override
    protected void onRequestFailed(BaseTask task) {
    }

    @Override
    protected void onRequestError(BaseTask task) {
    }
}
