/*
 * Shows one category's self-support posts in a paged, pull-to-refresh list, under a header with
 * the category's image, description and post count. onCreate reads the section from the intent and
 * builds the title bar and header. It then sends a category-info request and the first list-page
 * request. Replies come back through onRequestSuccess, onRequestError and onRequestFailed, matched
 * by event code; list and category replies are applied only when their timestamp is in
 * pendingTimestamps. onRefresh and onLoadMore reset or advance the paging fields and set
 * isRefresh, so the success handler knows whether to replace or append items.
 */
package com.syvovio.smarthome.phone.sns;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.sns.bean.CategoryInfoResponse;
import com.syvovio.smarthome.phone.sns.bean.SectionBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsFavorResponse;
import com.syvovio.smarthome.phone.sns.request.BlogTask;
import com.syvovio.smarthome.phone.sns.request.SnsRequestBridge;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SnsSelfSupportActivity extends BaseActivity implements OnClickListener,OnItemClickListener, PullRefreshListView.OnLoadMoreListener, PullRefreshListView.OnRefreshListener {

    private PullRefreshListView listView;

    private SelfSupportAdapter mAdapter;


    private String cityCode;
    /**
     * Page number sent with each list request: requestList and onRefresh set it to 1, and
     * onLoadMore increments it.
     */
    private int pageNo;
    /**
     * Set to 20 by requestList, which also fills cityCode and comId; onRefresh and onLoadMore
     * reuse these, so requestList must have run first.
     */
    private int pageSize;
    /**
     * Zero for the first page; onLoadMore copies the last loaded item's orderTime here so the next
     * page continues after it.
     */
    private long lastOrderTime; //上一页最后一项的排序时间
    private long comId;//小区ID

    private long catId; //分类ID

    private LayoutInflater inflater;

    private View emptyInfoLayout;
    private View errorInfoLayout;

    private View footView;

    /**
     * Read directly by the adapter, so each handler that changes it calls notifyDataSetChanged
     * afterwards.
     */
    private List<SnsAdapterBean> items = new ArrayList<SnsAdapterBean>();

    private View headView;
    private SmartImageView headImage;
    private TextView tipsText;
    private TextView numText;

    private View titleBackground;

    BlogTask listRequester = new BlogTask();
    private SnsRequestBridge categoryRequester = new SnsRequestBridge();

    /**
     * True makes the next list success replace items, false makes it append; only onLoadMore sets
     * false, and the success handler sets it back to true after each accepted list reply.
     */
    private boolean isRefresh = true;
    /**
     * Timestamps of requests whose replies are still wanted; entries are not removed when a reply
     * arrives, only when onRefresh clears the set.
     */
    private Set<Long> pendingTimestamps = new HashSet<Long>();
    /**
     * Kept so onRefresh can put the category request back after clearing pendingTimestamps,
     * letting the header reply still apply.
     */
    private long categoryTimestamp;
    private int blogCount; //发表数量
    private TextView titleText;

    /**
     * Pixel height shared by the list view and the fling handler's fade calculation.
     */
    private int headHideHeight;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Must come before setContentView, as Android rejects window features requested after the
	// content is set.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.sns_selfsupport_activity);
	// get catId
	SectionBean bean = (SectionBean) getIntent()
		.getSerializableExtra(SnsFragment.sectionBeanKey);
	catId = bean.getCatId();
	// Needs the content view already set; it also assigns titleBackground, which the fling handler
	// below uses.
	this.initTitleBar(bean.getTitle());
	inflater = getLayoutInflater();
	headView = LayoutInflater.from(this).inflate(R.layout.sns_selfsupport_headview, null);
	headImage = (SmartImageView) headView.findViewById(R.id.self_image);
	tipsText = (TextView) headView.findViewById(R.id.self_tips);
	numText = (TextView) headView.findViewById(R.id.self_num);

	mAdapter = new SelfSupportAdapter();

	listView = (PullRefreshListView) this.findViewById(R.id.self_listview);
	headHideHeight = getResources().getDimensionPixelSize(
		R.dimen.sns_head_Img_hide_height);
		progressBar = ((ProgressBar) findViewById(R.id.progress));
	listView.setHeadHideHeight(headHideHeight);
	listView.setRefreshInterval(10000L);
	// Fades the title bar background in as the header scrolls away, based on how much of the
	// header is still visible on screen.
	listView.setOnFlingListener(new PullRefreshListView.OnFlyingListener()
		{
		    @Override
		    public void onFling()
		    {
			Rect outRect = new Rect();
			int[] location = new int[2];
			headView.getLocationOnScreen(location);
			headView.getGlobalVisibleRect(outRect);
			int headHeight = headView.getMeasuredHeight()
				- headHideHeight;
			// A zero effective header height means there is nothing to fade over, so the alpha is
			// left unchanged.
			if (0 == headHeight)
			{
			    return;
			}

			int visibleOffset = outRect.bottom - outRect.top;
			// When the header's top plus the hidden height is above the screen, the visible rect
			// is not trusted and visibility counts as zero, which pushes alpha to the maximum.
			if (visibleOffset >= headHeight
				&& location[1] + headHideHeight < 0)
			{
			    visibleOffset = 0;
			}
			// Integer ratio of hidden header to fade range; e.g. headHeight 400, title height 100,
			// visibleOffset 250 gives 255*150/300 = 127, visibleOffset 400 gives 0, and values
			// outside 0..255 are clamped below.
			int alpha = (255 * (headHeight - visibleOffset)
				/ (headHeight - getResources()
					.getDimensionPixelSize(
						R.dimen.title_height)));
			if (alpha > 255)
			{
			    alpha = 255;
			}
			if (alpha < 0)
			{
			    alpha = 0;
			}
			titleBackground.getBackground().setAlpha(alpha);
		    }
		});
	listView.addSubHeadView(headView);
	long tempTime = System.currentTimeMillis(); //获取当前系统的时间
	// Registered so the 110134 reply passes the timestamp check in the handlers.
	pendingTimestamps.add(tempTime); 
	categoryTimestamp = tempTime;
	this.categoryRequester.requestCategoryInfo(110134, catId, PreferencesUtil.getCurCommunity(this)
		.getCityCode(),tempTime);

	// One footer holds both the empty and the error layouts; the handlers attach it only while
	// items is empty and toggle which layout shows.
	footView = getLayoutInflater().inflate(R.layout.list_empty_foot_view, null);

	emptyInfoLayout = footView.findViewById(R.id.empty_info_layout);

	errorInfoLayout = footView.findViewById(R.id.error_info_layout);

	requestList();

	
    }

    /**
     * Resets paging to the first page, shows the blocking progress dialog and sends the 110119
     * list request, then wires the list's listeners and adapter.
     */
    private void requestList() {
	// get city code and community id
	Community community = PreferencesUtil.getCurCommunity(this);
	cityCode = community.getCityCode();
	pageNo = 1;
	pageSize = 20;
	comId = community.getComId();
	lastOrderTime = 0;

	// Dismissed by whichever accepted 110119 success, error or failure arrives.
	this.showProgressDialog(this.getString(R.string.sns_get_self_list_tip));
	long tempTime = System.currentTimeMillis();//获取系统的当前时间
	pendingTimestamps.add(tempTime);
	listRequester.requestSelfSupportList(110119, cityCode, catId, pageNo, pageSize,
		lastOrderTime, comId, tempTime);

	listView.setOnItemClickListener(this);
	listView.setOnRefreshListener(this);
	listView.setOnLoadMoreListener(this);
	listView.setAdapter(mAdapter);

    }

    /**
     * Finds the title bar views and sets up the back and post buttons.
     */
    private void initTitleBar(String title) {
	titleBackground = this.findViewById(R.id.title_background);
	titleBackground.setBackgroundResource(R.color.main_theme);
	// Starts fully transparent; the fling handler in onCreate raises the alpha as the header
	// scrolls off.
	titleBackground.getBackground().setAlpha(0);

	LinearLayout rightView = (LinearLayout) findViewById(R.id.title_btn_right_outer);
	LinearLayout leftView = (LinearLayout) findViewById(R.id.title_btn_left_outer);
	TextView rightText = (TextView) findViewById(R.id.title_btn_right);
	TextView leftText = (TextView) findViewById(R.id.title_btn_left);
	leftText.setBackgroundResource(R.drawable.title_back_white);
	rightText.setTextColor(this.getResources().getColor(R.color.white));
	rightText.setText(this.getString(R.string.sns_post));

	titleText = (TextView) findViewById(R.id.title_text_center);
	titleText.setTextColor(this.getResources().getColor(R.color.white));
	titleText.setText(title);

	ImageView icon = (ImageView) findViewById(R.id.title_icon_center);
	icon.setVisibility(View.GONE);

	// Both the inner text and its outer layout get the same handler, so a tap anywhere in either
	// button area works.
	leftText.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		SnsSelfSupportActivity.this.finish();
	    }
	});
	leftView.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		SnsSelfSupportActivity.this.finish();
	    }
	});
	rightText.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		openPostGoods();
	    }
	});
	rightView.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		openPostGoods();
	    }
	});

    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
	super.onRequestSuccess(task);
	switch (task.getEvent()) {
	case 110119:
	    // Drops replies to requests superseded by onRefresh clearing the set.
	    if (pendingTimestamps.contains(task.getTimestamp())) {
		List<SnsAdapterBean> list = (List) task.getData();
		dismissProgressDialog();
		progressBar.setVisibility(View.INVISIBLE);
		// A non-empty page replaces or appends items depending on isRefresh; an empty page ends
		// loading, passing true only when it was a load-more.
		if (null != list && list.size() > 0) {
		    if (isRefresh) {
			items.clear();
			items.addAll(list);
		    } else if (null != items && null != list) {
			for (int i = 0; i < list.size(); i++) {
			    items.add(list.get(i));
			}
		    }
		    listView.onLoadingComplete();
		} else {
		    if (isRefresh) {
			listView.onLoadingComplete();
		    } else {
			listView.onLoadingComplete(true);
		    }
		}
		isRefresh = true;
		//如果当前条目数小于1
		if (items.size() < 1) {
		    listView.removeFooterView(footView);
		    listView.addFooterView(footView, null, false);
		    emptyInfoLayout.setVisibility(View.VISIBLE);
		    errorInfoLayout.setVisibility(View.GONE);
		} else {
		    listView.removeFooterView(footView);
		}
		mAdapter.notifyDataSetChanged();
	    }
	    break;
	    
	// Copies the like count from the reply onto the matching item and shows its look count plus
	// one, e.g. 5 from the server shows as 6; no timestamp check applies here.
	case 110128:

	    SnsAdapterBean adapterBean = (SnsAdapterBean) task.getData();
	    if (adapterBean != null) {
		for (int i = 0; i < items.size(); i++) {
		    if (items.get(i).getId() == adapterBean.getId()) {
			items.get(i).setLikeCount(adapterBean.getLikeCount());
			items.get(i).setLookCount(adapterBean.getLookCount()+1);
			mAdapter.notifyDataSetChanged();
			break;
		    }
		}
	    }

	    break;
	// Marks the matching item as liked and takes the favor count from the reply as its like count.
	case 110130:
	    SnsFavorResponse response = (SnsFavorResponse) task.getData();
	    if (response != null) {
		for (int i = 0; i < items.size(); i++) {
		    if (items.get(i).getId() == response.getGid()) {
			items.get(i).setLikeCount(response.getFavorCount());
			items.get(i).setLike(true);
			mAdapter.notifyDataSetChanged();
			break;
		    }
		}
	    }
	    break;
	// Fills the header from the category reply; descriptions up to 18 characters are shown whole,
	// while a 19-character one becomes its first 17 characters plus "...".
	case 110134:
	    if (pendingTimestamps.contains(task.getTimestamp())) {
		CategoryInfoResponse respone = (CategoryInfoResponse) task
			.getData();
		headImage.loadImage(respone.getCateInfo().getBgUrl());
		String content = respone.getCateInfo().getCatDesc();
		String detail = "";
		if (content.length() > 18) {
		    detail = content.substring(0, 17) + "...";
		} else {
		    detail = content;
		}
		tipsText.setText(detail);
		blogCount = respone.getCateInfo().getBlogCount();
		numText.setText(blogCount + "");
	    }
	    break;
	    
	default:
	    break;
	}

    }

    @Override
    protected void onRequestError(BaseTask task) {
	switch (task.getEvent()) {
	case 110119:
	    if (pendingTimestamps.contains(task.getTimestamp())) {
		super.onRequestError(task);
		dismissProgressDialog();
		 progressBar.setVisibility(View.INVISIBLE);
		// With no items loaded, the footer shows the error layout; otherwise the footer is removed
		// and the rows already shown stay.
		if (items.size() == 0) {
		    listView.removeFooterView(footView);
		    listView.addFooterView(footView, null, false);
		    emptyInfoLayout.setVisibility(View.GONE);
		    errorInfoLayout.setVisibility(View.VISIBLE);
		} else {
		    listView.removeFooterView(footView);
		}
		listView.onLoadingComplete();
	    }
	    break;
	case 110134:
	    if (pendingTimestamps.contains(task.getTimestamp())) {
		super.onRequestError(task);
	    }
	    break;
	case 110130:
	    super.onRequestError(task);
	    break;
	default:
	    break;
	}

    }

    @Override
    protected void onRequestFailed(BaseTask task) {
	switch (task.getEvent()) {
	case 110119:
	    if (pendingTimestamps.contains(task.getTimestamp())) {
		super.onRequestFailed(task);
		dismissProgressDialog();
		 progressBar.setVisibility(View.INVISIBLE);
		if (items.size() == 0) {
		    listView.removeFooterView(footView);
		    listView.addFooterView(footView, null, false);
		    emptyInfoLayout.setVisibility(View.VISIBLE);
		    errorInfoLayout.setVisibility(View.GONE);
		} else {
		    listView.removeFooterView(footView);
		}
		listView.onLoadingComplete();
	    }
	    break;
	case 110134:
	    if (pendingTimestamps.contains(task.getTimestamp())) {
		super.onRequestFailed(task);
	    }
	    break;
	case 110130:
	    super.onRequestFailed(task);
	    break;
	default:
	    break;
	}

    }

    @Override
    public void onLoadMore() {
	if (items.size() > 0) {
	    pageNo++;
	    isRefresh = false;
	    lastOrderTime = items.get(items.size() - 1).getOrderTime();
	    long tempTime = System.currentTimeMillis();//获取当前系统的时间
	    pendingTimestamps.add(tempTime);
	    listRequester.requestSelfSupportList(110119, cityCode, catId, pageNo, pageSize,
		    lastOrderTime, comId, tempTime);
	} else {
	    listView.onLoadingComplete();
	}
    }

    @Override
    public void onRefresh() {
   pageNo = 1;
   isRefresh = true;
   lastOrderTime = 0;
   pendingTimestamps.clear();
   pendingTimestamps.add(categoryTimestamp);
	     progressBar.setVisibility(View.VISIBLE); //显示进度条
   long tempTime = System.currentTimeMillis(); //获取当前系统时间
   pendingTimestamps.add(tempTime);	  
   listRequester.requestSelfSupportList(110119, cityCode, catId, pageNo, pageSize,
	  lastOrderTime, comId, tempTime);  
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Renders items as rows; item ids are simply row positions.
     */
    class SelfSupportAdapter extends BaseAdapter {

	@Override
	public int getCount() {
	    return items.size();
	}

	@Override
	public Object getItem(int arg0) {
	    return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
	    return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
	    // Rows are recycled: a new view gets a ViewHolder, while a reused one carries its holder
	    // as the tag set further down.
	    final SnsAdapterBean bean = (SnsAdapterBean) getItem(arg0);
	    ViewHolder holder;
	    if (null == convertView) {
		convertView = inflater.inflate(R.layout.sns_selfsupport_list_item, arg2, false);
		holder = new ViewHolder(convertView);
	    } else {
		holder = (ViewHolder) convertView.getTag();
	    }
	    holder.userImage.loadCircleImage(bean.getCreator().getImage());
	    // Listeners are rebuilt on each bind so they capture this row's bean rather than one from
	    // a recycled view.
	    holder.userImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    SnsSelfSupportActivity.this.startActivity(new Intent(SnsSelfSupportActivity.this, SnsUserHomepageActivity.class).
					putExtra(SnsUserHomepageActivity.userBeanKey, bean.getCreator()));
			}
		});
	    holder.userName.setText(bean.getCreator().getUserName());
	    // A sex value of 1 shows the boy icon; every other value shows the girl icon.
	    if (bean.getCreator().getSex() == 1) {
		holder.sexImage.setImageResource(R.drawable.icn_boy);
	    } else {
		holder.sexImage.setImageResource(R.drawable.icn_girl);
	    }
	    holder.timeText.setText(StringUtils.getTimeAgo(bean.getCreateTime()));
	    holder.addressText.setText(bean.getCreator().getAddress());
	    // Uses the first small picture when the post has any.
	    if (bean.getSmallPicUrl().size() > 0) {
		holder.selfImage.loadImage(bean.getSmallPicUrl().get(0));
	    } else {
		holder.selfImage.loadImage("");
	    }
	    holder.commentText.setText(bean.getDescription());
	    holder.priceText.setText(bean.getPrice().trim());
	    holder.unitText.setText("元/"+bean.getUnit().trim());
	    // Counts above 10000 show a capped label; exactly 10000 still shows the number.
	    if(bean.getLikeCount()>10000){
	    	holder.supportNumText.setText("1万+");
	    }else{
	    	holder.supportNumText.setText(bean.getLikeCount() + "");
	    }
	    // Both branches set the icon and text colour, so a recycled row never keeps the previous
	    // post's liked state.
	    if (bean.isLike()) {
		holder.supportImage.setImageResource(R.drawable.btn_zan_pre);
		holder.supportNumText.setTextColor(getResources().getColor(R.color.sns_liked_txt_color));
	    } else
	    {
		holder.supportImage.setImageResource(R.drawable.btn_zan);
		holder.supportNumText.setTextColor(getResources().getColor(R.color.app_main_gray));
	    }
	    if (bean.getLookCount()>10000) {
	    	holder.scanCountText.setText("1万+");
		}else{
			holder.scanCountText.setText(bean.getLookCount()+"");
		}
	    convertView.setTag(holder);
	    convertView.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {

		    Intent intent = new Intent(SnsSelfSupportActivity.this,
			    SnsSelfDetailActivity.class);
		    intent.putExtra("data", bean);
		    startActivity(intent);
		}
	    });
	    return convertView;
	}

	/**
	 * Caches the row's child views once per inflated row so rebinding avoids repeated findViewById
	 * calls.
	 */
	private class ViewHolder {
	    SmartImageView userImage;
	    TextView userName;
	    SmartImageView sexImage;
	    TextView timeText;
	    TextView addressText;
	    SmartImageView selfImage;
	    TextView commentText;
	    TextView priceText;
	    TextView supportNumText;
	    SmartImageView supportImage;
	    TextView unitText;
	    TextView scanCountText;

	    ViewHolder(View view) {
		userImage = (SmartImageView) view.findViewById(R.id.user_image);
		userName = (TextView) view.findViewById(R.id.user_name);
		sexImage = (SmartImageView) view.findViewById(R.id.sex_image);
		timeText = (TextView) view.findViewById(R.id.timetonow);
		addressText = (TextView) view.findViewById(R.id.user_address);
		selfImage = (SmartImageView) view.findViewById(R.id.self_image);
		commentText = (TextView) view.findViewById(R.id.self_comment);
		priceText = (TextView) view.findViewById(R.id.self_price);
		supportNumText = (TextView) view.findViewById(R.id.support_num);
		supportImage = (SmartImageView) view.findViewById(R.id.support_image);
		unitText = (TextView)view.findViewById(R.id.product_unit_view);
		scanCountText = (TextView)view.findViewById(R.id.sns_normal_post_item_scan_count);
	    }

	}

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Opens the goods-posting screen under request code 100112 so onActivityResult can recognise
     * its return.
     */
    private void openPostGoods() {
	Intent intent = new Intent(this, SnsPostGoodsActivity.class);
	intent.putExtra("catId", 2);
	this.startActivityForResult(intent, 100112);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	// Any return from the posting screen triggers a refresh, whatever its result code.
	if (requestCode == 100112) {
	    onRefresh();
	}
    }

}
