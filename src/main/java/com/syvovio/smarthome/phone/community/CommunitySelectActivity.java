/*
 * Lets the user browse or search the communities of one city in a pull-to-refresh, load-more list,
 * then use the tapped community in a way chosen by intent extras. Each accepted change in the
 * search box reloads page 1: a city page request when the keyword is blank, otherwise a search.
 * Load-more appends further pages. A tap either returns the community to the caller, saves it for
 * a first-run flow and opens login, opens building/unit selection, or adds it to the account.
 * Adding then re-reads the user's list and finishes with result 10. Replies are matched by
 * timestamp and dispatched by event code.
 */
package com.syvovio.smarthome.phone.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.UserLoginActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.community.bean.CommunityPageVo;
import com.syvovio.smarthome.phone.community.bean.CommunityVo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.member.ChoseBuildingUnitActivity;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommunitySelectActivity extends TitleBarActivity implements PullRefreshListView.OnLoadMoreListener, PullRefreshListView.OnRefreshListener {

	private EditText searchEdit;
	private PullRefreshListView communityListView;
	private CommunityRequester requestManager = new CommunityRequester();
	private Set<Long> requestTimestamps = new HashSet<Long>();
	private List<Community> communities = new ArrayList<Community>();
	private CommunityAdapter adapter;
	private Community selectedCommunity;
	/**
	 * Page size for every list request. Load-more derives its page value from this and the current
	 * row count.
	 */
	private int pageSize = 15;
	/**
	 * Current filter text: blank selects the city page request, otherwise the search request.
	 */
	private String keyword;
	private String cityName;
	private boolean firstSelect;// 是否是第一次添加小区
	/**
	 * Makes onResume load only once, so returning from a child screen does not reload the list.
	 */
	private boolean initialLoaded = false;
	/**
	 * From extra is_add_building. When set, tapping a row opens building/unit selection instead of
	 * adding the community.
	 */
	private boolean isAddBuilding = false;
	/**
	 * Set while the add request is outstanding. It blocks further row taps and is cleared on
	 * success, error or failure of that request.
	 */
	private boolean addingCommunity = false;
	/**
	 * Text before the latest edit, captured in beforeTextChanged and restored when an edit fails
	 * the regex.
	 */
	private String lastInput;
	// 是否忽略文本变化
	private boolean ignoreTextChange;
	// 过滤不能通过的字符串
	private String inputRegex = "^[0-9a-zA-Z\u4e00-\u9fa5]+$";
	private Pattern inputRegexPattern = Pattern.compile(inputRegex);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_select_layout);
		showTitleWithLeftIcon(getString(R.string.community_select), R.drawable.title_btn_back_selector);
		// FIRST_SEL marks the first-run flow, in which the picked community is stored locally and
		// the user is sent to login.
		firstSelect = getIntent().getBooleanExtra("FIRST_SEL", false);
		isAddBuilding = getIntent().getBooleanExtra("is_add_building", false);
		getIntent().getIntExtra("fuzzyFlag", 1);
		cityName = getIntent().getStringExtra("cityName");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!initialLoaded) {
			initialLoaded = true;
			showProgressDialog("");
			onRefresh();
		}
	}

	/**
	 * Records the timestamp before sending so the reply passes the filter in the request
	 * callbacks.
	 */
	public void sendPageRequest(int event, String cityName, int pageIndex, int totalPage, int pageSize) {
		long timestamp = System.currentTimeMillis();
		requestTimestamps.add(timestamp);
		requestManager.getCityCommunityList(cityName, pageIndex, totalPage, pageSize, event, timestamp);
	}

	/**
	 * The empty check and the keyword field use the search box text, while the request sends the
	 * keyword argument. Callers in this class pass the keyword field, so the two normally agree.
	 * An empty box only shows a toast.
	 */
	public void sendSearchRequest(int event, String cityName, String keyword, int pageIndex, int pageSize) {
		this.keyword = searchEdit.getText().toString();
		if (this.keyword.isEmpty()) {
			DialogUtils.showLongToast(this, "搜索关键字不能为空，请输入！");
		} else {
			long timestamp = System.currentTimeMillis();
			requestTimestamps.add(timestamp);
			requestManager.searchCommunityList(cityName, keyword, pageIndex, pageSize, event, timestamp);
		}
	}

	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.etSearch);
		communityListView = (PullRefreshListView) findViewById(R.id.community_select_listView);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable etable = searchEdit.getText();
				// count is the number of characters inserted, so 0 means a pure deletion.
				// Deletions and the watcher's own restores skip the regex and just reload with the
				// current text, and the flag is reset here.
				if (ignoreTextChange || count <= 0) {
					// 被动改变文字或删除文字时，按当前文字刷新
					keyword = searchEdit.getText().toString();
					onRefresh();
					ignoreTextChange = false;
					return;

				}
				// 对输入正则进行判断
				Matcher m = inputRegexPattern.matcher(s.toString());
				if (!m.matches()) {
					ignoreTextChange = true;
					searchEdit.setText(lastInput);
					// 获取当前光标位置
					int tempSelection = Selection.getSelectionEnd(etable);
					searchEdit.setText(lastInput);
					etable = searchEdit.getText();
					Selection.setSelection(etable, tempSelection > etable.length() ? etable.length() : tempSelection);
					DialogUtils.showShortToast(CommunitySelectActivity.this, getResources().getString(R.string.input_error));
				} else {
					// 获取当前文字
					keyword = searchEdit.getText().toString();
					onRefresh();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// During a restore the previous text is not overwritten, so lastInput keeps the
				// last accepted value.
				if (ignoreTextChange)
					return;
				// 记录改变前光标的位置
				int selectPoss = searchEdit.getSelectionEnd();
				lastInput = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			} 
		});
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false leaves the key event to default handling after the reload.
				if (keyCode == KeyEvent.KEYCODE_ENTER)
					onRefresh();
				return false;
			}
		});

		adapter = new CommunityAdapter(this, getLayoutInflater(), communities);
		communityListView.setAdapter(adapter);
		communityListView.setOnRefreshListener(CommunitySelectActivity.this);
		communityListView.setOnLoadMoreListener(CommunitySelectActivity.this);
		communityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (addingCommunity)
					// addingCommunity表示正在调用添加小区接口，在添加小区接口返回成功前，不允许再次添加小区
					return;
				// A leading null is the empty-list placeholder added by showEmptyPlaceholder, so
				// taps on it do nothing.
				if (communities.size() == 0 || communities.get(0) == null) {
					// 空值
					return;
				}
				selectedCommunity = (Community) adapter.getItem(position);
				// 若intent有onlyNeedCommunity的值，且为true，则只需将小区数据返回到intent中
				if (getIntent() != null && getIntent().getBooleanExtra("onlyNeedCommunity", false)) {
					setResult(RESULT_OK, new Intent().putExtra("comName", selectedCommunity.getComName()).putExtra("comeCode", selectedCommunity.getComCode()).putExtra("comeId", selectedCommunity.getComId()));
					finish();
				} else {
					// 判断小区是否已添加
					boolean isExist = false;
					// Already added means a community with the same comId is in AppState's list.
					for (int i = 0; i < AppState.getInstance().getCommunities().size(); i++) {
						if (AppState.getInstance().getCommunities().get(i).getComId() == selectedCommunity.getComId()) {
							// 小区已存在，则不再调用接口添加小区
							isExist = true;
						}
					}
					// Logged in outside the first-run flow: a duplicate is refused unless a
					// building is being picked; otherwise the community is added (event 11006) or
					// building/unit selection opens. When the user is neither logged in nor in the
					// first-run flow, the tap does nothing.
					if (UserInfoDao.isLoggedIn() && !firstSelect) {
						if (isExist && !isAddBuilding) {
							DialogUtils.showLongToast(CommunitySelectActivity.this, getString(R.string.community_add_tips));
						} else {
							if (!isAddBuilding) {
								addingCommunity = true;
								long timestamp = System.currentTimeMillis();
								requestTimestamps.add(timestamp);
								showProgressDialog("");
								requestManager.addCommunity(selectedCommunity.getComId(), 11006, timestamp);
							}else{
								Intent intent = new Intent();
								intent.putExtra("cityName", cityName);
								intent.putExtra("comName", selectedCommunity.getComName());
								intent.putExtra("comId", selectedCommunity.getComId());
								intent.setClass(CommunitySelectActivity.this, ChoseBuildingUnitActivity.class);
								startActivity(intent);
							}
						}
					} else if (firstSelect) {
						// First run: saves the tapped community as current, clears the isFirstIn
						// preference, opens login with FIRST_SEL and finishes with result 10.
						PreferencesUtil.saveCurCommunity(CommunitySelectActivity.this, (Community) adapter.getItem(position));
						PreferencesUtil.setValue(CommunitySelectActivity.this, "isFirstIn", false, false);
						Intent intent = new Intent(CommunitySelectActivity.this, UserLoginActivity.class);
						intent.putExtra("FIRST_SEL", true);
						startActivity(intent);
						setResult(10);
						finish();

					}
				}
			}
		});
	}

	@Override
	public void onLoadMore() {
		// Page requests pass page index 1 and a page count derived from pageSize and the rows
		// already loaded. Search requests pass that derived value as the page index. Events 11012
		// and 11013 make the reply append.
		if (StringUtils.isBlank(keyword))
			sendPageRequest(11012, cityName, 1, StringUtils.getPageCount(pageSize, communities.size()), pageSize);
		else
			sendSearchRequest(11013, cityName, keyword, StringUtils.getPageCount(pageSize, communities.size()), pageSize);
	}

	@Override
	public void onRefresh() {
		// Requests page 1 with events 11004 or 11005, whose replies replace the list.
		if (StringUtils.isBlank(keyword))
			sendPageRequest(11004, cityName, 1, 1, pageSize);
		else
			sendSearchRequest(11005, cityName, keyword, 1, pageSize);
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info("CommunitySelectActivity", "It is not this time launching request,Ignore!");
		} else {
			switch (task.getEvent()) {
			case 11004:
			case 11005:
				// Cleared first so a refresh replaces rows instead of appending to them.
				communities.clear();
				CommunityPageVo communityPageVo = (CommunityPageVo) task.getData();
				if (communityPageVo.getComs().size() == 0 && communities.size() != 0) {
					communityListView.onLoadingComplete(true);
				} else {
					communities.addAll(communityPageVo.getComs());
					communityListView.onLoadingComplete();
					adapter.notifyDataSetChanged();
					if (communities.size() == 0) {
						showEmptyPlaceholder();
					} else {
						// 有数据时，去掉空值
						if (communities.get(0) == null) {
							communities.remove(0);
							adapter.notifyDataSetChanged();
						}
					}
				}
				dismissProgressDialog();
				break;
			case 11006:
				// The add succeeded: the guard is released, the picked community becomes current,
				// and the user's list is requested (11002) so AppState includes it.
				addingCommunity = false;
				if (selectedCommunity != null)
					PreferencesUtil.saveCurCommunity(CommunitySelectActivity.this, selectedCommunity);
				if (!isAddBuilding) {
					DialogUtils.showLongToast(getBaseContext(), com.syvovio.smarthome.phone.R.string.community_add_success);
				}
				//添加小区成功后，对AppState里的社区列表进行更新
				long timestamp = System.currentTimeMillis();
				requestTimestamps.add(timestamp);
				showProgressDialog("");
				requestManager.getUserCommunityList(null, 11002, timestamp);
				break;
            //刷新AppState里的社区列表
            case 11002:
                //调用get_user_community_list的成功返回
                CommunityVo myCommunityVo = (CommunityVo)task.getData();
                // AppState is updated only from a non-empty reply. In every case the dialog closes
                // and the screen finishes with result 10.
                if (myCommunityVo!= null && !myCommunityVo.getMyComs().isEmpty()) {
                    AppState.getInstance().updateCommunities(this,myCommunityVo.getMyComs());
                }
                dismissProgressDialog();
                setResult(10);
                finish();
                break;
			case 11012:
			case 11013:
				CommunityPageVo communityPageVo2 = (CommunityPageVo) task.getData();
				// A further page that comes back empty while rows exist calls
				// onLoadingComplete(true) and leaves the rows unchanged.
				if (communityPageVo2.getComs().size() == 0 && communities.size() != 0) {
					communityListView.onLoadingComplete(true);
				} else {
					communities.addAll(communityPageVo2.getComs());
					communityListView.onLoadingComplete();
					adapter.notifyDataSetChanged();
					if (communities.size() == 0) {
						showEmptyPlaceholder();
					} else {
						// 有数据时，去掉空值
						if (communities.get(0) == null) {
							communities.remove(0);
							adapter.notifyDataSetChanged();
						}
					}
				}
				dismissProgressDialog();
				break;
			}
		}

	}

	@Override
	protected void onRequestError(BaseTask task) {
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info("CommunitySelectActivity", "It is not this time launching request,Ignore!");
		} else {
			switch (task.getEvent()) {
			// List request errors go to the base handling and show the placeholder if no rows are
			// loaded.
			case 11004:
			case 11005:
			case 11012:
			case 11013:
				super.onRequestError(task);
				showEmptyPlaceholder();
				break;
			case 11006:
				super.onRequestError(task);
				// The add guard is released so the user can tap a row again.
				addingCommunity = false;
				break;
			case 11002:
				super.onRequestError(task);
				break;
			}
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info("CommunitySelectActivity", "It is not this time launching request,Ignore!");
		} else {
			switch (task.getEvent()) {
			case 11004:
			case 11005:
			case 11012:
			case 11013:
				super.onRequestFailed(task);
				showEmptyPlaceholder();
				break;
			case 11006:
				super.onRequestFailed(task);
				// As in the error path, a failed add releases the guard so another tap can retry.
				addingCommunity = false;
				break;
			case 11002:
				super.onRequestFailed(task);
				break;
			}
		}
	}

	/**
	 * Ends the list view's loading state. Only when there are no rows does it add one null entry
	 * as the empty marker, which the item-click handler and the list handlers treat as the
	 * placeholder.
	 */
	private void showEmptyPlaceholder() {
		communityListView.onLoadingComplete();
		if (communities == null || communities.size() == 0) {
			communities.add(null);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the requester's pending-request set before the activity is torn down.
		requestManager.clearRequestingSet();
		super.onDestroy();
	}
}
