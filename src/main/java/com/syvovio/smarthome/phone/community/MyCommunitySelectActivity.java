/*
 * Lists the communities of the city passed in the intent and lets the user filter them by keyword.
 * Each resume requests the full list (event 110016), and typing or pressing Enter requests a
 * keyword search (event 110017). The list view and the empty view swap visibility according to the
 * result. Only responses whose timestamp is in requestTimestamps are handled, and each new search
 * drops the previous search's timestamp, so only the newest search result is shown. Tapping a row
 * opens building/unit selection, and when that screen returns
 * ChoseBuildingUnitActivity.REQUEST_CODE this screen finishes with the same result.
 */
package com.syvovio.smarthome.phone.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.member.ChoseBuildingUnitActivity;
import com.syvovio.smarthome.phone.payment.bean.CommunityVo;
import com.syvovio.smarthome.phone.member.bean.UserCommunityInfoVo;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyCommunitySelectActivity extends TitleBarActivity  {

	private String cityCode;
	private String cityName;
	private String keyword;
	private List<CommunityVo> communities;
	private CommunityRequester requestManager = new CommunityRequester();
	private Set<Long> requestTimestamps = new HashSet<Long>();
	/**
	 * Timestamp of the newest search; searchCommunities and a cleared field remove it from
	 * requestTimestamps so a stale search response is ignored.
	 */
	private long lastSearchTimestamp;
	private ListView listView;
	private EditText searchEdit;
	private View emptyView;
	private UserCommunityAdapter adapter = new UserCommunityAdapter(this);
	/**
	 * Accepts one or more digits, Latin letters or CJK ideographs in U+4E00–U+9FA5; an empty
	 * string or any space or punctuation fails.
	 */
	private String validPattern = "^[0-9a-zA-Z\u4e00-\u9fa5]+$";;// 输入规范
	private Pattern inputPattern = Pattern.compile(validPattern);
	//是否从注册入口进入
	private boolean isRegisterEnter;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_communnity_select);
        // Coming from registration adds a right-hand title text whose click finishes this screen
        // with the same result as finishing a selection.
        isRegisterEnter = getIntent().getBooleanExtra("is_register_enter", false);
        if (isRegisterEnter) {
        	showTitleWithRightText(getString(R.string.community_select), R.drawable.title_back_white, getString(R.string.submit_user_info_get_out));
		} else {
			showTitleWithLeftIcon(getString(R.string.community_select), R.drawable.title_back_white);
		}
        initViews();
    }
	/**
	 * The full list is requested on every resume, including a return from building selection. Load
	 * timestamps are never removed, so the responses of earlier loads are still handled.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadCommunityList();
	}
	
	private void initViews() {
		emptyView = findViewById(R.id.list_empty_viewr);
		listView = (ListView) findViewById(R.id.my_community_list_view);
		searchEdit = (EditText) findViewById(R.id.etSearch);
		listView.setAdapter(adapter);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is the number of characters just inserted, so deleting text never starts a
				// search. When inserted text fails the pattern the whole field is cleared, not
				// just the new characters.
				if (count > 0) {
					String str = s.toString();
					Matcher m = inputPattern.matcher(str);
					if (!m.matches()) {
						// Clearing the field fires afterTextChanged with blank text, which
						// restores the full list.
						searchEdit.setText("");
						hideInputMethod();
						DialogUtils.showShortToast(MyCommunitySelectActivity.this, getResources().getString(R.string.input_error));
					} else {
						keyword = searchEdit.getText().toString();
						searchCommunities();
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			// Whenever the field becomes blank, the pending search is dropped and the last full
			// list, which may still be null before any load succeeds, is shown again.
			@Override
			public void afterTextChanged(Editable s) {
				keyword = searchEdit.getText().toString();
				if (StringUtils.isBlank(searchEdit.getText().toString())) {
					requestTimestamps.remove(lastSearchTimestamp);
					emptyView.setVisibility(View.INVISIBLE);
					listView.setVisibility(View.VISIBLE);
					adapter.setCommunities(communities);
					adapter.notifyDataSetChanged();
				}
			}
		});
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// 判断用户输入完成并按enter键然后请求网络进行搜索
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					hideInputMethod();
					showProgressDialog("");
					searchCommunities();
				}
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is read from the adapter, which may be holding search results instead of
				// the full list.
				CommunityVo community = adapter.getCommunity(position);
				Intent intent = new Intent(MyCommunitySelectActivity.this, ChoseBuildingUnitActivity.class);
				intent.putExtra("cityName", cityName);
				intent.putExtra("comName", community.getComName());
				intent.putExtra("comId", community.getComId());
				intent.putExtra("is_register_enter", isRegisterEnter);
				startActivityForResult(intent, ChoseBuildingUnitActivity.REQUEST_CODE);
			}
		});
	}
	
	/**
	 * 根据城市编号和关键字进行搜索
	 */
	private void searchCommunities() {
		// A blank keyword sends nothing and closes any progress dialog, such as the one shown by
		// Enter. Example: search "ab" at t1, then "abc" at t2; t1 leaves the set, so t1's response
		// is logged and ignored.
		if (!StringUtils.isBlank(keyword)) {
			long timestamp = System.currentTimeMillis();
			requestTimestamps.remove(lastSearchTimestamp);
			lastSearchTimestamp = timestamp;
			requestTimestamps.add(timestamp);
			requestManager.requestSearchDataList(cityCode, keyword, 110017, timestamp);
		} else {
			dismissProgressDialog();
		}
	}
	
	/**
	 * 根据城市编号请求此城市下的小区列表
	 */
	private void loadCommunityList() {
		// City code and name are read again from the intent on each load; cityName is what gets
		// passed on to building selection.
		cityCode = getIntent().getStringExtra("cityCode");
		cityName = getIntent().getStringExtra("cityName");
		showProgressDialog(null, "正在请求小区列表");
		long timestamp = System.currentTimeMillis();
		requestTimestamps.add(timestamp);
		requestManager.requestUserCommunityList(cityCode, 110016, timestamp);
	}
	
	@Override
	protected void onRequestSuccess(BaseTask task) {
		if (requestTimestamps.contains(task.getTimestamp())) {
			switch (task.getEvent()) {
			case 110016:
				dismissProgressDialog();
				UserCommunityInfoVo data = (UserCommunityInfoVo) task.getData();
				// Keeps the full list in a field so a blank search field can restore it without
				// another request.
				communities = data.getComs();
				if (communities == null || communities.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.INVISIBLE);
				} else {
					emptyView.setVisibility(View.INVISIBLE);
					listView.setVisibility(View.VISIBLE);
					adapter.setCommunities(communities);
					adapter.notifyDataSetChanged();
				}
				break;
			// Search results go to the adapter only, leaving the stored full list untouched.
			case 110017:
				dismissProgressDialog();
				UserCommunityInfoVo searchData = (UserCommunityInfoVo) task.getData();
				List<CommunityVo> searchCommunities = searchData.getComs();
				if (searchCommunities == null || searchCommunities.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.INVISIBLE);
				} else {
					emptyView.setVisibility(View.INVISIBLE);
					listView.setVisibility(View.VISIBLE);
					adapter.setCommunities(searchCommunities);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		} else {
			LogUtils2.info("MyCommunitySelectActivity", "It is not this time launching request,Ignore!");
		}
	}
	
	@Override
	protected void onRightClick() {
		finishWithResult();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The building screen uses REQUEST_CODE both as its request code and as its result code;
		// only that exact result closes this screen too.
		if (requestCode == ChoseBuildingUnitActivity.REQUEST_CODE && resultCode == ChoseBuildingUnitActivity.REQUEST_CODE) {
			finishWithResult();
		}
	}
	
	private void finishWithResult() {
		setResult(ChoseBuildingUnitActivity.REQUEST_CODE);
		finish();
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		if (requestTimestamps.contains(task.getTimestamp())) {
			switch (task.getEvent()) {
			case 110016:
				dismissProgressDialog();
				super.onRequestFailed(task);
				break;
			// A failed search shows the empty view in place of the list, and the stored full list
			// stays as it was.
			case 110017:
				super.onRequestFailed(task);
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		} else {
			LogUtils2.info("MyCommunitySelectActivity", "It is not this time launching request,Ignore!");
		}
	}
	
	/**
	 * Load errors go to the base error handling, while search errors take the same path as a
	 * failed search, including the empty view.
	 */
	@Override
	protected void onRequestError(BaseTask task) {
		if (requestTimestamps.contains(task.getTimestamp())) {
			switch (task.getEvent()) {
			case 110016:
				dismissProgressDialog();
				super.onRequestError(task);
				break;
			case 110017:
				super.onRequestFailed(task);
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		} else {
			LogUtils2.info("MyCommunitySelectActivity", "It is not this time launching request,Ignore!");
		}
	}
	
	@Override
    protected void onDestroy() {
        requestManager.clearRequestingSet();
        super.onDestroy();
    }
	
}
