/*
 * Lists comments for a detail screen, each with avatar, nickname, formatted time and content; a
 * reply prefixes the content with a clickable parent nickname. Taps on the avatar, the name or the
 * parent name call goCommunityPersonal with the matching user id. A tap on the content calls
 * commentReply unless the logged-in user is frozen, in which case the freeze reason is shown in a
 * dialog. putComment and deleteComment change the data list and redraw it.
 */
package com.torretia.library.adapter.main;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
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

import com.torretia.emoji.EmojiUtil;
import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanCommentCommunity;
import com.torretia.library.utils.DateUtil;
import com.torretia.library.view.FrescoRoundImageView;

public class FriendsCommentDetailAdapter extends IBaseAdapter<BeanCommentCommunity.ItemsBean>{



    private CommentDetailListener mListener;
    public FriendsCommentDetailAdapter(Context context) {
        super(context);
    }


    /**
     * position is an adapter position, such as the one handed to commentReply; the list is redrawn
     * right after removal.
     */
    public void deleteComment(int position){
        removeAtIndex(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The ViewHolder is kept as the view's tag so recycled rows skip the lookups.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_friends_detail, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        BeanCommentCommunity.ItemsBean bean = getItem(position);

        if (bean != null) {
            holder.bindHolder(position, bean);
        }

        // No divider below the last item
        if(position == getCount() - 1){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    /**
     * The new comment is appended through the base adapter and the list is redrawn.
     */
    public void putComment(BeanCommentCommunity.ItemsBean bean){
        add(bean);
        notifyDataSetChanged();
    }

    public void setListener(CommentDetailListener l){
        this.mListener = l;
    }


    /**
     * goCommunityPersonal gets the author's id from the avatar and name, and the parent comment's
     * user id from the reply-name span.
     */
    public interface CommentDetailListener{
        void goCommunityPersonal(String userId);
        void commentReply(int position);
    }

    private class ViewHolder{

        FrescoRoundImageView headImage;
        TextView nameText;
        TextView dateText;
        TextView contentText;
        View divider;


        public ViewHolder(View v){
            headImage = (FrescoRoundImageView) v.findViewById(R.id.itemHead);
            nameText = (TextView) v.findViewById(R.id.itemName);
            dateText = (TextView) v.findViewById(R.id.itemDate);
            contentText = (TextView) v.findViewById(R.id.itemComment);
            divider = v.findViewById(R.id.itemLiner);
        }


        public void bindHolder(final int position, final BeanCommentCommunity.ItemsBean bean){
            headImage.setImageURI(Uri.parse(bean.getIc_headImg()));
            nameText.setText(bean.getIc_nickname());
            // A single listener serves both the avatar and the name, so both open the author's
            // page.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null)
                        mListener.goCommunityPersonal(bean.getIc_createUserId());
                }
            };
            headImage.setOnClickListener(listener);
            nameText.setOnClickListener(listener);
            dateText.setText(DateUtil.getMMddHHmm(bean.getIc_createTime()));

            // Reply requests are checked only against the local freeze flag; no server call is
            // made here.
            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Frozen accounts may not reply; show the freeze reason instead
                    if(IBase.loginUser.getUser().getIsFreeze().equals("yes")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("提示")
                                .setMessage(IBase.loginUser.getUser().getFreezeContent())
                                .setPositiveButton("确定", null)
                                .setNegativeButton("取消", null)
                                .create().show();
                    }else{
                        if(mListener != null)
                            mListener.commentReply(position);
                    }
                }
            });

            // The branch depends on the parent comment id being empty, but the reply prefix shows
            // the parent nickname, so a reply also needs a non-null parent nickname.
            if(TextUtils.isEmpty(bean.getIc_parendCommentId())){
                EmojiUtil.handlerEmojiText(contentText, bean.getIc_content(), mContext);
            }else{
                // setText clears the recycled text before the span, colon and content are
                // appended.
                contentText.setText("回复");
                SpannableString spanName = new SpannableString(bean.getIc_parendNickname());
                spanName.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if(mListener != null)
                            mListener.goCommunityPersonal(bean.getIc_parendUserId());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#0076C7"));
                        ds.setUnderlineText(false);
                    }
                }, 0, bean.getIc_parendNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentText.append(spanName);
                contentText.append("：");
                contentText.append(EmojiUtil.changeEmoji(bean.getIc_content(), mContext));
                // Needed so the parent-name ClickableSpan receives taps.
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
}
