/*
 * Lists the units of a community's buildings so the user can pick one, then passes the chosen unit
 * on to the floor-and-house screen. The community id, city name, community name and a
 * register-entry flag arrive as intent extras. onResume fetches the building units while no list
 * is shown, and the success callback builds one tappable row per unit. Each callback first checks
 * the task's timestamp against requestTimestamps, so replies to older requests are dropped. When
 * the next screen returns REQUEST_CODE as its result, this screen finishes with the same code, so
 * the screens close one after another.
 */
package com.syvovio.smarthome.phone.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.member.bean.AuthorizeBuildingBean;
import com.syvovio.smarthome.phone.member.bean.AuthorizeUnitBean;
import com.syvovio.smarthome.phone.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择楼栋单元界面
 */
public class ChoseBuildingUnitActivity extends TitleBarActivity {
	/** TAG */
	private static final String TAG = ChoseBuildingUnitActivity.class.getSimpleName();

	/**
	 * Intent key under which the tapped unit bean is passed to ChoseFloorHouseActivity, which
	 * reads it with this same constant.
	 */
	public static String EXTRA_AUTHORIZE_UNIT_BEAN = "authorizeUnitBean";

	/**
	 * Intent key for the display path built from city, community and unit name; the next screen
	 * shows it and later appends the house name.
	 */
	public static String EXTRA_CUR_PROPERTY_INFO = "curPropertyInfo";

	private AuthorizeRequest requester;

	private LinearLayout buildingListLayout;

	private TextView propertyInfoView;

	private ArrayList<AuthorizeBuildingBean> buildingList;

	private String cityName;

	private String comName;

	private int comId;

	/**
	 * Serves both as the request code for the next screen and as the result code that signals the
	 * flow is done; onActivityResult finishes only when both equal 100.
	 */
	public static int REQUEST_CODE = 100;

	private TextView dataEmptyView;
	
	/**
	 * Read from the "is_register_enter" extra; it picks the title bar style and is forwarded
	 * unchanged to the next screen.
	 */
	private boolean registerEnter;
	
	/**
	 * 发起的请求时间戳
	 */
    private List<Long> requestTimestamps = new ArrayList<Long>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorize_chose_building_num);
		this.requester = new AuthorizeRequest();
		// initViews must run before initData, because initData writes into propertyInfoView.
		this.initViews();
		this.initData();
	}

	/**
	 * initViews方法描述：初始化视图
	 */
	private void initViews() {
		buildingListLayout = (LinearLayout) this.findViewById(R.id.building_list_layout);
		propertyInfoView = (TextView) this.findViewById(R.id.property_info_view);
		dataEmptyView = (TextView) this.findViewById(R.id.data_is_empty_view);
	}

	/**
	 * initData方法描述：获取传递过来的参数
	 */
	private void initData() {
		this.cityName = this.getIntent().getStringExtra("cityName");
		this.comName = this.getIntent().getStringExtra("comName");
		// Defaults to 0 when the extra is absent, and that 0 is then sent as the community id in
		// the request.
		this.comId = this.getIntent().getIntExtra("comId", 0);
		// If either extra is missing, Java string concatenation prints it as the text null.
		this.propertyInfoView.setText(this.cityName + this.comName);
		this.registerEnter = this.getIntent().getBooleanExtra("is_register_enter", false);
        // In register mode the title gets a right-side text button whose tap reaches onRightClick
        // and finishes the flow; otherwise only the back icon is shown.
        if (registerEnter) {
        	this.showTitleWithRightText(getString(R.string.authorize_activity_title), R.drawable.title_btn_back_selector, this.getString(R.string.submit_user_info_get_out));
        } else {
        	this.showTitleWithLeftIcon(getString(R.string.authorize_activity_title), R.drawable.title_btn_back_selector);
        }

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads only while nothing has been shown, so returning from the next screen with a filled
		// list does not fetch again.
		if (this.buildingList == null || this.buildingList.isEmpty()) {
			this.showProgressDialog(null);
			long curTimestamp = System.currentTimeMillis();
			// Clearing before adding keeps only the newest timestamp, so a late reply to an
			// earlier load fails the contains check and is ignored.
			this.requestTimestamps.clear();
			this.requestTimestamps.add(curTimestamp);
            // 110011 is the event code that the callbacks switch on to recognise this reply.
            this.requester.requestBuildingUnits(curTimestamp, this.comId,110011);
		}

	}

	/**
	 * showBuildingList方法描述：进行视图的填充
	 * 
	 * @param buildings
	 */
	private void showBuildingList(ArrayList<AuthorizeBuildingBean> buildings) {
		// Stored even when null or empty, in which case the next onResume requests again.
		this.buildingList = buildings;
		// The empty view is hidden only here; a null or empty result leaves its visibility
		// unchanged.
		if (buildings != null && !buildings.isEmpty()) {
			this.dataEmptyView.setVisibility(View.GONE);
			for (AuthorizeBuildingBean building : buildings) {
				// Buildings without units add no rows at all.
				if (building.getUnitList() == null || building.getUnitList().isEmpty()) {
					continue;
				}
				LinearLayout unitLayout = null;
				for (int i = 0; i < building.getUnitList().size(); i++) {
					AuthorizeUnitBean unit = building.getUnitList().get(i);
					// Every unit except a building's last gets margin 0, and the last gets
					// unit_view_margin_bottom to open a gap before the next building. For units A,
					// B and C, only C gets the gap.
					if (i != building.getUnitList().size() - 1) {
						unitLayout = this.createUnitLayout(unit, 0);
					} else {
						int bottomMargin = (int) this.getResources()
								.getDimension(R.dimen.unit_view_margin_bottom);
						unitLayout = this.createUnitLayout(unit, bottomMargin);
					}
					this.buildingListLayout.addView(unitLayout);
				}
			}
		}
	}

	/**
	 * createUnitLayout方法描述：进行子视图的填充
	 * 
	 * @param unit
	 * @param margin
	 * @return
	 */
	private LinearLayout createUnitLayout(AuthorizeUnitBean unit, int margin) {
		LinearLayout unitLayout = new LinearLayout(this);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) this.getResources().getDimension(R.dimen.property_info_view_height));
		layoutParams.setMargins(0, 0, 0, margin);
		unitLayout.setLayoutParams(layoutParams);
		unitLayout.setOrientation(LinearLayout.VERTICAL);
		unitLayout.setBackgroundColor(Color.WHITE);
		// Each row stacks a divider, the label and a second divider vertically.
		unitLayout.addView(this.createDividerView());

		TextView buildingView = new TextView(this);
		LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, (int) this.getResources().getDimension(R.dimen.property_info_view_height));
		buildingView.setLayoutParams(layoutParam);
		buildingView.setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) this.getResources().getDimension(R.dimen.property_info_view_padding_left);
		buildingView.setPadding(padding, 0, 0, 0);
		buildingView.setText(unit.getUnitName());
		// The unit bean is stored as the tag so the click listener reads the tapped unit from the
		// view itself.
		buildingView.setTag(unit);
		buildingView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent floorIntent = new Intent(ChoseBuildingUnitActivity.this, ChoseFloorHouseActivity.class);
				AuthorizeUnitBean authorizeUnitBean = (AuthorizeUnitBean) v.getTag();
				floorIntent.putExtra(EXTRA_AUTHORIZE_UNIT_BEAN, authorizeUnitBean);
				// Joined with no separator, for example city + community + unit name.
				String curPropertyInfo = cityName + comName + authorizeUnitBean.getUnitName();
				floorIntent.putExtra(EXTRA_CUR_PROPERTY_INFO, curPropertyInfo);
				floorIntent.putExtra("is_register_enter", registerEnter);
				// Started for a result so this screen can finish when the next one reports
				// REQUEST_CODE.
				ChoseBuildingUnitActivity.this.startActivityForResult(floorIntent, REQUEST_CODE);
			}
		});
		unitLayout.addView(buildingView);

		unitLayout.addView(this.createDividerView());

		return unitLayout;
	}

	/**
	 * createDividerView方法描述：创建分割线
	 * 
	 * @return
	 */
	private TextView createDividerView() {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) this.getResources().getDimension(R.dimen.diviler_height));

		TextView dividerView = new TextView(this);
		dividerView.setLayoutParams(layoutParams);
		dividerView.setBackgroundColor(this.getResources().getColor(R.color.diviler));
		return dividerView;
	}

	@Override
	protected void onRightClick() {
        // Finishes with REQUEST_CODE, the same signal as completion from a later screen.
        this.finishWithResult();
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		// The base handling runs for every success, stale ones included, before the timestamp
		// filter.
		super.onRequestSuccess(task);
        // A stale reply returns early and leaves the progress dialog up until the current reply
        // arrives.
        if (!this.requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        switch (task.getEvent()) {
            case 110011:
            	this.dismissProgressDialog();
                @SuppressWarnings("unchecked")
				ArrayList<AuthorizeBuildingBean> buildings = (ArrayList<AuthorizeBuildingBean>) (task.getData());
                this.showBuildingList(buildings);
                break;
        }

	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		if (!this.requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        switch (task.getEvent()) {
            case 110011:
            	this.dismissProgressDialog();
                // The base failure handling runs only for the current load, and the empty view is
                // shown because there is nothing to pick.
                super.onRequestFailed(task);
                this.dataEmptyView.setVisibility(View.VISIBLE);
                break;
        }
	}

	@Override
	protected void onRequestError(BaseTask task) {
		if (!this.requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        switch (task.getEvent()) {
            case 110011:
            	this.dismissProgressDialog();
                super.onRequestError(task);
                this.dataEmptyView.setVisibility(View.VISIBLE);
                break;
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			// Completion arrives as result code 100. Any other result, such as RESULT_CANCELED
			// from a plain back press, keeps this screen open.
			if (resultCode == REQUEST_CODE) {
				this.finishWithResult();
			}
        }
	}
	
	private void finishWithResult() {
        // The caller checks this code the same way, so finishing carries up the chain of screens.
        this.setResult(ChoseBuildingUnitActivity.REQUEST_CODE);
        this.finish();
	}
}
