/*
 * Binds community notification rows: who acted, whether they liked or left a message, when, and a
 * preview of the item they acted on. getView reuses a MsgHolder kept in the row's tag and calls
 * bindView, which reads the row at that position from the base adapter. fcType decides whether the
 * preview is text or an image loaded with Glide. Avatar clicks go to an optional
 * CommunityMessageListener, which receives the commenter's id.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torretia.emoji.EmojiUtil;
import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanCommunityMessage;
import com.torretia.library.view.FrescoRoundImageView;

public class CommunityMessageAdapter extends IBaseAdapter<BeanCommunityMessage.RowsBean> {
    /**
     * Read at bind time, so rows bound before setListener get no avatar click handler.
     */
    private CommunityMessageListener mListener;
    public CommunityMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        MsgHolder holder;
        if(v == null){
            v = LayoutInflater.from(mContext).inflate(R.layout.item_community_message, null);
            holder = new MsgHolder(v);
            v.setTag(holder);
        } else {
            holder = (MsgHolder) v.getTag();
        }
        holder.bindView(position);
        return v;
    }

    private class MsgHolder{
        FrescoRoundImageView head;
        TextView nick, comment, time, content;
        ImageView like, contentImage;
        public MsgHolder(View view){
            head = (FrescoRoundImageView) view.findViewById(R.id.itemHead);
            nick = (TextView) view.findViewById(R.id.itemNick);
            comment = (TextView) view.findViewById(R.id.itemComment);
            time = (TextView) view.findViewById(R.id.itemTime);
            content = (TextView) view.findViewById(R.id.itemContent);
            like = (ImageView) view.findViewById(R.id.itemLike);
            contentImage = (ImageView) view.findViewById(R.id.itemContentImage);
        }
        public void bindView(int position){
            final BeanCommunityMessage.RowsBean row = getItem(position);
            // A null address sets a null URI instead of passing null to Uri.parse.
            head.setImageURI(row.getCommentHeadImg() == null ? null : Uri.parse(row.getCommentHeadImg()));
            if(mListener != null){
                head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.goPersonal(row.getCommentUserId());
                    }
                });
            }
            nick.setText(row.getCommentNickName());

            // Type 1 shows the like icon; type 2 shows the message text with its emoji converted.
            if(row.getCommentType() == 1){
                //点赞
                like.setVisibility(View.VISIBLE);
                comment.setVisibility(View.GONE);
            } else if(row.getCommentType() == 2){
                //留言
                like.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                comment.setText(EmojiUtil.changeEmoji(row.getCommentDetail(), mContext));
            }

            time.setText(row.getCreateTime());
            // Types 1 and 3 to 5 show an image, and type 2 shows the detail as text.
            switch (row.getFcType()) {
                case 1:
                    contentImage.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);
                    // A null detail is written back to the row as an empty string before Glide
                    // loads it. The placeholder shows while loading and also when the load fails.
                    if(row.getDetail() == null){
                        row.setDetail("");
                    }
                    Glide.with(mContext)
                    .load(row.getDetail())
                            .placeholder(R.drawable.img_place_hold)
                    .error(R.drawable.img_place_hold)
                    .into(contentImage);
                    break;
                case 2:
                    contentImage.setVisibility(View.GONE);
                    content.setVisibility(View.VISIBLE);
                    content.setText(row.getDetail());
                    break;
                case 3:
                case 4:
                case 5:
                    contentImage.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);
                    // Share types load their image from shareDateBgp, with a share default image
                    // in place of the generic placeholder.
                    if(row.getShareDateBgp() == null){
                        row.setShareDateBgp("");
                    }
                    Glide.with(mContext)
                            .load(row.getShareDateBgp())
                            .placeholder(R.drawable.share_img_default)
                            .error(R.drawable.share_img_default)
                            .into(contentImage);
                    break;
            }
        }
    }
    /**
     * Must be called before rows are bound for avatar clicks to work.
     */
    public void setListener(CommunityMessageListener mListener) {
        this.mListener = mListener;
    }

    public interface CommunityMessageListener{
        /*
         * 个人信息页
         */
        void goPersonal(String otherId);
    }
}
