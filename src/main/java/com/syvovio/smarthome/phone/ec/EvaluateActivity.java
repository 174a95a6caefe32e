/*
 * Shows the review screen for the order passed in the "shop_data_list" intent extra, in one of two
 * modes chosen by the "type" extra. In mode 0 it builds an editable review card for each order
 * item, plus clickable five-star rows for goods, logistics and service. In mode 1 it fetches an
 * existing review once and shows it read-only. The commit button sends the collected evaluations
 * list and the three grades as event 130046, and the detail fetch is event 130047. Each request is
 * tagged with a millisecond timestamp kept in requestTimestamps, and the three callbacks drop any
 * task whose timestamp is not in that set.
 */
package com.syvovio.smarthome.phone.ec;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.ec.bean.CommoditieEvaluations;
import com.syvovio.smarthome.phone.ec.bean.EvaluateDetailBean;
import com.syvovio.smarthome.phone.ec.bean.OrderHasPaidShopVo;
import com.syvovio.smarthome.phone.ec.bean.OrderHasPaidShopWareVo;
import com.syvovio.smarthome.phone.ec.request.EvaluationRequests;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.OnTouchScrollView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 文件描述：商品评价的界面
 */
public class EvaluateActivity extends TitleBarActivity {
				private static final String TAG = EvaluateActivity.class.getSimpleName();

				/** 商品的评分 */
				private ImageView goodstar1, goodstar2, goodstar3, goodstar4, goodstar5;
				/** 物流的评分 */
				private ImageView logisticsstar1, logisticsstar2, logisticsstar3, logisticsstar4, logisticsstar5;
				/** 服务的评分 */
				private ImageView servicestar1, servicestar2, servicestar3, servicestar4, servicestar5;

				/**
				 * Holds the timestamp of every request this screen has started. The success,
				 * failure and error callbacks ignore tasks whose timestamp is not here.
				 */
				private HashSet<Long> requestTimestamps = new HashSet<Long>();

				/**
				 * Parent scroll view that the review EditText temporarily stops from intercepting
				 * touches while its text is long.
				 */
				private OnTouchScrollView scrollView;
				/** 提交按钮 */
				private Button commitButton;
				/** 评论内容 */
				private LinearLayout itemContainer;

				/** 商品评分的imageid */
				private int[] goodstarids = new int[]{R.id.iv_good_1, R.id.iv_good_2, R.id.iv_good_3, R.id.iv_good_4, R.id.iv_good_5};
				/** 物流评分的imageid */
				private int[] logisticsstarids = new int[]{R.id.iv_logistics_1, R.id.iv_logistics_2, R.id.iv_logistics_3, R.id.iv_logistics_4, R.id.iv_logistics_5};
				/** 服务评分的imageid */
				private int[] servicestarids = new int[]{R.id.iv_service_1, R.id.iv_service_2, R.id.iv_service_3, R.id.iv_service_4, R.id.iv_service_5};

				// 商品的评分集合
				private ImageView[] goodstar = new ImageView[]{goodstar1, goodstar2, goodstar3, goodstar4, goodstar5};
				// 物流的评分集合
				private ImageView[] logisticsstar = new ImageView[]{logisticsstar1, logisticsstar2, logisticsstar3, logisticsstar4, logisticsstar5};
				// 服务的评分集合
				private ImageView[] servicestar = new ImageView[]{servicestar1, servicestar2, servicestar3, servicestar4, servicestar5};

				/** 评论信息从上一个界面获取 */
				private OrderHasPaidShopVo orderInfo;

				/**
				 * Sends both the review submit (130046) and the review detail fetch (130047),
				 * tagged with the timestamps stored above.
				 */
				private EvaluationRequests evaluateRequester = new EvaluationRequests();

				/**
				 * 0 means post mode (editable cards, star listeners, visible commit button) and 1
				 * means view mode (one detail fetch, hidden commit button). It is read from the
				 * "type" extra, which defaults to 0 when absent.
				 */
				private int evaluateType = 0;

				//评论项集合
				private List<CommoditieEvaluations> evaluations = new ArrayList<CommoditieEvaluations>();

				/**
				 * 当前对商品、物流、服务的评分
				 */
				private int grade = 5;
				/**
				 * Like grade, these start at 5 to match the five checked stars drawn in post mode.
				 * A star click sets them to index + 1, and a detail response overwrites them.
				 */
				private int lgrade = 5;
				private int sgrade = 5;

				/**
				 * 第一次加载
				 */
				private boolean loadPending = true;

				@Override
				protected void onCreate(Bundle savedInstanceState) {
								super.onCreate(savedInstanceState);
								setContentView(R.layout.ec_evaluate_activity);
								// Any value other than 1 gets the posting title, but only 0 builds
								// editable items and shows the commit button.
								evaluateType = getIntent().getIntExtra("type", 0);
								if (evaluateType == 1) {
												showTitleWithLeftIcon("查看评价", R.drawable.title_btn_back_selector);
								} else {
												showTitleWithLeftIcon("发表评价", R.drawable.title_btn_back_selector);
								}

								// The order must be present in the intent, because its item list
								// is read right away to build the cards.
								orderInfo = (OrderHasPaidShopVo) getIntent().getSerializableExtra("shop_data_list");
								buildEvaluateItems(orderInfo.getOrderItem());
				}

				@Override
				protected void onResume() {
								super.onResume();
								// loadPending is cleared before the request goes out, so the
								// detail is fetched at most once per activity instance and a
								// failed fetch is not retried on later resumes.
								if (loadPending && evaluateType == 1) {
												loadPending = false;
												long ts = System.currentTimeMillis();
												requestTimestamps.add(ts);
												showProgressDialog("");
												evaluateRequester.getShopEvaluate(130047, ts, orderInfo.getShopOrderId());
								}
				}

				@Override
				protected void onRequestSuccess(BaseTask task) {
								// Tasks started elsewhere, or whose timestamp was never recorded
								// here, reach this callback too and are skipped.
								if (!requestTimestamps.contains(task.getTimestamp())) {
												Log.i(TAG, "It is not this time launching request,Ignore!");
												return;
								}
								switch (task.getEvent()) {
												case 130046:
																dismissProgressDialog();
																// Result code 100 tells the caller the review was
																// submitted, and onBackPressed then closes this
																// screen.
																setResult(100);
																onBackPressed();
																break;
												case 130047:
																dismissProgressDialog();
																EvaluateDetailBean eval = (EvaluateDetailBean) task.getData();
																// The scores are copied into the grade fields first
																// because showEvaluateDetail reads those fields, not
																// the bean, to draw the stars.
																grade = eval.getCommodityScore();
																lgrade = eval.getLogisticsScore();
																sgrade = eval.getServiceScore();
																showEvaluateDetail(eval);
																break;
								}
				}

				@Override
				public void onBackPressed() {
								// Only delegates to the default back handling; the submit path
								// relies on it to close the screen.
								super.onBackPressed();
				}


				@Override
				protected void onRequestFailed(BaseTask task) {
								if (!requestTimestamps.contains(task.getTimestamp())) {
												Log.i(TAG, "It is not this time launching request,Ignore!");
												return;
								}
								// Both events get the base class failure handling; events from
								// other requests fall through unhandled.
								switch (task.getEvent()) {
												case 130046:
												case 130047:
																super.onRequestFailed(task);
																break;
								}
				}

				@Override
				protected void onRequestError(BaseTask task) {
								if (!requestTimestamps.contains(task.getTimestamp())) {
												Log.i(TAG, "It is not this time launching request,Ignore!");
												return;
								}
								switch (task.getEvent()) {
												case 130046:
																super.onRequestError(task);
																break;
												case 130047:
																// After the base error handling, view mode may
																// replace the page with a network-error layout. In
																// view mode the container stays empty until a detail
																// response arrives, so this branch applies when the
																// first fetch fails while the app reports no data
																// ready. The container is stretched to full size,
																// the error layout is centred in it, and the bottom
																// bar is hidden.
																super.onRequestError(task);
																// 如果连接网络错误，并且现有界面没有数据,只保留网络错误显示
																if (!AppState.getInstance().isDataReady() &&
																				itemContainer.getChildCount() == 0) {
																				LinearLayout.LayoutParams lParams = new
																								LinearLayout.LayoutParams(
																												LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
																				itemContainer.setLayoutParams(lParams);
																				View inflaterView = LayoutInflater.from(this).inflate(R.layout.error_network, null);
																				itemContainer.addView(inflaterView);
																				itemContainer.setGravity(Gravity.CENTER_VERTICAL);
																				findViewById(R.id.ll_bottom).setVisibility(View.GONE);
																}
																break;

								}
				}

				/**
				 * 展示评论的详细数据
				 */
				private void showEvaluateDetail(EvaluateDetailBean data) {
								//设置评分的星星
								for (int i = 0; i < 5; i++) {
												// The star arrays were built at field
												// initialisation, before any view existed, so they
												// start out holding nulls and are filled here by id.
												// A star is checked when its index is below the
												// score. For example, grade 3 checks indices 0 to 2
												// and greys out 3 and 4.
												goodstar[i] = (ImageView) findViewById(goodstarids[i]);
												if (i < grade) {
																goodstar[i].setImageResource(R.drawable.icon_star_checked);
												} else {
																goodstar[i].setImageResource(R.drawable.icon_star_gray);
												}

												logisticsstar[i] = (ImageView) findViewById(logisticsstarids[i]);
												if (i < lgrade) {
																logisticsstar[i].setImageResource(R.drawable.icon_star_checked);
												} else {
																logisticsstar[i].setImageResource(R.drawable.icon_star_gray);
												}

												servicestar[i] = (ImageView) findViewById(servicestarids[i]);
												if (i < sgrade) {
																servicestar[i].setImageResource(R.drawable.icon_star_checked);
												} else {
																servicestar[i].setImageResource(R.drawable.icon_star_gray);
												}
								}
								// Appends one read-only card per returned commodity evaluation to
								// itemContainer, in response order.
								for (CommoditieEvaluations eval : data.getCommodityEvaluations()) {
												View itemView = LayoutInflater.from(this).inflate(R.layout.evaluate_detail_item_layout, null);
												SmartImageView image = (SmartImageView) itemView.findViewById(R.id.iv_evaluate_pic);
												TextView goodName = (TextView) itemView.findViewById(R.id.tv_good_name);
												TextView evaluate = (TextView) itemView.findViewById(R.id.tv_evaluate);
												TextView time = (TextView) itemView.findViewById(R.id.tv_time);
												TextView contentText = (TextView) itemView.findViewById(R.id.tv_content);

												image.loadImage(eval.getHeadUrl());
												goodName.setText(eval.getCommodityName());
												// Formats the creation time as year-month-day only,
												// with no time of day.
												time.setText(new SimpleDateFormat("yyyy-MM-dd").format(eval.getCreateTime()));
												contentText.setText(eval.getEvaluationDesc());
												// Maps evaluation level 1, 2 and 3 to the good,
												// neutral and poor labels; any other level shows
												// empty text.
												evaluate.setText(eval.getEvaluationLevel() == 1 ? "好评" :
																(eval.getEvaluationLevel() == 2 ? "中评" :
																				(eval.getEvaluationLevel() == 3 ? "差评" : "")));
												itemContainer.addView(itemView);
								}
				}

				/**
				 * 根据商品列表生成要评价的商品项
				 *
				 * @param items
				 */
				private void buildEvaluateItems(List<OrderHasPaidShopWareVo> items) {
								// Both views are looked up in every mode, because the error
								// handler and showEvaluateDetail also use itemContainer.
								itemContainer = (LinearLayout) findViewById(R.id.ll_item);
								scrollView = (OnTouchScrollView) findViewById(R.id.sv);
								//发表评价时生成可编辑的评价项和评分星星
								if (evaluateType == 0) {
												final Drawable select = getResources().getDrawable(R.drawable.icon_select_evaluate);
												// setCompoundDrawables draws using the bounds
												// already set on the drawable, so both icons get
												// their intrinsic minimum size here. The same two
												// instances are then shared by every option label.
												select.setBounds(0, 0, select.getMinimumWidth(), select.getMinimumHeight());
												final Drawable nselect = getResources().getDrawable(R.drawable.icon_select_nor_evaluate);
												nselect.setBounds(0, 0, nselect.getMinimumWidth(), nselect.getMinimumHeight());
												for (OrderHasPaidShopWareVo item : items) {
																// Each order item gets its own evaluation object,
																// which the listeners below keep updated. Its level
																// defaults to 1, matching the good option that is
																// drawn selected.
																final CommoditieEvaluations eval = new CommoditieEvaluations();
																eval.setEvaluationLevel(1);
																eval.setCommodityId(item.getCommodityId());
																eval.setCommodityName(item.getCommodityName());
																View itemView = LayoutInflater.from(this).inflate(R.layout.evaluate_item_layout, null);
																SmartImageView image = (SmartImageView) itemView.findViewById(R.id.iv_evaluate_pic);
																TextView goodName = (TextView) itemView.findViewById(R.id.tv_good_name);
																final TextView goodEvaluate = (TextView) itemView.findViewById(R.id.tv_good_evaluate);
																final TextView okEvaluate = (TextView) itemView.findViewById(R.id.tv_ok_evaluate);
																final TextView poorEvaluate = (TextView) itemView.findViewById(R.id.tv_poor_evaluate);
																final EditText evaluateContentText = (EditText) itemView.findViewById(R.id.et_evaluate);
																final TextView evaluateTextNum = (TextView) itemView.findViewById(R.id.tv_text_num);
																image.loadImage(item.getHeadUrl());
																goodName.setText(item.getCommodityName());
																// The character counter starts at 0 and is rewritten
																// on every text change.
																evaluateTextNum.setText(getString(R.string.ec_evaluate_text_num, 0));
																// 选中的图标显示在文字左侧
																goodEvaluate.setCompoundDrawables(select, null, null, null);
																goodEvaluate.setTextColor(getResources().getColor(R.color.app_price));
																itemContainer.addView(itemView);
																// The three option labels act as one radio group.
																// Each click sets level 1, 2 or 3 on this item's
																// evaluation, highlights the clicked label and
																// resets the other two to the unselected icon and
																// colour.
																goodEvaluate.setOnClickListener(new View.OnClickListener() {
																				@Override
																				public void onClick(View view) {
																								eval.setEvaluationLevel(1);
																								goodEvaluate.setCompoundDrawables(select, null, null, null);
																								goodEvaluate.setTextColor(getResources().getColor(R.color.app_price));
																								okEvaluate.setCompoundDrawables(nselect, null, null, null);
																								okEvaluate.setTextColor(getResources().getColor(R.color.app_main_black));
																								poorEvaluate.setCompoundDrawables(nselect, null, null, null);
																								poorEvaluate.setTextColor(getResources().getColor(R.color.app_main_black));
																				}
																});
																okEvaluate.setOnClickListener(new View.OnClickListener() {
																				@Override
																				public void onClick(View view) {
																								eval.setEvaluationLevel(2);
																								okEvaluate.setCompoundDrawables(select, null, null, null);
																								okEvaluate.setTextColor(getResources().getColor(R.color.app_price));
																								goodEvaluate.setCompoundDrawables(nselect, null, null, null);
																								goodEvaluate.setTextColor(getResources().getColor(R.color.app_main_black));
																								poorEvaluate.setCompoundDrawables(nselect, null, null, null);
																								poorEvaluate.setTextColor(getResources().getColor(R.color.app_main_black));
																				}
																});
																poorEvaluate.setOnClickListener(new View.OnClickListener() {
																				@Override
																				public void onClick(View view) {
																								eval.setEvaluationLevel(3);
																								poorEvaluate.setCompoundDrawables(select, null, null, null);
																								poorEvaluate.setTextColor(getResources().getColor(R.color.app_price));
																								goodEvaluate.setCompoundDrawables(nselect, null, null, null);
																								goodEvaluate.setTextColor(getResources().getColor(R.color.app_main_black));
																								okEvaluate.setCompoundDrawables(nselect, null, null, null);
																								okEvaluate.setTextColor(getResources().getColor(R.color.app_main_black));
																				}
																});
																evaluateContentText.addTextChangedListener(new TextWatcher() {
																				@Override
																				public void onTextChanged(CharSequence s, int start, int before, int count) {
																				}

																				@Override
																				public void beforeTextChanged(CharSequence s, int start, int count,
																				                              int after) {
																				}

																				@Override
																				public void afterTextChanged(Editable s) {
																								// Updates the counter with the current length and
																								// stores the full text, so the commit check and
																								// request always see the latest description.
																								int num = s.toString().length();
																								evaluateTextNum.setText(getString(R.string.ec_evaluate_text_num, num));
																								eval.setEvaluationDesc(s.toString());
																				}
																});
																// evaluations keeps one entry per order item, in the
																// same order as the cards, and is the list sent on
																// commit.
																evaluations.add(eval);
																evaluateContentText.setOnTouchListener(new View.OnTouchListener() {
																				// Setting on Touch Listener for handling the touch inside ScrollView
																				@Override
																				public boolean onTouch(View v, MotionEvent event) {
																								// On touch-down, once the text reaches 6 lines, the
																								// scroll view is asked not to intercept, so a drag
																								// scrolls the text inside the field instead of the
																								// page. Below 6 lines the page scrolls as usual.
																								// Lifting the finger always gives interception back
																								// to the scroll view.
																								switch (event.getActionMasked()) {
																												case MotionEvent.ACTION_DOWN:
																																// 评论内容达到6行时不让scrollview 拦截滑动
																																if (evaluateContentText.getLineCount() >= 6) {
																																				scrollView.requestDisallowInterceptTouchEvent(true);
																																} else {
																																				scrollView.requestDisallowInterceptTouchEvent(false);
																																}
																																break;
																												case MotionEvent.ACTION_UP:
																																scrollView.requestDisallowInterceptTouchEvent(false);
																																break;
																								}
																								// Returning false leaves the event to the EditText,
																								// so focus, cursor placement and text scrolling
																								// still work.
																								return false;
																				}
																});
												}

												// All fifteen stars start checked, matching the
												// default grades of 5.
												for (int i = 0; i < 5; i++) {
																final int position = i;
																goodstar[i] = (ImageView) findViewById(goodstarids[i]);
																goodstar[i].setImageResource(R.drawable.icon_star_checked);
																goodstar[i].setOnClickListener(new View.OnClickListener() {
																				@Override
																				public void onClick(View v) {
																								// A star click sets that score to position + 1,
																								// checks stars 0 to position and empties the rest.
																								// For example, tapping the second star (position 1)
																								// gives 2, with stars 0 and 1 checked and stars 2 to
																								// 4 empty.
																								grade = position + 1;
																								for (int index = position; index >= 0; index--) {
																												goodstar[index].setImageResource(R.drawable.icon_star_checked);
																								}
																								for (int index = 4; index > position; index--) {
																												goodstar[index].setImageResource(R.drawable.icon_star_empty);
																								}
																				}
																});

																logisticsstar[i] = (ImageView) findViewById(logisticsstarids[i]);
																logisticsstar[i].setImageResource(R.drawable.icon_star_checked);
																logisticsstar[i].setOnClickListener(new View.OnClickListener() {
																				@Override
																				public void onClick(View v) {
																								lgrade = position + 1;
																								for (int index = position; index >= 0; index--) {
																												logisticsstar[index].setImageResource(R.drawable.icon_star_checked);
																								}
																								for (int index = 4; index > position; index--) {
																												logisticsstar[index].setImageResource(R.drawable.icon_star_empty);
																								}
																				}
																});

																servicestar[i] = (ImageView) findViewById(servicestarids[i]);
																servicestar[i].setImageResource(R.drawable.icon_star_checked);
																servicestar[i].setOnClickListener(new View.OnClickListener() {
																				@Override
																				public void onClick(View v) {
																								sgrade = position + 1;
																								for (int index = position; index >= 0; index--) {
																												servicestar[index].setImageResource(R.drawable.icon_star_checked);
																								}
																								for (int index = 4; index > position; index--) {
																												servicestar[index].setImageResource(R.drawable.icon_star_empty);
																								}
																				}
																});
												}
								}
								commitButton = (Button) findViewById(R.id.evaluate_commit_btn);
								// The commit button appears only in post mode; its listener is
								// attached in every mode but can only be tapped when visible.
								if (evaluateType == 0) {
												commitButton.setVisibility(View.VISIBLE);
								} else {
												commitButton.setVisibility(View.GONE);
								}
								commitButton.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
																//判断商品是否评价完成
																for (CommoditieEvaluations eval : evaluations) {
																				// Every item needs a non-blank description and a
																				// non-zero level before submitting; otherwise a
																				// toast is shown and nothing is sent.
																				if (StringUtils.isBlank(eval.getEvaluationDesc()) || eval.getEvaluationLevel() == 0) {
																								DialogUtils.showLongToast(EvaluateActivity.this, "还有商品未评价哦！");
																								return;
																				}
																}
																// Each tap records a new timestamp, so the response
																// to every submit attempt passes the filter in
																// onRequestSuccess.
																long ts = System.currentTimeMillis();
																requestTimestamps.add(ts);
																showProgressDialog("", false);
																// Sends the shop order id, the three current scores
																// and the per-item evaluations list.
																evaluateRequester.commitEvaluate(130046, ts,
																				orderInfo.getShopOrderId(), grade, lgrade, sgrade, evaluations);
												}
								});
				}

}
