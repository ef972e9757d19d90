/*
 * Binds a feed of community posts into a RecyclerView, with one header row above them, and turns
 * taps, long presses and popup choices into server requests or calls on a listener the host
 * supplies. Adapter position 0 is the header, built from the logged-in user and the global message
 * count. Position p ≥ 1 shows communities.get(p - 1), so every method that takes a list index
 * notifies index + 1. Delete, like and comment-delete requests go through HttpApp; on a success
 * result they change the shared list and rebind the affected row. The field mPopupWindow holds
 * whichever popup was shown last, and the popups' click handlers dismiss through that field.
 */
package com.torretia.library.adapter.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.torretia.library.bean.BeanCommentCommunity;
import com.torretia.library.bean.BeanCommunity;
import com.torretia.library.bean.BeanCommunityLike;
import com.torretia.library.bean.Result;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.DialogButtonListener;
import com.torretia.library.utils.DateUtil;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.utils.PhoneUtils;
import com.torretia.library.utils.ViewUtils;
import com.torretia.library.view.ExpandableTextView;
import com.torretia.library.view.FlowLayout;
import com.torretia.library.view.FrescoRoundImageView;
import com.torretia.library.view.MyListView;
import com.torretia.library.view.ToastView;
import com.torretia.library.view.ninegridlayout.MyNineGridLayout;

import java.util.Iterator;
import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;

import static com.torretia.library.base.IBase.communityMessageHead;
import static com.torretia.library.base.IBase.communityMessageNum;
import static com.torretia.library.base.IBase.loginUser;

/**
 * Taps that check mListener for null do nothing until setListener is called, and the header cover
 * is left to whoever is registered through setCoverListener.
 */
public class CommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, read and changed in place: delete removes entries, and putComment and
     * deleteComment update them, so the caller sees these changes. Any change the caller makes
     * itself needs its own notify call.
     */
    private final LinkedList<BeanCommunity.ItemsBean> communities;
    /**
     * Input field whose window token is used to hide the soft keyboard before the operation popup
     * is allowed to open.
     */
    private EditText editText;
    Context mContext;
    /**
     * The popup shown last, whichever method created it. Each show method replaces it, and the
     * click handlers call dismiss on this field, so they close the newest popup.
     */
    PopupWindow mPopupWindow;
    private NineGridListener mListener;
    /**
     * Scratch holder for the salary label while a type-10 row binds; it is a single field shared
     * by all rows, not stored per item.
     */
    private String data;
    /**
     * Receives the header's cover ImageView on each header bind, so the host decides what cover
     * image to load into it.
     */
    public Listener myListener;
    public CommunityAdapter(Context context,EditText editText, LinkedList<BeanCommunity.ItemsBean> communities) {
        this.mContext = context;
        this.editText=editText;
        this.communities = communities;
    }
    public interface Listener {
        void send(ImageView headView);
    }

    /**
     * Returning the position gives the header view type 0 and each post row a type of its own.
     * Since RecyclerView pools holders by view type, a content holder is reused only at the same
     * adapter position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The extra row is the header; with an empty list the count is 1 and only the header shows.
     */
    @Override
    public int getItemCount() {
        return communities.size()+1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts rely on onCreateViewHolder having built a HeadViewHolder for type 0, and
        // getItemViewType gives type 0 to position 0 only.
        if (position == 0) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            headViewHolder.bindHolder();
        } else {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            contentViewHolder.bindHolder();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The header layout is inflated only for type 0; every other type gets a post row.
        if (viewType == 0) {
            return new HeadViewHolder(inflater.inflate(R.layout.item_community_head, null));
        }
        return new ContentViewHolder(inflater.inflate(R.layout.item_community, null));
    }

    /**
     * Stores the cover callback; it takes effect on the next header bind, not on a header already
     * on screen.
     */
    public void setCoverListener(Listener listener) {
        myListener = listener;
    }

    private class HeadViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        View coverChangeView;
        TextView coverText, nickNameText, realText;
        FrescoRoundImageView headImage, messageHeadImage;
        LinearLayout messageLayout;
        TextView messageText;

        public HeadViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.communityPersonalCover);
            coverChangeView = itemView.findViewById(R.id.communityPersonalCoverChange);
            coverText = itemView.findViewById(R.id.communityPersonalCoverText);
            nickNameText = itemView.findViewById(R.id.communityPersonalNickName);
            realText = itemView.findViewById(R.id.communityPersonalReal);
            headImage = itemView.findViewById(R.id.communityPersonalHead);
            messageLayout = itemView.findViewById(R.id.communityPersonalMsg);
            messageHeadImage = itemView.findViewById(R.id.communityPersonalMsgHead);
            messageText = itemView.findViewById(R.id.communityPersonalMsgText);
        }

        /**
         * Fills the header from the static loginUser and message globals on every bind, so a
         * change in those shows only after the header is rebound. The message strip appears only
         * when communityMessageNum is above 0. For example, 3 gives the text "3条新消息" with the
         * sender head image from communityMessageHead; at 0 or below the strip is hidden.
         */
        public void bindHolder() {
            coverText.setVisibility(View.GONE);
            // The cover image is handed out here rather than loaded; with no listener set, the
            // cover stays as the layout defines it.
            if(myListener!=null) {
                myListener.send(coverImage);
            }
            headImage.setImageURI(Uri.parse(loginUser.getUser().getHeadImg()));
            headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // The header head image opens the personal page of the logged-in user,
                        // identified by the login user id.
                        mListener.personal(loginUser.getLogin_user_id());
                    }
                }
            });
            nickNameText.setText(loginUser.getUser().getNickName());
            if (communityMessageNum > 0) {
                messageLayout.setVisibility(View.VISIBLE);
                messageHeadImage.setImageURI(Uri.parse(communityMessageHead));
                messageText.setText(communityMessageNum + "条新消息");
                messageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.message();
                        }
                    }
                });
            } else {
                messageLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the views of one post row. The type-specific blocks (the share card, the image grid
     * and the business box made of the do* views) all sit in the same layout, and bindHolder shows
     * or hides them according to the item type.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        FrescoRoundImageView headImage;
        TextView nameText, dateText, deleteText;
        ImageView realIcon, operationIcon,riskIcon;
        MyListView commentList;
        TextView commentLookText;
        LinearLayout commentLayout;
        FlowLayout likesLayout;
        ExpandableTextView contentText;
        MyNineGridLayout imageGrid;
        View likeDivider, dividerView;
        LinearLayout shareLayout, doLayout;
        TextView shareTitle;
        TextView doWord, doMore, doTitle, doPublisher, doBusiness, doCost, doRemarks;
        ImageView shareImage;

        public ContentViewHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.itemHead);
            nameText = itemView.findViewById(R.id.itemName);
            realIcon = itemView.findViewById(R.id.itemReal);
            dateText = itemView.findViewById(R.id.itemDate);
            deleteText = itemView.findViewById(R.id.itemDelete);
            operationIcon = itemView.findViewById(R.id.itemOperation);
            commentList = itemView.findViewById(R.id.itemComments);
            commentLookText = itemView.findViewById(R.id.itemCommentLook);
            commentLayout = itemView.findViewById(R.id.itemCommentLayout);
            likesLayout = itemView.findViewById(R.id.itemLikes);
            likeDivider = itemView.findViewById(R.id.itemLiner);
            dividerView = itemView.findViewById(R.id.itemLinerView);

            shareLayout = itemView.findViewById(R.id.itemShareLayout);
            shareTitle = itemView.findViewById(R.id.itemShareTitle);
            shareImage = itemView.findViewById(R.id.itemShareImage);
            contentText = itemView.findViewById(R.id.itemContent);
            imageGrid = itemView.findViewById(R.id.itemNineImages);

            doLayout = itemView.findViewById(R.id.itemIDoLayout);
            doPublisher = itemView.findViewById(R.id.itemIDoPublisher);
            doBusiness = itemView.findViewById(R.id.itemIDoBusiness);
            doCost = itemView.findViewById(R.id.itemIDoCost);
            doRemarks = itemView.findViewById(R.id.itemIDoRemarks);
            doMore = itemView.findViewById(R.id.itemIDoMore);
            doTitle = itemView.findViewById(R.id.itemIDo);
            doWord = itemView.findViewById(R.id.itemIDoWord);

            riskIcon=itemView.findViewById(R.id.itemRiskTips);

        }

        /**
         * Sets the parts every post has (author, date, delete link, comments, likes) before the
         * switch on type fills the body. The list index is taken once, as layout position minus 1
         * for the header. Every click handler set up here captures it, so each handler acts on the
         * index the row had at bind time.
         */
        public void bindHolder() {
            int position = getLayoutPosition() - 1;
            BeanCommunity.ItemsBean item = communities.get(position);
            headImage.setImageURI(Uri.parse(item.getHeadImg()));
            nameText.setText(item.getNickname());
            // Only the exact string "yes" shows the enterprise badge; null or any other value
            // hides it.
            if ("yes".equals(item.getIsCorporation())) {
                realIcon.setVisibility(View.VISIBLE);
                realIcon.setImageResource(R.drawable.comment_icon_enterprise);
            } else {
                realIcon.setVisibility(View.GONE);
            }

            //风控标签
            if (item.getReport()!=null) {
                // The report flag is a nullable Boolean: true shows the risk icon, false hides it,
                // and null skips both branches, so the icon keeps the visibility it already had.
                if (item.getReport()) {
                    riskIcon.setVisibility(View.VISIBLE);
                }else{
                    riskIcon.setVisibility(View.GONE);
                }
            }

            Log.e("TAg",""+item.getReport());
            dateText.setText(DateUtil.timeIntervalDay(item.getCreateTime()));
            // One handler serves both the head image and the name. Posts whose isQuanquan is "1"
            // open a page chosen by type: 3 and 4 pass an empty string, 5 passes the item URL, 6
            // and 7 pass fixed page addresses, and any other type does nothing. All other posts
            // open the author's personal page. Nothing happens while mListener is null.
            View.OnClickListener toPersonal = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        if ("1".equals(item.getIsQuanquan())) {
                            
                            if (3 == item.getType()) {
                                mListener.eachPage(item.getType(), "");
                            }else if (4 == item.getType()) {
                                mListener.eachPage(item.getType(), "");
                            } else if (5 == item.getType()) {
                                mListener.eachPage(item.getType(), item.getType() == 5 ? item.getUrl() : item.getShareDateId());
                            } else if (6 == item.getType()) {
                                mListener.eachPage(item.getType(),
                                        "http://app.lending.example/mobile/dmv/index.html#/");
                            } else if (7 == item.getType()) {
                                mListener.eachPage(item.getType(), "http://app.lending.example/mobile/dmv/index.html#/dmvAgencyLst");
                            }
                        } else {
                            mListener.personal(item.getCreateUserId());
                        }
                    }
                }
            };
            headImage.setOnClickListener(toPersonal);
            nameText.setOnClickListener(toPersonal);
            // The delete link shows only on the logged-in user's own posts, compared by user id
            // string.
            deleteText.setVisibility(loginUser.getLogin_user_id().equals(item.getCreateUserId()) ? View.VISIBLE : View.GONE);
            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast to Activity requires the adapter to be built with an Activity
                    // context; every toast and dialog in this adapter uses the same cast.
                    DialogUtils.promptDialog((Activity) mContext, "确定删除吗？", "删除", new DialogButtonListener() {
                        @Override
                        public void confirm() {
                            delete(item, position);
                        }
                    });
                }
            });
            operationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //键盘打开时只收起键盘，否则展开pop
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The boolean from hiding the keyboard is read as "the keyboard was open". In
                    // that case the show-then-hide pair leaves the keyboard closed and nothing
                    // else happens; the operation popup opens only when the result is false.
                    boolean showSoftInput = imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    //键盘弹了
                    if (showSoftInput) {
                        //显示输入法
                        imm.showSoftInput(editText, 0);
                        //隐藏输入法
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }else{
                        //键盘没弹
                        showOperationPopupWindow(operationIcon, dividerView, position);
                    }
                }
            });
            // Both lists are raw LinkedList types, so elements are cast where they are used:
            // comments to BeanCommentCommunity.ItemsBean and likes to BeanCommunityLike.RowsBean.
            final LinkedList comments = item.getInfoCommentFC();
            final LinkedList likes = item.getInfoCommentLike();
            // The divider between likes and comments appears only when both lists are non-empty,
            // while the enclosing comment block below appears when at least one is.
            if (likes != null && likes.size() > 0 && comments != null && comments.size() > 0) {
                likeDivider.setVisibility(View.VISIBLE);
            } else {
                likeDivider.setVisibility(View.GONE);
            }
            if ((likes != null && likes.size() > 0) || (comments != null && comments.size() > 0)) {
                commentLayout.setVisibility(View.VISIBLE);
            } else {
                commentLayout.setVisibility(View.GONE);
            }
            if (comments != null && comments.size() > 0) {
                commentList.setVisibility(View.VISIBLE);
                // A new comment adapter is built on each bind, so its show-all state goes back to
                // its default whenever the row is rebound.
                final FriendsCommentAdapter adapter = new FriendsCommentAdapter(mContext);
                adapter.addAll(comments);
                adapter.setListener(new FriendsCommentAdapter.FriendsCommentListener() {
                    @Override
                    public void onClickViewListener(boolean isDialog, int i) {
                        // When isDialog is true, the host is asked to start a reply to comment i
                        // and is given the screen Y of the like divider. Otherwise the tapped name
                        // opens that commenter's personal page.
                        if (isDialog) {
                            int[] location = new int[2];
                            likeDivider.getLocationOnScreen(location);
                            mListener.comment(position, i, communities.get(position), location[1]);
                        } else {
                            mListener.personal(((BeanCommentCommunity.ItemsBean) comments.get(i)).getIc_createUserId());
                        }
                    }
                });
                commentList.setAdapter(adapter);
                // Long-pressing a comment opens the copy/delete menu for comment i of this post.
                // Returning true consumes the press, so no click follows it.
                commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {
                        showPopupWindow(view, position, i);
                        return true;
                    }
                });
                // The toggle depends on the post's total comment count, not on the size of the
                // loaded list. For example, a count of 12 shows the look-more text with 12 filled
                // in, while a count of 8 hides it.
                if (item.getInfoCommentNum() > 8) {
                    commentLookText.setVisibility(View.VISIBLE);
                    commentLookText.setText(String.format(mContext.getResources().getString(R.string.friends_look_more), item.getInfoCommentNum()));
                    commentLookText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each tap flips the comment adapter between showing all comments and
                            // its default view, and swaps the label between "收起" and the count
                            // text to match.
                            adapter.setShowAll(!adapter.isShowAll());
                            if (adapter.isShowAll()) {
                                commentLookText.setText("收起");
                            } else {
                                commentLookText.setText(String.format(mContext.getResources().getString(R.string.friends_look_more), item.getInfoCommentNum()));
                            }
                        }
                    });
                } else {
                    commentLookText.setVisibility(View.GONE);
                }
            } else {
                commentList.setVisibility(View.GONE);
                commentLookText.setVisibility(View.GONE);
            }
            if (likes != null && likes.size() > 0) {
                likesLayout.setVisibility(View.VISIBLE);
                // The flow layout is cleared before it is refilled, because the holder can be
                // bound again for the same row and would otherwise repeat the names.
                likesLayout.removeAllViews();
                ImageView imgLove = new ImageView(mContext);
                imgLove.setImageResource(R.drawable.friends_icon_good_small);
                // The icon has to be added before its margins are set. Only after addView does it
                // hold layout params from FlowLayout, which the cast treats as margin params; they
                // get 10 px on each side.
                likesLayout.addView(imgLove);
                (((FlowLayout.MarginLayoutParams) imgLove.getLayoutParams())).setMargins(10, 10, 10, 10);
                imgLove.setLayoutParams(((FlowLayout.MarginLayoutParams) imgLove.getLayoutParams()));
                // Each name is a clickable TextView that opens that liker's personal page. A "，"
                // separator goes between names but not after the last, so three likes give the
                // icon, name, separator, name, separator, name: six children in all.
                for (int i = 0; i < likes.size(); i++) {
                    TextView textView = new TextView(mContext);
                    textView.setText(((BeanCommunityLike.RowsBean) likes.get(i)).getCreateNickName());
                    textView.setTextColor(Color.parseColor("#0076C7"));
                    textView.setTextSize(13);
                    textView.setClickable(true);
                    final int finalI = i;
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mListener != null) {
                                mListener.personal(((BeanCommunityLike.RowsBean) likes.get(finalI)).getCreateUserId());
                            }
                        }
                    });
                    likesLayout.addView(textView);
                    if (i != likes.size() - 1) {
                        TextView textView1 = new TextView(mContext);
                        textView1.setText("，");
                        textView1.setTextColor(Color.parseColor("#333333"));
                        textView1.setTextSize(13);
                        likesLayout.addView(textView1);
                    }
                }
            } else {
                likesLayout.removeAllViews();
                likesLayout.setVisibility(View.GONE);
            }
            // The type picks the body: 3 to 5 show a share card, 1 shows text plus an image grid,
            // 6 to 9 show the business box, and 10 shows a job post. Types not listed in the
            // switch leave the body views as the layout or an earlier bind left them.
            int type = item.getType();
            Log.e("type", "" + type);
            switch (type) {
                case 3:
                case 4:
                case 5:
                    doWord.setVisibility(View.GONE);
                    imageGrid.setVisibility(View.GONE);
                    doLayout.setVisibility(View.GONE);
                    doTitle.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.VISIBLE);
                    // Empty or null content hides the text view; otherwise emoji codes are
                    // converted by EmojiUtil before display.
                    if (TextUtils.isEmpty(item.getContent())) {
                        contentText.setVisibility(View.GONE);
                    } else {
                        contentText.setVisibility(View.VISIBLE);
                        contentText.setSpannableStringBuilder(EmojiUtil.changeEmoji(item.getContent(), mContext));
                        contentText.setContentOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                // The value is 70 when the text shows its expand control and 10
                                // otherwise, and becomes the offset handed to
                                // ViewUtils.calculatePopWindowPos for the copy menu.
                                int offset = contentText.isShowExpand() ? 70 : 10;
                                showPopupWindow(contentText, item.getContent(), offset);
                                return true;
                            }
                        });
                    }
                    // A null background field is replaced with an empty string on the item itself.
                    // The card image is always the default drawable, whatever this field holds.
                    if (item.getShareDateBgp() == null) {
                        item.setShareDateBgp("");
                    }
                    Glide.with(mContext).load(R.drawable.share_img_default).placeholder(R.drawable.share_img_default).error(R.drawable.share_img_default).into(shareImage);
                    shareTitle.setText(item.getShareDateTitle());
                    shareLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mListener != null) {
                                // Type 5 posts pass their URL; types 3 and 4 pass the shared data
                                // id.
                                mListener.shareDetail(item.getType(), item.getType() == 5 ? item.getUrl() : item.getShareDateId());
                            }
                        }
                    });
                    break;
                case 1:
                    doWord.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.GONE);
                    doLayout.setVisibility(View.GONE);
                    doTitle.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(item.getContent())) {
                        contentText.setVisibility(View.GONE);
                    } else {
                        contentText.setVisibility(View.VISIBLE);
                        contentText.setSpannableStringBuilder(EmojiUtil.changeEmoji(item.getContent(), mContext));
                        contentText.setContentOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                int i = contentText.isShowExpand() ? 70 : 10;
                                showPopupWindow(contentText, item.getContent(), i);
                                return true;
                            }
                        });
                    }
                    // putImages must run before getImages is read, because the lists passed to the
                    // grid come from it; an empty image list hides the grid.
                    item.putImages();
                    if (item.getImages().size() > 0) {
                        imageGrid.setVisibility(View.VISIBLE);
                        imageGrid.setUrlList(item.getImages(), item.getImageBigs());
                    } else {
                        imageGrid.setVisibility(View.GONE);
                    }
                    break;
                case 6:
                    // Each business case runs inside a try whose catch does nothing. An exception
                    // thrown part way leaves the views after that point as they were, and the
                    // method still returns normally.
                    try {
                        doWord.setVisibility(View.GONE);
                        contentText.setVisibility(View.GONE);
                        imageGrid.setVisibility(View.GONE);
                        shareLayout.setVisibility(View.GONE);
                        doLayout.setVisibility(View.VISIBLE);
                        doTitle.setVisibility(View.GONE);
                        // setText resets the label before append, so a rebind does not stack a
                        // second nickname onto it.
                        doPublisher.setText("新业务发布：");
                        SpannableString sp = new SpannableString(item.getOrigUserNickname());
                        // The nickname span is clickable and opens the original publisher's page;
                        // its draw state uses the link colour and removes the underline.
                        sp.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (mListener != null) {
                                    mListener.personal(item.getOrigUserId());
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#0076C7"));
                                ds.setUnderlineText(false);
                            }
                        }, 0, item.getOrigUserNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        doPublisher.append(sp);
                        // LinkMovementMethod is what lets a TextView pass taps on to its
                        // ClickableSpan; without it the nickname would not react to taps.
                        doPublisher.setMovementMethod(LinkMovementMethod.getInstance());
                        doBusiness.setText("抵押解押备案-长期代办以下车管所业务：");
                        SpannableString sp1 = new SpannableString(item.getDmvName());
                        sp1.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, item.getDmvName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        doBusiness.append(sp1);
                        doCost.setVisibility(View.VISIBLE);
                        doCost.setText("手续费：");
                        SpannableString spannableString2 = new SpannableString("抵押");
                        // Each price span covers the commission plus the "￥" in front of it, hence
                        // length + 1; a commission "200" gives "￥200", a span of 4 characters. The
                        // labels "抵押", "解押" and "备案" are two characters each, which matches the
                        // fixed end index 2.
                        SpannableString spannableString3 = new SpannableString("￥" + item.getDyCommission());
                        spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, item.getDyCommission().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        doCost.append(spannableString2);
                        doCost.append(spannableString3);
                        // A full-width space separates the three label and price pairs on the fee
                        // line.
                        doCost.append("　");

                        SpannableString spannableString4 = new SpannableString("解押");
                        SpannableString spannableString5 = new SpannableString("￥" + item.getJyCommission());
                        spannableString4.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString5.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, item.getJyCommission().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        doCost.append(spannableString4);
                        doCost.append(spannableString5);
                        doCost.append("　");

                        SpannableString spannableString6 = new SpannableString("备案");
                        SpannableString spannableString7 = new SpannableString("￥" + item.getBaCommission());
                        spannableString6.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString7.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, item.getBaCommission().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        doCost.append(spannableString6);
                        doCost.append(spannableString7);

                        // The remarks line shows only when remarks are non-empty, with a prefix
                        // added in front of them.
                        if (TextUtils.isEmpty(item.getRemarks())) {
                            doRemarks.setVisibility(View.GONE);
                        } else {
                            doRemarks.setVisibility(View.VISIBLE);
                            doRemarks.setText("备注：" + item.getRemarks());
                        }
                        // For type 6 rows, "more" passes a fixed page address to the host's more
                        // callback.
                        doMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.more("http://app.lending.example/mobile/dmv/index.html#/");
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
                case 7:
                    try {
                        doWord.setVisibility(View.GONE);
                        contentText.setVisibility(View.GONE);
                        imageGrid.setVisibility(View.GONE);
                        shareLayout.setVisibility(View.GONE);
                        doTitle.setVisibility(View.GONE);
                        doLayout.setVisibility(View.VISIBLE);
                        // Type 7 has no fee line, so doCost is hidden for it.
                        doCost.setVisibility(View.GONE);
                        doPublisher.setText("抵押解押备案-新业务发布：");
                        SpannableString sp = new SpannableString(item.getOrigUserNickname());
                        sp.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (mListener != null) {
                                    mListener.personal(item.getOrigUserId());
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#0076C7"));
                                ds.setUnderlineText(false);
                            }
                        }, 0, item.getOrigUserNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        doPublisher.append(sp);
                        doPublisher.setMovementMethod(LinkMovementMethod.getInstance());
                        doBusiness.setText("寻求 ");
                        // The region is province and city joined with a hyphen, and the whole
                        // region string is coloured.
                        String region = item.getProvince() + "-" + item.getCity();
                        SpannableString sp1 = new SpannableString(region);
                        sp1.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, region.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        doBusiness.append(sp1);
                        doBusiness.append( " 的车辆抵押解押备案代办公司");
                        if (TextUtils.isEmpty(item.getRemarks())) {
                            doRemarks.setVisibility(View.GONE);
                        } else {
                            doRemarks.setVisibility(View.VISIBLE);
                            doRemarks.setText("备注：" + item.getRemarks());
                        }
                        doMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.more("http://app.lending.example/mobile/dmv/index.html#/dmvAgencyLst");
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
                case 8:
                    //长期承接
                    try {
                        doWord.setVisibility(View.GONE);
                        contentText.setVisibility(View.GONE);
                        imageGrid.setVisibility(View.GONE);
                        doTitle.setVisibility(View.GONE);
                        shareLayout.setVisibility(View.GONE);
                        doLayout.setVisibility(View.VISIBLE);
                        doCost.setVisibility(View.GONE);
                        doPublisher.setText("贷后合作-新业务发布：");
                        doBusiness.setText("长期承接：");
                        // Only the area part of the text is coloured, and the suffix after it
                        // keeps the view's default colour; an area of 2 characters gives a span
                        // over the first 2 characters.
                        SpannableString sp = new SpannableString(item.getDhArea() + "车辆清收业务");
                        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, item.getDhArea().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        doBusiness.append(sp);
                        // doCost was hidden a few lines above and is shown again here, so it ends
                        // up visible for type 8.
                        doCost.setVisibility(View.VISIBLE);
                        doCost.setText("收费标准：");
                        // Both fee parts are joined with + and assigned to a String, so the result
                        // is string concatenation; the whole joined text is coloured.
                        String fee = item.getDhFee1() + item.getDhFee2();
                        SpannableString sp1 = new SpannableString(fee);
                        sp1.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, fee.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        doCost.append(sp1);
                        if (TextUtils.isEmpty(item.getDhRequires())) {
                            doRemarks.setVisibility(View.GONE);
                        } else {
                            doRemarks.setVisibility(View.VISIBLE);
                            doRemarks.setText("合作要求：" + item.getDhRequires());
                        }
                        doMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.more("http://app.lending.example/mobile/share/business/afterLoan/index.html#/");
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
                case 9:
                    try {
                        contentText.setVisibility(View.GONE);
                        imageGrid.setVisibility(View.GONE);
                        shareLayout.setVisibility(View.GONE);
                        doLayout.setVisibility(View.VISIBLE);
                        doTitle.setVisibility(View.GONE);
                        doCost.setVisibility(View.GONE);
                        doWord.setVisibility(View.GONE);
                        doPublisher.setText("贷后合作-新业务发布：");
                        // The company name and "在" are plain text. The area follows, coloured only
                        // over its own length, before the fixed suffix.
                        doBusiness.setText(item.getDhCompanyName() + "在");
                        SpannableString sp = new SpannableString(item.getDhArea() + "寻求贷后服务方");
                        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, item.getDhArea().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        doBusiness.append(sp);
                        if (TextUtils.isEmpty(item.getDhRequires())) {
                            doRemarks.setVisibility(View.GONE);
                        } else {
                            doRemarks.setVisibility(View.VISIBLE);
                            doRemarks.setText("合作要求：" + item.getDhRequires());
                        }
                        doMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.more("http://app.lending.example/mobile/share/business/afterLoan/index.html#/");
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
                case 10:
                    // Type 10 fills four do* lines (position, salary, company name and work city)
                    // and hides the remarks.
                    contentText.setVisibility(View.GONE);
                    imageGrid.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.GONE);
                    doLayout.setVisibility(View.VISIBLE);
                    doRemarks.setVisibility(View.GONE);
                    doPublisher.setText("招聘求职-新职位发布：");
                    doBusiness.setText("招聘职位：");
                    SpannableString sp = new SpannableString(item.getJobPosition());
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, item.getJobPosition().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    doBusiness.append(sp);
                    // Only this case sets doCost's text size and colour; the other cases set its
                    // text only.
                    doCost.setTextSize(14);
                    doCost.setTextColor((Color.parseColor("#999999")));
                    doCost.setText("薪资待遇：");
                    // The salary code maps to a fixed label: 1 is "面议", and 2 to 10 are monthly
                    // ranges rising from below 1000 to above 25000.
                    switch (item.getJobSalary()) {
                        case 1:
                            data = "面议";
                            break;
                        case 2:
                            data = "1000元以下/月";
                            break;
                        case 3:
                            data = "1000-2000元/月";
                            break;
                        case 4:
                            data = "2000-3000元/月";
                            break;
                        case 5:
                            data = "3000-5000元/月";
                            break;
                        case 6:
                            data = "5000-8000元/月";
                            break;
                        case 7:
                            data = "8000-12000元/月";
                            break;
                        case 8:
                            data = "12000-20000元/月";
                            break;
                        case 9:
                            data = "20000-25000元/月";
                            break;
                        case 10:
                            data = "25000元以上/月";
                            break;
                    }
                    SpannableString sp2 = new SpannableString(data);
                    // The whole salary label is coloured with the same colour as the prices.
                    sp2.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    doCost.append(sp2);

                    doTitle.setText("公司名称：");
                    SpannableString sp1 = new SpannableString(item.getJobCompanyName());
                    sp1.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, item.getJobCompanyName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    doTitle.append(sp1);

                    doWord.setText("工作地点：");
                    SpannableString sp8 = new SpannableString(item.getJobCity());
                    sp8.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, item.getJobCity().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    doWord.append(sp8);

                    // For job posts, "more" calls recruitmentExpress, which takes no argument.
                    doMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.recruitmentExpress();
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Sends the delete for one post, where i is its list index at bind time. On a success result
     * the item is removed by object rather than by index, and the removal is notified at i + 1
     * because of the header. A null parse result logs the raw response and shows a generic toast;
     * any other result shows the server message in a dialog.
     */
    final void delete(final BeanCommunity.ItemsBean item, int i) {
        HttpApp.getInstance(mContext).deleteFC(item.getId(), new CallBack() {
            @Override
            public void onFailure() {
                ToastView.showNetworkToast((Activity) mContext);
            }

            @Override
            public void onSuccess(@NotNull String str) {
                Result result = Result.getJson(str);
                if (result == null) {
                    LogUtils.getInstance().writeLog(str);
                    ToastView.showAccidentToast((Activity) mContext);
                } else if (result.isSuccess()) {
                    communities.remove(item);
                    notifyItemRemoved(i + 1);
                } else {
                    DialogUtils.promptDialog((Activity) mContext, result.getMessage());
                }
            }
        });
    }

    /**
     * The same request is sent to like and to unlike. isLike tells which local change to make once
     * the server reports success: remove item, or append a like for the current user.
     */
    private void likeAdd(String id, final boolean isLike, final int p, final BeanCommunityLike.RowsBean item) {
        HttpApp.getInstance(mContext).infoCommentLikeAdd(id, new CallBack() {
            @Override
            public void onFailure() {
                ToastView.showNetworkToast((Activity) mContext);
            }

            @Override
            public void onSuccess(@NotNull String str) {
                // Has the same three outcomes as delete: a null parse result is logged with a
                // toast, a success result changes the like list, and any other result shows the
                // server message.
                Result result = Result.getJson(str);
                if (result == null) {
                    LogUtils.getInstance().writeLog(str);
                    ToastView.showAccidentToast((Activity) mContext);
                } else if (result.isSuccess()) {
                    if (isLike) {
                        // The entry removed here is the same object the popup's search found in
                        // this list, so it matches that element.
                        communities.get(p).getInfoCommentLike().remove(item);
                    } else {
                        BeanCommunityLike.RowsBean bean = new BeanCommunityLike.RowsBean();
                        bean.setCreateUserId(loginUser.getLogin_user_id());
                        bean.setCreateNickName(loginUser.getUser().getNickName());
                        communities.get(p).getInfoCommentLike().addLast(bean);
                    }
                    // Rebinds only this post's row, which rebuilds its like names from the updated
                    // list.
                    setNotifyItemChanged(p);
                } else {
                    DialogUtils.promptDialog((Activity) mContext, result.getMessage());
                }
            }
        });
    }

    /**
     * Converts a list index into an adapter position by skipping the header; index 0 rebinds
     * adapter position 1.
     */
    private void setNotifyItemChanged(int i) {
        notifyItemChanged(i + 1);
    }

    /**
     * Builds and shows the like/comment popup next to a post's operation icon. view is the icon,
     * used for placement; view2 is the row's divider, whose screen Y is given to the host when a
     * comment is started.
     */
    private void showOperationPopupWindow(View view, View view2, final int position) {
        final BeanCommunity.ItemsBean item = communities.get(position);
        boolean isLike = false;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_friends_operation, null);
        final TextView itemGood = (TextView) contentView.findViewById(R.id.itemGood);
        BeanCommunityLike.RowsBean rowsBean = null;
        // The offset is -30 when the user has no like on the post and 0 after a match. It is
        // subtracted from x, so with no like the popup sits 30 px further right.
        int offset = -30;
        // Looks for a like by the current user. If one is found, the button reads "取消" (unlike),
        // isLike becomes true and the offset drops to 0. Otherwise rowsBean ends as null.
        if (item.getInfoCommentLike() != null) {
            Iterator<BeanCommunityLike.RowsBean> it = item.getInfoCommentLike().iterator();
            while (true) {
                if (!it.hasNext()) {
                    rowsBean = null;
                    break;
                }
                rowsBean = it.next();
                if (loginUser.getLogin_user_id().equals(rowsBean.getCreateUserId())) {
                    itemGood.setText("取消");
                    offset = 0;
                    isLike = true;
                    break;
                }
            }
        }
        final boolean finalIsLike = isLike;
        final BeanCommunityLike.RowsBean bean = rowsBean;
        // The like button closes the popup first, then sends the request only when the host
        // reports real-name status; with no listener set, the popup just closes.
        itemGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                if (mListener != null && mListener.isRealName()) {
                    likeAdd(item.getId(), finalIsLike, position, bean);
                }
            }
        });
        contentView.findViewById(R.id.itemComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A frozen account gets an alert showing the freeze text, and the popup stays
                // open. Otherwise the popup closes and, if the host reports real-name status, the
                // host receives the position, the item and the divider's screen Y.
                if (loginUser.getUser().getIsFreeze().equals("yes")) {
                    AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
                            .setMessage(loginUser.getUser().getFreezeContent())
                            .setPositiveButton("确定", null)
                            .setNegativeButton("取消", null).create();
                    dialog.show();
                } else {
                    mPopupWindow.dismiss();
                    if (mListener != null && mListener.isRealName()) {
                        int[] location = new int[2];
                        view2.getLocationOnScreen(location);
                        mListener.operation(position, item, location[1]);
                    }
                }
            }
        });
        // The last argument makes the popup focusable, and the non-null background lets it close
        // on a touch outside it.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        mPopupWindow.setAnimationStyle(R.style.popupwindowAnim);
        // x is half the icon's screen x, plus getWidth(), minus the icon width, minus the offset;
        // y is one icon height above the icon's top. getWidth() returns the width given to the
        // constructor, WRAP_CONTENT (-2). For an icon at x 900, 60 wide, with no like: 450 - 2 -
        // 60 + 30 = 418.
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, ((location[0] / 2) + mPopupWindow.getWidth()) - view.getWidth() - offset, location[1] - view.getHeight());
    }

    /**
     * Appends a new comment to post i, raises its total count by 1 and rebinds the row. set(i,
     * community) stores the same object back. A count of 8 becomes 9, so the look-more toggle
     * appears on the rebind.
     */
    public void putComment(int i, BeanCommentCommunity.ItemsBean itemsBean) {
        BeanCommunity.ItemsBean community = communities.get(i);
        community.setInfoCommentNum(community.getInfoCommentNum() + 1);
        community.getInfoCommentFC().addLast(itemsBean);
        communities.set(i, community);
        setNotifyItemChanged(i);
    }

    /**
     * Removes comment i2 of post i and lowers the count by 1. The int argument selects
     * LinkedList.remove(int), so i2 is an index into the comment list, the same index the
     * long-pressed list reported.
     */
    public void deleteComment(int i, int i2) {
        BeanCommunity.ItemsBean itemsBean = communities.get(i);
        itemsBean.setInfoCommentNum(itemsBean.getInfoCommentNum() - 1);
        itemsBean.getInfoCommentFC().remove(i2);
        communities.set(i, itemsBean);
        setNotifyItemChanged(i);
    }

    /**
     * Replaces any earlier listener. Taps that check for null do nothing until this is called.
     */
    public void setListener(NineGridListener listener) {
        mListener = listener;
    }


    /**
     * Callbacks the host implements for navigation and input that the adapter hands off.
     * isRealName gates both liking and commenting from the operation popup.
     */
    public interface NineGridListener {
        boolean isRealName();

        /**
         * locationY is a screen Y coordinate taken from the row's divider view.
         */
        void operation(int position, BeanCommunity.ItemsBean item, int locationY);

        /**
         * position is the post's list index, p is the comment index within that post, and
         * locationY comes from the like divider.
         */
        void comment(int position, int p, BeanCommunity.ItemsBean item, int locationY);

        void message();

        void personal(String uid);

        /**
         * The string is the post URL for type 5 and the shared data id for types 3 and 4.
         */
        void shareDetail(int type, String uid);

        /**
         * The string depends on type: empty for 3 and 4, the item URL for 5, and a fixed page
         * address for 6 and 7.
         */
        void eachPage(int type, String uid);

        void more(String url);

        void recruitmentExpress();

        void official(String url);
    }

    /**
     * Builds the copy/delete menu for one comment. A single click handler serves both entries and
     * tells them apart by the label shown: text equal to "复制" copies the comment, and anything
     * else sends the delete request. The delete entry is shown and wired only for the comment's
     * own author.
     */
    private void showPopupWindow(View view, final int position, final int i) {
        final BeanCommentCommunity.ItemsBean item = (BeanCommentCommunity.ItemsBean) communities.get(position).getInfoCommentFC().get(i);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_friends_menu, null);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                if (textView.getText().equals("复制")) {
                    PhoneUtils.copyText(mContext, item.getIc_content());
                    ToastView.showCopyToast((Activity) mContext);
                } else {
                    HttpApp.getInstance(mContext).deleteFCInfoComment(item.getIc_id(), new CallBack() {
                        @Override
                        public void onFailure() {
                            ToastView.showNetworkToast((Activity) mContext);
                        }

                        @Override
                        public void onSuccess(@NotNull String str) {
                            Result result = Result.getJson(str);
                            if (result == null) {
                                LogUtils.getInstance().writeLog(str);
                                ToastView.showAccidentToast((Activity) mContext);
                            } else if (result.isSuccess()) {
                                // On success the comment is removed by its index i in post
                                // position, captured when the menu was built.
                                deleteComment(position, i);
                            } else {
                                DialogUtils.promptDialog((Activity) mContext, result.getMessage());
                            }
                        }
                    });
                }
                // The popup closes right after the copy or the delete request starts, before any
                // delete response has arrived.
                mPopupWindow.dismiss();
            }
        };
        contentView.findViewById(R.id.menuCopy).setOnClickListener(onClickListener);
        TextView textView = (TextView) contentView.findViewById(R.id.menuDelete);
        if (loginUser.getLogin_user_id().equals(item.getIc_createUserId())) {
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(onClickListener);
        } else {
            textView.setVisibility(View.GONE);
        }
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // The x and y returned are used as offsets from the top-start corner, with 10 passed as
        // the helper's offset argument.
        int[] calculatePopWindowPos = ViewUtils.calculatePopWindowPos(view, contentView, 10);
        mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, calculatePopWindowPos[0], calculatePopWindowPos[1]);
    }

    /**
     * Copy-only menu for a post's own text. i is the 70-or-10 value from the long press, passed on
     * to calculatePopWindowPos.
     */
    private void showPopupWindow(View view, final String content, int i) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_friends_menu, null);
        contentView.findViewById(R.id.menuCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtils.copyText(mContext, content);
                ToastView.showCopyToast((Activity) mContext);
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        int[] calculatePopWindowPos = ViewUtils.calculatePopWindowPos(view, contentView, i);
        //弹窗向左偏移
        calculatePopWindowPos[0] = calculatePopWindowPos[0] - 200;
        // The x coordinate has already been shifted 200 px left, while y is used exactly as
        // computed.
        mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, calculatePopWindowPos[0], calculatePopWindowPos[1]);
    }
}
