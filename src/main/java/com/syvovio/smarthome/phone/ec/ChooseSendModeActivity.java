/*
 * Shows the wares passed in through the intent so the user can set a delivery type for each, then
 * returns them. Shop-title and other-message entries are dropped, and the remaining wares are
 * ordered with pickup-capable ones first. The adapter reports each chosen type by list position to
 * onModeSelected, which writes it onto the item, and the confirm button sends the same list back
 * with RESULT_OK.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.ec.bean.WareInfosSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity allows user to choose different send mode.
 */
public class ChooseSendModeActivity extends TitleBarActivity implements View.OnClickListener,
        SendModeAdapter.OnModeSelectListener {

    private static final String TAG = ChooseSendModeActivity.class.getSimpleName();

    private Button confirmButton;

    private WareInfosSerializable wareInfos;

    /**
     * The same list is handed to the adapter, so its positions are the positions onModeSelected
     * receives.
     */
    private List<ShoppingCartAdapter.ShoppingCartItem> selectedWares = new ArrayList<>();

    private SendModeAdapter wareAdapter;

    private ListView wareListView;

    private ImageView titleIcon2;

    private TextView shopTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_choose_send_mode_activity);
        //请选择配送方式  Activity标题
        showTitleWithLeftIcon(getString(R.string.ec_please_choose_send_type_activity_title), R.drawable.title_btn_back_selector);
        wareInfos = (WareInfosSerializable) getIntent().getSerializableExtra(
                "com.syvovio.smarthome.phone.ec.ChooseSendModeActivity.list");
        // Holds the wares that cannot be picked up in store until they are appended after the
        // pickable ones.
        List<ShoppingCartAdapter.ShoppingCartItem> noPickableWares = new ArrayList<>();
        if (wareInfos != null && wareInfos.getWareList() != null) {
            List<ShoppingCartAdapter.ShoppingCartItem> wareList = wareInfos.getWareList();
            if (wareList != null) {
                // 支持到店自提的商品放到selectedWares，不支持的放到noPickableWares；
                // 卖家item和其他信息item不放入列表
                ShoppingCartAdapter.ShoppingCartItem item;
                // Example: title, A (pickable), B (not pickable), C (pickable), other-message
                // gives selectedWares A, C, B.
                for (int i = 0; i < wareList.size(); i++) {
                    if (wareList.get(i).isShopTitle() || wareList.get(i).isOtherMessage()) {
                        continue;
                    }
                    item = wareList.get(i);
                    if (item.isPickable()) {
                        selectedWares.add(item);
                    } else {
                        noPickableWares.add(item);
                    }
                }

                // 支持到店自提的商品在列表前面
                selectedWares.addAll(noPickableWares);
                // Only the temporary list is cleared; selectedWares already holds its items.
                noPickableWares.clear();
            }
        }
        String shopName = getIntent().getStringExtra("shopname");
        titleIcon2 = (ImageView) findViewById(R.id.title_icon);
        titleIcon2.setImageResource(R.drawable.shop_default_icon);
        shopTitle = (TextView) findViewById(R.id.shop_title);
        // Without a "shopname" extra the shop title keeps the text from the layout.
        if (shopName != null) {
            shopTitle.setText(shopName);
        }
        confirmButton = (Button) findViewById(R.id.btn_to_choose_confirm);
        confirmButton.setOnClickListener(this);
        wareAdapter = new SendModeAdapter(this, this);
        wareListView = (ListView) findViewById(R.id.ware_choose_send_list);
        wareAdapter.setListContentData(this.selectedWares);
        // Removes the list dividers.
        wareListView.setDividerHeight(0);
        wareListView.setAdapter(wareAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == confirmButton.getId()) {
            // Returns the same item objects, with the delivery types set through onModeSelected,
            // with RESULT_OK. If the extra was missing the list is empty.
            WareInfosSerializable warebounds = new WareInfosSerializable(selectedWares);
            Intent it = new Intent();
            it.putExtra("com.syvovio.smarthome.phone.ec.choosemode.back.list", warebounds);//用已经购买的配送方式确认
            setResult(RESULT_OK, it);
            finish();
        }
    }

    @Override
    public void onModeSelected(int position, int type) {
        // A reported position past the end of the list is ignored.
        if (selectedWares.size() > position) {
            selectedWares.get(position).setDeliveryType(type);
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        super.onRequestSuccess(task);
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        super.onRequestFailed(task);
    }

    @Override
    protected void onRequestError(BaseTask task) {
        super.onRequestError(task);
    }
}
