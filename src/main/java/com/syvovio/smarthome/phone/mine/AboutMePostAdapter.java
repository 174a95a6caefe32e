/*
 * Binds a list of entries, each pairing a comment with the post it was left on, to list rows
 * showing the commenter's avatar, name, sex icon, relative time and text beside the post's first
 * small picture and its description or topic name. getView inflates a row once, keeps its child
 * views in a ViewHolder stored as the row's tag, and rebinds them on reuse. The adapter is the
 * click listener of every avatar; the position kept in the avatar's tag lets onClick find the
 * entry and open that commenter's homepage.
 */
package com.syvovio.smarthome.phone.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.mine.bean.AboutMePostBean;
import com.syvovio.smarthome.phone.sns.SnsUserHomepageActivity;
import com.syvovio.smarthome.phone.sns.bean.CommentBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;

public class AboutMePostAdapter extends BaseAdapter implements OnClickListener {

	private ArrayList<AboutMePostBean> postList;
	private Context context;
	private LayoutInflater inflater;

	public AboutMePostAdapter(Context context,
			ArrayList<AboutMePostBean> postList) {

		this.context = context;
		this.postList = postList;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return postList != null ? postList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getPost(position);
	}

	/**
	 * Returns null for a null or empty list; otherwise an out-of-range position makes
	 * ArrayList.get throw.
	 */
	public AboutMePostBean getPost(int position) {
		return (postList == null || postList.isEmpty()) ? null : postList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (postList == null || postList.isEmpty()) ? 0 : postList
				.get(position).getCommentBean().getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.post_manager_post_about_me_adapter_item, null);
			holder.userHeadView = (SmartImageView) convertView
					.findViewById(R.id.user_head_view);
			holder.userNameView = (TextView) convertView
					.findViewById(R.id.user_name_view);
			holder.userSexView = (ImageView) convertView
					.findViewById(R.id.user_sex_view);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.date_view);
			holder.commentView = (TextView) convertView
					.findViewById(R.id.comment_view);
			holder.postSmallPicView = (SmartImageView) convertView
					.findViewById(R.id.post_small_pic_view);
			holder.postContentView = (TextView) convertView
					.findViewById(R.id.post_content_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Expects a non-null entry carrying both a comment and a post, since their fields are read
		// without checks.
		AboutMePostBean postBean = getPost(position);
		CommentBean comment = postBean.getCommentBean();

		SnsAdapterBean post = postBean.getPostBean();

		holder.userHeadView.setDefultDownLoadAndFailureImage(
				R.drawable.default_usericon, R.drawable.default_usericon);
		holder.userHeadView.loadCircleImage(comment.getUser().getImage());
		holder.userNameView.setText(comment.getUser().getUserName());
		// Both branches set an icon so a recycled row never keeps the previous user's icon.
		if (comment.getUser().isBoy()) {
			holder.userSexView.setBackgroundResource(R.drawable.icn_boy);
		} else {
			holder.userSexView.setBackgroundResource(R.drawable.icn_girl);
		}
		holder.dateView.setText(StringUtils.getTimeAgo(comment.getCreateTime()));
		holder.commentView.setText(comment.getContent());
		// Only the first small picture is shown, and only if the list is non-empty and its first
		// URL is non-empty; otherwise GONE removes the view's space and drops any picture left
		// from a recycled row.
		if (!post.getSmallPicUrl().isEmpty()
				&& !post.getSmallPicUrl().get(0).isEmpty()) {
			holder.postSmallPicView.setVisibility(View.VISIBLE);
			holder.postSmallPicView.loadImage(post.getSmallPicUrl().get(0));
		} else {
			holder.postSmallPicView.setVisibility(View.GONE);
		}
		// Posts whose special flag equals 3 show the topic name; all others show the description.
		if(post.getSpecialBlogFlag() == 3){
			holder.postContentView.setText(post.getTopicName());
		}else{
			holder.postContentView.setText(post.getDescription());
		}

		// Rewritten on every bind so a recycled avatar reports its current row, e.g. a view first
		// bound at 2 and reused at 9 opens entry 9's commenter.
		holder.userHeadView.setOnClickListener(this);
		holder.userHeadView.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Reads the position stored by getView and passes that entry's comment author to the
		// homepage activity under its extra key.
		final int index = (Integer) v.getTag();
		Intent intent = new Intent();
		intent.putExtra(SnsUserHomepageActivity.userBeanKey, getPost(index)
				.getCommentBean().getUser());
		intent.setClass(context, SnsUserHomepageActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {

		private SmartImageView userHeadView;
		private TextView userNameView;
		private ImageView userSexView;
		private TextView dateView;
		private TextView commentView;
		private SmartImageView postSmallPicView;
		private TextView postContentView;
	}

}
