/*
 * Wraps the social-feed requests (circle posts, second-hand listings, special and topic posts,
 * comments, favors, rewards, collections and help posts) in background tasks. Each public method
 * builds an anonymous BaseTask for the given event or group id. Its request() calls
 * PhoneApiClient, or EbuyApi for goods, then stores the result with setData, then passes the task
 * to BridgeResponseHandler, in that order. runBridgeTask receives the task, a name and a taskId,
 * except in requestGratuity, which passes no taskId. List requests reshape server view objects
 * into adapter beans first, and publish, favor, comment and adopt calls adjust the locally kept
 * score through UserInfoDao.
 */
package com.syvovio.smarthome.phone.sns.request;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.network.EbuyApi;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.sns.bean.CommentBean;
import com.syvovio.smarthome.phone.sns.bean.PostsItemVo;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterVo;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentListResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentListVo;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsCommunityCircleListBean;
import com.syvovio.smarthome.phone.sns.bean.SnsFavorResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostBean;
import com.syvovio.smarthome.phone.sns.bean.SnsPostTextResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsTotleCommentBean;
import com.syvovio.smarthome.phone.sns.bean.SnsUserBean;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Keeps no fields of its own; every method returns void, so results reach callers only through the
 * task data and the response handler, never through a return value.
 */
public class SnsRequestBridge extends BaseController {

	/**
	 * 小区圈帖子列表
	 * 
	 * @param event
	 * @param type
	 * @param comId
	 * @param pageCount
	 * @param pageSize
	 * @param cursor
	 * @param taskId
	 */
	public void requestCommunityCircleList(final int event, final int type,
			final int comId, final int pageCount, final int pageSize,
			final long cursor, long taskId) {
		// Parameters are final so the anonymous task can capture them; the task name is the fixed
		// string plus the caller's taskId.
		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				SnsAdapterVo snsAdapterVo = PhoneApiClient.getInstance()
						.getCommunityCircleBlogs(comId, pageCount, pageSize,
								cursor, type);
				SnsCommunityCircleListBean circleListBean = new SnsCommunityCircleListBean();
				// The requested type is stored on the result because the same task name serves
				// every circle type, so the receiver needs it to tell the answers apart.
				circleListBean.setType(type);
				// Conversion is delegated to SnsListBridge, so circle posts become the same
				// adapter beans as the other feeds and get no extra filtering here.
				circleListBean.setList(SnsListBridge
						.convertPostsToAdapterBeans(snsAdapterVo.getResources()));
				this.setData(circleListBean);
				// This overload also receives the raw view object, unlike the single-object
				// requests further down, which pass only the task.
				BridgeResponseHandler.handleResponse(this, snsAdapterVo);
			}
		}, "requestCommunityCircleList", taskId);
	}

	/**
	 * 帖子评论列表
	 * 
	 * @param event
	 * @param blogId
	 * @param userId
	 * @param page
	 * @param pageSize
	 * @param startCommentId
	 * @param taskId
	 * @param type
	 * @param version
	 */
	public void requestCommunityCirclePostCommentList(final int event,
			final long blogId, final long userId, final int page,
			final int pageSize, final long startCommentId, long taskId,
			final long type, final long version) {
		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				SnsCommentListResponse response = PhoneApiClient.getInstance()
						.getCommentList(blogId, userId, page, pageSize,
								startCommentId, type, version);
				SnsTotleCommentBean totleCommentBean = new SnsTotleCommentBean();
				// Comments are rebuilt in server order into a fresh list, so the page delivered
				// always matches the response exactly.
				ArrayList<CommentBean> comments = new ArrayList<CommentBean>();
				for (SnsCommentListVo commentVo : response.getSnsCommentList()) {
					CommentBean comment = new CommentBean();
					// Only a privFlag of exactly 1 marks the comment anonymous; 0 or any other
					// value shows the writer.
					comment.setAnonymous(commentVo.getPrivFlag() == 1);
					comment.setContent(commentVo.getContent());
					comment.setCreateTime(commentVo.getCreateTime());
					comment.setId(commentVo.getGid());
					comment.setPostId(commentVo.getBlogId());
					comment.setOrderTime(commentVo.getOrderTime());
					// One writer bean feeds both the address and the user, so the two always
					// describe the same server user.
					SnsUserBean writer = new SnsUserBean(commentVo.getWirterUser());
					comment.setAddress(writer.getAddress());
					comment.setUser(writer);
					comment.setAcceptFlag(commentVo.getAcceptFlag());
					comment.setShowPhoneFlag(commentVo.getShowPhoneFlag());
					comment.setRewardPoints(commentVo.getRewardPoints());
					comment.setCellPhone(commentVo.getCellPhone());
					comments.add(comment);
				}
				totleCommentBean.setList(comments);
				// The total comes from the server rather than comments.size(), so it can exceed
				// one page, for example 45 total while only 20 comments arrive.
				totleCommentBean.setTotleCount(response.getTotalCount());
				this.setData(totleCommentBean);
				BridgeResponseHandler.handleResponse(this, response);
			}
		}, "requestCommunityCirclePostCommentList", taskId);
	}

	/**
	 * 二手列表
	 * 
	 * @param event
	 * @param region
	 *            所在地区
	 * @param sortType
	 *            排序方式
	 * @param catId
	 *            分类ID
	 * @param pageCount
	 *            当前页数
	 * @param pageSize
	 *            每页显示个数
	 * @param cursor
	 *            请求的首记录ID
	 * @param taskId
	 * @param type
	 * @param parentCatId
	 */
	public void requestSecondHandList(final int event, final String region,
			final int sortType, final long catId, final int pageCount,
			final int pageSize, final long cursor, long taskId,
			final int type, final int parentCatId) {

		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				SnsAdapterVo snsAdapterVo = PhoneApiClient.getInstance()
						.getBlogList(region, pageCount, pageSize, cursor,
								catId, sortType, type, parentCatId);
				// A new list is filled per response; items dropped by the category filter below
				// simply never enter it.
				ArrayList<SnsAdapterBean> adapterVos = new ArrayList<SnsAdapterBean>();
				for (PostsItemVo itemVo : snsAdapterVo.getResources()) {
					// Items are kept unconditionally only when parentCatId is 1 and catId is above
					// 2; otherwise an item must match catId. For example parentCatId 1 with catId
					// 5 keeps every item, while parentCatId 2 with catId 5 keeps only items whose
					// catId is 5.
					if (parentCatId != 1 || catId <= 2) {
						if (itemVo.getCatId() != catId) {
							continue;
						}
					}
					SnsAdapterBean data = new SnsAdapterBean();
					data.setCommentCount(itemVo.getCommentCount());
					data.setCreateTime(itemVo.getCreateTime());
					data.setDescription(itemVo.getBlogContent());
					data.setDescriptionClassify(itemVo.getBlogGuideTitle());
					data.setId(itemVo.getGid());
					// A favorFlag of 1 means the current user already liked the post; any other
					// value reads as not liked.
					data.setLike(itemVo.getFavorFlag() == 1 ? true : false);
					data.setLikeCount(itemVo.getFavorCount());
					data.setAnonymousFlag(itemVo.getBlogAnonymousFlag());
					// Only the single list thumbnail is wrapped, so the small-picture list always
					// has exactly one entry here.
					ArrayList<String> list = new ArrayList<String>();
					list.add(itemVo.getListPic());
					data.setSmallPicUrl(list);
					data.setCreator(new SnsUserBean(itemVo.getBlogUser()));
					data.setOrderTime(itemVo.getOrderTime());
					data.setLookCount(itemVo.getLookCount());
					data.setStickFlag(itemVo.getStickFlag());
					data.setHotFlag(itemVo.getHotFlag());
					// type is the caller's list type, the same for every item, not a value read
					// from the item.
					data.setType(type);
					data.setThirdUrl(itemVo.getThirdUrl());
					data.setDeadLine(itemVo.getDeadLine());
					data.setRewardPoints(itemVo.getRewardPoints());
					data.setTopicJoinCount(itemVo.getTopicJoinCount());
					data.setTopicName(itemVo.getTopicName());
					data.setSpecialBlogFlag(itemVo.getSpecialBlogFlag());
					// classTypeId picks which text and creator win: 1 shows the activity name with
					// the blog user kept, 2 shows product content and the seller, 3 and anything
					// else show the blog content and blog user.
					switch (itemVo.getClassTypeId()) {
					case 1:// 活动
						data.setDescription(itemVo.getActivityName());

						break;
					case 2:// 商品
						data.setDescription(itemVo.getProductContent());
						data.setCreator(new SnsUserBean(itemVo
								.getProductSeller()));
						break;
					case 3:// 帖子
						// Category 16 posts get typeId 5; the topic check runs after it, so a post
						// that is both category 16 and specialBlogFlag 3 ends with typeId 4.
						if (itemVo.getCatId() == 16L) {
							data.setDeadLine(itemVo.getDeadLine());
							data.setRewardPoints(itemVo.getRewardPoints());
							data.setTypeId(5);
						}
						// 话题贴
						if (itemVo.getSpecialBlogFlag() == 3) {
							data.setTopicJoinCount(itemVo.getTopicJoinCount());
							data.setTopicName(itemVo.getTopicName());
							data.setTypeId(4);
						}
						// Only class 3 posts carry the community stick flag; other classes leave
						// it at whatever the bean defaults to.
						data.setComStickFlag(itemVo.getComStickFlag());
						data.setDescription(itemVo.getBlogContent());
						data.setCreator(
								new SnsUserBean(itemVo.getBlogUser()));
						break;
					// Unknown class ids fall back to plain post text and author, so a new server
					// class still renders as an ordinary post.
					default:
						data.setDescription(itemVo.getBlogContent());
						data.setCreator(
								new SnsUserBean(itemVo.getBlogUser()));
						break;
					}
					adapterVos.add(data);
				}
				this.setData(adapterVos);
				// The filtered list is stored before handing over, so an empty list, not null,
				// results when every item is filtered out.
				BridgeResponseHandler.handleResponse(this, snsAdapterVo);
			}
		}, "requestSecondHandList", taskId);
	}

	/**
	 * 特殊帖子列表
	 * 
	 * @param event
	 * @param blogScope
	 *            帖子范围
	 * @param userId
	 * @param id
	 * @param taskId
	 * @param type
	 * @param keyWord
	 *            搜索关键字
	 */
	public void requestSpecialBlogList(final int event, final int blogScope,
			final long userId, final long id, long taskId, final int type,
			final String keyWord) {

		// The task name is suffixed with id, e.g. requestSpecialBlogList7, so requests for
		// different ids run under distinct names; id itself is never sent to the server.
		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				// keyWord is forwarded as given; blogScope, userId and type select which special
				// posts the server returns.
				SnsAdapterVo snsAdapterVo = PhoneApiClient.getInstance()
						.getSpecialBlogs(blogScope, userId, type, keyWord);
				ArrayList<SnsAdapterBean> adapterVos = new ArrayList<SnsAdapterBean>();
				for (PostsItemVo itemVo : snsAdapterVo.getResources()) {
					// Its type and the activity fields as SnsListBridge gives them.
					SnsAdapterBean data = SnsListBridge.convertPostsToAdapterBeans(Collections.singletonList(itemVo)).get(0);
					// These setters run after the shared conversion, so every field set from here
					// on replaces the converter's value, while fields not touched below keep what
					// the converter gave.
					data.setCommentCount(itemVo.getCommentCount());
					data.setCreateTime(itemVo.getCreateTime());
					data.setDescription(itemVo.getBlogContent());
					data.setDescriptionClassify(itemVo.getBlogGuideTitle());
					data.setId(itemVo.getGid());
					data.setLike(itemVo.getFavorFlag() == 1 ? true : false);
					data.setLikeCount(itemVo.getFavorCount());
					data.setAnonymousFlag(itemVo.getBlogAnonymousFlag());
					ArrayList<String> list = new ArrayList<String>();
					list.add(itemVo.getListPic());
					data.setSmallPicUrl(list);
					data.setCreator(new SnsUserBean(itemVo.getBlogUser()));
					data.setOrderTime(itemVo.getOrderTime());
					data.setLookCount(itemVo.getLookCount());
					data.setStickFlag(itemVo.getStickFlag());
					data.setHotFlag(itemVo.getHotFlag());
					// Unlike the second-hand list, this list records each item's catId on the
					// bean.
					data.setCatId(itemVo.getCatId());
					data.setType(type);
					// Same class-based choice of text and creator as the second-hand list, applied
					// after the common fields so it has the last word.
					switch (itemVo.getClassTypeId()) {
					case 1:// 活动
						data.setDescription(itemVo.getActivityName());
						break;
					case 2:// 商品
						data.setDescription(itemVo.getProductContent());
						data.setCreator(new SnsUserBean(itemVo
								.getProductSeller()));
						break;
					case 3:// 帖子
						// As in the second-hand list, typeId 4 for topic posts overrides typeId 5
						// when both conditions hold.
						if (itemVo.getCatId() == 16L) {
							data.setDeadLine(itemVo.getDeadLine());
							data.setRewardPoints(itemVo.getRewardPoints());
							data.setTypeId(5);
						}
						// 话题贴
						if (itemVo.getSpecialBlogFlag() == 3) {
							data.setTopicJoinCount(itemVo.getTopicJoinCount());
							data.setTopicName(itemVo.getTopicName());
							data.setTypeId(4);
						}
						data.setComStickFlag(itemVo.getComStickFlag());
						data.setDescription(itemVo.getBlogContent());
						data.setCreator(
								new SnsUserBean(itemVo.getBlogUser()));
						break;
					default:
						data.setDescription(itemVo.getBlogContent());
						data.setCreator(
								new SnsUserBean(itemVo.getBlogUser()));
						break;
					}
					// Every returned item is added; this list applies no category filter.
					adapterVos.add(data);
				}
				this.setData(adapterVos);
				BridgeResponseHandler.handleResponse(this, snsAdapterVo);
			}
		}, "requestSpecialBlogList" + id, taskId);
	}


	/**
	 * 获取小区圈信息
	 * 
	 */
	public void requestCommunityCircleInfos(final int event, final int comId,
			long taskId) {
		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				// The circle info is stored exactly as the client returns it, with no reshaping.
				this.setData(PhoneApiClient.getInstance()
						.getCommunityCircleInfo(comId));
				BridgeResponseHandler.handleResponse(this);
			}
		}, "requestCommunityCircleInfos", taskId);
	}

	/**
	 * 发布帖子文字
	 * 
	 * @param groupId
	 * @param postBean
	 * @param taskId
	 */
	public void postTextPart(final int groupId, final SnsPostBean postBean,
			long taskId) {
		runBridgeTask(new BaseTask(groupId) {
			@Override
			protected void request() throws Exception {
				// Publishes only the text part of a post; pictures go through postPicPart as a
				// separate task.
				SnsPostTextResponse response = PhoneApiClient.getInstance()
						.publishNormalBlog(postBean);
				// 增加积分
				UserInfoDao userInfoDao = UserInfoDao.getInstance();
				// A null response skips the score update but is still stored and handed on, so the
				// handler sees the null; scores of 0 or less change nothing.
				if (response != null && response.getScore() > 0) {
					userInfoDao.addScore(response.getScore());
				}
				this.setData(response);
				BridgeResponseHandler.handleResponse(this);
			}
		}, "postTextPart", taskId);
	}

	/**
	 * 发布帖子图片
	 * 
	 * @param groupId
	 * @param userId
	 * @param fileUpLoadVos
	 * @param taskId
	 */
	public void postPicPart(final int groupId, final long userId,
			final ArrayList<String> fileUpLoadVos, long taskId) {
		runBridgeTask(new BaseTask(groupId) {
			@Override
			protected void request() throws Exception {
				// The picture URLs are sent under the user id as one call; the returned score is
				// credited the same way as for text.
				SnsPostTextResponse response = PhoneApiClient.getInstance()
						.publishPics(userId, fileUpLoadVos);
				// 增加积分
				UserInfoDao userInfoDao = UserInfoDao.getInstance();
				// Same rule as for text: only a positive server score is added locally.
				if (response != null && response.getScore() > 0) {
					userInfoDao.addScore(response.getScore());
				}
				this.setData(response);
				BridgeResponseHandler.handleResponse(this);
			}
		}, "postPicPart", taskId);
	}

	/**
	 * 获取帖子详情
	 * 
	 * @param event
	 * @param blogId
	 * @param smarthomeUserGid
	 * @param taskId
	 */
	public void getPostDetail(final int event, final long blogId,
			final String smarthomeUserGid, long taskId) {
		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				// The detail is fetched for the given user gid, so user-specific fields in the
				// answer depend on it.
				this.setData(PhoneApiClient.getInstance()
						.getBlogDetail(blogId, smarthomeUserGid));
				BridgeResponseHandler.handleResponse(this);
			}
		}, "getPostDetail", taskId);
	}

	/**
	 * 赞一下
	 * 
	 * @param event
	 * @param id
	 * @param blogFlag
	 * @param userFlag
	 * @param taskId
	 */
	public void zanPost(final int event, final long id, final long blogFlag,
			final long userFlag, long taskId) {
		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				// blogFlag and userFlag are passed through unchanged; the client decides what they
				// mean.
				SnsFavorResponse favorResponse = PhoneApiClient.getInstance()
						.favorBlog(id, blogFlag, userFlag);
				// 增加积分
				UserInfoDao userInfoDao = UserInfoDao.getInstance();
				// A successful like can earn points, credited only when the server reports a
				// positive score.
				if (favorResponse != null && favorResponse.getScore() > 0) {
					userInfoDao.addScore(favorResponse.getScore());
				}
				this.setData(favorResponse);
				BridgeResponseHandler.handleResponse(this);
			}
		}, "zanPost", taskId);
	}

	/**
	 * 评论者数据
	 * 
	 * @param event
	 * @param blogVersion
	 * @param commentContent
	 * @param objId
	 * @param smarthomeUserGid
	 * @param upVoteUserGid
	 * @param parVoteUserGid
	 * @param city
	 * @param taskId
	 * @param type
	 * @param version
	 * @param anonymousFlag
	 */
	public void sendComment(final int event, final int blogVersion,
			final String commentContent, final long objId,
			final long smarthomeUserGid, final long upVoteUserGid,
			final long parVoteUserGid, final Community city, long taskId,
			final long type, final long version, final int anonymousFlag) {
		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				// city is read for code, name, community id and name before the call, so a null
				// Community throws inside request() before any request is sent.
				SnsCommentResponse commentResponse = PhoneApiClient.getInstance()
						.commentBlog(blogVersion, commentContent, objId,
								smarthomeUserGid, upVoteUserGid,
								parVoteUserGid, -1,
								city.getCityCode(), city.getCityName(),
								city.getComId(), city.getComName(), type,
								version, anonymousFlag);
				// 增加积分
				UserInfoDao userInfoDao = UserInfoDao.getInstance();
				// Commenting credits points under the same positive-score rule as posting.
				if (commentResponse != null && commentResponse.getScore() > 0) {
					userInfoDao.addScore(commentResponse.getScore());
				}
				this.setData(commentResponse);
				BridgeResponseHandler.handleResponse(this);
			}
		}, "sendComment", taskId);
	}

	/**
	 * 获取分类信息
	 * 
	 * @param event
	 * @param id
	 * @param type
	 * @param taskId
	 */
	public void requestCategoryInfo(final int event, final long id,
			final String type, long taskId) {
		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				// The category info for id and type is stored untouched.
				this.setData(PhoneApiClient.getInstance()
						.getCategoryInfo(id, type));
				BridgeResponseHandler.handleResponse(this);
			}
		}, "requestCategoryInfo", taskId);
	}

	/**
	 * 获取用户余额
	 * 
	 * @param event
	 * @param taskId
	 */
	public void getUserMoney(final int event, final long taskId) {
		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				// The balance is fetched for the current session with no parameters; the result is
				// stored as is.
				this.setData(PhoneApiClient.getInstance()
						.getUserMoney());
				BridgeResponseHandler.handleResponse(this);
			}
		}, "getUserMoney", taskId);

	}

	/**
	 * 打赏
	 * 
	 * @param event
	 * @param blogId
	 * @param money
	 * @param fromUserId
	 */
	public void requestGratuity(final int event, final long blogId,
			final double money, final int fromUserId) {
		// This task is registered with its name only, without a taskId, unlike every other request
		// here.
		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				this.setData(PhoneApiClient.getInstance()
						.giveGratuity(blogId, money, fromUserId));
				BridgeResponseHandler.handleResponse(this);
			}
		}, "requestGratuity");

	}

	/**
	 * 获取车生活列表
	 * 
	 * @param event
	 * @param type
	 * @param page 
	 * @param startBlogId 
	 * @param taskId
	 */
	public void requestCarLifeList(final int event, final String type,final int page,final long startBlogId,final long taskId) {
		// The type is appended to the task name, e.g. requestCarLifeList plus the type string, so
		// different car-life types run under separate names.
		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				this.setData(PhoneApiClient.getInstance()
						.getCarLifeList(type,page,startBlogId));
				BridgeResponseHandler.handleResponse(this);
			}
		}, "requestCarLifeList"+type,taskId);
	}
	
	/**
	 * 收藏帖子
	 * @param event
	 * @param blogId
	 * @param isCollect
	 * @param taskId
	 */
	public void postCollect(final int event, final long blogId,final int isCollect,long taskId){
		runBridgeTask(new BaseTask(event){
			@Override
			protected void request() throws Exception {
				// isCollect is passed straight through, so the same call both collects and
				// uncollects depending on its value.
				this.setData(PhoneApiClient.getInstance().collectBlog(blogId, isCollect));
				BridgeResponseHandler.handleResponse(this);
			}			
		}, "postCollect", taskId);
	}
	
	
	/**
	 * 获取社交商品信息
	 * @param event
	 * @param goodId
	 * @param taskId
	 */
	public void requestPostGoodInfo(final int event, final String goodId,long taskId){
		runBridgeTask(new BaseTask(event){
			@Override
			protected void request() throws Exception {
				// Goods details come from EbuyApi, the only request here that does not go through
				// PhoneApiClient.
				this.setData(EbuyApi.getInstance().getSnsPostDetail(goodId));
				BridgeResponseHandler.handleResponse(this);
			}			
		}, "requestPostGoodInfo", taskId);
	}
	
	/**
	 * 参与话题
	 * @param event
	 * @param content
	 * @param financeFlag
	 * @param smarthomeUserName
	 * @param smarthomeCellPhone
	 * @param smarthomeUserGid
	 * @param blogId
	 * @param taskId
	 */
	public void joinTopicText(final int event, final String content,final int financeFlag,final String smarthomeUserName,final String smarthomeCellPhone,final String smarthomeUserGid,
			final long blogId,long taskId){
		runBridgeTask(new BaseTask(event){
			@Override
			protected void request() throws Exception {
				// Joins a topic with text; pictures for the join are sent separately through
				// joinTopicPic.
				SnsPostTextResponse response = PhoneApiClient.getInstance()
						.joinTopic(content,financeFlag,smarthomeUserName,smarthomeCellPhone,smarthomeUserGid,
								blogId);
				// The topic id is stamped onto the response so the receiver knows which topic was
				// joined, since the server answer is a generic post response.
				response.setTopicId(blogId);
				this.setData(response);
				BridgeResponseHandler.handleResponse(this);
			}			
		}, "joinTopicText", taskId);
	}
	
	/**
	 * 参与话题
	 * @param event
	 * @param blogId
	 * @param fileUpLoadVos
	 * @param taskId
	 */
	public void joinTopicPic(final int event, final long blogId,final ArrayList<String> fileUpLoadVos, long taskId) {
		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				// The picture join stores the client's answer directly, with no score handling.
				this.setData(PhoneApiClient.getInstance()
						.joinTopicPics(blogId, fileUpLoadVos));
				BridgeResponseHandler.handleResponse(this);
			}
		}, "joinTopicPic", taskId);
	}
	
	
	/**
	 * 获取话题列表
	 * @param event
	 * @param page
	 * @param pageSize
	 * @param version
	 * @param taskId
	 */
	public void requestTopicList(final int event, final long page,final int pageSize,final long version,long taskId) {
		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				// page is a long while pageSize is an int; both, with version, are forwarded
				// unchanged.
				this.setData(PhoneApiClient.getInstance()
						.getTopicList(page, pageSize, version));
				BridgeResponseHandler.handleResponse(this);
			}
		}, "requestTopicList", taskId);
	}
	
	/**
	 * 话题赞一下
	 * @param event
	 * @param blogId
	 * @param userId
	 * @param focusFlag
	 * @param taskId
	 */
	public void topicFavor(final int event, final long blogId,final long userId,final long focusFlag,long taskId) {
		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				// Uses the same favor endpoint as zanPost, so the score rule below matches liking
				// a post.
				SnsFavorResponse favorResponse = PhoneApiClient.getInstance()
						.favorBlog(userId, blogId, focusFlag);
				// 增加积分
				UserInfoDao userInfoDao = UserInfoDao.getInstance();
				if (favorResponse != null && favorResponse.getScore() > 0) {
					userInfoDao.addScore(favorResponse.getScore());
				}
				this.setData(favorResponse);
				BridgeResponseHandler.handleResponse(this);
			}
		}, "topicFavor", taskId);
	}
	
	/**
	 * 获取邻里互助列表
	 * @param event
	 * @param type
	 * @param startBlogId
	 * @param pageSize
	 * @param taskId
	 */
	public void requestComHelpList(final int event, final int type, final long startBlogId,final long pageSize,final long taskId) {
		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				// The help list is paged by startBlogId and pageSize rather than by page number.
				this.setData(PhoneApiClient.getInstance().getAppealBlogs(type,startBlogId, pageSize));
				BridgeResponseHandler.handleResponse(this);
			}
		}, "requestComHelpList",taskId);
	}
	
	
	/**
	 * 邻里互助帖子发布
	 * @param event
	 * @param postBean
	 * @param taskId
	 */
	public void postHelpText(final int event, final SnsPostBean postBean,long taskId){
		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				// Help posts carry a deadline, so they use their own publish call rather than
				// publishNormalBlog.
				SnsPostTextResponse response = PhoneApiClient.getInstance().publishBlogWithDeadline(postBean);
				// 增加积分
				UserInfoDao userInfoDao = UserInfoDao.getInstance();
				if (response != null && response.getScore() > 0) {
					userInfoDao.addScore(response.getScore());
				}
				this.setData(response);
				BridgeResponseHandler.handleResponse(this);
			}
		}, "postHelpText", taskId);
	}
	
	/**
	 * 采纳
	 * @param event
	 * @param blogId
	 * @param taskId
	 */
	public void helpAdopt(final int event, final long blogId,long taskId){
		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				// Adopting reuses the favor response type because it only needs the score it
				// carries.
				SnsFavorResponse response = PhoneApiClient.getInstance().adoptBlog(blogId);
				// 扣除积分
				UserInfoDao userInfoDao = UserInfoDao.getInstance();
				if (response != null && response.getScore() > 0) {
					// The score is negated before adding, so a reported 10 lowers the local score
					// by 10; non-positive scores change nothing.
					userInfoDao.addScore(-response.getScore());
				}
				this.setData(response);
				BridgeResponseHandler.handleResponse(this);
			}
		}, "helpAdopt", taskId);
	}
	
}
