/*
 * Issues community blog requests on the bridge task runner. Each public method wraps one
 * PhoneApiClient call in a BaseTask, converts the server beans into adapter or comment beans, and
 * stores them with setData. It then calls BridgeResponseHandler.handleResponse. For the
 * self-support list and product detail calls, the same path string goes both to the client and to
 * runBridgeTask. Favor and comment submissions also pass any positive returned score to
 * UserInfoDao.addScore before reporting.
 */
package com.syvovio.smarthome.phone.sns.request;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.sns.bean.CommentBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentListResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentListVo;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsFavorResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPicVo;
import com.syvovio.smarthome.phone.sns.bean.SnsSelfDetailResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsSelfSupportDetailVo;
import com.syvovio.smarthome.phone.sns.bean.SnsSelfSupportResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsSelfSupportVo;
import com.syvovio.smarthome.phone.sns.bean.SnsUserBean;
import com.syvovio.smarthome.phone.user.UserInfoDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区博客管理 接口
 */
public class BlogTask extends BaseController {

	/**
	 * 自营博客
	 * 
	 * @param type
	 *            帖子类型
	 * @param uid
	 *            用戶ID
	 * @param pageIndex
	 *            当前页号。
	 * @param pageSize
	 *            每页记录数
	 * @param activityType
	 *            活动类型
	 * @param cateid
	 *            分类ID
	 */
	public void requestSelfSupportList(final int taskId, final String type, final long uid,
							 final int pageIndex, final int pageSize, final long activityType,
							 final long cateid, long lauchTime) {
		// The anonymous task captures the final parameters; lauchTime only goes to runBridgeTask
		// and is not used inside request().
		runBridgeTask(new BaseTask(taskId) {
			@Override
			public void request() throws Exception {
				List<SnsAdapterBean> list = new ArrayList<SnsAdapterBean>();
				// getResources() is iterated directly, so a null response or null resource list
				// throws out of request() rather than yielding an empty list.
				SnsSelfSupportResponse len = PhoneApiClient.getInstance()
						.getSelfSupportList("blog/list",type, uid, pageIndex,
								pageSize, activityType, cateid);
				for (SnsSelfSupportVo ssl : len.getResources()) {
					SnsAdapterBean item = new SnsAdapterBean();
					item.setCreator(new SnsUserBean(ssl.getProductSeller()));
					item.setCreateTime(ssl.getCreateTime());
					// Only the list picture is used, so each item's small-picture list holds
					// exactly one entry.
					ArrayList<String> picList = new ArrayList<String>();
					// 获取图片信息
					picList.add(ssl.getListPic());
					item.setSmallPicUrl(picList);
					item.setDescription(ssl.getProductContent());
					item.setPrice(ssl.getProductPrice());
					item.setLikeCount(ssl.getFavorCount());
					// Only a flag of exactly 1 counts as liked; 0, 2 or any other value gives
					// false.
					item.setLike(ssl.getFavorFlag() == 1);//赞与点赞判定
					item.setId(ssl.getGid());
					item.setUnit(ssl.getProductUnit());
					item.setOrderTime(ssl.getOrderTime());
					item.setLookCount(ssl.getLookCount());
					list.add(item);
				}
				// setData runs before handleResponse, which receives this task together with the
				// raw response.
				setData(list);
				BridgeResponseHandler.handleResponse(this,len);
			}// end method

		},"blog/list", lauchTime);
	}

	/**
	 * 获取商品信息
	 * 
	 * @param blogId
	 *            博客ID
	 */
	public void loadProductDetail(final int taskId, final long blogId, long lauchTime) {

		runBridgeTask(new BaseTask(taskId) {
			@Override
			public void request() throws Exception {
				SnsSelfDetailResponse irp = PhoneApiClient.getInstance()
						.getSelfBlogDetail("selfSupport/product", blogId);
				SnsAdapterBean item = new SnsAdapterBean();
				// A null seller is replaced by an empty SnsUserBean below, but the product object
				// itself is dereferenced directly.
				SnsSelfSupportDetailVo json = irp.getSnsProduct();
				item.setCreator(json.getProductSeller() == null ? new SnsUserBean()
						: new SnsUserBean(json.getProductSeller()));
				item.setId(json.getGid());
				item.setNote(json.getProductRemark());
				item.setPrice(json.getProductPrice());
				item.setCommentCount(json.getCommentCount());
				item.setLikeCount(json.getFavorCount());
				item.setUnit(json.getProductUnit());
				item.setDescription(json.getProductContent());
				item.setCreateTime(json.getCreateTime());
				item.setCollect(json.getCollect());
				ArrayList<String> picUrlList = new ArrayList<String>();
				ArrayList<String> smallPicList = new ArrayList<String>();
				// Each picture adds its original URL to the real list and its picture URL to the
				// small list, keeping the lists at equal length and index-aligned. For example,
				// two pictures give two entries in each list.
				for (SnsPicVo picUrl : json.getDetailPics()) {
					picUrlList.add(picUrl.getOrgPicUrl());
					smallPicList.add(picUrl.getPicUrl());
				}
				item.setRealPicList(picUrlList);
				item.setSmallPicUrl(smallPicList);// smallPic
				item.setLike(json.getFavorFlag() == 1);//赞与点赞判定
				item.setLookCount(json.getLookCount());
				item.setClassTypeId(json.getClassTypeId());
				// Here the task data is a single adapter bean, not a list.
				setData(item);
				BridgeResponseHandler.handleResponse(this,irp);
			} // end method

		},"selfSupport/product", lauchTime);
	}

	/**
	 * 获取评论列表
	 * @param blogId
	 *            博客ID
	 * @param userId
	 *            用戶ID
	 * @param pageIndex
	 *            当前页号。
	 * @param pageSize
	 *            每页记录数
	 * @param updTime1
	 *            分页使用的时间戳
	 * @param updTime2
	 *            分页使用的时间戳
	 */
	public void loadCommentList(final int tataskId, final long blogId,
			final long userId, final int pageIndex, final int pageSize,
			final long updTime1, long lanchTime, final long updTime2) {

		// The signature puts lanchTime between updTime1 and updTime2, so callers must keep that
		// argument order. Both timestamps go to the client in order, followed by a fixed -1L.
		runBridgeTask(new BaseTask(tataskId) {
			@Override
			public void request() throws Exception {
				SnsCommentListResponse lst = PhoneApiClient.getInstance()
						.getCommentList(blogId, userId, pageIndex, pageSize, updTime1,
								updTime2, -1L);
				List<CommentBean> list = new ArrayList<CommentBean>();
				// Each server comment becomes one CommentBean in server order; the writer user is
				// wrapped in a new SnsUserBean without a null check.
				for (SnsCommentListVo comment : lst.getSnsCommentList()) {
					CommentBean item = new CommentBean();
					item.setContent(comment.getContent());
					item.setCreateTime(comment.getCreateTime());
					item.setOrderTime(comment.getOrderTime());
					item.setPrivFlag(comment.getPrivFlag());
					item.setId(comment.getGid());
					item.setUser(new SnsUserBean(comment.getWirterUser()));
					item.setCommentType(comment.getCommentType());
					item.setReciverId(comment.getReciverId());

					list.add(item);
				}

				setData(list);

				BridgeResponseHandler.handleResponse(this,lst);
			} // end method

		},"blog/commentList",lanchTime);
	}

	/**
	 * 提交赞
	 * @param blogId
	 *            博客ID
	 */
	public void submitFavor(final int taskId, final long blogId, final long userId) {
		// Unlike the other calls, runBridgeTask gets no launch time here, and handleResponse gets
		// only the task, not the response.
		runBridgeTask(new BaseTask(taskId) {
			@Override
			public void request() throws Exception {
				SnsFavorResponse irp = PhoneApiClient.getInstance().favorBlog(
						userId, blogId, -1L);
				UserInfoDao dao = UserInfoDao.getInstance();
				// Only a positive score is added, so 0 or a negative value leaves the score
				// untouched; for example, a score of 5 calls addScore(5). A null response skips
				// this step.
				if (irp != null && irp.getScore() > 0) {
					dao.addScore(irp.getScore());
				}
				// The raw response, possibly null, becomes the task data.
				setData(irp);
				BridgeResponseHandler.handleResponse(this);
			} // end method
		},"blog/favor");
	}

	/**
	 * 提交评论
	 * @param commentType
	 *            评论类型
	 * @param content
	 *            发布内容
	 * @param userId
	 *            评论人id
	 * @param reciverId
	 *            收评论人id
	 */

	public void submitComment(final int taskId,
			final int commentType, final String content, final long userId,
			final long taourceId, final long reciverId, final long submitTime,
			final int privflag, final int pushBlogFlag, final String pushCid,
			final String sourceId, final String tags, long lauchTime) {
		runBridgeTask(new BaseTask(taskId) {
			@Override
			protected void request() throws Exception {
				// The client argument order differs from this method's parameters: sourceId and
				// tags come before pushBlogFlag and pushCid. These are followed by the fixed
				// values -1L, -1L and -1.
				SnsCommentResponse irp = PhoneApiClient.getInstance()
						.commentBlog(commentType, content, userId, taourceId,
								reciverId, submitTime, privflag, sourceId,
								tags, pushBlogFlag, pushCid, -1L, -1L,
								-1);
				UserInfoDao dao = UserInfoDao.getInstance();
				if (irp != null && irp.getScore() > 0) {
					dao.addScore(irp.getScore());
				}
				setData(irp);
				BridgeResponseHandler.handleResponse(this);
			}// end method
		},"blog/comment", lauchTime);
	}

}
