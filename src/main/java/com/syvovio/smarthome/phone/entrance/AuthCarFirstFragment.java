/*
 * Collects the city and community for a car authorization as the first page of the ViewPager in
 * EntranceAuthCarActivity. Tapping the city field opens CitySelectActivity with request 203.
 * Tapping the community field opens CommunitySelectActivity with request 204, but only once a city
 * is shown. onActivityResult writes the picks into the fields and stores the community's
 * "comeCode" and "comeId" extras in the activity's static carNumber and carStatus. The button
 * advances the pager only when both fields are non-blank, and the service text opens the terms
 * page in CommonWebViewActivity.
 */
package com.syvovio.smarthome.phone.entrance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.smarthome.phone.CommonWebViewActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.community.CitySelectActivity;
import com.syvovio.smarthome.phone.community.CommunitySelectActivity;
import com.syvovio.smarthome.phone.network.ServerConfig;
import com.syvovio.smarthome.phone.utils.DialogUtils;

/**
 * 授权车 填写信息
 * 
 * 
 */
public class AuthCarFirstFragment extends BaseFragment {
	/** 界面视图控件 */
	private View rootView;
	/** 设置城市的控件 */
	private EditText cityEdit;
	/** 设置社区的控件 */
	private EditText communityEdit;
	
	/**
	 * Looked up from R.id.cb and hidden at once in initViews, so this page shows no agreement box.
	 */
	private CheckBox checkBox;
	
	/**
	 * City from the last 203 result; it is sent with the community picker so the picker receives
	 * the same city that the field shows.
	 */
	private String cityName;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root's own layout params are not applied;
		// this is why the lint warning is suppressed.
		rootView = inflater.inflate(R.layout.fragment_auth_car_fir, null);
		initViews();
		return rootView;
	}

	/**
	 * Only sets the inherited mobclickAgentPageName field to this class's name.
	 */
	public AuthCarFirstFragment() {
		mobclickAgentPageName = "AuthCarFirstFragment";
	}

	/**
	 * 处理回调响应的数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data, such as a picker closed with back, leaves both fields unchanged.
		if (data != null) {
			if (requestCode == 203) {
				cityName = data.getStringExtra("cityName");
				cityEdit.setText(cityName);
			}else if (requestCode == 204) {
				communityEdit.setText(data.getStringExtra("comName"));
	
				// Written to static fields of the activity rather than this fragment, so each new
				// community pick overwrites the shared values.
				EntranceAuthCarActivity.carNumber = data.getStringExtra("comeCode");
				// Defaults to 0 when the picker returns no "comeId" extra.
				EntranceAuthCarActivity.carStatus = data.getIntExtra("comeId",0);
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		cityEdit = (EditText) rootView.findViewById(R.id.city_edit);
		cityEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(
						new Intent(getActivity(), CitySelectActivity.class)
								.putExtra("fromAuth", true), 203);
			}
		});
		
		communityEdit = (EditText) rootView.findViewById(R.id.community_edit);
		communityEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A city field that is empty or only spaces shows a toast instead of opening the
				// community picker.
				if (cityEdit.getText().toString().trim().equals("")) {
					DialogUtils.showLongToast(getActivity(),
							R.string.entrance_choose_city);
				} else {
					Intent intent = new Intent();
					intent.putExtra("fuzzyFlag", 1);
					intent.putExtra("cityName", cityName);
					intent.putExtra("onlyNeedCommunity", true);
					intent.setClass(getActivity(),
							CommunitySelectActivity.class);
					startActivityForResult(intent, 204);
				}
			}
		});
		
		checkBox = (CheckBox)rootView.findViewById(R.id.cb);
		
		checkBox.setVisibility(View.GONE);
		
		TextView textView = (TextView)rootView.findViewById(R.id.service_items);
		
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),CommonWebViewActivity.class);
				intent.putExtra("Title",getString(R.string.entrance_service_item));
				intent.putExtra("LayoutAlgorithm",true);
				// The URL is built at click time, so it uses whatever ServerConfig.host holds
				// then.
				intent.putExtra("WebUrl", "http://"+ServerConfig.host+"/xyMobile/xy.html");
				startActivity(intent);
			}
		});
		
		 Button btn = (Button)rootView.findViewById(R.id.btn);
		 btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cityEdit.getText().toString().trim().equals("")) {
					DialogUtils.showLongToast(getActivity(),
							R.string.entrance_choose_city);
				} else if (communityEdit.getText().toString().trim().equals("")) {
					DialogUtils.showLongToast(getActivity(),
							R.string.entrance_choose_community);
				}else {
					// The cast requires this fragment to be hosted by EntranceAuthCarActivity; any
					// other host throws ClassCastException.
					ViewPager pager = ((EntranceAuthCarActivity) getActivity())
							.getViewPager();
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				}
			}
		});
	}

	/**
	 * Both request callbacks are empty because this page starts no BaseTask requests.
	 */
	@Override
	protected void onRequestFailed(BaseTask task) {
	}

	@Override
	protected void onRequestError(BaseTask task) {
	}

}
