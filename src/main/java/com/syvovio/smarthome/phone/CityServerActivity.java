/*
 * Shows a grid of city services for the city code passed in the launching intent, and opens a
 * service when its tile is tapped. onCreate wires the views and reads the city code. onResume
 * sends the status query while the list is still empty and tags it with a millisecond timestamp.
 * The request callbacks accept only results whose timestamp this activity issued, then fill the
 * shared services list or switch to the empty or error view. The adapter and the click handler
 * both read that same list, so taps always map to what the last accepted success stored.
 */
package com.syvovio.smarthome.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.bean.CityServiceStatus;
import com.syvovio.smarthome.phone.bean.CityServiceStatusResponse;
import com.syvovio.smarthome.phone.bridge.ServiceBridge;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.ServerConfig;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.RechargeUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.EcGridView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CityServerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private final static String TAG = CityServerActivity.class.getSimpleName();
	private EcGridView gridView;
	private ServiceAdapter adapter;
	private View errorView;
	private View emptyView;
	private CityServiceStatusResponse statusResponse;
	/**
	 * Holds every timestamp sent with a query from this activity. Entries are never removed, so a
	 * late reply to an earlier query from this screen is still accepted, while replies carrying
	 * any other timestamp are dropped.
	 */
	private Set<Long> requestTimestamps = new HashSet<Long>();
	private ServiceBridge requestSender = new ServiceBridge();
	/**
	 * Backing list for both the adapter and the click handler. It is filled in place rather than
	 * replaced, so the adapter keeps reading the same instance.
	 */
	private List<CityServiceStatus> services = new ArrayList<CityServiceStatus>();
	/**
	 * Becomes null if the intent carries no city code, and is passed as is into the query and into
	 * the address built for service 24.
	 */
	private String cityCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		setContentView(R.layout.city_server_activity);
		((TextView) findViewById(R.id.title_back)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		errorView = findViewById(R.id.error);
		emptyView = findViewById(R.id.empty_city_data);
		((TextView) emptyView.findViewById(R.id.empty)).setText("暂无城市服务数据");
		gridView = (EcGridView) findViewById(R.id.grid_view);
		gridView.setOnItemClickListener(this);
		adapter = new ServiceAdapter();
		gridView.setAdapter(adapter);
		cityCode = getIntent().getStringExtra("KEY_CITY_CODE");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because it only queries while the list is empty, returning to a loaded screen does not
		// refetch. A result with no services leaves the list empty, though, so every later resume
		// sends a new query.
		if (services != null && services.isEmpty()) {
			this.showProgressDialog("");
			// The current time doubles as the request sequence; the callbacks match it through
			// task.getTimestamp().
			long sequence = System.currentTimeMillis();
			requestTimestamps.add(sequence);
			requestSender.queryCityServiceStatus(cityCode, 2, 150007, sequence);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores taps on positions beyond the list.
		if (position < services.size()) {
			CityServiceStatus serviceStatus = services.get(position);
			if (serviceStatus != null) {
				// Ids 22 and 24 each have their own branch, and every other id takes the generic
				// H5 path below. In each branch a user who is not logged in is sent to login
				// first, and a service whose open flag is false gets the coming-soon screen with
				// its name.
				if (serviceStatus.getServiceId() == 22) {
					if (!UserInfoDao.isLoggedIn()) { //用户未登录，跳转登录
						startActivity(new Intent(this, UserLoginActivity.class));
					} else if (serviceStatus.isOpenFlag()) {
						String url = RechargeUtils.buildRechargeUrl();
						// Nothing is launched when the recharge address comes back null or empty,
						// but the event below is still reported.
						if (url != null && url.length() > 0) {
							Intent intent = new Intent(CityServerActivity.this, CommonWebViewActivity.class);
							intent.putExtra("Title", getString(R.string.payment_life_phone));
							intent.putExtra("PARAM_SERVICE_ID", serviceStatus.getServiceId());
							intent.putExtra("WebUrl", url);
							startActivity(intent);
						}
					} else {
						startActivity(new Intent(this, ComingSoonActivity.class).putExtra(ComingSoonActivity.EXTRA_TITLE, serviceStatus.getServiceName()));
					}
					onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, serviceStatus.getServiceName());
				} else if (serviceStatus.getServiceId() == 24) {
					if (!UserInfoDao.isLoggedIn()) { //用户未登录，跳转登录
						startActivity(new Intent(CityServerActivity.this, UserLoginActivity.class));
					} else if (serviceStatus.isOpenFlag()) {
						UserInfo userInfo = UserInfoDao.getCurrentUser();
						if (userInfo != null) {
							Intent intentTemp = new Intent(CityServerActivity.this, CommonWebViewNoTitleActivity2.class);
							// The page address combines the configured server host with the user's
							// id, token and phone and the screen's city code as query parameters.
							String requestParam = "http://" + ServerConfig.host + "/h5app/traffic_violation/?userId=" + userInfo.getUserId() + "&cityCode=" + cityCode
									+ "&token=" + userInfo.getToken() + "&userPhone=" + userInfo.getCellPhone();
							intentTemp.putExtra("KEY_SERVICE_ID", serviceStatus.getServiceId());
							intentTemp.putExtra("KEY_REQUEST_URL", requestParam);
							startActivity(intentTemp);
						} else {
							// If the user is logged in but no current user record is found, this
							// falls back to the login screen.
							startActivity(new Intent(CityServerActivity.this, UserLoginActivity.class));
						}
					} else {
						startActivity(new Intent(CityServerActivity.this, ComingSoonActivity.class).putExtra(ComingSoonActivity.EXTRA_TITLE, serviceStatus.getServiceName()));
					}
					onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, serviceStatus.getServiceName());
				} else {
					if (!UserInfoDao.isLoggedIn()) {
						startActivity(new Intent(this, UserLoginActivity.class));
					} else if (!StringUtils.isBlank(serviceStatus.getH5Url()) && serviceStatus.isOpenFlag()) {
						Intent intent = new Intent(this, CommonWebViewNoTitleActivity2.class);
						intent.putExtra("KEY_SERVICE_ID", serviceStatus.getServiceId());
						intent.putExtra("KEY_REQUEST_URL", serviceStatus.getH5Url());
						startActivity(intent);
					} else {
						Intent intent = new Intent(this, ComingSoonActivity.class);
						intent.putExtra(ComingSoonActivity.EXTRA_TITLE, serviceStatus.getServiceName());
						startActivity(intent);
					}
					onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, serviceStatus.getServiceName());
				}
			}
		}
	}

	private class ServiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return services.size();
		}

		@Override
		public Object getItem(int position) {
			return services.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A null entry in the list renders a placeholder layout instead of a tile.
			if (getItem(position) == null) {
				return getLayoutInflater().inflate(R.layout.none_data, parent, false);
			}
			ViewHolder holder = null;
			// The tag check keeps a recycled placeholder view, which carries no ViewHolder, from
			// being reused as a tile.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = getLayoutInflater().inflate(R.layout.city_server_grid_view_item, parent, false);
				holder = new ViewHolder();
				holder.icon = (SmartImageView) convertView.findViewById(R.id.image_view);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_service_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position < services.size()) {
				CityServiceStatus status = services.get(position);
				holder.icon.loadImage(status.getIcon());
				holder.nameText.setText(status.getServiceName());
			}
			return convertView;
		}

		/**
		 * ViewHolder
		 */
		private class ViewHolder {
			SmartImageView icon;
			TextView nameText;
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		// Replies to queries this activity did not send are logged and ignored.
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		if (task.getEvent() == 150007) {
			this.dismissProgressDialog();
			statusResponse = (CityServiceStatusResponse) task.getData();
			// A null response only dismisses the dialog and leaves the views as they were.
			if (statusResponse != null) {
				List<CityServiceStatus> ddsServices = statusResponse.getDdsServices();
				// A non-empty list replaces the grid contents. An empty or null list clears them
				// and shows the empty view instead.
				if (ddsServices != null && ddsServices.size() != 0) {
					services.clear();
					services.addAll(ddsServices);
					gridView.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				} else {
					services.clear();
					gridView.setVisibility(View.GONE);
					errorView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		// Failures and errors are handled alike. Unknown timestamps are ignored, and for the
		// status query the grid gives way to the error view before the base class handler runs.
		if (!requestTimestamps.contains(task.getTimestamp())) {
			return;
		}
		if (task.getEvent() == 150007) {
			this.dismissProgressDialog();
			gridView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			super.onRequestFailed(task);
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		if (!requestTimestamps.contains(task.getTimestamp())) {
			return;
		}
		if (task.getEvent() == 150007) {
			this.dismissProgressDialog();
			gridView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			super.onRequestError(task);
		}
	}
}
