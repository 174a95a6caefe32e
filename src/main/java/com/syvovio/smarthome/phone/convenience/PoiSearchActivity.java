/*
 * Runs a point-of-interest search screen in which each edit of the search field asks the map SDK's
 * SuggestionSearch for suggestions, and a suggestion list then takes the place of a scroll view of
 * past queries. Tapping a suggestion, or running a search on the first suggestion, opens a detail
 * screen when the suggestion has a uid and a point, and otherwise a list screen keyed by its key.
 * Each query is also stored in a history of at most ten distinct strings, kept in preferences as
 * JSON. Answers arrive later in onGetSuggestionResult: unansweredRequests counts requests still
 * out, and searchPending lets search wait for them and then run again from that callback.
 */
package com.syvovio.smarthome.phone.convenience;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.utils.JsonUtil;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LocationHelper;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 【综合查询】管家-便民生活--综合查询服务信息-列表界面
 * 
 */
public class PoiSearchActivity extends BaseActivity implements OnGetSuggestionResultListener{

	/**
	 * Preference key for the history, which is stored as a JSON array with the oldest entry first.
	 */
	private String historyKey = "poi_search_histories";
	private EditText searchEdit;
	/**
	 * Display copy of the stored history, reversed so the newest entry comes first; refreshHistory
	 * rebuilds it and HistoryAdapter reads it.
	 */
	private ArrayList<String> histories = new ArrayList<String>();
	private ListView historyListView;
	private LinearLayout clearButton;
	private HistoryAdapter historyAdapter;
	private SuggestionSearch suggestionSearch = null;
	/**
	 * Holds the latest answer received, minus entries with a null key; each callback replaces the
	 * whole list.
	 */
	private ArrayList<SuggestionInfo> suggestions = new ArrayList<SuggestionInfo>();
	private ListView suggestListView;
	private SuggestionAdapter suggestionAdapter;
	private ScrollView scrollView;
	/** Suggestion requests sent whose answer has not come yet; answers come in the order asked. */
	private int unansweredRequests = 0;
	/** Set while a search waits for the answer to its own request. */
	private boolean searchPending = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.poi_search_activity);

		// Initializes the map SDK before this method creates any of its search objects.
		SDKInitializer.initialize(getApplicationContext());
		
		LinearLayout backOuter = (LinearLayout)findViewById(R.id.title_btn_left_outer);
		backOuter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		
		TextView backButton = (TextView)findViewById(R.id.title_btn_left);
		backButton.setBackgroundResource(R.drawable.title_btn_back_blue_selecotr);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		
		LinearLayout searchOuter = (LinearLayout)findViewById(R.id.title_btn_right_outer);
		searchOuter.setOnClickListener(new View.OnClickListener()  {
			public void onClick(View v) {
				search();
			}
		});
		
		TextView searchButton = (TextView)findViewById(R.id.title_btn_right);
		searchButton.setBackgroundResource(R.drawable.poi_search_blue);
		searchButton.setOnClickListener(new View.OnClickListener()  {
			public void onClick(View v) {
				search();
			}
		});

		searchEdit = (EditText) findViewById(R.id.title_text_center);
		searchEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every change to the text, including setText from a history tap, passes through
				// here and may send a request.
				showSuggestions(searchEdit.getText().toString().trim());
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		
		historyListView = (ListView) findViewById(R.id.historyListview);
		historyAdapter = new HistoryAdapter();
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				// Only fills the field; the TextWatcher then requests suggestions, and the user
				// still has to pick a suggestion or search.
				searchEdit.setText(histories.get(arg2));
			}
		});
		
		clearButton = (LinearLayout) findViewById(R.id.btn_clear);
		clearButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Storage is cleared first so refreshHistory reloads an empty list and hides this
				// button.
				clearHistory();
				refreshHistory();
			}
		});

		// 实例化SuggestionSearch
		suggestionSearch = SuggestionSearch.newInstance();
		// Suggestion answers come back to onGetSuggestionResult on this activity.
		suggestionSearch.setOnGetSuggestionResultListener(this);
		
		suggestListView = (ListView) findViewById(R.id.suggest_listview);
		suggestionAdapter = new SuggestionAdapter();
		suggestListView.setAdapter(suggestionAdapter);
		
		scrollView = (ScrollView) findViewById(R.id.ScrollView);

		suggestListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				// arg2 indexes the suggestions list that the adapter is showing at the moment of
				// the tap.
				SuggestionInfo info = suggestions.get(arg2);
				// A non-blank uid with a point opens the detail screen with the current and target coordinates.
				// Otherwise only the keyword is passed to the list screen.
				if (!StringUtils.isBlank(info.uid) && info.pt != null) {

					double poiLatitude = info.pt.latitude; // 纬度
					double poiLongitude = info.pt.longitude; // 经度

					Intent intent = new Intent(PoiSearchActivity.this, PoiNearInformationDetailActivity.class);
					intent.putExtra("startlatitude", AppState.getInstance().getLatitude());
					intent.putExtra("startlongitude", AppState.getInstance().getLongitude());
					intent.putExtra("endlatitude", poiLatitude);
					intent.putExtra("endlongitude", poiLongitude);
					intent.putExtra("KEY_UID", info.uid);
					startActivity(intent);
				}
				else {
					Intent intent = new Intent(PoiSearchActivity.this, PoiNearInformationListActivity.class);
					intent.putExtra("KEY_WORD", info.key);
					startActivity(intent);
				}
				// Stores the suggestion's key, not the typed text; a key that is already stored
				// leaves the history as it is.
				saveHistory(suggestions.get(arg2).key);
				refreshHistory();
			}
		});
		
		// Fills the history list when the screen first shows.
		refreshHistory();
	}

	/**
	 * 需要打开定位SDK定位的开关，并在 onStop 中关闭。
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the stop in onStop, so a screen that is paused but still visible keeps the
		// helper running.
		LocationHelper.getInstance().start(getApplicationContext());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LocationHelper.getInstance().stop();
	}
	
	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放suggestionSearch
		suggestionSearch.destroy();		
	}

	/*
	 * 刷新历史记录，最新的记录显示在最前面
	 */
	private void refreshHistory() {
		// Rebuilt from storage on each call rather than updated in place, so it always matches
		// what saveHistory wrote.
		histories.clear();
		ArrayList<String> list = loadHistory();
		for (int i = 0; i < list.size(); i++) {
			// Reverses the order: stored [a, b, c], with c the newest, gives histories [c, b, a].
			histories.add(list.get(list.size() - 1 - i));
		}
		historyAdapter.notifyDataSetChanged();
		
		/**
		 * 没有历史信息时隐藏清除按钮
		 */
		if (histories.size() == 0) {
			clearButton.setVisibility(View.GONE);
		} else {
            clearButton.setVisibility(View.VISIBLE);
        }

	}

	/*
	 * 动态搜索查询,input中有值时，即可调用
	 */
	protected void showSuggestions(String curKey) {
		// curKey is already trimmed, so "  x " becomes "x" with length 1 and sends a request,
		// while blank input shows the history.
		if (curKey.length() >= 1) {
			requestSuggestion(curKey);
			scrollView.setVisibility(View.GONE);
			suggestListView.setVisibility(View.VISIBLE);
		} else {
			scrollView.setVisibility(View.VISIBLE);
			suggestListView.setVisibility(View.GONE);
			// An answer still in flight refills this list when it arrives, although the list view
			// stays hidden.
			suggestions.clear();
			suggestionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 全局搜索
	 */
	protected void search() {

		String curKey = searchEdit.getText().toString().trim();
		// Set when a waiting search is run again: it sends no new request. A return before the
		// wait below ends the wait.
		boolean answered = searchPending;
		// Cleared at once so that any return leaves no wait behind; only the check below sets it
		// again.
		searchPending = false;
		if (StringUtils.isBlank(curKey)) {
			DialogUtils.showLongToast(getBaseContext(), "搜索内容不能为空");
		} else {
			// The request answers later through onGetSuggestionResult. Until every request sent
			// is answered the search waits, and that callback then runs it again, so the checks
			// and the jump below use the answer to this request.
			if (!answered) {
				requestSuggestion(curKey);
			}
			// The history is saved before the network check, so the query is recorded even with no
			// data connection.
			saveHistory(curKey);
			refreshHistory();
			
			// In that case requestSuggestion sent nothing, so the search stops here.
			if (!AppState.getInstance().isDataReady()){
				// 提示无网络
				DialogUtils.showLongToast(getBaseContext(), getString(R.string.poi_serach_no_network));
				return;
			}
			
			// Example: typing "ab" sends two requests and search sends a third, giving a count of
			// 3; search returns, and the callback that brings the count to 0 calls search again
			// with answered true.
			searchPending = unansweredRequests > 0;
			if (searchPending) {
				return;
			}

			// Empty when the last answer was null, or when every entry in it had a null key.
			if (suggestions.size() == 0) {
				DialogUtils.showLongToast(getBaseContext(), getString(R.string.poi_near_no_serach_results));
				return;
			}
			
			// The first suggestion stands for the whole search, and the same uid-and-point test as
			// a row tap picks the screen.
			SuggestionInfo info = suggestions.get(0);
			// 判断，info是明确的信息，还是仅仅是一个建议
			if (!StringUtils.isBlank(info.uid) && info.pt != null) {

				double poiLatitude = info.pt.latitude; // 纬度
				double poiLongitude = info.pt.longitude; // 经度

				// 将current UID, point intent当成参数传给下个界面
				Intent intent = new Intent(PoiSearchActivity.this, PoiNearInformationDetailActivity.class);
				intent.putExtra("startlatitude", AppState.getInstance().getLatitude());
				intent.putExtra("startlongitude", AppState.getInstance().getLongitude());
				intent.putExtra("endlatitude", poiLatitude);
				intent.putExtra("endlongitude", poiLongitude);
				intent.putExtra("KEY_UID", info.uid);
				startActivity(intent);

			} else {
				// 直接跳转到展示列表的Activity ListActivity
				Intent intent = new Intent(PoiSearchActivity.this, PoiNearInformationListActivity.class);
				intent.putExtra("KEY_WORD", info.key);
				startActivity(intent);
			}
		}

	}

	/**
	 * 通过提供key当前可能的位置。
	 * 
	 * @param keyWord
	 */
	private void requestSuggestion(String keyWord) {
		// A null city code becomes empty and is logged; the current latitude and longitude still
		// go with the request.
		String stringCity = AppState.getInstance().getCityCode();
		if (stringCity == null) {
			stringCity = "";
			LogUtils2.warn(this.getClass().getSimpleName(), "Current City is Null");
		}
		
		if (!AppState.getInstance().isDataReady()) {
			// 提示无网络
			DialogUtils.showLongToast(getBaseContext(), R.string.poi_serach_no_network);
			return;
		} else {
			// Counted only when a request is actually sent, so a call with no data connection
			// leaves the wait count unchanged.
			unansweredRequests++;
			suggestionSearch.requestSuggestion((new SuggestionSearchOption())
				.keyword(keyWord)
				.city(stringCity)
				.location(new LatLng(AppState.getInstance().getLatitude(), AppState.getInstance().getLongitude())));
		}

	}

	// 返回按钮生效
	protected void goBack() {
		finish();
	}

	/*
	 * 实现OnGetSuggestionResultListener，即当对联想关键字进行建议搜索时，服务器返回的结果回调。
	 */
	@Override
	public void onGetSuggestionResult(SuggestionResult arg0) {
		// Decremented before any early return, so every answer, empty or not, balances one
		// increment in requestSuggestion.
		unansweredRequests--;
		suggestions.clear();
		// A null result or a null list leaves suggestions empty, which search then reports as no
		// results.
		if (arg0 == null || arg0.getAllSuggestions() == null) {
			// 显示没有结果
			suggestionAdapter.notifyDataSetChanged();         
			// Runs the waiting search only after the last outstanding answer, so it reads the
			// suggestions from its own request.
			if (searchPending && unansweredRequests == 0) search();
			return;
		}
		
		for (SuggestionInfo info : arg0.getAllSuggestions()) {
			// Entries without a key are dropped because both the rows and the list screen use the
			// key.
			if (info.key != null)
				suggestions.add(info);
		}
		// 搜索结果列表
		suggestionAdapter.notifyDataSetChanged();
		if (searchPending && unansweredRequests == 0) search();
	}

	/*
	 * 保存历史记录
	 */
	private void saveHistory(String query) {
		// Starts from the stored list, oldest entry first.
		ArrayList<String> list = loadHistory();

		// 不允许重复
		Iterator<String> it = list.iterator();
		while (it.hasNext()) {
			String str = it.next();
			// Exact, case-sensitive match; a repeated query keeps its old position and does not
			// move to the front.
			if (str.equals(query)) {
				return;
			}
		}

		// 最长保存10条记录，移除时间最旧的数据
		if (list.size() >= 10) {
			list.remove(0);
		}

		// 添加最新数据
		list.add(query);
		String json = JsonUtil.toJson(list);
        PreferencesUtil.setValue(this, historyKey, json, true);
	}

	/*
	 * 加载历史记录
	 */
	private ArrayList<String> loadHistory() {
		// The default is an empty JSON array, so the first run yields an empty list.
		String result = PreferencesUtil.getStringValue(this, historyKey, JsonUtil.toJson(new ArrayList<String>()), true);
		return JsonUtil.fromJsonArray(result, String.class);
	}
	
	/*
	 * 清除历史记录
	 */
	private void clearHistory() {
		// Writes an empty array rather than removing the key; loadHistory reads both the same way.
		String json = JsonUtil.toJson(new ArrayList<String>());
        PreferencesUtil.setValue(this, historyKey, json, true);
	}

	/*
	 * 历史记录列表
	 *  
	 * HistoryAdapter中的各个列表项的视图
	 * 主要是R.layout.poi_history_item 这个布局的定制
	 */
	class HistoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Positions match histories indices, which the history click handler relies on when it
			// calls histories.get.
			return histories.size();
		}

		@Override
		public Object getItem(int position) {
			return histories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view reuses its holder, so findViewById runs only once for each row view.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(getBaseContext());
				view = inflater.inflate(R.layout.poi_history_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) view.findViewById(R.id.text);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.textView.setText(histories.get(position));
			return view;
		}

		class ViewHolder {
			TextView textView;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
	}

	@Override
	protected void onRequestError(BaseTask task) {
	}

	/*
	 * 检索关键字搜索时，SuggestionAdapter中的各个列表项的视图
	 * 主要是R.layout.poi_suggestion_item 这个布局的定制
	 */
	class SuggestionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Shows the suggestions list as it stands after the last notifyDataSetChanged.
			return suggestions.size();
		}

		@Override
		public Object getItem(int position) {
			return suggestions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			SuggestionViewHolder suggestionViewHolder;
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(getBaseContext());
				view = inflater.inflate(R.layout.poi_suggestion_item, null);
				suggestionViewHolder = new SuggestionViewHolder();
				suggestionViewHolder.keyText = (TextView) view.findViewById(R.id.text_key);
				suggestionViewHolder.districtText = (TextView) view.findViewById(R.id.text_district);
				view.setTag(suggestionViewHolder);
			} else {
				suggestionViewHolder = (SuggestionViewHolder) view.getTag();
			}
			// position indexes the same suggestions list that the row tap handler reads.
			SuggestionInfo suggestionInfo = suggestions.get(position);
			suggestionViewHolder.keyText.setText(suggestionInfo.key);

			// A suggestion with a point gets an address line from a reverse geocode; one without a
			// point hides that line.
			if (suggestionInfo.pt != null) {
				final LatLng pt = suggestionInfo.pt;
				final SuggestionViewHolder holder = suggestionViewHolder;
				// Records which point this holder shows now; each bind of a recycled view
				// overwrites it.
				holder.pt = pt;
				// 创建检索对象
				final GeoCoder geoCoderSearch = GeoCoder.newInstance();
				
				// 创建地理编码检索监听者
				final OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener(){

					// 反地理编码查询结果回调函数
					// 详细地址信息包含在 result 中
					@Override
					public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
						// Each bind creates its own GeoCoder, and it is destroyed once its answer
						// arrives.
						geoCoderSearch.destroy();
						// Identity check: if the row was rebound from suggestion A to B before A's
						// answer came, holder.pt now refers to B's point and A's address is
						// dropped.
						if (holder.pt == pt) {
							holder.districtText.setText(result.getAddress());
						}
					}

					// 地理编码查询结果回调函数，此处不使用
					@Override
					public void onGetGeoCodeResult(GeoCodeResult result) {
					}
			        
			    };
				// 设置查询结果监听者
				geoCoderSearch.setOnGetGeoCodeResultListener(listener);
				ReverseGeoCodeOption location = new ReverseGeoCodeOption().location(pt);
				// 发起反地理编码请求(经纬度->地址信息)
				geoCoderSearch.reverseGeoCode(location);
				// Shown at once; a recycled view keeps its previous text until the new address
				// arrives.
				suggestionViewHolder.districtText.setVisibility(View.VISIBLE);
			} else {
				// Clearing pt makes any pending geocode answer for this view skip its write.
				suggestionViewHolder.pt = null;
				suggestionViewHolder.districtText.setVisibility(View.GONE);
			}
			return view;
		}

		class SuggestionViewHolder {
			TextView keyText;
			TextView districtText;
			/**
			 * Links a row view to the point whose address it is waiting for; null when the row has
			 * no point.
			 */
			LatLng pt;
		}

	}

}
