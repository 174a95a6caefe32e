/*
 * Binds a list of feed beans to list rows in one of five row layouts, chosen per item from the
 * bean's type id. getView asks getItemViewType for the row kind and hands the recycled view to the
 * matching bind method. Each bind method reuses a view holder stored in the view's tag, then fills
 * it from the bean at that position. Clickable parts of a row carry an event code and the row
 * position as tags and share one click listener, built by initClickListener in both constructors.
 * That listener opens a detail or profile screen, or forwards a deletion to the listener set
 * through setActionListener. ownerMode and stickMode, fixed at construction, change which controls
 * and tags appear, and toHalfWidth and normalizeText clean description text before it is shown.
 */
package com.syvovio.smarthome.phone.sns;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsUserBean;
import com.syvovio.smarthome.phone.utils.DateUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * As a BaseAdapter it is driven by the ListView through getCount, getItemViewType and getView, and
 * every row reads from the one items list.
 */
public class SnsFeedAdapter extends BaseAdapter {

    /**
     * Holds the views of a function row so rebinding skips findViewById; the topic fields are
     * filled only by bindTopicView, so they stay null in holders built by bindFunctionView.
     */
    private class FunctionHolder {
        private SmartImageView image;
		private TextView dateText;
		private TextView memberText;
		//topic
		private TextView topicText;
		private TextView topicDesc;
		private SmartImageView actDateImage;
    }

    /**
     * Shared by bindPostView and bindHelpView over the same layout; scoreText and stopTimeText are
     * looked up only in bindHelpView, which works because ListView hands a recycled view back only
     * to a row of the same view type, so a post holder never reaches bindHelpView.
     */
    private class PostHolder {
        private SmartImageView bigImage;
        private SmartImageView headImage;
        private TextView userName;
        private TextView locationInfo;
        private TextView timeText;
        private TextView contentText;
        private ImageView zanImage;
        private TextView likeCount;
        private LinearLayout commentLayout;
        private TextView commentCount;
        private ImageView userSex;
        private ImageView deleteButton;
        private TextView scanCount;
        private TextView wonderTag;
        private TextView topTag;
        private LinearLayout typeTagLayout;
        //solve question
        private LinearLayout scoreLayout;
        private LinearLayout stopTimeLayout;
        private TextView scoreText;
        private TextView stopTimeText;
    }

    /**
     * One holder shape serves both the owner and the public self-support layouts, so both layouts
     * need every id looked up in bindSelfSupportView.
     */
    private class SelfSupportHolder {
    	private SmartImageView selfImage;
        private SmartImageView userImage;
        private TextView userName;
        private SmartImageView sexImage;
        private TextView userAddress;
        private TextView timeText;
        private TextView commentText;
        private TextView priceText;
        private TextView unitText;
        private ImageView deleteButton;
        private SmartImageView supportImage;
        private TextView supportNum;
        private TextView scanCount; //sns_normal_post_item_scan_count
    }

    /**
     * Receives delete taps from owner-mode rows; only the row position is passed, so the receiver
     * looks the item up itself, for example with getItemAt.
     */
    public interface OnItemActionListener {
	    public void onDeleteClick(int position);
    }
    
    private Context context;
    /**
     * Held by reference, not copied; getCount and every lookup read this list directly, so changes
     * to it show once notifyDataSetChanged is called.
     */
    private ArrayList<SnsAdapterBean> items;
    /**
     * May be null; the avatar click then opens the profile of any visible creator instead of
     * skipping the current user's own.
     */
    private SnsUserBean currentUser;
    private LayoutInflater inflater;
    
  //type
    private final int indexZero = 0;
    /**
     * Together with indexZero, the values 0 to 4 are the row view types returned by
     * getItemViewType and must stay below getViewTypeCount; 5 to 7 are click event codes stored
     * under R.id.tag_event.
     */
    private final int indexOne = 1;
    private final int indexTwo = 2;
    private final int indexThree = 3;
    private final int indexFour = 4;
    private final int indexFive = 5;
    private final int indexSix = 6;
    private final int indexSeven = 7;

    /**
     * Shows delete buttons on post, help and self-support rows, picks the owner self-support
     * layout and hides the help score and deadline sections.
     */
    private boolean ownerMode;
    /**
     * When true, the top and hot tags of post and help rows are overridden: only items with both
     * comStickFlag and stickFlag equal to 1 show the top tag, and every other row hides the tag
     * row.
     */
    private boolean stickMode = false;
    
    /**
     * Only read for event code 7; it must be set through setActionListener before a delete button
     * can be tapped, since the click handler calls it without a null check.
     */
    private OnItemActionListener actionListener; 

    /**
     * stickMode keeps its default of false here.
     */
    public SnsFeedAdapter(Context context, ArrayList<SnsAdapterBean> items, SnsUserBean currentUser, boolean ownerMode) {
        this.context = context;
        this.items = items;
        this.currentUser = currentUser;
        this.ownerMode = ownerMode;
        
        // Created once from the constructor's context and reused for every row the bind methods
        // inflate.
        inflater = LayoutInflater.from(this.context);
        
        // Built in the constructor because every bind method attaches itemClickListener to its
        // views, and attaching it before this call would attach null.
        initClickListener();
    }
    
    /**
     * Same setup as the four-argument constructor, plus stickMode.
     */
    public SnsFeedAdapter(Context context, ArrayList<SnsAdapterBean> items, SnsUserBean currentUser, boolean ownerMode, boolean stickMode) {
        this.context = context;
        this.items = items;
        this.currentUser = currentUser;
        this.ownerMode = ownerMode;
        this.stickMode = stickMode;
        
        inflater = LayoutInflater.from(this.context);
        
        initClickListener();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Returns null for positions at or past the end, and when the list is null or empty; the bind
     * methods use the result without a null check, so they rely on ListView asking only for
     * positions below getCount.
     */
    public SnsAdapterBean getItemAt(int position) {
        if (items != null && !items.isEmpty() && position < items.size()) {
            return items.get(position);
        }
        return null;
    }
    
    /**
     * Linear scan that returns the first bean whose id matches, or null when none does or the list
     * is null.
     */
    public SnsAdapterBean getItemById(long id) {
    	if (items != null && !items.isEmpty()) {
    		Iterator<SnsAdapterBean> iterator = items.iterator();
    		while (iterator.hasNext()) {
    			SnsAdapterBean bean = iterator.next();
    			if (bean.getId() == id)
    				return bean;
    		}
    	}
    	return null;
    }

    @Override
    public long getItemId(int position) {
        // Falls back to the position itself when no bean exists there.
        if (items != null && !items.isEmpty() && position < items.size()) {
            return getItemAt(position).getId();
        }
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed every value getItemViewType can return (0 to 4), because ListView sizes its
        // recycle pools from this count.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
    	// Defaults to indexOne, the plain post row, for out-of-range positions and for any type id
    	// without a case, such as 3. For example, typeId 4 gives indexThree, so bindTopicView
    	// draws the row.
    	int result = 1;
    	if (items != null && !items.isEmpty() && position < items.size()) {
            int type = getItemAt(position).getTypeId();
            switch(type) {
	            case 1:
	            	result = indexZero;
	            	break;
	            case 2:
	            	result = indexTwo;
	            	break;
	            case 4:
	            	result = indexThree;
	            	break;
	            case 5:
	            	result = indexFour;
	            	break;
            }
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view type picks the bind method and, through ListView recycling, the kind of
        // convertView that arrives, so each bind method can cast the tag to its own holder class.
        int type = getItemViewType(position);
        switch(type) {
	        case indexZero:
	            convertView = bindFunctionView(convertView, position);
	            break;
	        case indexOne:
	            convertView = bindPostView(convertView, position);
	            break;
	        case indexTwo:
	        	convertView = bindSelfSupportView(convertView, position);
	        	break;
	        case indexThree:
	        	convertView = bindTopicView(convertView, position);
	        	break;
	        case indexFour:
	        	convertView = bindHelpView(convertView, position);
	        	break;
        }
        return convertView;
    }

    private View bindFunctionView(View convertView, int position) {
        FunctionHolder holder;
        if (convertView == null) {
        	holder = new FunctionHolder();
        	// Inflated with a null parent, so the root's layout_ attributes are ignored and the
        	// list supplies default layout parameters.
        	convertView = inflater.inflate(R.layout.sns_function_main_list_item, null);
        	holder.image = (SmartImageView) convertView.findViewById(R.id.function_image);
        	holder.dateText = (TextView)convertView.findViewById(R.id.function_date);
        	holder.memberText = (TextView)convertView.findViewById(R.id.function_member);
        	// Stored in the tag so the else branch can fetch the holder when ListView recycles
        	// this row.
        	convertView.setTag(holder);
        } else {
        	holder = (FunctionHolder) convertView.getTag();
        }
        SnsAdapterBean bean = getItemAt(position);
        // Only the first small picture is shown; an empty list passes an empty URL to loadImage
        // instead of skipping the call.
        if (bean.getSmallPicUrl().size() > 0) {
        	holder.image.loadImage(bean.getSmallPicUrl().get(0));
        }
        else {
        	holder.image.loadImage("");
        }
        // States 1 and 2 show the start–end date range and the member count, for example tip_1 +
        // 12 + tip_2 for 12 members; state 3 shows the finished text and makes the member text
        // INVISIBLE, which keeps its space in the layout.
        switch(bean.getActivityState()) {
	        case 1:
	        case 2:
	        	holder.dateText.setText(DateUtils.formatMillis(bean.getStartTime(), DateUtils.dotDateFormat) + "—" + 
	        							DateUtils.formatMillis(bean.getEndTime(), DateUtils.dotDateFormat));
	        	holder.memberText.setVisibility(View.VISIBLE);
	        	holder.memberText.setText(context.getString(R.string.sns_act_detail_userlist_tip_1) + bean.getMemberCount() + context.getString(R.string.sns_act_detail_userlist_tip_2));
	        	break;
	        case 3:
	        	holder.dateText.setText(context.getString(R.string.sns_activity_finished));
	        	holder.memberText.setVisibility(View.INVISIBLE);
	        	break;
	    }
        return convertView;
    }

    private View bindPostView(View convertView, int position) {
        PostHolder holder;
        if (convertView == null) {
            holder = new PostHolder();
            convertView = inflater.inflate(R.layout.sns_posts_normal_item, null);
            holder.bigImage = (SmartImageView) convertView.findViewById(R.id.sns_normal_post_item_bigImg);
            holder.headImage = (SmartImageView) convertView.findViewById(R.id.sns_normal_post_item_head);
            holder.userName = (TextView) convertView.findViewById(R.id.sns_normal_post_item_username);
            holder.locationInfo = (TextView) convertView.findViewById(R.id.sns_normal_post_item_locationinfo);
            holder.userSex = (ImageView) convertView.findViewById(R.id.sns_normal_post_item_usersex);
            holder.timeText = (TextView) convertView.findViewById(R.id.sns_normal_post_item_time);
            holder.contentText = (TextView) convertView.findViewById(R.id.sns_normal_post_item_content);
            holder.zanImage = (ImageView) convertView.findViewById(R.id.sns_normal_post_item_zhan_img);
            holder.likeCount = (TextView) convertView.findViewById(R.id.sns_normal_post_item_zhan_count);
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.sns_normal_post_item_comment);
            holder.commentCount = (TextView) convertView.findViewById(R.id.sns_normal_post_item_comment_count);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.sns_normal_post_item_delete);
            holder.scanCount = (TextView) convertView.findViewById(R.id.sns_normal_post_item_scan_count);
            holder.wonderTag = (TextView) convertView.findViewById(R.id.post_tag_wonder);
            holder.topTag = (TextView) convertView.findViewById(R.id.post_tag_top);
            holder.typeTagLayout = (LinearLayout) convertView.findViewById(R.id.post_type_tag);
            holder.stopTimeLayout = (LinearLayout) convertView.findViewById(R.id.help_stop_time_layout);
            holder.scoreLayout = (LinearLayout) convertView.findViewById(R.id.help_score_layout);
            convertView.setTag(holder);
        } else {
            holder = (PostHolder) convertView.getTag();
        }
        SnsAdapterBean bean = getItemAt(position);
        // The image view is shown only when a first URL exists and is non-empty; otherwise GONE
        // collapses its space.
        if (!bean.getSmallPicUrl().isEmpty() && !bean.getSmallPicUrl().get(0).isEmpty()) {
        	holder.bigImage.setVisibility(View.VISIBLE);
        	holder.bigImage.loadImage(bean.getSmallPicUrl().get(0));
        }
        else {
        	holder.bigImage.setVisibility(View.GONE);
        }
        
        // Post rows always hide the score and deadline sections, which only help rows fill in.
        holder.stopTimeLayout.setVisibility(View.GONE);
        holder.scoreLayout.setVisibility(View.GONE);
        
        // The default and failure images are set before any load, so they apply both to the
        // anonymous branch, which loads an empty URL, and to the creator's avatar.
        holder.headImage.setDefultDownLoadAndFailureImage(R.drawable.default_usericon, R.drawable.default_usericon);
        // Anonymous posts replace the name, avatar and location and hide the sex icon with
        // INVISIBLE; both branches set each of these views, so no value from a recycled row
        // survives.
        if (!bean.isShowUserInfo()) {
        	holder.userName.setText(context.getString(R.string.sns_anonymous_user_name));
        	holder.headImage.loadCircleImage("");
        	holder.locationInfo.setText("");
        	holder.userSex.setVisibility(View.INVISIBLE);
        } else {
	        holder.locationInfo.setText(bean.getCreator().getAddress());
	        holder.userName.setText(bean.getCreator().getUserName());
	        holder.userSex.setVisibility(View.VISIBLE);
	        if (bean.getCreator().isGirl()) {
	        	holder.userSex.setImageResource(R.drawable.icn_girl);
	        } else {
	        	holder.userSex.setImageResource(R.drawable.icn_boy);
	        }
	        holder.headImage.loadCircleImage(bean.getCreator().getImage());
        }
        // The tags are rewritten on every bind, so a recycled avatar reports the current row's
        // position when the shared listener reads it; code 6 marks an avatar tap.
        holder.headImage.setTag(R.id.tag_event, indexSix);
        holder.headImage.setTag(R.id.tag_position, position);
        holder.headImage.setOnClickListener(itemClickListener);
        
        // Counts above 10000 show a fixed capped label; exactly 10000 still prints as digits.
        if (bean.getLookCount() > 10000) {
        	holder.scanCount.setText("1万+");
        } else {
        	holder.scanCount.setText("" + bean.getLookCount());
        }
        holder.timeText.setText(StringUtils.getTimeAgo(bean.getCreateTime()));
        if (!StringUtils.isBlank(bean.getDescription())) {
        	holder.contentText.setVisibility(View.VISIBLE);
        	// The description is converted to half width first; the classify prefix is added only
        	// when it is non-blank.
        	String descriptionText = toHalfWidth(bean.getDescription());
            if (!StringUtils.isBlank(bean.getDescriptionClassify())) {
            	SpannableString spanString = new SpannableString(toHalfWidth(bean.getDescriptionClassify() + "|" + descriptionText));
            	// The span covers the classify text plus the "|" separator. For a 3-char classify,
            	// the span runs over indices 0 to 3. The end index is taken from the normalized
            	// spanned string.
            	int spanEnd = spanString.length() - descriptionText.length();
            	// RelativeSizeSpan(1f) keeps the prefix at normal size, so only the colour span
            	// changes how it looks.
            	spanString.setSpan(new RelativeSizeSpan(1f), 0, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.main_theme))
                		, 0, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        	
	        	holder.contentText.setText(spanString);
            } else {
        	    holder.contentText.setText(descriptionText);
            }
        } else {
        	holder.contentText.setVisibility(View.GONE);
        }
        
        // Same cap as the view count: above 10000 the fixed label replaces the number.
        if (bean.getLikeCount() > 10000) {
            holder.likeCount.setText("1万+");
        } else {
        	holder.likeCount.setText("" + bean.getLikeCount());
        }
        
        
        // The liked state switches both the icon background and the count colour, and both
        // branches set them, so recycled rows are reset.
        if(bean.isLike()) {
        	holder.zanImage.setBackgroundResource(R.drawable.btn_zan_pre);
        	holder.likeCount.setTextColor(context.getResources().getColor(R.color.sns_liked_txt_color));
        } else {
        	holder.zanImage.setBackgroundResource(R.drawable.btn_zan);
        	holder.likeCount.setTextColor(context.getResources().getColor(R.color.app_main_gray));
        }

        // Items whose getType() is 1 never show tags; otherwise the tag row appears when either
        // flag is non-zero and each tag follows its own flag. For example, stickFlag 1 and hotFlag
        // 0 show the row with only the top tag.
        if (bean.getType() == 1) {
        	holder.typeTagLayout.setVisibility(View.GONE);
        } else if (bean.getStickFlag() == 0 && bean.getHotFlag() == 0) {
        	holder.typeTagLayout.setVisibility(View.GONE);
        } else {
        	holder.typeTagLayout.setVisibility(View.VISIBLE);
        	if (bean.getStickFlag() == 0) {
        		holder.topTag.setVisibility(View.GONE);
        	} else {
        		holder.topTag.setVisibility(View.VISIBLE);
        	}
        	
        	if (bean.getHotFlag() == 0) {
        		holder.wonderTag.setVisibility(View.GONE);
        	} else {
        		holder.wonderTag.setVisibility(View.VISIBLE);
        	}
        }
        // Runs after the tag logic above and, in stick mode, overrides it completely.
        if (stickMode) {
    	    if (bean.getComStickFlag() == 1 && bean.getStickFlag() == 1) {
	    	    holder.typeTagLayout.setVisibility(View.VISIBLE);
			    holder.wonderTag.setVisibility(View.GONE);
			    holder.topTag.setVisibility(View.VISIBLE);
		    } else {
		    	holder.typeTagLayout.setVisibility(View.GONE);
				holder.wonderTag.setVisibility(View.GONE);
    			holder.topTag.setVisibility(View.GONE);
		    }
    	}

        // Code 5 marks the comment area; a tap opens the detail screen for this row's bean.
        holder.commentLayout.setTag(R.id.tag_event, indexFive);
        holder.commentLayout.setTag(R.id.tag_position, position);
        holder.commentLayout.setOnClickListener(itemClickListener);
        holder.commentCount.setText("" + bean.getCommentCount());
        
        // The delete button is made visible and wired only here; outside ownerMode its visibility
        // comes from the layout.
        if (ownerMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setTag(R.id.tag_event, indexSeven);
            holder.deleteButton.setTag(R.id.tag_position, position);
            holder.deleteButton.setOnClickListener(itemClickListener);
        }

        return convertView;
    }

	private View bindSelfSupportView(View convertView, int position) {
		SelfSupportHolder selfHolder;
        if (convertView == null) {
        	selfHolder = new SelfSupportHolder();
        	// The layout is chosen only at inflation time; recycled views still match because
        	// ownerMode is fixed for the adapter's life.
        	if (ownerMode) {
        		convertView = inflater.inflate(R.layout.post_manager_self_support_list_item, null);
        	} else {
        		convertView = inflater.inflate(R.layout.sns_selfsupport_list_item, null);
        	}
        	selfHolder.selfImage = (SmartImageView) convertView.findViewById(R.id.self_image);
        	selfHolder.userImage = (SmartImageView) convertView.findViewById(R.id.user_image);
            selfHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
            selfHolder.sexImage = (SmartImageView) convertView.findViewById(R.id.sex_image);
            selfHolder.userAddress = (TextView) convertView.findViewById(R.id.user_address);
            selfHolder.timeText = (TextView) convertView.findViewById(R.id.timetonow);
            selfHolder.commentText = (TextView) convertView.findViewById(R.id.self_comment);
            selfHolder.priceText = (TextView) convertView.findViewById(R.id.self_price);
            selfHolder.unitText = (TextView) convertView.findViewById(R.id.product_unit_view);
            selfHolder.deleteButton = (ImageView) convertView.findViewById(R.id.self_delete);
            selfHolder.supportImage = (SmartImageView) convertView.findViewById(R.id.support_image);
            selfHolder.supportNum = (TextView) convertView.findViewById(R.id.support_num);
            selfHolder.scanCount = (TextView) convertView.findViewById(R.id.sns_normal_post_item_scan_count);
            convertView.setTag(selfHolder);
        } else {
        	selfHolder = (SelfSupportHolder) convertView.getTag();
        }
        SnsAdapterBean bean = getItemAt(position);
        if (bean.getSmallPicUrl().size() > 0) {
        	selfHolder.selfImage.loadImage(bean.getSmallPicUrl().get(0));
        }
        else {
        	selfHolder.selfImage.loadImage("");
        }
        // Self-support rows always show the creator's details; unlike posts, they have no
        // anonymous branch.
        selfHolder.userAddress.setText(bean.getCreator().getAddress());
        selfHolder.userName.setText(bean.getCreator().getUserName());
        if (bean.getCreator().isGirl()) {
        	selfHolder.sexImage.setImageResource(R.drawable.icn_girl);
        } else {
        	selfHolder.sexImage.setImageResource(R.drawable.icn_boy);
        }
        
        selfHolder.userImage.setDefultDownLoadAndFailureImage(R.drawable.default_usericon, R.drawable.default_usericon);
        selfHolder.userImage.loadCircleImage(bean.getCreator().getImage());
        selfHolder.userImage.setTag(R.id.tag_event, indexSix);
        selfHolder.userImage.setTag(R.id.tag_position, position);
        selfHolder.userImage.setOnClickListener(itemClickListener);
        
        // The creation time is rendered as a relative text by StringUtils.getTimeAgo, the same as
        // on post rows.
        selfHolder.timeText.setText(StringUtils.getTimeAgo(bean.getCreateTime()));
        selfHolder.commentText.setText(bean.getDescription());
        selfHolder.priceText.setText(bean.getPrice());
        // The unit label is a fixed currency character, a slash and the bean's unit.
        selfHolder.unitText.setText("元/" + bean.getUnit());
        
        // Unlike post rows, these counts are printed without the 10000 cap.
        selfHolder.supportNum.setText("" + bean.getLikeCount());
        selfHolder.scanCount.setText("" + bean.getLookCount());
        if(bean.isLike()) {
        	selfHolder.supportImage.setBackgroundResource(R.drawable.btn_zan_pre);
        	selfHolder.supportNum.setTextColor(context.getResources().getColor(R.color.sns_liked_txt_color));
        } else {
        	selfHolder.supportImage.setBackgroundResource(R.drawable.btn_zan);
        	selfHolder.supportNum.setTextColor(context.getResources().getColor(R.color.app_main_gray));
        }
        // Same delete wiring as post rows, using event code 7 and this row's position.
        if (ownerMode) {
        	selfHolder.deleteButton.setVisibility(View.VISIBLE);
        	selfHolder.deleteButton.setTag(R.id.tag_event, indexSeven);
        	selfHolder.deleteButton.setTag(R.id.tag_position, position);
        	selfHolder.deleteButton.setOnClickListener(itemClickListener);
        }
        return convertView;
	}

	private View bindTopicView(View convertView, int position) {
		FunctionHolder holder;
		// Uses the function layout and holder but also looks up the topic views; topic rows have
		// their own view type, so a function row's holder without these fields never comes back
		// here.
		if (convertView == null) {
        	holder = new FunctionHolder();
        	convertView = inflater.inflate(R.layout.sns_function_main_list_item, null);
        	holder.image = (SmartImageView) convertView.findViewById(R.id.function_image);
        	holder.dateText = (TextView)convertView.findViewById(R.id.function_date);
        	holder.memberText = (TextView)convertView.findViewById(R.id.function_member);
        	//topic
        	holder.topicText = (TextView)convertView.findViewById(R.id.topic_text);
        	holder.topicDesc = (TextView)convertView.findViewById(R.id.topic_describ);
        	holder.actDateImage = (SmartImageView)convertView.findViewById(R.id.act_date_image);
        	convertView.setTag(holder);
        } else {
        	holder = (FunctionHolder) convertView.getTag();
        }
		SnsAdapterBean bean = getItemAt(position);
		// The date text and date image are hidden and the topic views shown on every bind, which
		// turns the shared function layout into a topic card.
		holder.dateText.setVisibility(View.GONE);
		holder.actDateImage.setVisibility(View.GONE);
		holder.topicDesc.setVisibility(View.VISIBLE);
		holder.topicText.setVisibility(View.VISIBLE);
		String topicName = "";
		// Names longer than 15 characters are cut to the first 15 plus three dots; for example, a
		// 20-character name becomes 18 characters.
		if (bean.getTopicName().length() > 15) {
			topicName = bean.getTopicName().substring(0, 15) + "...";
		} else {
			topicName = bean.getTopicName();
		}
		holder.topicDesc.setText(topicName);
		// The member text joins the shared prefix string, the join count and a fixed suffix
		// literal.
		holder.memberText.setText(context.getString(R.string.sns_act_detail_userlist_tip_1) + bean.getTopicJoinCount() + "人参加");
		if (bean.getSmallPicUrl().size() > 0) {
        	holder.image.loadImage(bean.getSmallPicUrl().get(0));
        }
        else {
        	holder.image.loadImage("");
        }
		return convertView;
	}

	private View bindHelpView(View convertView, int position) {
		PostHolder holder;
        if (convertView == null) {
            holder = new PostHolder();
            convertView = inflater.inflate(R.layout.sns_posts_normal_item, null);
            holder.bigImage = (SmartImageView) convertView.findViewById(R.id.sns_normal_post_item_bigImg);
            holder.headImage = (SmartImageView) convertView.findViewById(R.id.sns_normal_post_item_head);
            holder.userName = (TextView) convertView.findViewById(R.id.sns_normal_post_item_username);
            holder.locationInfo = (TextView) convertView.findViewById(R.id.sns_normal_post_item_locationinfo);
            holder.userSex = (ImageView) convertView.findViewById(R.id.sns_normal_post_item_usersex);
            holder.timeText = (TextView) convertView.findViewById(R.id.sns_normal_post_item_time);
            holder.contentText = (TextView) convertView.findViewById(R.id.sns_normal_post_item_content);
            holder.zanImage = (ImageView) convertView.findViewById(R.id.sns_normal_post_item_zhan_img);
            holder.likeCount = (TextView) convertView.findViewById(R.id.sns_normal_post_item_zhan_count);
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.sns_normal_post_item_comment);
            holder.commentCount = (TextView) convertView.findViewById(R.id.sns_normal_post_item_comment_count);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.sns_normal_post_item_delete);
            holder.scanCount = (TextView) convertView.findViewById(R.id.sns_normal_post_item_scan_count);
            holder.wonderTag = (TextView) convertView.findViewById(R.id.post_tag_wonder);
            holder.topTag = (TextView) convertView.findViewById(R.id.post_tag_top);
            holder.typeTagLayout = (LinearLayout) convertView.findViewById(R.id.post_type_tag);
            //solve question for socre and stoptime
            holder.scoreLayout = (LinearLayout) convertView.findViewById(R.id.help_score_layout);
            holder.scoreText = (TextView) convertView.findViewById(R.id.help_score_tv);
            holder.stopTimeLayout = (LinearLayout) convertView.findViewById(R.id.help_stop_time_layout);
            holder.stopTimeText = (TextView) convertView.findViewById(R.id.help_stop_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (PostHolder) convertView.getTag();
        }
        SnsAdapterBean bean = getItemAt(position);
        
        // The score and deadline sections are shown for every help row and hidden again further
        // down when ownerMode is on; the deadline becomes a remaining-time text through
        // StringUtils.getRemainingTime.
        holder.scoreLayout.setVisibility(View.VISIBLE);
        holder.stopTimeLayout.setVisibility(View.VISIBLE);
        holder.scoreText.setText("" + bean.getRewardPoints());
        holder.stopTimeText.setText(StringUtils.getRemainingTime(bean.getDeadLine()));
        
        if (!bean.getSmallPicUrl().isEmpty() && !bean.getSmallPicUrl().get(0).isEmpty()) {
        	holder.bigImage.setVisibility(View.VISIBLE);
        	holder.bigImage.loadImage(bean.getSmallPicUrl().get(0));
        }
        else {
        	holder.bigImage.setVisibility(View.GONE);
        }
        
        holder.scoreLayout.setVisibility(View.VISIBLE);
        holder.stopTimeLayout.setVisibility(View.VISIBLE);
        
        holder.headImage.setDefultDownLoadAndFailureImage(R.drawable.default_usericon, R.drawable.default_usericon);
        if (!bean.isShowUserInfo()) {
        	holder.userName.setText(context.getString(R.string.sns_anonymous_user_name));
        	holder.headImage.loadCircleImage("");
        	holder.locationInfo.setText("");
        	holder.userSex.setVisibility(View.INVISIBLE);
        } else {
	        holder.locationInfo.setText(bean.getCreator().getAddress());
	        holder.userName.setText(bean.getCreator().getUserName());
	        holder.userSex.setVisibility(View.VISIBLE);
	        if (bean.getCreator().isGirl()) {
	        	holder.userSex.setImageResource(R.drawable.icn_girl);
	        } else {
	        	holder.userSex.setImageResource(R.drawable.icn_boy);
	        }
	        holder.headImage.loadCircleImage(bean.getCreator().getImage());
        }
        holder.headImage.setTag(R.id.tag_event, indexSix);
        holder.headImage.setTag(R.id.tag_position, position);
        holder.headImage.setOnClickListener(itemClickListener);
        
        if (bean.getLookCount() > 10000) {
        	holder.scanCount.setText("1万+");
        } else {
        	holder.scanCount.setText("" + bean.getLookCount());
        }
        holder.timeText.setText(StringUtils.getTimeAgo(bean.getCreateTime()));
        if (!StringUtils.isBlank(bean.getDescription())) {
        	holder.contentText.setVisibility(View.VISIBLE);
        	
        	String descriptionText = toHalfWidth(bean.getDescription());
            if (!StringUtils.isBlank(bean.getDescriptionClassify())) {
            	SpannableString spanString = new SpannableString(toHalfWidth(bean.getDescriptionClassify() + "|" + descriptionText));
            	// For example, classify "AB" and description "xyz" give "AB|xyz", length 6 minus
            	// 3, so the colour covers "AB|".
            	int spanEnd = spanString.length() - descriptionText.length();
            	spanString.setSpan(new RelativeSizeSpan(1f), 0, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.main_theme))
                		, 0, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        	
	        	holder.contentText.setText(spanString);
            } else {
        	    holder.contentText.setText(descriptionText);
            }
        } else {
        	holder.contentText.setVisibility(View.GONE);
        }
        
        if (bean.getLikeCount() > 10000) {
            holder.likeCount.setText("1万+");
        } else {
        	holder.likeCount.setText("" + bean.getLikeCount());
        }
        if(bean.isLike()) {
        	holder.zanImage.setBackgroundResource(R.drawable.btn_zan_pre);
        	holder.likeCount.setTextColor(context.getResources().getColor(R.color.sns_liked_txt_color));
        } else {
        	holder.zanImage.setBackgroundResource(R.drawable.btn_zan);
        	holder.likeCount.setTextColor(context.getResources().getColor(R.color.app_main_gray));
        }
        if (bean.getType() == 1) {
        	holder.typeTagLayout.setVisibility(View.GONE);
        } else if (bean.getStickFlag() == 0 && bean.getHotFlag() == 0) {
        	holder.typeTagLayout.setVisibility(View.GONE);
        } else {
        	holder.typeTagLayout.setVisibility(View.VISIBLE);
        	if (bean.getStickFlag() == 0) {
        		holder.topTag.setVisibility(View.GONE);
        	} else {
        		holder.topTag.setVisibility(View.VISIBLE);
        	}
        	
        	if (bean.getHotFlag() == 0) {
        		holder.wonderTag.setVisibility(View.GONE);
        	} else {
        		holder.wonderTag.setVisibility(View.VISIBLE);
        	}
        }
        if (stickMode) {
    	    if (bean.getComStickFlag() == 1 && bean.getStickFlag() == 1) {
	    	    holder.typeTagLayout.setVisibility(View.VISIBLE);
			    holder.wonderTag.setVisibility(View.GONE);
			    holder.topTag.setVisibility(View.VISIBLE);
		    } else {
		    	holder.typeTagLayout.setVisibility(View.GONE);
				holder.wonderTag.setVisibility(View.GONE);
    			holder.topTag.setVisibility(View.GONE);
		    }
    	}

        holder.commentLayout.setTag(R.id.tag_event, indexFive);
        holder.commentLayout.setTag(R.id.tag_position, position);
        holder.commentLayout.setOnClickListener(itemClickListener);
        holder.commentCount.setText("" + bean.getCommentCount());
        
        // In owner mode the delete button takes the place of the score and deadline sections shown
        // at the start of this method.
        if (ownerMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.scoreLayout.setVisibility(View.GONE);
            holder.stopTimeLayout.setVisibility(View.GONE);
            holder.deleteButton.setTag(R.id.tag_event, indexSeven);
            holder.deleteButton.setTag(R.id.tag_position, position);
            holder.deleteButton.setOnClickListener(itemClickListener);
        }

        return convertView;
	}

	/**
	 * One listener shared by every clickable view in every row; the row is identified through the
	 * view's tags, not through a captured position.
	 */
	private View.OnClickListener itemClickListener;
    
    private void initClickListener() {
        itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both tags must be set on any view given this listener, because these unboxing
                // casts throw if either tag is missing.
                int eventType = (Integer)v.getTag(R.id.tag_event);
                int position = (Integer)v.getTag(R.id.tag_position);
                // The bean is looked up at click time from the stored position, so it reflects the
                // list as it is when tapped.
                SnsAdapterBean bean = getItemAt(position); 
                Intent intent = null;
                switch(eventType) {
	                // Event 5 opens the post detail screen with the bean as the "data" extra, plus
	                // flags telling it the tap came from the comment area.
	                case indexFive://评论相关
	                	intent = new Intent();
	                    intent.putExtra("data", bean);
	                    intent.putExtra("fromComment", true);
	                    intent.putExtra("fromAboutMe", false);
		                intent.setClass(context, SnsPostsDetailActivity.class);
		                context.startActivity(intent);
	                	break;
	                case indexSix: //点击头像相关
	                	// Taps on anonymous creators do nothing. With a current user, a tap on
	                	// that user's own avatar also does nothing, while with no current user
	                	// every visible creator opens the homepage.
	                	SnsUserBean localBean = bean.getCreator();
	                	if (null != currentUser) {
	                		if (!bean.isShowUserInfo()) {
	                			break;
	                		}
		                	if (currentUser.getUserId() != localBean.getUserId()) {
		                		intent = new Intent();
		                		intent.putExtra(SnsUserHomepageActivity.userBeanKey, localBean);
		    	                intent.setClass(context, SnsUserHomepageActivity.class);
		    	                context.startActivity(intent);
		                	}
	                	} else {
	                		if (!bean.isShowUserInfo()) {
	                			break;
	                		}
	                		intent = new Intent();
	                		intent.putExtra(SnsUserHomepageActivity.userBeanKey, localBean);
		                	intent.setClass(context, SnsUserHomepageActivity.class);
	                	    context.startActivity(intent);
	                	}
	                	break;
	                case indexSeven://删除相关
	                	// Forwards only the position; the receiver decides how to remove the item
	                	// and refresh the list.
	                	actionListener.onDeleteClick(position);
	                	break;
                }
            }
        };
    }
    
    public void setActionListener(OnItemActionListener listener) {
    	actionListener = listener;
    }
    
    /**
     * Walks the characters once: the full-width space becomes a plain space, and each character
     * strictly between U+FF00 and U+FF5F is shifted down by 65248 (0xFEE0) into printable ASCII.
     * For example, U+FF01 becomes '!' (U+0021) and U+FF21 becomes 'A'. The input must not be null.
     */
    public static String toHalfWidth(String input) {
        char[] array = input.toCharArray();
        for (int i = 0; i < array.length; i++) {
            if (array[i] == '　') {
                array[i] = ' ';
            } else if (array[i] > '\uff00' && array[i] < '\uff5f') {
                array[i] = (char) (array[i] - 65248);
            }
        }
        return normalizeText(new String(array));
    }
    
    /**
     * Replaces the listed full-width brackets, exclamation mark and colon with ASCII, deletes the
     * corner quote marks, then trims both ends. replaceAll treats its first argument as a regex,
     * so a new entry containing regex metacharacters would need escaping.
     */
    public static String normalizeText(String input) {
        String output = input.replaceAll("【", "[");
        output = output.replaceAll("】", "]");
        output = output.replaceAll("！", "!");
        output = output.replaceAll("：", ":");
        Pattern p = Pattern.compile("[『』]");
        Matcher m = p.matcher(output);
        return m.replaceAll("").trim();
    }
    
    /**
     * Replaces only the list reference; call notifyDataSetChanged afterwards so the list view
     * re-reads getCount and rebinds its rows.
     */
    public void setItems(ArrayList<SnsAdapterBean> data) {
    	items = data;
    }
}
