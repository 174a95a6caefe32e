/*
 * Shows a list of recommended commodities for the city code passed in the launching intent, and
 * loads it over the network when the screen resumes with an empty list. onResume records a
 * timestamp and sends event 130053 through the bridge. The success, failure and error callbacks
 * act only on replies whose timestamp is in that set. Results are appended to guessLikeList, which
 * the inner adapter reads directly. At the end of each handled reply, exactly one of the list,
 * empty and error views is visible, and tapping a row opens WareInfoActivity with that commodity's
 * id.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bridge.GuessLikeBridge;
import com.syvovio.smarthome.phone.ec.bean.GuessLikeListVo;
import com.syvovio.smarthome.phone.ec.bean.GuessLikeVo;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 猜你喜欢的列表界面
 */
public class GuessLikeListActivity extends TitleBarActivity {
				private static final String TAG = GuessLikeListActivity.class.getSimpleName();

				private PullRefreshListView listView;

				/**
				 * Timestamps of the requests this activity launched; a reply is handled only if
				 * task.getTimestamp() is in this set. Entries are added and never removed, so a
				 * reply to any earlier request from this activity also passes the check.
				 */
				private Set<Long> requestTimestamps = new HashSet<Long>();

				/**
				 * 网络请求执行者
				 */
				private GuessLikeBridge requestClient = new GuessLikeBridge();

				/**
				 * 猜你喜欢的列表
				 */
				private List<GuessLikeVo> guessLikeList = new ArrayList<GuessLikeVo>();

				/**
				 * 猜你喜欢的列表Adapter
				 */
				private GuessLikeAdapter adapter;

				/**
				 * 当前城市编号
				 */
				private String cityCode = "";

				/**
				 * 空数据时显示的界面
				 */
				private View emptyView;
				/**
				 * 网络错误重试界面
				 */
				private View errorView;

				@Override
				protected void onCreate(Bundle savedInstanceState) {
								super.onCreate(savedInstanceState);
								setContentView(R.layout.guess_like_list_activity);

								showTitleWithLeftIcon("猜你喜欢", R.drawable.title_back_white);
								// Replaces the "" default with whatever the intent holds, which is
								// null if the extra is absent; the value goes unchanged into every
								// request.
								cityCode = getIntent().getStringExtra("CITY_CODE");

								listView = (PullRefreshListView) findViewById(R.id.list_view);
								adapter = new GuessLikeAdapter(this);
								listView.setAdapter(adapter);
								emptyView = findViewById(R.id.empty_data);
								errorView = findViewById(R.id.error);
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
																// The bounds check keeps getGuessLike from throwing
																// IndexOutOfBoundsException for a position beyond
																// the loaded items.
																if (guessLikeList != null && position < guessLikeList.size()) {
																				Intent intent = new Intent(GuessLikeListActivity.this, WareInfoActivity.class);
																				intent.putExtra("KEY_WARE_INFO_ID", adapter.getGuessLike(position).getCommodityId());
																				startActivity(intent);
																}
												}
								});
				}

				/**
				 * 生命周期为获取焦点，加载可见数据
				 */
				@Override
				protected void onResume() {
								super.onResume();
								// A load starts only while the list is empty, so returning from
								// the detail screen keeps the items already shown, while after a
								// failed or empty load each resume sends a new request.
								if (guessLikeList == null || guessLikeList.isEmpty()) {
												/**
												 * 获取猜你喜欢数据
												 */
												showProgressDialog("");
												// The current time identifies this request, and the
												// callbacks match replies against the set by this
												// value.
												long ts = System.currentTimeMillis();
												requestTimestamps.add(ts);
												requestClient.requestMainGuessLikeList(130053, cityCode, ts);
								}
				}

				/**
				 * 活动销毁时，清空请求中标记集合
				 */
				@Override
				protected void onDestroy() {
								super.onDestroy();
								requestClient.clearRequestingSet();
				}

				@Override
				protected void onRequestSuccess(BaseTask task) {
								// Replies carrying a timestamp this activity never recorded are
								// logged and dropped before any view or dialog is touched.
								if (!requestTimestamps.contains(task.getTimestamp())) {
												LogUtils2.info(TAG, "It is not the last time launching request,Ignore!");
												return;
								}
								switch (task.getEvent()) {
												case 130053:
																dismissProgressDialog();
																GuessLikeListVo guessLikeListVo = (GuessLikeListVo) task.getData();

																// Each level is null-checked, so a reply missing its
																// data or commodity list adds nothing and falls
																// through to the empty-data branch below.
																if (guessLikeListVo != null && guessLikeListVo.getData() != null &&
																				guessLikeListVo.getData().getCommodityList() != null) {
																				// Items are appended rather than replacing the list;
																				// because a request is only sent while the list is
																				// empty, a single reply fills it from nothing.
																				guessLikeList.addAll(guessLikeListVo.getData().getCommodityList());
																}
																if (guessLikeList.size() == 0) {
																				listView.setVisibility(View.GONE);
																				emptyView.setVisibility(View.VISIBLE);
																				errorView.setVisibility(View.GONE);
																} else {
																				listView.setVisibility(View.VISIBLE);
																				emptyView.setVisibility(View.GONE);
																				errorView.setVisibility(View.GONE);
																}

																/**
																 * 更新适配器
																 */
																adapter.notifyDataSetChanged();
																break;
								}
				}

				@Override
				protected void onRequestFailed(BaseTask task) {
								if (!requestTimestamps.contains(task.getTimestamp())) {
												LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
												return;
								}

								switch (task.getEvent()) {
												case 130053:
																dismissProgressDialog();
																// The base activity's own failure handling runs
																// after the progress dialog is dismissed and before
																// the views are switched.
																super.onRequestFailed(task);
																updateViewState();
																break;
								}

				}

				@Override
				protected void onRequestError(BaseTask task) {
								if (!requestTimestamps.contains(task.getTimestamp())) {
												LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
												return;
								}
								switch (task.getEvent()) {
												case 130053:
																dismissProgressDialog();
																super.onRequestError(task);
																updateViewState();
																break;
								}

				}

				/**
				 * 更新界面上的相关控件的显示状态
				 */
				private void updateViewState() {
								// 如果连接网络错误，并且现有界面没有数据,只保留网络错误显示
								if (guessLikeList.isEmpty()) {
												listView.setVisibility(View.GONE);
												// With no items to show, AppState decides between
												// the two screens: if its data is ready, the
												// empty-data view is shown, otherwise the network
												// error view is shown.
												if (AppState.getInstance().isDataReady()) {
																emptyView.setVisibility(View.VISIBLE);
																errorView.setVisibility(View.GONE);
												} else {
																emptyView.setVisibility(View.GONE);
																errorView.setVisibility(View.VISIBLE);
												}
								} else {
												listView.setVisibility(View.VISIBLE);
												emptyView.setVisibility(View.GONE);
												errorView.setVisibility(View.GONE);
								}
				}

				/**
				 * Reads the outer guessLikeList on every call, so its count and rows always
				 * reflect that list as it stands.
				 */
				private class GuessLikeAdapter extends BaseAdapter {

								private Context context;

								public GuessLikeAdapter(Context context) {
												this.context = context;
								}

								public GuessLikeVo getGuessLike(int position) {
												return guessLikeList.get(position);
								}

								@Override
								public Object getItem(int position) {
												return getGuessLike(position);
								}

								@Override
								public int getCount() {
												return guessLikeList.size();
								}

								@Override
								public long getItemId(int position) {
												// The row id is simply the position, so id and
												// position are interchangeable in the click
												// listener.
												return position;
								}

								@Override
								public View getView(int position, View convertView, ViewGroup parent) {
												ViewHolder holder;
												// A new row is inflated only when no recycled view
												// is offered; its child views are found once and
												// cached in a ViewHolder stored as the view's tag,
												// so recycled rows skip findViewById.
												if (convertView == null) {
																holder = new ViewHolder();
																convertView = LayoutInflater.from(context).inflate(R.layout.guess_like_list_item, null);
																holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
																holder.image = (SmartImageView) convertView.findViewById(R.id.image);
																holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
																convertView.setTag(holder);
												} else {
																holder = (ViewHolder) convertView.getTag();
												}
												holder.image.loadImage(guessLikeList.get(position).getGuessEnjoyImg());
												holder.descText.setText(guessLikeList.get(position).getCommodityName());
												// The price is appended to the ￥ sign by string
												// concatenation of whatever getPrice returns, with
												// no formatting.
												holder.priceText.setText("￥" + guessLikeList.get(position).getPrice());
												return convertView;
								}

								class ViewHolder {
												SmartImageView image;
												TextView descText;
												TextView priceText;
								}
				}

}
