/*
 * Renders a post's comments as single rich text lines: a clickable author nickname, an optional
 * clickable reply-target nickname, a separator, and the content with emoji converted. getCount
 * shows the whole list only when isShowAll is set, through the constructor or setShowAll. Tapping
 * a nickname reports (false, position) to the listener. Tapping elsewhere on the line first checks
 * the logged-in user's freeze flag, then asks the server for comment counts, and reports (true,
 * position) only when the user is under the limit. Each holder's spanClicked flag links these two
 * click paths.
 */
package com.torretia.library.adapter.main;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torretia.emoji.EmojiUtil;
import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanCommentCommunity;
import com.torretia.library.bean.BeanFindFcCommentNum;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.LogUtils;

public class FriendsCommentAdapter extends IBaseAdapter<BeanCommentCommunity.ItemsBean> {


    private FriendsCommentListener mListener;
    /**
     * Starts false, which collapses the list; the two-argument constructor or setShowAll can
     * change it.
     */
    private boolean isShowAll = false;
    public FriendsCommentAdapter(Context context) {
        super(context);
    }

    public FriendsCommentAdapter(Context context, boolean isShowAll) {
        super(context);
        this.isShowAll = isShowAll;
    }

    @Override
    public int getCount() {
        // Collapsed lists show at most 8 comments
        if(isShowAll){
            return mDataList.size();
        }else {
            // For example, 12 comments give 8 and 5 give 5; the list only asks getView for
            // positions below this count, so items past index 7 stay hidden until expanded.
            return mDataList.size() <= 8 ? mDataList.size() : 8;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row already carries its ViewHolder as the tag, so findViewById runs once per
        // inflated row.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_friends, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        BeanCommentCommunity.ItemsBean bean = getItem(position);

        if (bean != null) {
            holder.bindView(position, bean);
        }

        return convertView;
    }

    public void setShowAll(boolean showAll) {
        isShowAll = showAll;
        // Makes the list query getCount again, so toggling expands or collapses at once.
        notifyDataSetChanged();
    }

    public boolean isShowAll() {
        return isShowAll;
    }

    public void setListener(FriendsCommentListener l){
        this.mListener = l;
    }

    /**
     * flag is false when a nickname was tapped, and true when a reply may start after the
     * server-side count check; position is the adapter position of the row.
     */
    public interface FriendsCommentListener{
        void onClickViewListener(boolean flag, final int position);
    }

    private class ViewHolder{

        TextView commentText;
        /**
         * Set by either nickname span and cleared by the row's click listener, so a tap that
         * landed on a name does not also go down the reply path.
         */
        boolean spanClicked;

        public ViewHolder(View v){
            commentText = (TextView) v.findViewById(R.id.itemComment);
        }

        public void bindView(final int position, final BeanCommentCommunity.ItemsBean bean){

            // The span covers the whole nickname; a null nickname would make the SpannableString
            // constructor throw.
            SpannableString spanName = new SpannableString(bean.getIc_nickname());
            spanName.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    spanClicked = true;
                    if (mListener != null) {
                        mListener.onClickViewListener(false, position);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#0076C7"));
                    ds.setUnderlineText(false);
                }
            }, 0, bean.getIc_nickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // setText comes first so a recycled row drops its old text before the rest of the line
            // is appended.
            commentText.setText(spanName);
            // The reply segment is added only when a parent nickname exists, giving nickname,
            // reply marker, parent nickname, colon, content; otherwise it is nickname, colon,
            // content.
            if(!TextUtils.isEmpty(bean.getIc_parendNickname())){
                commentText.append("回复");
                SpannableString replayName = new SpannableString(bean.getIc_parendNickname());
                replayName.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        spanClicked = true;
                        // Sends the same arguments as the author span, so the listener learns only
                        // the row position, not which name was tapped.
                        if(mListener != null)
                            mListener.onClickViewListener(false, position);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#0076C7"));
                        ds.setUnderlineText(false);
                    }
                }, 0, bean.getIc_parendNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                commentText.append(replayName);
            }
            commentText.append("：");
            commentText.append(EmojiUtil.changeEmoji(bean.getIc_content(), mContext));
            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            commentText.setMovementMethod(LinkMovementMethod.getInstance());

            // A fresh listener on each bind captures this row's current position.
            commentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consumes the flag left by a span tap and stops here.
                    if (spanClicked) {
                        spanClicked = false;
                        return;
                    }
                    // Frozen accounts may not comment; show the freeze reason instead
                    if(IBase.loginUser.getUser().getIsFreeze().equals("yes")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("提示")
                                .setMessage(IBase.loginUser.getUser().getFreezeContent())
                                .setPositiveButton("确定", null)
                                .setNegativeButton("取消", null)
                                .create().show();
                    }else{
                        // The reply permission is decided by the server response, so the listener
                        // is called asynchronously, after the tap.
                        HttpApp.getInstance(mContext).findFcCommentNum(new CallBack() {
                            @Override
                            public void onSuccess(String json) {
                                BeanFindFcCommentNum bean = BeanFindFcCommentNum.getJson(json);
                                // An unparsable response is only logged; the tap has no visible
                                // effect, and neither does a response that is not successful or a
                                // failed request.
                                if(bean == null){
                                    LogUtils.getInstance().writeLog(json);
                                }else if(bean.isSuccess()){
                                    // The limit arrives as a string; for example, with a limit of
                                    // "10", a commentNum of 10 shows the server's message in a
                                    // toast, while 9 calls the listener with true.
                                    int num = Integer.parseInt(bean.getFriendsCommentNum());
                                    if(bean.getCommentNum() >= num){
                                        Toast.makeText(mContext, bean.getFriendsCommentVal(), Toast.LENGTH_SHORT).show();
                                    }else{
                                        if(mListener != null)
                                            mListener.onClickViewListener(true, position);
                                    }

                                }
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    }
                }
            });
        }
    }
}
