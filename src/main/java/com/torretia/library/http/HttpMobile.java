/*
 * Builds form parameters for each server call and sends them through IBaseMethod.post, mostly to
 * one fixed servlet URL where the _action parameter selects the operation. Every call to
 * getInstance stores the Context and a fresh MyAjaxParams in static fields, but the single
 * HttpMobile object is created only once, so request methods use whichever Context was passed
 * last. Methods that start from myParams.UserIDSID() send whatever that adds along with their own
 * keys; those that start from new AjaxParams() send only the keys set here. Paged lists send page
 * and limit as strings, most often a limit of 15.
 */
package com.torretia.library.http;

import android.content.Context;
import android.text.TextUtils;

import com.torretia.library.base.IBaseMethod;
import com.torretia.library.http.utils.AjaxParams;
import com.torretia.library.http.utils.CallBack;

public class HttpMobile {

	/**
	 * This field is shared by every caller, replaced on each getInstance call and handed to every
	 * post.
	 */
	private static Context mContext;
	private static HttpMobile httpMobile;
	/**
	 * Rebuilt from the newest Context on every getInstance, before the null check, so it tracks
	 * the latest Context just as mContext does.
	 */
	private static MyAjaxParams myParams;

	/**
	 * Call this before any request method, because request methods read mContext and myParams, and
	 * those are only assigned here.
	 */
	public static HttpMobile getInstance(Context mContext) {
		HttpMobile.mContext = mContext;
		myParams = new MyAjaxParams(mContext);
		if (httpMobile == null) {
			httpMobile = new HttpMobile();
		}
		return httpMobile;
	}

	/**
	 * Every request except flushUserInfo is routed to this one servlet URL. The callBack may be
	 * null, as articleSharingDailyStatistics passes.
	 */
	private void post(AjaxParams params, CallBack callBack) {
		IBaseMethod.post("https://api.example/servlet/mobileservlet", params, mContext, callBack);
	}
	/**
	 * 首页信息
	 */ 
	// 主页信息列表
	public void homeInfomactionLists(CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		params.put("_action", "ARTICLE_HOME_LIST");//首页列表接口
		post(params, callBack);
	}

	// 主页视频列表
		public void homeLiveLists(CallBack callBack) {
			AjaxParams params = myParams.UserIDSID();
			params.put("_action", "VIDEO_HOME_LIST");//首页视频列表
			post(params, callBack);
	}
	// 信息列表
	public void infomactionLists(String articleType, int pageIndex, CallBack callBack) {
		// Built without UserIDSID, so this request carries only the action, page and limit, and
		// the caller's articleType is used directly as the _action value.
		AjaxParams params = new AjaxParams();
		params.put("_action", articleType);
		// The int becomes text by concatenation, so pageIndex 3 is sent as "3".
		params.put("page", "" + pageIndex);//页码
		params.put("limit", "15");//加载的列表数
		post(params, callBack);
	}
	
	// 视频列表
	public void liveLists(int pageIndex, CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		params.put("_action", "VIDEO_COLLECTION_LIST_DL");
		params.put("page", "" + pageIndex);
		params.put("limit", "15");
		post(params, callBack);
	}

	// 热门文章列表
	public void hotText(CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		params.put("_action", "HOT_ARTICLE_LIST");//请求方式
		post(params, callBack);
	}
	
	//搜索单列表
		public void searchList(String key,int pageIndex,CallBack callBack){
			// Like infomactionLists, this search starts from empty params, so no fields from
			// MyAjaxParams are sent with the keyword.
			AjaxParams params = new AjaxParams();
			params.put("_action", "AETVID_SELECT_LIST"); // 请求方式action
			params.put("content", key);
			params.put("page", "" + pageIndex);
			params.put("limit", "15");
			post(params, callBack);
		}
	
	//首页合集列表
	public void videoCollectionList(String videoType,int pageIndex,CallBack callBack){
		AjaxParams params = myParams.UserIDSID();
		params.put("_action", "COLLECTION_LIST_DL"); // 请求方式action
		params.put("collectionName", videoType); // 视频类别 
		params.put("page", "" + pageIndex);//页码
		params.put("limit", "15");//加载的列表数
		post(params, callBack); 
		
	}
	
	// 搜索
	public void hotSearch(String action,String selectName, CallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("_action", action); // 请求方式action
		params.put("type", "artvid");
		// Both null and empty selectName are left out, so in that case the server receives only
		// _action and type.
		if (!TextUtils.isEmpty(selectName)) {
			params.put("selectName", selectName);
		}
		post(params, callBack);
	}

	/**
	 * 资讯 列表 和评论
	 */

	/** 资讯 **/
	// 资讯 列表 articleType文章分类
	public void classifyList(String articleType, int pageIndex, boolean isVideo, CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		// isVideo picks both the action and the key name for the same category value: videoType
		// for videos, articleType for articles.
		if (isVideo) {
			params.put("_action", "VIDEO_CLASSIFY_LIST_V2D0");//视频列表
			params.put("videoType", articleType);
		} else {
			params.put("_action", "ARTICLE_CLASSIFY_LIST");//文章列表
			params.put("articleType", articleType);
		}
		params.put("page", "" + pageIndex);//页码
		// This list asks for 50 rows per page, more than the 15 used by most lists here.
		params.put("limit", ""+50);
		post(params, callBack);

	}

	// 文章分类列表（不带用户信息）
	public void classifyListFirm(String articleType, int pageIndex, CallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("_action", "ARTICLE_CLASSIFY_LIST");
		params.put("articleType", articleType);
		params.put("page", "" + pageIndex);
		params.put("limit", "15");
		post(params, callBack);
	}

	// 分类列表
	public void classifyList(String articleType, CallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("_action", "CLASSIFY_LIST");//请求方式
		params.put("type", articleType);
		// Always fetches only the first page of up to 100 entries, and sends no fields from
		// MyAjaxParams.
		params.put("page", "1");
		params.put("limit", "100");
		post(params, callBack);
	}

	// 资讯浏览 id 文章ID
	public void informationDetails(String articleId, CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		params.put("_action", "READNUM_DL");
		params.put("id", articleId);//文章id号或者视频id
		post(params, callBack);
	}
	
	//	 视频观看数增加
	public void liveLookNum(String videoId, CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		params.put("_action", "LOOKNUM_V16");
		params.put("id", videoId);
		post(params, callBack);
	}
	
   //视频播放购买列表
	public void BuyVideoList(int pageIndex,CallBack callBack){
		AjaxParams params = myParams.UserIDSID();
		params.put("_action", "MY_VIDEO_ORDER"); // 请求方式action
		params.put("page", "" + pageIndex);//页码
		params.put("limit", "15");//加载的列表数
		post(params, callBack);
		
	}
	// 购买视频
	public void BuyVideo(double points,String videoIdLst,CallBack callBack){
		AjaxParams params = myParams.UserIDSID();
		params.put("_action", "VIDEO_ORDER"); // 请求方式action
		// The double becomes text by concatenation, so 5 points is sent as "5.0" and 2.5 as "2.5".
		params.put("points", ""+points);
		params.put("videoIdLst", videoIdLst);
		post(params, callBack);
	}
	
	public void homePageReport(String word,int pageIndex,CallBack callBack){
		AjaxParams params = myParams.UserIDSID();
		// Paged search by the word key, with 50 rows per page like classifyList.
		params.put("_action", "SELECT_PDF_LIST"); 
		params.put("word",word); 
		params.put("page", "" + pageIndex);//页码
		params.put("limit", ""+50);
		post(params, callBack);
	}
	public void articleRecommends(String articleId, CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		params.put("_action", "VIDEO_POPULARIZING_LIST_V2D0");
		params.put("id", articleId);
		post(params, callBack);
	}

	// 推荐列表
	public void recommendList(String action, String id, CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		// The caller chooses the action, so one method serves any recommendation list that takes
		// an id.
		params.put("_action", action);
		params.put("id", id);
		post(params, callBack);
	}

	// 每日分享
	public void articleSharingDailyStatistics() {
		AjaxParams params = myParams.UserIDSID();
		params.put("_action", "ARTICLE_FX_TJ");
		// No CallBack is given, so the caller gets no result from this request.
		post(params, null);
	}

	// 发表评论 ---文章评论
	public void newCommentArticle(String articleId, String content, CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		params.put("_action", "NEW_ARTICLE_COMMENT");
		params.put("articleId", articleId);
		params.put("content", content);
		post(params, callBack);
	}

	// 评论列表
	public void commentArticleList(String articleId, int pageIndex, CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		params.put("_action", "ARTICLE_COMMENT_LIST");
		params.put("articleId", articleId);
		params.put("page", "" + pageIndex);
		params.put("limit", ""+15); // 列表数量
		post(params, callBack);
	}

	// 评论回复点赞、删除
	public void commentReplyLikeOrDelete(String likeOrDelete, String replyId, CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		// The caller supplies the action, so one method serves both like and delete.
		params.put("_action", likeOrDelete);
		params.put("replyId", replyId);
		post(params, callBack);
	}

	// 评论点赞、删除
	public void commentLikeOrDelete(String likeOrDelete, String commentId, CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		// As with replies, the caller's action selects liking or deleting, and the target is sent
		// under commentId.
		params.put("_action", likeOrDelete);
		params.put("commentId", commentId);
		post(params, callBack);
	}

	// 评论--回复列表/ 点赞评论列表
	public void commentLikeOrReplyList(String likeOrReply, int pageIndex, String commentId, CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		// The caller's action selects the reply list or the like list, and both use the same page,
		// commentId and limit keys.
		params.put("_action", likeOrReply);
		params.put("page", "" + pageIndex);
		params.put("commentId", commentId);
		params.put("limit", "" + 15); // 列表数量
		post(params, callBack);
	}

	// 发表评论 回复 ---文章评论id-- content 回复内容
	public void commentReply(String commentReply, String commentId, String content, CallBack callBack) {

		AjaxParams params = myParams.UserIDSID();
		// The action comes from the caller, so the same parameter set can post different kinds of
		// reply.
		params.put("_action", commentReply);
		params.put("commentId", commentId);
		params.put("content", content);
		post(params, callBack);

	}

	// 【二次】回复评论 --- commentId评论ID --- content 回复内容
	public void againCommentReply(String action, String commentId, String fromReplyUserId, String content, CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		params.put("_action", action);
		params.put("commentId", commentId);
		params.put("content", content);
		// Same keys as commentReply plus fromReplyUserId, which the caller must supply alongside
		// the commentId.
		params.put("fromReplyUserId", fromReplyUserId);
		post(params, callBack);
	}

	// 评论视频列表
	public void commentVideoList(String VideoId, int pageIndex, CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		params.put("_action", "VIDEO_COMMENT_LIST");
		params.put("videoId", VideoId);
		params.put("page", "" + pageIndex);
		params.put("limit", "15"); // 列表数量
		post(params, callBack);
	}

	// 发布视频评论
	public void newCommentVideo(String videoId, String content, CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		params.put("_action", "NEW_VIDEO_COMMENT");
		params.put("videoId", videoId);
		params.put("content", content);
		post(params, callBack);
	}

	// 刷新用户信息
	public void flushUserInfo() {
		AjaxParams params = myParams.UserIDSID();
		params.put("_action", "FLUSH_USER_INFO");
		// Unlike the other requests, this one skips post, goes to its own URL and passes no
		// callback.
		IBaseMethod.post("https://api.example/flushUserInfo", params, mContext, null);
	}
	
	//收藏相关
	public void operationArticleOrVideo(String action, String articleId, CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		// The caller's action decides the collect operation, and articleId is sent under the key
		// id.
		params.put("_action", action);
		params.put("id", articleId);
		post(params, callBack);
	}

	// 我的收藏列表
	public void collectList(String action, int pageIndex, CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		// The action chooses which collection list is returned, and paging follows the usual page
		// and limit of 15.
		params.put("_action", action);
		params.put("limit", "15"); // 列表数量
		params.put("page", "" + pageIndex);
		post(params, callBack);
	}

	// 点赞列表
	public void likeList(String action, int pageIndex, String id, CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		params.put("_action", action);
		params.put("page", "" + pageIndex);
		params.put("id", id);
		params.put("limit", "" + 15); // 列表数量
		post(params, callBack);
	}

	// 浏览记录列表
	public void collectBrowseRecordsList(String type, int pageIndex, CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		params.put("_action", "MY_BROWSE_LIST");
		// The type value chooses which browse history is listed, and the action is fixed.
		params.put("type", type);
		params.put("limit", "15"); // 列表数量
		params.put("page", "" + pageIndex);
		post(params, callBack);
	}

	// 删除浏览记录
	public void deleteBrowseRecords(String type, String id, CallBack callBack) {
		AjaxParams params = myParams.UserIDSID();
		// Deletes by type and id together, so the caller must pass the same type used when
		// listing.
		params.put("_action", "MY_BROWSE_DEL");
		params.put("type", type);
		params.put("id", id);
		post(params, callBack);
	}

	// 合集列表
	public void RelatedCourses(String collection, CallBack callBack){
		AjaxParams params = myParams.UserIDSID();
		// Fetches the videos of one collection in a single request with no page or limit.
		params.put("_action", "HEJI_VIDEO");
		params.put("collection", collection);
		post(params, callBack);
	}
}
