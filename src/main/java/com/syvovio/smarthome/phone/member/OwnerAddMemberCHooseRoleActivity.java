/*
 * Role picker that returns family member (id 4) or tenant (id 5) to its caller, as display text
 * under "member_role" and as an id under "chosed_role". The role passed in under the same
 * "chosed_role" key decides which check mark is shown first. Leaving by back sets no result, and
 * the caller then keeps its previous role.
 */
package com.syvovio.smarthome.phone.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;

/**
 *  业主选择角色
 */
public class OwnerAddMemberCHooseRoleActivity extends TitleBarActivity implements View.OnClickListener {
    private RelativeLayout familyLayout, tenantLayout;
    private ImageView familyCheck, tenantCheck;
    private int chosenRole;

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.activity_owner_add_member_choose_role);
        showTitleWithLeftIcon(getString(R.string.title_activity_owner_add_member_choose_role), R.drawable.title_btn_back_selector);
        // Defaults to 0 when no role was passed, which leaves both check marks as the layout
        // defines them.
        chosenRole = getIntent().getIntExtra("chosed_role", 0);
        initViews();
    }

    private void initViews() {
        familyLayout = (RelativeLayout) findViewById(R.id.role_choose_family);
        familyLayout.setOnClickListener(this);
        tenantLayout = (RelativeLayout) findViewById(R.id.role_choose_tenant);
        tenantLayout.setOnClickListener(this);
        familyCheck = (ImageView) findViewById(R.id.chosed_family);
        tenantCheck = (ImageView) findViewById(R.id.chosed_tenant);
        // 4: 家属, 5: 租户
        if (chosenRole == 4) {
            familyCheck.setVisibility(View.VISIBLE);
            tenantCheck.setVisibility(View.GONE);
        } else if (chosenRole == 5) {
            familyCheck.setVisibility(View.GONE);
            tenantCheck.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == familyLayout.getId()) {
            // The check marks are switched just before finish(), so the change shows at most
            // briefly.
            familyCheck.setVisibility(View.VISIBLE);
            tenantCheck.setVisibility(View.GONE);
            Intent intent = new Intent();
            intent.putExtra("member_role", getResources().getString(R.string.role_family));
            intent.putExtra("chosed_role", 4);
            // The caller only reads the extras when the result is RESULT_OK.
            setResult(RESULT_OK, intent);
            finish();
        } else if (view.getId() == tenantLayout.getId()) {
            familyCheck.setVisibility(View.GONE);
            tenantCheck.setVisibility(View.VISIBLE);
            Intent intent = new Intent();
            intent.putExtra("member_role", getResources().getString(R.string.role_tenant));
            intent.putExtra("chosed_role", 5);
            // Sets the same "chosed_role" key the caller reads back, with the tenant id 5.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * This screen takes no action on request failures or errors.
     */
    @Override
    protected void onRequestFailed(BaseTask task) {

    }

    @Override
    protected void onRequestError(BaseTask task) {

    }
}
