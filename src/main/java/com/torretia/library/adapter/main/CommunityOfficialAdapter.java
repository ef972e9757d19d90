/*
 * Shows a feed in a RecyclerView: adapter position 0 is a header built from a BeanCommunity, and
 * each later position n binds item n-1 of the caller's LinkedList. Content rows pick their layout
 * from the item type: a text-and-images post, a shared-content card, or one of two business cards.
 * Liking and deleting a comment call HttpApp, and on success the bean in the list is edited in
 * place and its row is refreshed. Comment, profile, share and link actions go to an
 * OfficialListener set by the host. The three popup methods each build a new PopupWindow into the
 * shared mPopupWindow field, replacing the previous one.
 */
package com.torretia.library.adapter.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torretia.emoji.EmojiUtil;
import com.torretia.library.R;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanCommentCommunity;
import com.torretia.library.bean.BeanCommunity;
import com.torretia.library.bean.BeanCommunityLike;
import com.torretia.library.bean.Result;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.utils.PhoneUtils;
import com.torretia.library.utils.ViewUtils;
import com.torretia.library.view.ExpandableTextView;
import com.torretia.library.view.FlowLayout;
import com.torretia.library.view.MyListView;
import com.torretia.library.view.PortraitView;
import com.torretia.library.view.ToastView;
import com.torretia.library.view.ninegridlayout.MyNineGridLayout;

import java.util.Collection;
import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;

public class CommunityOfficialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to hide the soft keyboard when the operation button is tapped; a tap that closes
     * the keyboard does not open the popup.
     */
    private EditText editText;
    Context mContext;
    /**
     * The caller's list, held by reference: replace, add, putComment, deleteComment and likeAdd
     * all change it directly. List index i is shown at adapter position i + 1.
     */
    private final LinkedList<BeanCommunity.ItemsBean> communities;
    /**
     * Header data. It stays null until setOfficialInfo is called, and while it is null the header
     * binds nothing.
     */
    private BeanCommunity official;

    public CommunityOfficialAdapter(Context mContext, EditText editText, LinkedList<BeanCommunity.ItemsBean> communities) {
        this.mContext = mContext;
        this.editText = editText;
        this.communities = communities;
    }

    /**
     * Callbacks the host implements. isRealName gates the like and comment actions in the
     * operation popup. The int height arguments are the screen y of a row's divider view, read
     * just before the call.
     */
    public interface OfficialListener {
        boolean isRealName();
        void more(String url);
        void message();
        void personal(String sponsor);
        void operation(int position, BeanCommunity.ItemsBean bean, int height);
        void shareDetail(int type, String id);
        void comment(int communityPos, int commentPos, BeanCommunity.ItemsBean bean, int height);
    }

    private OfficialListener mListener;

    public void setListener(OfficialListener listener) {
        mListener = listener;
    }

    /**
     * Null or empty input leaves the list empty, but the header row still shows because
     * getItemCount adds one.
     */
    public void replace(Collection<BeanCommunity.ItemsBean> items) {
        // The list is always cleared and the rows are always refreshed.
        communities.clear();
        if(items != null && items.size() > 0){
            communities.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored and nothing is notified.
     */
    public void add(Collection<BeanCommunity.ItemsBean> items) {
        if(items != null && items.size() > 0){
            // The header is at position 0, so the first appended item lands one past the old size.
            // For example, with 3 items (positions 1 to 3) and 2 new ones, start is 4 and
            // positions 4 and 5 are inserted.
            int start = communities.size() + 1;
            communities.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    /**
     * Only the header row at position 0 is rebound.
     */
    public void setOfficialInfo(BeanCommunity official) {
        this.official = official;
        notifyItemChanged(0);
    }

    /**
     * position is a list index, not an adapter position. The comment is appended to the item's
     * comment list and the count is raised by one; the row at position + 1 is then rebound, which
     * rebuilds the comment list view.
     */
    public void putComment(int position, BeanCommentCommunity.ItemsBean bean) {
        BeanCommunity.ItemsBean community = communities.get(position);
        community.setInfoCommentNum(community.getInfoCommentNum() + 1);
        community.getInfoCommentFC().addLast(bean);
        // Writes back the same object already at that index; the changes were made through the
        // reference returned by get.
        communities.set(position, community);
        notifyItemChanged(position + 1);
    }

    /**
     * commentPosition indexes the item's comment list, and LinkedList.remove(int) removes by
     * index. It is called from the delete popup after the server confirms.
     */
    public void deleteComment(int position, int commentPosition) {
        BeanCommunity.ItemsBean community = communities.get(position);
        community.setInfoCommentNum(community.getInfoCommentNum() - 1);
        community.getInfoCommentFC().remove(commentPosition);
        communities.set(position, community);
        notifyItemChanged(position + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position.
        // Type 0 marks the header.
        return position;
    }

    @Override
    public int getItemCount() {
        // One header row plus one row per list item, so an empty list still yields 1.
        return communities.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Only view type 0, which is position 0, gets the header layout.
        if(viewType == 0){
            return new HeadViewHolder(inflater.inflate(R.layout.item_community_official_head, null));
        }else{
            return new ContentViewHolder(inflater.inflate(R.layout.item_community_official, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is always the header. Every other position binds list item position - 1
        // inside ContentViewHolder.
        if(position == 0){
            ((HeadViewHolder)holder).bindHolder();
        }else{
            ((ContentViewHolder)holder).bindHolder();
        }
    }

    /**
     * Shared by every popup this adapter opens. Click handlers dismiss whichever popup the field
     * holds when they run, which is the one they belong to as long as no other popup was opened in
     * between.
     */
    PopupWindow mPopupWindow;

    private class HeadViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;
        TextView nickName;
        PortraitView head;

        public HeadViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.communityOfficialCover);
            nickName = (TextView) itemView.findViewById(R.id.communityOfficialNickName);
            head = (PortraitView) itemView.findViewById(R.id.communityOfficialHead);
        }

        /**
         * Loads the background image with Glide, using album_img_bg as placeholder and error
         * drawable, then sets the portrait and nickname.
         */
        public void bindHolder() {
            if(official == null) return;
            // A null background is replaced with an empty string on the bean itself before it is
            // passed to Glide.
            if(official.getFcBgImg() == null) official.setFcBgImg("");
            Glide.with(mContext).load(official.getFcBgImg()).error(R.drawable.album_img_bg).placeholder(R.drawable.album_img_bg).into(cover);
            head.setup(official.getHeadImg());
            nickName.setText(official.getNickName());
        }
    }


    private class ContentViewHolder extends RecyclerView.ViewHolder {

        TextView date;
        ImageView operation;
        MyListView comments;
        LinearLayout commentLayout;
        FlowLayout likes;
        View liner;
        View linerView;

        ExpandableTextView content;
        MyNineGridLayout nineImages;

        LinearLayout shareLayout;
        TextView shareTitle;
        ImageView shareImage;

        LinearLayout iDoLayout;
        TextView iDoPublisher;
        TextView iDoBusiness;
        TextView iDoRemarks;
        TextView iDoCost, iDoMore;

        public ContentViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.itemDate);
            operation = (ImageView) itemView.findViewById(R.id.itemOperation);
            comments = (MyListView) itemView.findViewById(R.id.itemComments);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.itemCommentLayout);
            likes = (FlowLayout) itemView.findViewById(R.id.itemLikes);
            liner = itemView.findViewById(R.id.itemLiner);
            linerView = itemView.findViewById(R.id.itemLinerView);

            shareLayout = (LinearLayout) itemView.findViewById(R.id.itemShareLayout);
            shareTitle = (TextView) itemView.findViewById(R.id.itemShareTitle);
            shareImage = (ImageView) itemView.findViewById(R.id.itemShareImage);

            content = (ExpandableTextView) itemView.findViewById(R.id.itemContent);
            nineImages = (MyNineGridLayout) itemView.findViewById(R.id.itemNineImages);

            iDoLayout = (LinearLayout) itemView.findViewById(R.id.itemIDoLayout);
            iDoPublisher = (TextView) itemView.findViewById(R.id.itemIDoPublisher);
            iDoBusiness = (TextView) itemView.findViewById(R.id.itemIDoBusiness);
            iDoCost = (TextView) itemView.findViewById(R.id.itemIDoCost);
            iDoRemarks = (TextView) itemView.findViewById(R.id.itemIDoRemarks);
            iDoMore = (TextView) itemView.findViewById(R.id.itemIDoMore);
        }

        public void bindHolder() {
            // Converts the adapter position to a list index by skipping the header. The result is
            // captured as final by every listener below, so they act on the index seen at bind
            // time.
            final int position = getLayoutPosition() - 1;
            final BeanCommunity.ItemsBean bean = communities.get(position);
            date.setText(bean.getCreateTime());
            operation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // If the hide call returns true, the keyboard is shown and hidden again and
                    // the handler returns early. That tap only deals with the keyboard; the next
                    // tap opens the popup.
                    boolean isShow = inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    if(isShow){
                        inputMethodManager.showSoftInput(editText, 0);
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        return;
                    }
                    adapter().showOperationPopupWindow(operation, linerView, position);
                }
            });

            final LinkedList<BeanCommentCommunity.ItemsBean> commentList = bean.getInfoCommentFC();
            final LinkedList<BeanCommunityLike.RowsBean> infoCommentLike = bean.getInfoCommentLike();

            // The divider between likes and comments shows only when both are non-empty. For
            // example, 2 likes and 0 comments hide it.
            if(infoCommentLike != null && infoCommentLike.size() > 0 && commentList != null && commentList.size() > 0){
                liner.setVisibility(View.VISIBLE);
            }else{
                liner.setVisibility(View.GONE);
            }


            // The whole likes-and-comments block shows when either part is non-empty.
            if((infoCommentLike != null && infoCommentLike.size() > 0) || (commentList != null && commentList.size() > 0)){
                commentLayout.setVisibility(View.VISIBLE);
            }else{
                commentLayout.setVisibility(View.GONE);
            }

            if(commentList != null && commentList.size() > 0){
                comments.setVisibility(View.VISIBLE);
                // A fresh FriendsCommentAdapter is built on every bind from the item's current
                // comment list, so changes from putComment and deleteComment appear after
                // notifyItemChanged.
                FriendsCommentAdapter adapter = new FriendsCommentAdapter(mContext, true);
                adapter.addAll(commentList);
                adapter.setListener(new FriendsCommentAdapter.FriendsCommentListener() {
                    @Override
                    public void onClickViewListener(boolean isPerson, int commentPos) {
                        if(isPerson){
                            int[] location = new int[2];
                            liner.getLocationOnScreen(location);
                            mListener.comment(position, commentPos, communities.get(position), location[1]);
                        }else{
                            mListener.personal(commentList.get(commentPos).getIc_createUserId());
                        }
                    }
                });
                comments.setAdapter(adapter);
                comments.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int p, long id) {
                        // The long-pressed row index p is used as the comment index, which opens
                        // the copy or delete menu for that comment.
                        showPopupWindow(view, position, p);
                        return true;
                    }
                });
            }else{
                comments.setVisibility(View.GONE);
            }


            if(infoCommentLike != null && infoCommentLike.size() > 0){
                likes.setVisibility(View.VISIBLE);
                // Clears views left from an earlier bind of this holder, so the icon and names are
                // not added twice.
                likes.removeAllViews();
                ImageView likeView = new ImageView(mContext);
                likeView.setImageResource(R.drawable.friends_icon_good_small);
                likes.addView(likeView);
                // The cast needs the layout params that FlowLayout assigns on addView to be
                // MarginLayoutParams, or it throws ClassCastException.
                ViewGroup.MarginLayoutParams viewLp = (ViewGroup.MarginLayoutParams) likeView.getLayoutParams();
                viewLp.setMargins(10, 10, 10, 10);
                likeView.setLayoutParams(viewLp);

                for(int i = 0; i < infoCommentLike.size(); i++){
                    // Copies the loop index into a final variable so the click listener captures
                    // this liker's index rather than the loop counter.
                    final int index = i;
                    TextView textView = new TextView(mContext);
                    textView.setText(infoCommentLike.get(i).getCreateNickName());
                    textView.setTextColor(Color.parseColor("#0076C7"));
                    textView.setTextSize(13);
                    textView.setClickable(true);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mListener != null){
                                mListener.personal(infoCommentLike.get(index).getCreateUserId());
                            }
                        }
                    });
                    likes.addView(textView);
                    // A comma view goes between names but not after the last one. With 3 likers
                    // the FlowLayout holds the icon, then name, comma, name, comma, name.
                    if(i != infoCommentLike.size() - 1){
                        TextView textView1 = new TextView(mContext);
                        textView1.setText("，");
                        textView1.setTextColor(Color.parseColor("#333333"));
                        textView1.setTextSize(13);
                        likes.addView(textView1);
                    }
                }

            }else{
                likes.removeAllViews();
                likes.setVisibility(View.GONE);
            }

            // Type 1 is a text and image post, types 3 to 5 are share cards, and 6 and 7 are
            // business cards. Any other type matches no case, so the section views keep whatever
            // state they already have.
            switch (bean.getType()){
                case 1:
                    shareLayout.setVisibility(View.GONE);
                    iDoLayout.setVisibility(View.GONE);
                    if(TextUtils.isEmpty(bean.getContent())){
                        content.setVisibility(View.GONE);
                    }else{
                        content.setVisibility(View.VISIBLE);
                        content.setSpannableStringBuilder(EmojiUtil.changeEmoji(bean.getContent(), mContext));
                        content.setContentOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // The offset handed to the copy popup grows from 10 to 70 when the
                                // expand control is showing.
                                int p = 10;
                                if(content.isShowExpand()) p = 70;
                                adapter().showPopupWindow(content, bean.getContent(), p);
                                return true;
                            }
                        });
                    }
                    // Builds the image lists on the bean before they are read. Without it,
                    // getImages could be empty or out of date.
                    bean.putImages();
                    if(bean.getImages().size() > 0){
                        nineImages.setVisibility(View.VISIBLE);
                        nineImages.setUrlList(bean.getImages(), bean.getImageBigs());
                    }else{
                        nineImages.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                case 4:
                case 5:

                    nineImages.setVisibility(View.GONE);
                    iDoLayout.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.VISIBLE);

                    if(TextUtils.isEmpty(bean.getContent())){
                        content.setVisibility(View.GONE);
                    }else{
                        content.setVisibility(View.VISIBLE);
                        content.setSpannableStringBuilder(EmojiUtil.changeEmoji(bean.getContent(), mContext));
                        content.setContentOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                int p = 10;
                                if(content.isShowExpand()) p = 70;
                                adapter().showPopupWindow(content, bean.getContent(), p);
                                return true;
                            }
                        });
                    }

                    // A null share image is replaced with an empty string on the bean before the
                    // Glide load, which falls back to share_img_default.
                    if(bean.getShareDateBgp() == null) bean.setShareDateBgp("");

                    Glide.with(mContext).load(bean.getShareDateBgp()).placeholder(R.drawable.share_img_default).error(R.drawable.share_img_default).into(shareImage);
                    shareTitle.setText(bean.getShareDateTitle());
                    shareLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mListener != null){
                                // Type 5 passes the item URL to shareDetail, while types 3 and 4
                                // pass the shared item's id.
                                mListener.shareDetail(bean.getType(), (bean.getType() == 5 ? bean.getUrl() : bean.getShareDateId()));
                            }
                        }
                    });

                    break;
                case 6:

                    // A null nickname, dmv name or commission throws inside this block; the
                    // exception is logged and the business block is hidden.
                    try {
                        content.setVisibility(View.GONE);
                        nineImages.setVisibility(View.GONE);
                        shareLayout.setVisibility(View.GONE);
                        iDoLayout.setVisibility(View.VISIBLE);

                        // setText resets the text before the appends below, so binding the row
                        // again does not add the publisher twice.
                        iDoPublisher.setText("新业务发布：");
                        SpannableString publisher = new SpannableString(bean.getOrigUserNickname());
                        ClickableSpan spannablePublisherClick = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                //跳转至发布人主页
                                if (mListener != null) {
                                    mListener.personal(bean.getOrigUserId());
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#0076C7"));
                                ds.setUnderlineText(false);
                            }
                        };
                        // The clickable span covers the whole nickname, so a tap anywhere on the
                        // name opens the publisher's profile.
                        publisher.setSpan(spannablePublisherClick, 0, bean.getOrigUserNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        iDoPublisher.append(publisher);
                        // Without LinkMovementMethod the TextView does not pass taps to the
                        // ClickableSpan.
                        iDoPublisher.setMovementMethod(LinkMovementMethod.getInstance());

                        iDoBusiness.setText("长期代办以下车管所业务：");
                        SpannableString business = new SpannableString(bean.getDmvName());
                        business.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, bean.getDmvName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        iDoBusiness.append(business);

                        iDoCost.setVisibility(View.VISIBLE);
                        iDoCost.setText("手续费：");
                        SpannableString dYT = new SpannableString("抵押");
                        // Each fee is the currency sign followed by the commission string.
                        SpannableString dYB = new SpannableString("￥" + bean.getDyCommission());
                        dYT.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The span ends at length + 1 to cover the currency sign too. For example,
                        // a commission of "120" gives "￥120", and the span runs from 0 to 4. A
                        // null commission string throws here and is handled by the catch below.
                        dYB.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, bean.getDyCommission().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        iDoCost.append(dYT);
                        iDoCost.append(dYB);
                        // A full-width space separates each fee from the next label. None is
                        // appended after the last fee.
                        iDoCost.append("　");


                        SpannableString jYT = new SpannableString("解押");
                        SpannableString jYB = new SpannableString("￥" + bean.getJyCommission());
                        jYT.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        jYB.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, bean.getJyCommission().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        iDoCost.append(jYT);
                        iDoCost.append(jYB);
                        iDoCost.append("　");


                        SpannableString baT = new SpannableString("备案");
                        SpannableString baB = new SpannableString("￥" + bean.getBaCommission());
                        baT.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        baB.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, bean.getBaCommission().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        iDoCost.append(baT);
                        iDoCost.append(baB);

                        // The remarks line is hidden when remarks are null or empty; otherwise it
                        // is prefixed with a label.
                        if (TextUtils.isEmpty(bean.getRemarks())) {
                            iDoRemarks.setVisibility(View.GONE);
                        } else {
                            iDoRemarks.setVisibility(View.VISIBLE);
                            iDoRemarks.setText("备注：" + bean.getRemarks());
                        }
                        iDoMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    // Opens a fixed page through the listener; nothing happens if
                                    // no listener is set.
                                    mListener.more("http://app.vendor.example/mobile/dmv/index.html#/");
                                }
                            }
                        });
                    } catch (Exception e) {
                        LogUtils.getInstance().writeLog(String.valueOf(e));
                        iDoLayout.setVisibility(View.GONE);
                    }
                    break;
                case 7:
                    // As in type 6, any exception here is logged and the business block is
                    // hidden.
                    try {
                        content.setVisibility(View.GONE);
                        nineImages.setVisibility(View.GONE);
                        shareLayout.setVisibility(View.GONE);
                        iDoLayout.setVisibility(View.VISIBLE);

                        // Type 7 has no fees, so the cost line is hidden. Type 6 sets it visible
                        // again when it binds.
                        iDoCost.setVisibility(View.GONE);

                        iDoPublisher.setText("新业务发布：");
                        SpannableString publisher1 = new SpannableString(bean.getOrigUserNickname());
                        ClickableSpan spannablePublisherClick1 = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                //跳转至发布人主页
                                if (mListener != null) {
                                    mListener.personal(bean.getOrigUserId());
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#0076C7"));
                                ds.setUnderlineText(false);
                            }
                        };
                        publisher1.setSpan(spannablePublisherClick1, 0, bean.getOrigUserNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        iDoPublisher.append(publisher1);
                        iDoPublisher.setMovementMethod(LinkMovementMethod.getInstance());

                        iDoBusiness.setText("寻求 ");
                        // Builds a "province-city" label. A null part is concatenated as the text
                        // "null", so it does not throw.
                        String location = bean.getProvince() + "-" + bean.getCity();
                        SpannableString business1 = new SpannableString(location);
                        business1.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, location.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        iDoBusiness.append(business1);
                        iDoBusiness.append(" 的车辆抵押解押备案代办公司");

                        if (TextUtils.isEmpty(bean.getRemarks())) {
                            iDoRemarks.setVisibility(View.GONE);
                        } else {
                            iDoRemarks.setVisibility(View.VISIBLE);
                            iDoRemarks.setText("备注：" + bean.getRemarks());
                        }
                        iDoMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转至代办公司列表页
                                if (mListener != null) {
                                    mListener.more("http://app.vendor.example/mobile/dmv/index.html#/dmvAgencyLst");
                                }
                            }
                        });
                    } catch (Exception e) {
                        LogUtils.getInstance().writeLog(String.valueOf(e));
                        iDoLayout.setVisibility(View.GONE);
                    }
                    break;
            }

        }

        /**
         * Gives the anonymous listeners in this holder a reference to the outer adapter so they
         * can call its private popup methods.
         */
        CommunityOfficialAdapter adapter(){
            return CommunityOfficialAdapter.this;
        }
    }

    /**
     * parentPos is a list index. Builds the like/comment popup and sets the like button for the
     * current user's like state before showing it next to the operation button.
     */
    private void showOperationPopupWindow(final View operation, final View linerView, final int parentPos) {

        final BeanCommunity.ItemsBean item = communities.get(parentPos);

        boolean isLike = false;
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_friends_operation, null);
        TextView itemGood = (TextView) v.findViewById(R.id.itemGood);
        // A one-element array lets the click listener read the like row found in the loop below,
        // since a captured local must be effectively final.
        final BeanCommunityLike.RowsBean[] userLike = new BeanCommunityLike.RowsBean[1];
        // horizontal offset: -30 unless the current user already liked this item
        int x = -30;

        if(item.getInfoCommentLike() != null) {

            // Finds the current user's like by user id. A match means the button acts as "cancel",
            // the match is kept so likeAdd can remove it, and x changes from -30 to 0. The loop
            // stops at the first match.
            for(BeanCommunityLike.RowsBean like : item.getInfoCommentLike()){
                if(IBase.loginUser.getLogin_user_id().equals(like.getCreateUserId())){
                    isLike = true;
                    userLike[0] = like;
                    x = 0;
                    itemGood.setText("取消");
                    break;
                }
            }
        }

        // Stored in a final copy so the click listener can capture it.
        final boolean finalIsLike = isLike;
        itemGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                // Both actions dismiss the popup first and then do nothing unless a listener
                // exists and reports real-name status.
                if(mListener != null && mListener.isRealName()){
                    likeAdd(item.getId(), finalIsLike, parentPos, userLike[0]);
                }
            }
        });
        v.findViewById(R.id.itemComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                if(mListener != null && mListener.isRealName()){
                    int[] location = new int[2];
                    // The comment action passes the divider's screen y so the host can position
                    // its input relative to this row.
                    linerView.getLocationOnScreen(location);
                    mListener.operation(parentPos, item, location[1]);
                }
            }
        });


        // The popup is focusable, and the ColorDrawable background is set before showing.
        mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        int[] location = new int[2];
        operation.getLocationOnScreen(location);

        mPopupWindow.setAnimationStyle(R.style.popupwindowAnim);
        // Horizontal position is half the button's screen x, plus the popup width, minus the
        // button width, minus x. Subtracting x = -30 adds 30 pixels when the user has not liked
        // the item. Vertically, the popup's y is the button's screen y minus the button's height.
        mPopupWindow.showAtLocation(operation, Gravity.NO_GRAVITY, location[0] / 2 + mPopupWindow.getWidth()  - operation.getWidth() - x, location[1] - operation.getHeight());
    }

    /**
     * The same endpoint is called to like and to unlike. The local list is only changed once the
     * server reports success, and then the row at position + 1 is rebound.
     */
    private void likeAdd(String id, final boolean isLike, final int position, final BeanCommunityLike.RowsBean userLike) {
        HttpApp.getInstance(mContext).infoCommentLikeAdd(id, new CallBack() {

            @Override
            public void onFailure() {
                // mContext is cast to Activity in every callback here, so the adapter must be
                // built with an Activity context.
                ToastView.showNetworkToast((Activity) mContext);
            }

            @Override
            public void onSuccess(@NotNull String response) {
                Result result = Result.getJson(response);
                // A response that Result cannot parse is logged and shown as a generic error
                // toast.
                if(result == null){
                    LogUtils.getInstance().writeLog(response);
                    ToastView.showAccidentToast((Activity) mContext);
                }else{
                    if(result.isSuccess()){
                        if(isLike){
                            // Removes the like row that showOperationPopupWindow found for the
                            // current user.
                            communities.get(position).getInfoCommentLike().remove(userLike);
                        }else{
                            // The new like row holds only the current user's id and nickname,
                            // which is enough for the name list and for the next like check.
                            BeanCommunityLike.RowsBean bean = new BeanCommunityLike.RowsBean();
                            bean.setCreateUserId(IBase.loginUser.getLogin_user_id());
                            bean.setCreateNickName(IBase.loginUser.getUser().getNickName());
                            communities.get(position).getInfoCommentLike().addLast(bean);
                        }
                        notifyItemChanged(position + 1);
                    }else{
                        // A server-side failure shows the server's message in a dialog, and the
                        // list is left unchanged.
                        DialogUtils.promptDialog((Activity) mContext, result.getMessage());
                    }
                }
            }
        });

    }

    /*复制*/
    private void showPopupWindow(View view, final String text, int x) {

        // Single-entry copy menu for post content. Copying the text also dismisses the popup.
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_friends_menu, null);
        v.findViewById(R.id.menuCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PhoneUtils.copyText(mContext, text);
                ToastView.showCopyToast((Activity) mContext);
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // ViewUtils works out the position from the anchor view, the popup view and the offset x.
        // The horizontal value is then moved 200 pixels to the left before showing.
        int[] location = ViewUtils.calculatePopWindowPos(view, v, x);
        location[0] = location[0] -  200;
        mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, location[0], location[1]);
    }

    /*复制或删除*/
    private void showPopupWindow(View view, final int position, final int pos) {

        // position is the item's list index and pos indexes its comments. The bean is read once
        // here, so both actions work on the comment that was long-pressed.
        final BeanCommentCommunity.ItemsBean bean = communities.get(position).getInfoCommentFC().get(pos);
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_friends_menu, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TextView v = (TextView) arg0;
                // The copy entry is told apart from delete by its label text "复制"; any other label
                // is treated as delete.
                if (v.getText().equals("复制")) {
                    PhoneUtils.copyText(mContext, bean.getIc_content());
                    ToastView.showCopyToast((Activity) mContext);
                } else {
                    // Deletes on the server first, and only calls deleteComment to change the
                    // local list and row on success.
                    HttpApp.getInstance(mContext).deleteFCInfoComment(bean.getIc_id(), new CallBack() {

                        @Override
                        public void onFailure() {
                            ToastView.showNetworkToast((Activity) mContext);
                        }

                        @Override
                        public void onSuccess(@NotNull String response) {
                            Result result = Result.getJson(response);
                            if (result == null) {
                                LogUtils.getInstance().writeLog(response);
                                ToastView.showAccidentToast((Activity) mContext);
                            } else {
                                if (result.isSuccess()) {
                                    deleteComment(position, pos);
                                } else {
                                    DialogUtils.promptDialog((Activity) mContext, result.getMessage());
                                }
                            }

                        }
                    });
                }
                // The popup closes right after the tap, before any delete request returns.
                mPopupWindow.dismiss();
            }
        };
        v.findViewById(R.id.menuCopy).setOnClickListener(listener);
        TextView delete = (TextView) v.findViewById(R.id.menuDelete);
        // Delete is offered only when the comment's author is the logged-in user. Otherwise it
        // stays hidden and has no listener.
        if (IBase.loginUser.getLogin_user_id().equals(bean.getIc_createUserId())) {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(listener);
        } else {
            delete.setVisibility(View.GONE);
        }

        mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // Unlike the content copy menu, this one uses a fixed offset of 10 and no extra horizontal
        // shift.
        int[] location = ViewUtils.calculatePopWindowPos(view, v, 10);
        mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, location[0], location[1]);
    }

}
