/*
 * Shows an already created payment order as a read-only bill list with its total, and starts
 * payment for it. onCreate reads the order, community and room from the launching intent before
 * initViews runs, because initViews needs the order to fill the list, size it and show the amount.
 * The pay button opens PayActivity for a result, and a successful payment is passed back to this
 * screen's caller before it closes.
 */
package com.syvovio.smarthome.phone.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.payment.PayActivity;
import com.syvovio.smarthome.phone.property.bean.OrderForPaymentVo;
import com.syvovio.smarthome.phone.property.bean.UserCommunity;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

/**
 * 确认账单页面
 * 
 */
public class ConfirmBillActivity extends TitleBarActivity implements
		View.OnClickListener {
	private final static String TAG = ConfirmBillActivity.class
			.getSimpleName();

	/**
	 * Request code that onActivityResult matches to recognise the answer from PayActivity.
	 */
	private static int REQUEST_PAY = 10086;
	private PayBillAdapter billAdapter = new PayBillAdapter(this);
	private PullRefreshListView billListView;
	private TextView totalMoneyView;
	private Button payButton;

	private OrderForPaymentVo order;

	private UserCommunity community;
	private int selectedRoomInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_bill_activity);
		showTitleWithLeftIcon("账单明细", R.drawable.title_btn_back_selector);

		order = (OrderForPaymentVo) getIntent().getSerializableExtra(
				"checked_bill_list");
		community = (UserCommunity) getIntent().getSerializableExtra(
				"user_community");
		// Falls back to 0 when the caller passed no room value.
		selectedRoomInfo = getIntent().getIntExtra(
				"select_room_info", 0);
		initViews();
	}

	private void initViews() {
		/** 账单列表 */
		billAdapter.setEditable(false);

		billListView = (PullRefreshListView) findViewById(R.id.lv);
		billListView.setAdapter(billAdapter);
		billAdapter.setBills(order.getPayBillList());

		// 如果listView 总高度大于屏幕高度，listview 高度写死，否则用wrap_content
		int listHeight = ((order.getPayBillList().size() * 47 + 48) + 50 + 51 + 20);
		boolean shouldSetHeight = ScreenUtils.dpToPx(getResources(),
				listHeight) >= ScreenUtils.getScreenHeight() ? true : false;

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (shouldSetHeight) {
			// A list that would not fit gets the screen height less the same 169 dp, so it scrolls
			// inside the space left.
			layoutParams.height = ScreenUtils.getScreenHeight()
					- ScreenUtils.dpToPx(getResources(), 169);
		} else {
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
		billListView.setLayoutParams(layoutParams);

		totalMoneyView = (TextView) findViewById(R.id.tv_total_money);
		String totalAmount = order.getAmount();
		// The amount string is shown as received, only prefixed with the yuan sign.
		totalMoneyView.setText("￥" + totalAmount);

		payButton = (Button) findViewById(R.id.btn_pay);
		payButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_pay) {
			Intent intent = new Intent();
			intent.putExtra("KEY_ORDER_NO", order.getOrderNo());
			intent.putExtra("user_community",
					community);
			intent.putExtra("select_room_info",
					selectedRoomInfo);
			// PayActivity receives the order number, the community and room passed in, and the
			// fixed business type 2.
			intent.putExtra("KEY_BUSINESS_TYPE", 2);
            intent.setClass(this, PayActivity.class);
            startActivityForResult(intent, REQUEST_PAY);
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful payment closes this screen and reports RESULT_OK upward; a cancelled
        // one leaves the bill shown.
        if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

	@Override
	protected void onRequestFailed(BaseTask d) {
	}

	@Override
	protected void onRequestError(BaseTask d) {
	}

}
