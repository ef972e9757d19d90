/*
 * Turns a list of comment beans into list rows, either as top-level comments or, when isShowAll is
 * set, as the full replies to one comment. getView binds each row and wires its clicks. Profile,
 * expand and reply actions go to an AdapterCommentListener, while like and delete requests go
 * straight to HttpMobile. The state code picks the server action names and which author may delete
 * a row. The network callbacks update the bean and, when the row still shows that bean, the row's
 * views. The content, expand, like, reply and delete clicks each first close an open soft
 * keyboard, and if it was open they stop there.
 */
package com.torretia.library.adapter.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretia.emoji.EmojiUtil;
import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanComment;
import com.torretia.library.bean.Result;
import com.torretia.library.http.HttpMobile;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.AdapterCommentListener;
import com.torretia.library.listener.DialogButtonListener;
import com.torretia.library.utils.DateUtil;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.view.FrescoRoundImageView;
import com.torretia.library.view.ToastView;

public class CommentAdapter extends IBaseAdapter<BeanComment.ItemsBean> {
	private AdapterCommentListener mListener;
	/**
	 * Fixed for the adapter's life: true hides the expand controls, dates rows by reply time and
	 * sends likes to the reply endpoint.
	 */
	private boolean isShowAll;
	/**
	 * Picks the action codes as delete() and like() map them: 257 and 258 are replies (video,
	 * article), 259 and 260 are comments (article, video). Any other value falls back to the video
	 * reply like code and makes delete do nothing.
	 */
	private int state;
	/**
	 * Field whose keyboard hideInputMethod closes; when it is null, clicks are never swallowed.
	 */
	private EditText editText;

	/**
	 * The callbacks cast the context to Activity for toasts and dialogs, so an Activity must be
	 * passed here.
	 */
	public CommentAdapter(Context context, boolean isShowAll, int state, EditText editText) {
		super(context);
		this.isShowAll = isShowAll;
		this.state = state;
		this.editText = editText;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		CommentHolder holder;
		//重用优化
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
			holder = new CommentHolder(v);
			v.setTag(holder);
		} else {
			holder = (CommentHolder) v.getTag();
		}
		final BeanComment.ItemsBean boundItem = getItem(position);
		// Records which bean this recycled holder now shows, so a late like response can tell
		// whether the row still belongs to that item.
		holder.bean = boundItem;
		// These settings are never reset, which holds because isShowAll cannot change after
		// construction.
		if(isShowAll) {
			holder.expandAll.setVisibility(View.GONE);
			holder.content.setSingleLine(false);
		}
		final BeanComment.ItemsBean item = getItem(position);
		if (item != null) {
			holder.avatar.setImageURI(Uri.parse(item.getHeadImg()));
			holder.name.setText(item.getNickname());
			// Profile clicks are wired only when a listener is already set, so setListenre must
			// run before rows bind.
			if(mListener != null){
				View.OnClickListener clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In reply mode this opens the reply's author, otherwise the comment's
						// author.
						mListener.goPersonal(isShowAll ? item.getReplyUserId() : item.getCommentUserId());
					}
				};
				holder.avatar.setOnClickListener(clickListener);
				holder.name.setOnClickListener(clickListener);
			}
			holder.realIcon.setVisibility(View.GONE);
			holder.likeCount.setText(item.getLikeNum());
			EmojiUtil.handlerEmojiText(holder.content, item.getContent(), mContext);
			if(!isShowAll) {
				// More than 50 characters shows the expand link: a 51-character comment shows it,
				// a 50-character one does not.
				if(item.getContent().length() > 50){
					holder.expandAll.setVisibility(View.VISIBLE);
				} else {
					holder.expandAll.setVisibility(View.GONE);
				}
				// The reply count arrives as text and must parse as an integer. With "3" the row
				// shows "3回复"; with "0" the date gets the "·回复" suffix instead.
				int replySize = Integer.parseInt(item.getChildCommentNum());
				if(replySize > 0){
					holder.date.setText(DateUtil.getMMddHHmmss(item.getCommentTime()));
					holder.replyCount.setVisibility(View.VISIBLE);
					holder.replyCount.setText(replySize +"回复");
				} else {
					holder.date.setText(DateUtil.getMMddHHmmss(item.getCommentTime()) +"·回复");
					holder.replyCount.setVisibility(View.GONE);
				}
				holder.content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(hideInputMethod()) {
							return;
						}
						if (mListener != null) {
							mListener.textAll(position);
						}
					}
				});
				holder.expandAll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(hideInputMethod()) {
							return;
						}
						if (mListener != null) {
							mListener.textAll(position);
						}
					}
				});
			} else {
				// Reads back the text that handlerEmojiText just set and passes it again with a
				// colour, so these two calls must stay in this order.
				String text = holder.content.getText().toString();
				EmojiUtil.handlerEmojiTextCommnet(holder.content, text, mContext, "#0097FF");
				holder.date.setText(DateUtil.getMMddHHmmss(item.getReplyTime()) +"·回复");
				holder.replyCount.setVisibility(View.GONE);
			}
			// A liked item gets a disabled like button; the click handler below checks the flag
			// again before sending.
			if("yes".equals(item.getIsLike())){
				holder.likeCount.setEnabled(false);
			} else {
				holder.likeCount.setEnabled(true);
			}
			final CommentHolder currentHolder = holder;
			holder.likeCount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(hideInputMethod()) {
						return;
					}
					// A like is sent only when the listener reports a real-name user and the item
					// is not already liked.
					if(mListener != null && mListener.isRealName()) {
						if (!"yes".equals(item.getIsLike())) {
							like(position, currentHolder, item);
						}
					}
				}
			});
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(hideInputMethod()) {
						return;
					}
					//检测账号是否是冻结状态
					if (IBase.loginUser.getUser().getIsFreeze().equals("yes")) {
						// A frozen account gets a dialog with its freeze message, and both buttons
						// only close it. An isFreeze value other than "yes" or "no" does neither.
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("提示");
						builder.setMessage(IBase.loginUser.getUser().getFreezeContent());
						builder.setPositiveButton("确定",null);
						builder.setNegativeButton("取消", null);
						builder.create().show();
					}else
					if(IBase.loginUser.getUser().getIsFreeze().equals("no")){
						if(mListener != null) mListener.reply(position, item.getId());
					}
				}
			});
			// States 257 and 258 compare the login id with the reply's author, and every other
			// state compares it with the comment's author. An empty login id always hides the
			// button.
			switch (state) {
				case 257:
				case 258:
					//二级评论判断
					if (!TextUtils.isEmpty(IBase.loginUser.getLogin_user_id()) && IBase.loginUser.getLogin_user_id().equals(item.getReplyUserId())) {
						holder.deleteButton.setVisibility(View.VISIBLE);
					} else {
						holder.deleteButton.setVisibility(View.GONE);
					}
					break;
				default:
					//评论判断
					if (!TextUtils.isEmpty(IBase.loginUser.getLogin_user_id()) && IBase.loginUser.getLogin_user_id().equals(item.getCommentUserId())) {
						holder.deleteButton.setVisibility(View.VISIBLE);
					} else {
						holder.deleteButton.setVisibility(View.GONE);
					}
					break;
			}
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(hideInputMethod()) {
						return;
					}
					// Passes the bind-time position, but a successful delete finds the row again
					// by its id.
					delete(position, item.getId());
				}
			});
		}
		return v;
	}

	/*
	* 删除评论或回复
	*/
	private void delete(int position, String id){
		// Maps the state to a delete action and to a type for the four-argument delete: 256
		// selects the comment endpoint, 257 the reply endpoint.
		switch (state){
			case 257:
				//二级回复
				delete(257,"DEL_VIDEO_COMMENT_REPLY" , id, position);
				break;
			case 258:
				//二级回复
				delete(257,"DEL_ARTICLE_COMMENT_REPLY" , id, position);
				break;
			case 259:
				//一级评论
				delete(256,"DEL_ARTICLE_COMMENT" , id, position);
				break;
			case 260:
				//一级评论
				delete(256,"DEL_VIDEO_COMMENT" , id, position);
				break;
		}
	}

	/*
	* 收起输入法
	*/
	private boolean hideInputMethod(){
		// Returns true only when the keyboard was open, so callers treat that tap as consumed and
		// do nothing else.
		boolean isShow = false;
		if(editText != null){
			EditText em = editText;
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.hideSoftInputFromWindow(em.getWindowToken(), 0)) {
				imm.showSoftInput(em,0);
				imm.hideSoftInputFromWindow(em.getWindowToken(), 0);
				isShow = true;
			}
		}
		return isShow;
	}

	/**
	 * Returns this so it can be chained after the constructor.
	 */
	public CommentAdapter setListenre(AdapterCommentListener listener){
		this.mListener = listener;
		return this;
	}
	private class CommentHolder{
		FrescoRoundImageView avatar;
		TextView name, likeCount, likeAnim, content, expandAll, date, replyCount;
		ImageView realIcon;
		LinearLayout layout;
		TextView deleteButton;
		/**
		 * Bean currently bound to this holder, set in getView and compared in MyCallBack.
		 */
		BeanComment.ItemsBean bean;
		public CommentHolder(View view){
			avatar = (FrescoRoundImageView) view.findViewById(R.id.itemCommentHead);
			name = (TextView) view.findViewById(R.id.itemCommentName);
			realIcon = (ImageView) view.findViewById(R.id.itemCommentReal);
			likeCount = (TextView) view.findViewById(R.id.itemCommentLike);
			likeAnim = (TextView) view.findViewById(R.id.itemCommentLikeAnim);
			content = (TextView) view.findViewById(R.id.itemCommentText);
			expandAll = (TextView) view.findViewById(R.id.itemCommentALL);
			date = (TextView) view.findViewById(R.id.itemCommentDate);
			replyCount = (TextView) view.findViewById(R.id.itemCommentSize);
			layout = (LinearLayout) view.findViewById(R.id.itemComment);
			deleteButton = (TextView) view.findViewById(R.id.itemCommentDelete);
		}
	}

	/*
	点赞请求
	 */
	private void like(final int position, CommentHolder holder, BeanComment.ItemsBean itemsBean){
		MyCallBack cb = new MyCallBack(holder, position, itemsBean);
		String funcCode = "VIDEO_COMMENT_REPLY_LIKE";
		// 257 and any state not listed keep the video reply default.
		switch (state){
			case 258:
				funcCode = "ARTICLE_COMMENT_REPLY_LIKE";
				break;
			case 259:
				funcCode = "ARTICLE_COMMENT_LIKE";
				break;
			case 260:
				funcCode = "VIDEO_COMMENT_LIKE";
				break;
		}
		// The endpoint follows isShowAll, not state.
		if(isShowAll){
			HttpMobile.getInstance(mContext).commentReplyLikeOrDelete(funcCode, itemsBean.getId(), cb);
		} else {
			HttpMobile.getInstance(mContext).commentLikeOrDelete(funcCode, itemsBean.getId(), cb);
		}
	}
	class MyCallBack implements CallBack{
		private ScaleAnimation addOne;
		private CommentHolder holder;
		private int position;
		private BeanComment.ItemsBean itemsBean;
		public MyCallBack(CommentHolder holder, int position, BeanComment.ItemsBean itemsBean){
			// Loaded once for each like request.
			addOne = (ScaleAnimation) AnimationUtils.loadAnimation(mContext, R.anim.like_text);
			this.holder = holder;
			this.position = position;
			this.itemsBean = itemsBean;
		}

		@Override
		public void onFailure() {
			ToastView.showNetworkToast((Activity) mContext);
		}

		@Override
		public void onSuccess(String s) {
			// A null result from Result.getJson logs the raw response and shows a generic error
			// toast.
			Result json = Result.getJson(s);
			if(json == null){
				LogUtils.getInstance().writeLog(s);
				ToastView.showAccidentToast((Activity) mContext);
				return;
			}
			if(json.isSuccess()){
				// Counts up from the bean's stored number, e.g. "12" becomes 13. The text must parse
				// as an integer.
				int likeCount = Integer.parseInt(itemsBean.getLikeNum()) + 1;
				// Skips the view updates when the holder has been recycled for another item. The
				// bean is still updated below, so the next bind shows the new count.
				if (holder.bean == itemsBean) {
					holder.likeAnim.startAnimation(addOne);
					holder.likeCount.setEnabled(false);
					holder.likeCount.setText(likeCount +"");
				}

				// A later bind reads likeNum and isLike from the bean, so these writes keep the
				// row correct after recycling.
				itemsBean.setLikeNum(likeCount +"");
				itemsBean.setIsLike("yes");
				set(position, itemsBean);
			} else {
				DialogUtils.promptDialog((Activity) mContext, json.getComment());
			}
		}
	}

	/**
	 * Linear search by id; TextUtils.equals also matches two null ids. Returns -1 when no row has
	 * the id.
	 */
	private int indexOfId(String id){
		for (int i = 0; i < getCount(); i++) {
			BeanComment.ItemsBean b = getItem(i);
			if (b != null && TextUtils.equals(id, b.getId())) {
				return i;
			}
		}
		return -1;
	}

	/*
	* 删除
	*/
	private void delete(final int type, final String action, final String commentId, final int position){
		// Nothing is sent until the user confirms the prompt.
		DialogUtils.promptCancelDialog((Activity) mContext, "确定删除吗？", new DialogButtonListener() {
			@Override
			public void confirm() {
				if (type == 256) {
					HttpMobile.getInstance(mContext).commentLikeOrDelete(action, commentId, new DelCallBack(commentId));
				} else {
					HttpMobile.getInstance(mContext).commentReplyLikeOrDelete(action, commentId, new DelCallBack(commentId));
				}
			}
		});
	}
	/**
	 * Keeps the id rather than a position because the list may have changed since the row was
	 * bound.
	 */
	class DelCallBack implements CallBack{
		String commentId;
		public DelCallBack(String commentId){
			this.commentId = commentId;
		}
		@Override
		public void onFailure() {
			ToastView.showNetworkToast((Activity) mContext);
		}

		@Override
		public void onSuccess(String s) {
			Result json = Result.getJson(s);
			if(json == null){
				LogUtils.getInstance().writeLog(s);
				ToastView.showAccidentToast((Activity) mContext);
				return;
			}
			if(json.isSuccess()){
				// Removes the item with the deleted id at its current index, then refreshes the list
				// and notifies the listener.
				int index = indexOfId(commentId);
				if (index >= 0) {
					removeAtIndex(index);
				}
				// Runs even when the id is no longer in the list, so the list redraws either way.
				notifyDataSetChanged();
				if(mListener != null){
					mListener.delete();
				}
			} else {
				DialogUtils.promptDialog((Activity) mContext, json.getComment());
			}
		}
	}
}
