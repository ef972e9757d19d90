/*
 * Binds a list of community posts into a RecyclerView feed and handles the like, comment, delete
 * and copy actions attached to each post. Each post gets its own row from item_community.
 * bindHolder fills the header, the like names and the comment list, then chooses one of several
 * body layouts by the post's type code. User actions either go to the host screen through
 * NineGridListener or become HttpApp requests, whose success callbacks edit the shared communities
 * list in place and then notify the adapter so the row is bound again. The three menus store their
 * window in the single mPopupWindow field, and their own click handlers dismiss it; dialogs and
 * toasts cast the context to Activity.
 */
package com.torretia.library.adapter.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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

import androidx.annotation.NonNull;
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

import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;

public class CompanyOfFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflation, resources, system services and HTTP calls; dialogs and toasts cast it to
     * Activity, so it has to be one.
     */
    Context mContext;
    /**
     * Holds the menu window created most recently by any of the three show methods; each menu's
     * handlers dismiss whatever this field holds when they run.
     */
    PopupWindow mPopupWindow;
    /**
     * The caller's own list, kept by reference. Each removal and each comment or like change made
     * here happens in that same list, and adapter positions equal its indices.
     */
    private final LinkedList<BeanCommunity.ItemsBean> communities;
    /**
     * Host callbacks, null until setListener is called; most handlers check it before use.
     */
    private NineGridListener mListener;
    /**
     * Input field belonging to the host; the operation button uses its window token to close the
     * soft keyboard.
     */
    private EditText editText;
    /**
     * Scratch slot for the salary label in the job-post case of bindHolder; it is assigned on
     * every such bind before it is read.
     */
    private String data;

    /**
     * Nothing is copied here: the adapter shows whatever the passed list holds when the
     * RecyclerView next asks for it, and no listener is set yet.
     */
    public CompanyOfFriendsAdapter(Context context, EditText editText, LinkedList<BeanCommunity.ItemsBean> fcs) {
        this.mContext = context;
        this.editText = editText;
        this.communities = fcs;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each call inflates a fresh item_community row. Because getItemViewType returns the
        // position, a holder made here is only reused for that same position.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new ContentViewHolder(inflater.inflate(R.layout.item_community, null));
    }

    /**
     * Callbacks that hand navigation and editing to the host screen. Each topY argument is a
     * screen y coordinate taken from getLocationOnScreen, so the host can place its input area
     * relative to the row.
     */
    public interface NineGridListener {
        void personal(String contactId);//个人资料

        void more(String tag);//更多

        void eachPage(int type, String id);//各个模块离开

        void official(String title);//官方号码

        /**
         * parentPosition is the post's adapter position and childPosition the comment's index in
         * that post's comment list.
         */
        void comment(int parentPosition, int childPosition, BeanCommunity.ItemsBean items, int topY);//好友圈评论

        /**
         * Called from the comment item of the operation menu with the post's position, the post
         * and the screen y of the row's detail divider.
         */
        void operation(int position, BeanCommunity.ItemsBean items, int topY);

        /**
         * Acts as a gate: the like and comment actions of the operation menu go ahead only when
         * this returns true.
         */
        boolean isRealName();//是否实名认证

        void message();//消息

        void shareDetail(int type, String id);//分享的详情

        void cover();//封面

        /**
         * Called from the more button of a job-post body, with no arguments.
         */
        void recruitmentExpress();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ContentViewHolder instances.
        ContentViewHolder contentHolder = (ContentViewHolder) holder;
        // bindHolder looks the post up by the holder's own layout position.
        contentHolder.bindHolder();
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so every change made to that list must be followed by a
        // notify call.
        return communities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView keeps holders apart per position
        // and a rebind after notifyItemChanged lands on the holder already made for that row.
        return position;
    }

    /**
     * Caches the views of one feed row. The constructor looks them up once, and bindHolder refills
     * them on each bind.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        FrescoRoundImageView headImage; //头像
        ImageView realIcon;
        Drawable realNameDrawable;
        TextView nameView; //名称
        TextView dateView; //发布时间
        TextView deleteView; //删除
        ImageView operationView;

        LinearLayout commentLayout;//评论区域layout
        MyListView commentList; //评论
        FlowLayout likesLayout; //点赞
        View linerView; //点赞和评论的分隔线
        View linerDetailView;
        TextView commentLookMore; //查看更多

        LinearLayout shareLayout;//分享的布局
        TextView shareTitleView;//分享的标题
        ImageView shareImageView;//分享的图片

        ExpandableTextView contentView; //内容
        MyNineGridLayout nineGridView; //九宫格

        LinearLayout doLayout;//代办的布局
        TextView doTitleView;//i代办
        TextView doWordView;//代办转行高
        TextView doPublisherView;//代办的发布人
        TextView doBusinessView;//代办的业务
        TextView doCostView;//代办的费用
        TextView doRemarksView;//备注
        TextView doMoreView;//查看更多

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.itemHead);
            nameView = itemView.findViewById(R.id.itemName);
            realIcon = itemView.findViewById(R.id.itemReal);
            // The layout's own drawable is saved before any bind can replace it, so the real-name
            // badge can be restored after the same ImageView has shown the official or company
            // badge.
            realNameDrawable = realIcon.getDrawable();
            dateView = itemView.findViewById(R.id.itemDate);
            deleteView = itemView.findViewById(R.id.itemDelete);
            operationView = itemView.findViewById(R.id.itemOperation);

            commentList = itemView.findViewById(R.id.itemComments);
            commentLookMore = itemView.findViewById(R.id.itemCommentLook);
            commentLayout = itemView.findViewById(R.id.itemCommentLayout);
            likesLayout = itemView.findViewById(R.id.itemLikes);
            linerView = itemView.findViewById(R.id.itemLiner);
            linerDetailView = itemView.findViewById(R.id.itemLinerView);

            shareLayout = itemView.findViewById(R.id.itemShareLayout);
            shareTitleView = itemView.findViewById(R.id.itemShareTitle);
            shareImageView = itemView.findViewById(R.id.itemShareImage);

            contentView = itemView.findViewById(R.id.itemContent);
            nineGridView = itemView.findViewById(R.id.itemNineImages);

            doLayout = itemView.findViewById(R.id.itemIDoLayout);
            doTitleView = itemView.findViewById(R.id.itemIDo);
            doWordView = itemView.findViewById(R.id.itemIDoWord);
            doPublisherView = itemView.findViewById(R.id.itemIDoPublisher);
            doBusinessView = itemView.findViewById(R.id.itemIDoBusiness);
            doCostView = itemView.findViewById(R.id.itemIDoCost);
            doRemarksView = itemView.findViewById(R.id.itemIDoRemarks);
            doMoreView = itemView.findViewById(R.id.itemIDoMore);
        }

        /**
         * Fills the row from the post at this holder's position, in this order: header, delete and
         * menu buttons, comment list, like names, then the body chosen by type. Visibilities are
         * set in both directions because the holder keeps its state between binds, for example
         * when a like or comment triggers notifyItemChanged.
         */
        public void bindHolder() {
            // The layout position is read once for binding. Click listeners read the current
            // adapter position when they fire, so they follow changes to the list.
            int position = getLayoutPosition(); //当前position
            BeanCommunity.ItemsBean items = communities.get(position);
            headImage.setImageURI(Uri.parse(items.getHeadImg()));

            nameView.setText(items.getNickname());
            // The badge is checked in a fixed order: official account first, then company, then
            // real name. The real-name branch shows the layout's own badge.
            if ("1".equals(items.getIsQuanquan())) {
                realIcon.setVisibility(View.VISIBLE);
                realIcon.setImageResource(R.drawable.friend_icon_guanfzh);
            } else if ("yes".equals(items.getIsCorporation())) {
                realIcon.setVisibility(View.VISIBLE);
                realIcon.setImageResource(R.drawable.comment_icon_enterprise);
            } else if ("yes".equals(items.getIsRealName())) {
                realIcon.setVisibility(View.VISIBLE);
                realIcon.setImageDrawable(realNameDrawable);
            } else {
                realIcon.setVisibility(View.GONE);
            }
            dateView.setText(DateUtil.timeIntervalDay(items.getCreateTime()));

            // Shared by the head image and the name. For an official account the tap goes to
            // eachPage with a target that depends on the type: 3 and 4 pass an empty string, 5
            // passes the post's url, and 6 and 7 pass fixed pages; any other type does nothing.
            // For other accounts the tap opens the creator's profile.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        if ("1".equals(items.getIsQuanquan())) {
                            if (3 == items.getType()) {
                                mListener.eachPage(items.getType(), "");
                            } else if (4 == items.getType()) {
                                mListener.eachPage(items.getType(), "");
                            } else if (5 == items.getType()) {
                                mListener.eachPage(items.getType(), items.getType() == 5 ? items.getUrl() : items.getShareDateId());
                            } else if (6 == items.getType()) {// 绑定DMV类型
                                mListener.eachPage(items.getType(), "http://app.example/mobile/dmv/index.html#/");
                            } else if (7 == items.getType()) {// 寻求绑定DMV类型
                                mListener.eachPage(items.getType(), "http://app.example/mobile/dmv/index.html#/dmvAgencyLst");
                            }
                        } else {
                            mListener.personal(items.getCreateUserId());
                        }
                    }
                }
            };
            headImage.setOnClickListener(onClickListener);
            nameView.setOnClickListener(onClickListener);

            // Shown only when the stored login user id equals the post's creator id.
            deleteView.setVisibility(IBase.loginUser.getLogin_user_id().equals(items.getCreateUserId()) ? View.VISIBLE : View.GONE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // delete runs only from the dialog's confirm, and reads the adapter position
                    // at that moment rather than at bind time.
                    DialogUtils.promptDialog((Activity) mContext, "确定删除吗？", "删除", new DialogButtonListener() {
                        @Override
                        public void confirm() {
                            delete(items, ContentViewHolder.this.getAdapterPosition());
                        }
                    });
                }
            });

            operationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard has to be closed before the menu opens, since the host's input
                    // field would otherwise stay open over the feed.
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);//强制隐藏键盘
                    // hideSoftInputFromWindow returns true only when it actually hid a keyboard.
                    // In that case the tap is used up: the keyboard is shown and hidden once more
                    // and the method returns, so with the keyboard open the first tap only closes
                    // it and a second tap opens the menu.
                    if (imm.hideSoftInputFromWindow(editText.getWindowToken(), 0)) {//隐藏键盘
                        imm.showSoftInput(editText, 0);//显示键盘
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);//强制隐藏键盘
                        return;
                    }
                    // The detail divider goes along so that the comment action can report its
                    // screen y to the host.
                    showOperationPopupWindow(operationView, linerDetailView, ContentViewHolder.this.getAdapterPosition());
                }
            });

            // Either list may be null; every check below treats null the same as empty.
            final LinkedList<BeanCommentCommunity.ItemsBean> comments = items.getInfoCommentFC(); //评论
            final LinkedList<BeanCommunityLike.RowsBean> likes = items.getInfoCommentLike(); //点赞
            // The divider between like names and comments shows only when both have entries; for
            // example 2 likes and 0 comments leave it gone.
            if (likes != null && likes.size() > 0 && comments != null && comments.size() > 0) {
                linerView.setVisibility(View.VISIBLE);
            } else {
                linerView.setVisibility(View.GONE);
            }
            // The whole comment area shows when either list has entries and is hidden only when
            // both are empty.
            if (likes == null || likes.size() <= 0) {
                if ((comments == null || comments.size() <= 0)) {
                    commentLayout.setVisibility(View.GONE);
                } else {
                    commentLayout.setVisibility(View.VISIBLE);
                }
            } else {
                commentLayout.setVisibility(View.VISIBLE);
            }

            if (comments != null && comments.size() > 0) {
                commentList.setVisibility(View.VISIBLE);
                // A new comment adapter is built on every bind, so its show-all state is not
                // carried over when the row is bound again.
                final FriendsCommentAdapter adapter = new FriendsCommentAdapter(mContext);
                adapter.addAll(comments);
                adapter.setListener(new FriendsCommentAdapter.FriendsCommentListener() {
                    @Override
                    public void onClickViewListener(boolean isClick, int position1) {
                        if (isClick) {
                            int[] localtion = new int[2];
                            linerView.getLocationOnScreen(localtion);
                            // The row's position is read at tap time, so a reply goes to the post
                            // that is currently in this row.
                            int adapterPosition = ContentViewHolder.this.getAdapterPosition();
                            mListener.comment(adapterPosition, position1, communities.get(adapterPosition), localtion[1]);
                            //评论
                        } else {
                            // Looks the comment up by index in the list captured at this bind.
                            mListener.personal(comments.get(position1).getIc_createUserId());//跳到个人资料
                        }
                    }
                });
                commentList.setAdapter(adapter);
                // A long press on comment row i opens the copy/delete menu for it; returning true
                // keeps the press from also counting as a click.
                commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {
                        showPopupWindow(view, ContentViewHolder.this.getAdapterPosition(), i);
                        return true;
                    }
                });
                // The threshold uses the post's comment count field, not the list size. A count of
                // 12 shows the button with 12 formatted into friends_look_more; a count of 8 hides
                // it.
                if (items.getInfoCommentNum() > 8) {
                    commentLookMore.setVisibility(View.VISIBLE);
                    commentLookMore.setText(String.format(mContext.getResources().getString(R.string.friends_look_more), items.getInfoCommentNum()));
                    commentLookMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Flips the comment adapter's show-all flag, then sets the label from
                            // the new value: the collapse label while everything is shown, the
                            // count label otherwise.
                            adapter.setShowAll(!adapter.isShowAll());
                            if (adapter.isShowAll()) {
                                commentLookMore.setText("收起");
                            } else {
                                commentLookMore.setText(String.format(mContext.getResources().getString(R.string.friends_look_more), items.getInfoCommentNum()));
                            }
                        }
                    });
                } else {//<=8
                    commentLookMore.setVisibility(View.GONE);
                }
            } else {//没有评论
                commentList.setVisibility(View.GONE);
                commentLookMore.setVisibility(View.GONE);
            }

            if (likes != null && likes.size() > 0) {//有点赞
                likesLayout.setVisibility(View.VISIBLE);
                // Old children are removed first; without this a rebound row would add a second
                // copy of every like name.
                likesLayout.removeAllViews();
                ImageView likeIconView = new ImageView(mContext);
                likeIconView.setImageResource(R.drawable.friends_icon_good_small);
                likesLayout.addView(likeIconView);
                // The params are read after addView because the parent assigns them when the child
                // is added; the cast needs FlowLayout to hand out margin params. Each side gets a
                // 10 px margin.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) likeIconView.getLayoutParams();
                layoutParams.setMargins(10, 10, 10, 10);
                likeIconView.setLayoutParams(layoutParams);
                // Adds one tappable name per like and a comma view between neighbours; three likes
                // give name, comma, name, comma, name.
                for (int i = 0; i < likes.size(); i++) {
                    TextView nameView = new TextView(mContext);
                    nameView.setText(likes.get(i).getCreateNickName());
                    nameView.setTextColor(Color.parseColor("#0076C7"));
                    nameView.setTextSize(13);
                    nameView.setClickable(true);
                    // The loop index is copied into a final local so that each listener opens the
                    // profile of the like it was made for.
                    final int index = i;
                    nameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mListener != null) {
                                mListener.personal(likes.get(index).getCreateUserId());
                            }
                        }
                    });
                    likesLayout.addView(nameView);
                    if (i != likes.size() - 1) {
                        TextView textView = new TextView(mContext);
                        textView.setText("，");
                        textView.setTextColor(Color.parseColor("#333333"));
                        textView.setTextSize(13);
                        likesLayout.addView(textView);
                    }
                }
            } else {
                likesLayout.removeAllViews();
                likesLayout.setVisibility(View.GONE);
            }

            // Chooses the body by type code. Each case sets the visibility of the content, grid,
            // share and detail layouts itself; a type code with no case here leaves them all as
            // the previous bind set them.
            switch (items.getType()) {
                // Text and picture post: only the expandable text and the nine-picture grid can
                // show.
                case 1:
                    shareLayout.setVisibility(View.GONE);
                    doLayout.setVisibility(View.GONE);
                    // Null or empty content hides the text view and skips the long-press menu.
                    if (TextUtils.isEmpty(items.getContent())) {
                        contentView.setVisibility(View.GONE);
                    } else {
                        contentView.setVisibility(View.VISIBLE);
                        // The text is passed through EmojiUtil.changeEmoji, and the returned
                        // builder is what the expandable view shows.
                        SpannableStringBuilder builder = EmojiUtil.changeEmoji(items.getContent(), mContext);
                        contentView.setSpannableStringBuilder(builder);
                        contentView.setContentOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                // The menu's vertical offset is 70 px while the expandable view
                                // reports its expand control as shown and 10 px otherwise; it goes
                                // to calculatePopWindowPos through showPopupWindow.
                                int tbDeviation = 10;
                                if (contentView.isShowExpand()) {
                                    tbDeviation = 70;
                                } else {
                                    tbDeviation = 10;
                                }
                                showPopupWindow(contentView, items.getContent(), tbDeviation);
                                return true;
                            }
                        });
                    }

                    // putImages is called on every bind before the image lists are read; the small
                    // and large lists go to the grid together.
                    items.putImages();
                    if (items.getImages().size() > 0) {
                        nineGridView.setVisibility(View.VISIBLE);
                        nineGridView.setUrlList(items.getImages(), items.getImageBigs());
                    } else {
                        nineGridView.setVisibility(View.GONE);
                    }
                    break;
                // Link card shared by types 3, 4 and 5; the detail layout and its title and word
                // lines are hidden.
                case 3:
                case 4:
                case 5:
                    nineGridView.setVisibility(View.GONE);
                    doLayout.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.VISIBLE);
                    doTitleView.setVisibility(View.GONE);
                    doWordView.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(items.getContent())) {
                        contentView.setVisibility(View.GONE);
                    } else {
                        contentView.setVisibility(View.VISIBLE);
                        SpannableStringBuilder builder = EmojiUtil.changeEmoji(items.getContent(), mContext);
                        contentView.setSpannableStringBuilder(builder);
                        contentView.setContentOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                int tbDeviation = 10;
                                if (contentView.isShowExpand()) {
                                    tbDeviation = 70;
                                } else {
                                    tbDeviation = 10;
                                }
                                showPopupWindow(contentView, items.getContent(), tbDeviation);
                                return true;
                            }
                        });
                    }

                    // A null background field is replaced with an empty string on the post object
                    // itself, so the change stays in the shared list.
                    if (items.getShareDateBgp() == null) {
                        items.setShareDateBgp("");
                    }
                    // The card image always shows the default share drawable, which also serves as
                    // placeholder and error image.
                    Glide.with(mContext)
                            .load(R.drawable.share_img_default)
                            .placeholder(R.drawable.share_img_default)
                            .error(R.drawable.share_img_default)
                            .into(shareImageView);
                    shareTitleView.setText(items.getShareDateTitle());
                    shareLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                // For type 5 the detail target is the post's url; for types 3 and
                                // 4 it is the share id.
                                mListener.shareDetail(items.getType(), items.getType() == 5 ? items.getUrl() : items.getShareDateId());
                            }
                        }
                    });
                    break;
                // Service-offer card. The case runs inside a try block, so an exception, for
                // example from a null nickname or commission string, skips the rest of the case
                // and is dropped; views already changed keep their new state.
                case 6:////绑定DMV
                    try {
                        contentView.setVisibility(View.GONE);
                        nineGridView.setVisibility(View.GONE);
                        doTitleView.setVisibility(View.GONE);
                        doWordView.setVisibility(View.GONE);
                        shareLayout.setVisibility(View.GONE);
                        doLayout.setVisibility(View.VISIBLE);
                        doPublisherView.setText("新业务发布：");
                        // The nickname becomes a span over its full length that opens the original
                        // poster's profile when tapped.
                        SpannableString spannableString = new SpannableString(items.getOrigUserNickname());
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                if (mListener != null) {
                                    mListener.personal(items.getOrigUserId());
                                }
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                // The colour is set after super so it replaces the default link
                                // colour, and the underline is turned off.
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#0076C7"));
                                ds.setUnderlineText(false);
                            }
                        }, 0, items.getOrigUserNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        doPublisherView.append(spannableString);
                        // A TextView needs LinkMovementMethod before a ClickableSpan in it will
                        // react to taps.
                        doPublisherView.setMovementMethod(LinkMovementMethod.getInstance());

                        doBusinessView.setText("长期代办以下车管所业务：");
                        SpannableString spannableString2 = new SpannableString(items.getDmvName());
                        spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, items.getDmvName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        doBusinessView.append(spannableString2);

                        doCostView.setVisibility(View.VISIBLE);
                        doCostView.setText("手续费：");
                        SpannableString spannableString3 = new SpannableString("抵押");
                        // Each fee is the currency sign followed by the commission string, and its
                        // span ends at length + 1 to cover both: a commission of "300" gives
                        // "￥300", four characters, span 0 to 4.
                        SpannableString spannableString4 = new SpannableString("￥" + items.getDyCommission());
                        // The label spans end at 2 because each fee label is exactly two
                        // characters long.
                        spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString4.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, items.getDyCommission().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        doCostView.append(spannableString3);
                        doCostView.append(spannableString4);
                        // A full-width space separates the three label and price pairs; none
                        // follows the last pair.
                        doCostView.append("　");

                        SpannableString spannableString5 = new SpannableString("解押");
                        SpannableString spannableString6 = new SpannableString("￥" + items.getJyCommission());
                        spannableString5.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString6.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, items.getJyCommission().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        doCostView.append(spannableString5);
                        doCostView.append(spannableString6);
                        doCostView.append("　");

                        SpannableString spannableString7 = new SpannableString("备案");
                        SpannableString spannableString8 = new SpannableString("￥" + items.getBaCommission());
                        spannableString7.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString8.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, items.getBaCommission().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        doCostView.append(spannableString7);
                        doCostView.append(spannableString8);

                        // The remarks line shows only when the remarks are non-empty, and then
                        // with a fixed prefix.
                        if (TextUtils.isEmpty(items.getRemarks())) {
                            doRemarksView.setVisibility(View.GONE);
                        } else {
                            doRemarksView.setVisibility(View.VISIBLE);
                            doRemarksView.setText("备注：" + items.getRemarks());
                        }
                        // The more button sends a fixed page to the host's more callback.
                        doMoreView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.more("http://app.example/mobile/dmv/index.html#/");
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
                // Request card; same try-and-drop handling as type 6, and the fee line is hidden.
                case 7:////寻求绑定DMV
                    try {
                        contentView.setVisibility(View.GONE);
                        nineGridView.setVisibility(View.GONE);
                        shareLayout.setVisibility(View.GONE);
                        doTitleView.setVisibility(View.GONE);
                        doWordView.setVisibility(View.GONE);
                        doLayout.setVisibility(View.VISIBLE);
                        doCostView.setVisibility(View.GONE);
                        doPublisherView.setText("新业务发布：");
                        SpannableString spannableString = new SpannableString(items.getOrigUserNickname());
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                if (mListener != null) {
                                    mListener.personal(items.getOrigUserId());
                                }
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#0076C7"));
                                ds.setUnderlineText(false);
                            }
                        }, 0, items.getOrigUserNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        doPublisherView.append(spannableString);
                        doPublisherView.setMovementMethod(LinkMovementMethod.getInstance());

                        doBusinessView.setText("寻求 ");
                        // The region is written as province, a dash, then city, and the span
                        // colours the whole region.
                        String address = items.getProvince() + "-" + items.getCity();
                        SpannableString spannableString2 = new SpannableString(address);
                        spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, address.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        doBusinessView.append(spannableString2);
                        doBusinessView.append(" 的车辆抵押解押备案代办公司");
                        if (TextUtils.isEmpty(items.getRemarks())) {
                            doRemarksView.setVisibility(View.GONE);
                        } else {
                            doRemarksView.setVisibility(View.VISIBLE);
                            doRemarksView.setText("备注：" + items.getRemarks());
                        }
                        doMoreView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.more("http://app.example/mobile/dmv/index.html#/dmvAgencyLst");
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
                // After-loan collection offer. The fee line is hidden at the start and shown again
                // further down once its text is set.
                case 8://贷后合作-车辆清收
                    try {
                        contentView.setVisibility(View.GONE);
                        nineGridView.setVisibility(View.GONE);
                        doTitleView.setVisibility(View.GONE);
                        doWordView.setVisibility(View.GONE);
                        shareLayout.setVisibility(View.GONE);
                        doLayout.setVisibility(View.VISIBLE);
                        doCostView.setVisibility(View.GONE);
                        doPublisherView.setText("贷后合作-新业务发布：");
                        doBusinessView.setText("长期承接：");
                        SpannableString spannableString = new SpannableString(items.getDhArea() + "车辆清收业务");
                        // The span covers only the area prefix: an area of "AB" colours characters
                        // 0 to 2 and leaves the appended business text plain.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, items.getDhArea().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        doBusinessView.append(spannableString);
                        doCostView.setVisibility(View.VISIBLE);
                        doCostView.setText("收费标准：");
                        // The displayed fee is the two fee fields joined with no separator,
                        // coloured as one span.
                        String fee = items.getDhFee1() + items.getDhFee2();
                        SpannableString spannableString2 = new SpannableString(fee);
                        spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, fee.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        doCostView.append(spannableString2);
                        // The requirements line uses the after-loan requirements field, not the
                        // remarks field.
                        if (TextUtils.isEmpty(items.getDhRequires())) {
                            doRemarksView.setVisibility(View.GONE);
                        } else {
                            doRemarksView.setVisibility(View.VISIBLE);
                            doRemarksView.setText("合作要求：" + items.getDhRequires());
                        }
                        doMoreView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.more("http://app.example/mobile/share/business/afterLoan/index.html#/");
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
                // After-loan service request: no fee line, and the same try-and-drop handling as
                // the other detail cards.
                case 9:////贷后合作
                    try {
                        contentView.setVisibility(View.GONE);
                        nineGridView.setVisibility(View.GONE);
                        shareLayout.setVisibility(View.GONE);
                        doLayout.setVisibility(View.VISIBLE);
                        doCostView.setVisibility(View.GONE);
                        doTitleView.setVisibility(View.GONE);
                        doWordView.setVisibility(View.GONE);
                        doPublisherView.setText("贷后合作-新业务发布：");
                        // The company name comes first, then the area followed by fixed text, with
                        // only the area part coloured.
                        doBusinessView.setText(items.getDhCompanyName() + "在");
                        SpannableString spannableString2 = new SpannableString(items.getDhArea() + "寻求贷后服务方");
                        spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, items.getDhArea().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        doBusinessView.append(spannableString2);
                        if (TextUtils.isEmpty(items.getDhRequires())) {
                            doRemarksView.setVisibility(View.GONE);
                        } else {
                            doRemarksView.setVisibility(View.VISIBLE);
                            doRemarksView.setText("合作要求：" + items.getDhRequires());
                        }
                        doMoreView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.more("http://app.example/mobile/share/business/afterLoan/index.html#/");
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
                // Job post: the only detail card that shows the title and word lines, used here
                // for company name and work city; this case has no try block.
                case 10:////招聘求职
                    contentView.setVisibility(View.GONE);
                    nineGridView.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.GONE);
                    doLayout.setVisibility(View.VISIBLE);
                    doRemarksView.setVisibility(View.GONE);
                    doTitleView.setVisibility(View.VISIBLE);
                    doWordView.setVisibility(View.VISIBLE);
                    doCostView.setVisibility(View.VISIBLE);
                    doPublisherView.setText("招聘求职-新职位发布：");
                    doBusinessView.setText("招聘职位：");
                    SpannableString JobPosition = new SpannableString(items.getJobPosition());
                    JobPosition.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, items.getJobPosition().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    doBusinessView.append(JobPosition);

                    // Text size and colour of the fee line are set in this case only.
                    doCostView.setTextSize(14);
                    doCostView.setTextColor(Color.parseColor("#999999"));
                    doCostView.setText("薪资待遇：");

                    // Salary codes 1 to 10 map to fixed labels; any other code gives an empty
                    // label, and the span below then runs from 0 to 0.
                    switch (items.getJobSalary()) {
                        case 1://沟通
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
                        default:
                            data = "";
                            break;
                    }
                    SpannableString jobsalary = new SpannableString(data);
                    jobsalary.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    doCostView.append(jobsalary);

                    doTitleView.setText("公司名称：");
                    SpannableString jobComName = new SpannableString(items.getJobCompanyName());
                    jobComName.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, items.getJobCompanyName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    doTitleView.append(jobComName);
                    doWordView.setText("工作地点：");
                    SpannableString jobCity = new SpannableString(items.getJobCity());
                    jobCity.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, items.getJobCity().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    doWordView.append(jobCity);

                    // The more button calls recruitmentExpress without any data from the post.
                    doMoreView.setOnClickListener(new View.OnClickListener() {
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
     * Adds a comment made by the host: raises the count by one, appends the comment to the end of
     * the post's list and rebinds that row. parentPosition must be a valid index into communities;
     * a count that goes from 8 to 9 makes the show-more button appear on the rebind.
     */
    public void putComment(int parentPosition, BeanCommentCommunity.ItemsBean comment) {
        BeanCommunity.ItemsBean items = communities.get(parentPosition);
        items.setInfoCommentNum(items.getInfoCommentNum() + 1);
        items.getInfoCommentFC().addLast(comment);
        communities.set(parentPosition, items);
        setNotifyItemChanged(parentPosition);//更新UI
    }

    /**
     * Reverse of putComment: lowers the count, removes the comment at childPosition and rebinds
     * the row. Both positions are taken as given, so they must still point to the same post and
     * comment.
     */
    public void deleteComment(int parentPosition, int childPosition) {
        BeanCommunity.ItemsBean items = communities.get(parentPosition);
        items.setInfoCommentNum(items.getInfoCommentNum() - 1);
        items.getInfoCommentFC().remove(childPosition);
        communities.set(parentPosition, items);
        setNotifyItemChanged(parentPosition);//更新UI
    }

    private void setNotifyItemChanged(int position) {
        // The list index is the adapter position, so list index 0 refreshes adapter position 0.
        notifyItemChanged(position);
    }

    /**
     * Sends the delete request for the post's id; the list changes only after the server reports
     * success.
     */
    final void delete(final BeanCommunity.ItemsBean items, final int position) { //删除
        HttpApp.getInstance(mContext).deleteFC(items.getId(), new CallBack() {
            @Override
            public void onFailure() {
                // On a network failure the list stays unchanged and only a toast is shown.
                ToastView.showNetworkToast((Activity) mContext);
            }

            @Override
            public void onSuccess(@NotNull String s) {
                Result result = Result.getJson(s);
                // A null Result means the response could not be read as a result; the raw text is
                // logged and a generic toast shown.
                if (result == null) { // 写日志
                    LogUtils.getInstance().writeLog(s);
                    ToastView.showAccidentToast((Activity) mContext);
                } else {
                    if (result.isSuccess()) {
                        // Removes by object rather than by index, so the post is still found if
                        // the list shifted while the request was in flight. The notified position
                        // is the post's current index.
                        int index = communities.indexOf(items);
                        if (index >= 0) {
                            communities.remove(index);
                            notifyItemRemoved(index);
                        }
                    } else {
                        // A refusal from the server is shown as a dialog with its message, and the
                        // post stays in the list.
                        DialogUtils.promptDialog((Activity) mContext, result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Sends the like request for the post id and, on success, changes the local like list: isLike
     * true removes rowsBean, false appends a new row with the login user's id and nickname. The
     * same request is sent either way. parent is the adapter position at the time the menu was
     * opened, and that row is rebound afterwards.
     */
    private void likeAdd(final String Id, final boolean isLike, final int parent, final BeanCommunityLike.RowsBean rowsBean) {
        HttpApp.getInstance(mContext).infoCommentLikeAdd(Id, new CallBack() {
            @Override
            public void onFailure() {
                ToastView.showNetworkToast((Activity) mContext);
            }

            @Override
            public void onSuccess(@NotNull String s) {
                Result result = Result.getJson(s);
                if (result == null) { // 写日志
                    LogUtils.getInstance().writeLog(s);
                    ToastView.showAccidentToast((Activity) mContext);
                } else {
                    if (result.isSuccess()) {
                        if (isLike) {
                            BeanCommunity.ItemsBean fcsBean = communities.get(parent);
                            LinkedList<BeanCommunityLike.RowsBean> rowsBeans = fcsBean.getInfoCommentLike();
                            // remove(Object) drops the first entry equal to rowsBean, which
                            // showOperationPopupWindow found in this same post's like list.
                            rowsBeans.remove(rowsBean);
                        } else {
                            BeanCommunityLike.RowsBean mRowsBean = new BeanCommunityLike.RowsBean();
                            mRowsBean.setCreateUserId(IBase.loginUser.getLogin_user_id());
                            mRowsBean.setCreateNickName(IBase.loginUser.getUser().getNickName());
                            BeanCommunity.ItemsBean fcsBean = communities.get(parent);
                            fcsBean.getInfoCommentLike().addLast(mRowsBean);
                        }
                        setNotifyItemChanged(parent);//更新UI
                    } else {
                        DialogUtils.promptDialog((Activity) mContext, result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; callbacks read the field when they fire, so rows bound
     * earlier use the new one too.
     */
    public void setListener(NineGridListener listener) {
        mListener = listener;
    }

    //点赞or评论
    private void showOperationPopupWindow(View v, final View rootView, final int position) {
        // Builds and shows the like/comment menu for the post at position. The like label and the
        // horizontal offset depend on whether the logged-in user has already liked the post.
        final BeanCommunity.ItemsBean items = communities.get(position);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_friends_operation, null);
        final TextView goodView = view.findViewById(R.id.itemGood);
        // Defaults assume no like by the current user; the loop below switches all three values
        // together when it finds one.
        boolean isLike = false;
        int tbDeviation = -30;
        BeanCommunityLike.RowsBean rowsBean = null;
        if (items.getInfoCommentLike() != null) {
            // Stops at the first like by the current user, changes the label to the cancel text,
            // sets the offset to 0 and keeps that like for removal.
            for (BeanCommunityLike.RowsBean rowsBean1 : items.getInfoCommentLike()) {// 遍历点赞
                if (IBase.loginUser.getLogin_user_id().equals(rowsBean1.getCreateUserId())) {
                    goodView.setText("取消");
                    isLike = true;//显示取消
                    tbDeviation = 0;
                    rowsBean = rowsBean1;
                    break;
                }
            }
        }
        final boolean finalIsLike = isLike;
        final BeanCommunityLike.RowsBean finalRowsBean = rowsBean;
        goodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu closes before the request; likeAdd runs only when a listener exists and
                // reports real-name status.
                mPopupWindow.dismiss();
                if (mListener != null) {
                    if (mListener.isRealName()) {
                        likeAdd(items.getId(), finalIsLike, position, finalRowsBean);
                    }
                }
            }
        });
        view.findViewById(R.id.itemComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A frozen account gets a dialog with its freeze text and the menu stays open;
                // otherwise the menu closes and, with real-name status, the host gets the
                // operation callback with rootView's screen y.
                if (IBase.loginUser.getUser().getIsFreeze().equals("yes")) {
                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage(IBase.loginUser.getUser().getFreezeContent()).setPositiveButton("确定", null).setNegativeButton("取消", null).create().show();
                } else {
                    mPopupWindow.dismiss();
                    if (mListener != null) {
                        if (mListener.isRealName()) {
                            int[] localtion = new int[2];
                            rootView.getLocationOnScreen(localtion);
                            mListener.operation(position, items, localtion[1]);
                        }
                    }
                }
            }
        });
        // Every popup is assigned to this one shared field. Dismiss calls inside the listeners
        // close whichever popup was created last, so only one popup at a time is expected. Width
        // and height are WRAP_CONTENT, and true makes the window focusable.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置一个透明的背景，不然无法实现点击弹窗外,关闭弹窗
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        // x is half the button's screen x plus the popup's getWidth minus the button width minus
        // the offset, and y is one button height above the button's top. With the button at x 900,
        // 60 px wide and no like yet, x is 450 plus the popup width minus 60 plus 30.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        mPopupWindow.setAnimationStyle(R.style.popupwindowAnim);
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                location[0] / 2 + mPopupWindow.getWidth() - v.getWidth() - tbDeviation, location[1] - v.getHeight());

    }

    //复制or删除
    private void showPopupWindow(final View v, final int parentPosition, final int childPosition) {
        // The comment is resolved once, when the menu opens; the delete callback later reuses the
        // same two positions.
        final BeanCommentCommunity.ItemsBean comment = communities.get(parentPosition).getInfoCommentFC().get(childPosition);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_friends_menu, null);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                // One listener serves both items: text equal to the copy label means copy, and any
                // other text means delete.
                if (textView.getText().equals("复制")) {
                    PhoneUtils.copyText(mContext, comment.getIc_content());
                    ToastView.showCopyToast((Activity) mContext);
                } else {
                    // The delete request uses the comment's id; on success deleteComment removes
                    // it by the positions captured when the menu opened.
                    HttpApp.getInstance(mContext).deleteFCInfoComment(comment.getIc_id(), new CallBack() {
                        @Override
                        public void onFailure() {
                            ToastView.showNetworkToast((Activity) mContext);
                        }

                        @Override
                        public void onSuccess(@NotNull String s) {
                            Result result = Result.getJson(s);
                            if (result == null) { // 写日志
                                LogUtils.getInstance().writeLog(s);
                                ToastView.showAccidentToast((Activity) mContext);
                            } else {
                                if (result.isSuccess()) {
                                    deleteComment(parentPosition, childPosition);
                                } else {
                                    DialogUtils.promptDialog((Activity) mContext, result.getMessage());
                                }
                            }
                        }
                    });
                }
                // The menu closes right after the tap, before any delete request has finished.
                mPopupWindow.dismiss();
            }
        };
        view.findViewById(R.id.menuCopy).setOnClickListener(clickListener);
        TextView textView = view.findViewById(R.id.menuDelete);
        // The delete item stays visible, with a listener, only for comments created by the
        // logged-in user; otherwise it is hidden.
        if (IBase.loginUser.getLogin_user_id().equals(comment.getIc_createUserId())) {
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(clickListener);
        } else {
            textView.setVisibility(View.GONE);
        }

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置一个透明的背景，不然无法实现点击弹窗外,关闭弹窗
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        // ViewUtils.calculatePopWindowPos returns the menu's top-left screen position from the
        // anchor and the menu view, given a 10 px offset.
        int[] xy = ViewUtils.calculatePopWindowPos(v, view, 10);
        mPopupWindow.showAtLocation(v, Gravity.START | Gravity.TOP, xy[0], xy[1]);
    }

    /**
     * Copy-only menu for a post's text. Only the copy item gets a listener here; content is copied
     * as it was at bind time.
     */
    private void showPopupWindow(final View v, final String content, final int tbDeviation) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_friends_menu, null);
        view.findViewById(R.id.menuCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtils.copyText(mContext, content);
                ToastView.showCopyToast((Activity) mContext);
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置一个透明的背景，不然无法实现点击弹窗外,关闭弹窗
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        // The offset of 10 or 70 px comes from the long-press handler; after the position is
        // computed, x moves 200 px to the left.
        int xy[] = ViewUtils.calculatePopWindowPos(v, view, tbDeviation);
        xy[0] -= 200;
        mPopupWindow.showAtLocation(v, Gravity.START | Gravity.TOP, xy[0], xy[1]);
    }

}
