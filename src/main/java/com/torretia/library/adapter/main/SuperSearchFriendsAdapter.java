/*
 * Displays community feed posts from a search as RecyclerView rows, each built from the shared
 * list of BeanCommunity.ItemsBean that the caller passes in and keeps. Every row gets a header
 * with avatar, nickname, a verification badge, a relative date and a delete button that shows only
 * on the signed-in user's posts. The item's numeric type then picks the body: a text post with an
 * image grid (1), a share card (3–5), or a business block for vehicle-agency, post-loan or
 * recruitment posts (6–10). Taps go out through the NineGridListener set with setListener, and
 * nothing happens until one is set. Deleting removes the post on the server and then from the
 * list, and a long press on post text opens a copy popup.
 */
package com.torretia.library.adapter.main;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.torretia.library.bean.BeanCommunity;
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
import com.torretia.library.view.FrescoRoundImageView;
import com.torretia.library.view.ToastView;
import com.torretia.library.view.ninegridlayout.MyNineGridLayout;

import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;

/**
 * Binds one row per entry in communities, and every row uses the same item layout; the item's type
 * decides which parts of that layout are shown.
 */
public class SuperSearchFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the caller and read in order by position; a successful delete removes entries from
     * this same list, so the caller sees the change.
     */
    private final LinkedList<BeanCommunity.ItemsBean> communities;
    private EditText editText;
    Context mContext;


    /**
     * Stays null until setListener is called; each click handler checks it first, so taps are
     * ignored while it is null.
     */
    private NineGridListener mListener;
    /**
     * Holds the most recently shown copy popup; the popup's Copy button dismisses it through this
     * field.
     */
    private PopupWindow mPopupWindow;

    /**
     * The context is later cast to Activity for dialogs and toasts, so it must be an Activity and
     * not an application context.
     */
    public SuperSearchFriendsAdapter(Context context, EditText editText, LinkedList<BeanCommunity.ItemsBean> communities) {
        mContext = context;
        this.editText = editText;
        this.communities = communities;
    }

    /**
     * Gives each position its own view type, so a holder is only ever rebound at the position it
     * was created for. Settings such as the cost text size in type 10 therefore cannot carry over
     * to another position's row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return communities.size();
    }

    /**
     * Ignores the position argument; bindHolder reads the holder's own layout position to find its
     * item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ContentViewHolder) holder).bindHolder();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Inflates a fresh item view for every new view type, which here means every new position.
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);

        return new ContentViewHolder(layoutInflater.inflate(R.layout.item_community_super_search, null));
    }

    /**
     * Salary label written during a type 10 bind; it is a single adapter-wide field that each such
     * bind overwrites before reading it.
     */
    private String data;

    /**
     * Looks up every sub-view once and then fills them from the item at its current layout
     * position each time it is bound.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        public FrescoRoundImageView headImage;
        public TextView nicknameText;
        public ImageView verifiedIcon;
        /**
         * The real-name badge as the layout first sets it, saved before any bind replaces the
         * icon's image, so real-name rows can put it back.
         */
        Drawable realNameDrawable;
        public TextView dateText;
        public TextView deleteButton;
        public View lineView;

        public LinearLayout shareLayout;
        public TextView shareTitle;
        public ImageView shareImage;

        public ExpandableTextView contentText;
        public MyNineGridLayout nineGridLayout;

        public LinearLayout idoLayout;

        public TextView publisherText;
        public TextView businessText;
        public TextView costText;
        public TextView remarksText;
        public TextView moreText;

        public TextView companyText;
        public TextView locationText;

        public ContentViewHolder(View itemView) {
            super(itemView);
            headImage = (FrescoRoundImageView) itemView.findViewById(R.id.itemHead);
            nicknameText = (TextView) itemView.findViewById(R.id.itemName);
            verifiedIcon = (ImageView) itemView.findViewById(R.id.itemReal);
            realNameDrawable = verifiedIcon.getDrawable();
            dateText = (TextView) itemView.findViewById(R.id.itemDate);
            deleteButton = (TextView) itemView.findViewById(R.id.itemDelete);

            lineView = itemView.findViewById(R.id.itemLinerView);

            shareLayout = (LinearLayout) itemView.findViewById(R.id.itemShareLayout);
            shareTitle = (TextView) itemView.findViewById(R.id.itemShareTitle);
            shareImage = (ImageView) itemView.findViewById(R.id.itemShareImage);

            contentText = (ExpandableTextView) itemView.findViewById(R.id.itemContent);
            nineGridLayout = (MyNineGridLayout) itemView.findViewById(R.id.itemNineImages);

            idoLayout = (LinearLayout) itemView.findViewById(R.id.itemIDoLayout);

            publisherText = (TextView) itemView.findViewById(R.id.itemIDoPublisher);
            businessText = (TextView) itemView.findViewById(R.id.itemIDoBusiness);
            costText = (TextView) itemView.findViewById(R.id.itemIDoCost);
            remarksText = (TextView) itemView.findViewById(R.id.itemIDoRemarks);
            moreText = (TextView) itemView.findViewById(R.id.itemIDoMore);

            companyText = (TextView) itemView.findViewById(R.id.itemIDo);
            locationText = (TextView) itemView.findViewById(R.id.itemIDoWord);
        }

        /**
         * Fills the shared header first and then sets up the body for the item's type. Each branch
         * must set the visibility of every block it uses, because a block's state otherwise stays
         * as the layout or an earlier bind left it.
         */
        public void bindHolder() {
            // Both the item lookup and the delete callback below use this captured position.
            final int location = getLayoutPosition();
            final BeanCommunity.ItemsBean item = communities.get(location);
            //显示头像
            headImage.setImageURI(Uri.parse(item.getHeadImg()));
            //用户昵称
            nicknameText.setText(item.getNickname());
            // Badge priority: official account ("1") first, then company ("yes"), then real name
            // ("yes"), otherwise hidden. An item flagged both official and company shows only the
            // official icon.
            if ("1".equals(item.getIsQuanquan())) {
                verifiedIcon.setVisibility(View.VISIBLE);
                verifiedIcon.setImageResource(R.drawable.friend_icon_guanfzh);
            } else if ("yes".equals(item.getIsCorporation())) {
                verifiedIcon.setVisibility(View.VISIBLE);
                verifiedIcon.setImageResource(R.drawable.comment_icon_enterprise);
            } else if ("yes".equals(item.getIsRealName())) {
                // Shows the layout's own badge, not one an earlier bind left on the icon.
                verifiedIcon.setVisibility(View.VISIBLE);
                verifiedIcon.setImageDrawable(realNameDrawable);
            } else {
                verifiedIcon.setVisibility(View.GONE);
            }
            //创建时间
            dateText.setText(DateUtil.timeIntervalDay(item.getCreateTime()));

            // Avatar and nickname share one handler. Official-account items go to a page picked by
            // type, and all other items open the creator's profile.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // For official items only types 3 to 7 do anything; any other type makes
                        // the tap a no-op.
                        if ("1".equals(item.getIsQuanquan())) {
                            //全圈官方号
                            if (3 == item.getType()) {
                                mListener.eachPage(item.getType(), "");
                            } else if (4 == item.getType()) {
                                mListener.eachPage(item.getType(), "");
                            } else if (5 == item.getType()) {
                                // For type 5 this always passes the item's url.
                                mListener.eachPage(item.getType(), item.getType() == 5 ? item.getUrl() : item.getShareDateId());
                            } else if (6 == item.getType()) {//车管所入口
                                // Types 6 and 7 open fixed pages instead of anything taken from
                                // the item.
                                mListener.eachPage(item.getType(), "http://app.example/mobile/dmv/index.html#/");
                            } else if (7 == item.getType()) {//车管所需求
                                mListener.eachPage(item.getType(), "http://app.example/mobile/dmv/index.html#/dmvAgencyLst");
                            }

                        } else {
                            mListener.personal(item.getCreateUserId());
                        }
                    }
                }
            };
            headImage.setOnClickListener(clickListener);
            nicknameText.setOnClickListener(clickListener);
            //显示是否是自己
            deleteButton.setVisibility(IBase.loginUser.getLogin_user_id().equals(item.getCreateUserId()) ? View.VISIBLE : View.GONE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion runs only after the user confirms in the prompt dialog.
                    DialogUtils.promptDialog((Activity) mContext, "确定删除吗？", "删除", new DialogButtonListener() {
                        @Override
                        public void confirm() {
                            delete(item, location);
                        }
                    });
                }
            });

            // Types with no case here, such as 2 or anything above 10, fall through without
            // touching the body blocks.
            switch (item.getType()) {
                case 1:
                    shareLayout.setVisibility(View.GONE);
                    idoLayout.setVisibility(View.GONE);
                    // An empty or null content hides the text view, so only the image grid may
                    // show.
                    if (TextUtils.isEmpty(item.getContent())) {
                        contentText.setVisibility(View.GONE);
                    } else {
                        contentText.setVisibility(View.VISIBLE);
                        //添加表情
                        contentText.setSpannableStringBuilder(EmojiUtil.changeEmoji(item.getContent(), mContext));
                        contentText.setContentOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                // The popup's right margin is 10 normally and 70 while the expand
                                // control is showing, for example so it clears that control when
                                // long text is folded.
                                int marginRight = 10;
                                if (contentText.isShowExpand()) {
                                    marginRight = 70;
                                }
                                showPopupWindow(contentText, item.getContent(), marginRight);
                                return true;
                            }
                        });
                    }

                    //多图添加
                    item.putImages();
                    // The image lists are read only after putImages has been called on the item
                    // just above. An empty list hides the grid.
                    if (item.getImages().size() > 0) {
                        nineGridLayout.setVisibility(View.VISIBLE);
                        // Passes the thumbnail list and the large-image list together to the grid.
                        nineGridLayout.setUrlList(item.getImages(), item.getImageBigs());
                    } else {
                        nineGridLayout.setVisibility(View.GONE);
                    }
                    break;
                // Share posts: the image grid and the business block are hidden and the share card
                // is shown with its title.
                case 3:
                case 4:
                case 5:
                    nineGridLayout.setVisibility(View.GONE);
                    idoLayout.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.VISIBLE);

                    companyText.setVisibility(View.GONE);
                    locationText.setVisibility(View.GONE);


                    if (TextUtils.isEmpty(item.getContent())) {
                        contentText.setVisibility(View.GONE);
                    } else {
                        contentText.setVisibility(View.VISIBLE);
                        //添加表情
                        contentText.setSpannableStringBuilder(EmojiUtil.changeEmoji(item.getContent(), mContext));
                        contentText.setContentOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                int marginRight = 10;
                                if (contentText.isShowExpand()) {
                                    marginRight = 70;
                                }
                                showPopupWindow(contentText, item.getContent(), marginRight);
                                return true;
                            }
                        });
                    }

                    // Turns a missing share background into an empty string on the bean itself, so
                    // binding changes the shared item.
                    if (item.getShareDateBgp() == null) {
                        item.setShareDateBgp("");
                    }
                    // The card image always loads the bundled default share drawable, which is
                    // also used as placeholder and error image.
                    Glide.with(mContext).load(R.drawable.share_img_default).placeholder(R.drawable.share_img_default).error(R.drawable.share_img_default).into(shareImage);

                    shareTitle.setText(item.getShareDateTitle());
                    shareLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mListener != null) {
                                // Type 5 passes the item's url and types 3 and 4 pass the share
                                // id, so a type 4 item with share id "12" sends (4, "12").
                                mListener.shareDetail(item.getType(), item.getType() == 5 ? item.getUrl() : item.getShareDateId());
                            }
                        }
                    });

                    break;
                case 6://车管所入口
                    // Any exception while building these spans, such as a null nickname or
                    // commission, is swallowed. The row then hides the business block instead of
                    // showing it half built.
                    try {

                        contentText.setVisibility(View.GONE);
                        nineGridLayout.setVisibility(View.GONE);
                        companyText.setVisibility(View.GONE);
                        locationText.setVisibility(View.GONE);
                        shareLayout.setVisibility(View.GONE);

                        // Type 6 shows the business block with all three fees, and the other body
                        // blocks are hidden before it is filled.
                        idoLayout.setVisibility(View.VISIBLE);

                        publisherText.setText("新业务发布：");
                        // The span covers the whole original nickname, so a null nickname throws
                        // here and the catch below hides the block.
                        SpannableString spanP = new SpannableString(item.getOrigUserNickname());
                        spanP.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                if (mListener != null) {
                                    mListener.personal(item.getOrigUserId());
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                // Draws the nickname link in a blue with no underline, replacing
                                // the default link look.
                                ds.setColor(Color.parseColor("#0076C7"));
                                ds.setUnderlineText(false);
                            }
                        }, 0, item.getOrigUserNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        publisherText.append(spanP);
                        // Without this movement method the ClickableSpan would draw but never
                        // receive taps.
                        publisherText.setMovementMethod(LinkMovementMethod.getInstance());

                        businessText.setText("长期代办以下车管所业务：");
                        SpannableString spanBusiness = new SpannableString(item.getDmvName());
                        spanBusiness.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, item.getDmvName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        businessText.append(spanBusiness);

                        costText.setVisibility(View.VISIBLE);
                        costText.setText("手续费：");
                        SpannableString span5 = new SpannableString("抵押");
                        // The fee span starts at 0 and ends at the commission length plus 1 to
                        // cover the leading yuan sign. For a commission of "150" the text is
                        // "￥150" and the span runs from 0 to 4.
                        SpannableString span51 = new SpannableString("￥" + item.getDyCommission());
                        // The label span ends at 2, the length of each two-character fee label.
                        span5.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span51.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, item.getDyCommission().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        costText.append(span5);
                        costText.append(span51);
                        // A full-width space separates the fee pairs, and none follows the last
                        // pair.
                        costText.append("　");

                        SpannableString span6 = new SpannableString("解押");
                        SpannableString span61 = new SpannableString("￥" + item.getJyCommission());
                        span6.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span61.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, item.getJyCommission().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        costText.append(span6);
                        costText.append(span61);
                        costText.append("　");

                        SpannableString span7 = new SpannableString("备案");
                        SpannableString span71 = new SpannableString("￥" + item.getBaCommission());
                        span7.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span71.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, item.getBaCommission().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        costText.append(span7);
                        costText.append(span71);


                        // Remarks are shown with their prefix only when present; an empty or null
                        // value hides the line.
                        if (TextUtils.isEmpty(item.getRemarks())) {
                            remarksText.setVisibility(View.GONE);
                        } else {
                            remarksText.setVisibility(View.VISIBLE);
                            remarksText.setText("备注：" + item.getRemarks());
                        }

                        // The "more" link for this type opens the fixed vehicle-agency index page.
                        moreText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.more("http://app.example/mobile/dmv/index.html#/");
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Reached for any exception in the block above, for example a null
                        // nickname, agency name or commission.
                        idoLayout.setVisibility(View.GONE);
                    }
                    break;
                // Type 7 is a request for an agency. The fee line is hidden and the sentence names
                // the wanted region.
                case 7://车管所业务需求
                    try {
                        contentText.setVisibility(View.GONE);
                        nineGridLayout.setVisibility(View.GONE);
                        shareLayout.setVisibility(View.GONE);
                        companyText.setVisibility(View.GONE);
                        locationText.setVisibility(View.GONE);

                        idoLayout.setVisibility(View.VISIBLE);
                        costText.setVisibility(View.GONE);

                        publisherText.setText("新业务发布：");
                        SpannableString span17 = new SpannableString(item.getOrigUserNickname());
                        span17.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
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
                        }, 0, item.getOrigUserNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        publisherText.append(span17);
                        publisherText.setMovementMethod(LinkMovementMethod.getInstance());

                        businessText.setText("寻求 ");
                        // Region reads as province, hyphen, city; for province "A" and city "B"
                        // the colored span covers all three characters "A-B".
                        String region = item.getProvince() + "-" + item.getCity();
                        SpannableString span18 = new SpannableString(region);
                        span18.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, region.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        businessText.append(span18);
                        businessText.append(" 的车辆抵押解押备案代办公司");

                        if (TextUtils.isEmpty(item.getRemarks())) {
                            remarksText.setVisibility(View.GONE);
                        } else {
                            remarksText.setVisibility(View.VISIBLE);
                            remarksText.setText("备注：" + item.getRemarks());
                        }

                        moreText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    // The "more" link for this type opens the fixed agency-list
                                    // page instead of the index.
                                    mListener.more("http://app.example/mobile/dmv/index.html#/dmvAgencyLst");
                                }
                            }
                        });
                    } catch (Exception e) {
                        idoLayout.setVisibility(View.GONE);
                    }
                    break;
                // Type 8 offers post-loan collection. The fee line is hidden first and then shown
                // again with the fee standard.
                case 8://贷后合作 长期承接清收业务
                    try {
                        contentText.setVisibility(View.GONE);
                        nineGridLayout.setVisibility(View.GONE);
                        companyText.setVisibility(View.GONE);
                        locationText.setVisibility(View.GONE);
                        shareLayout.setVisibility(View.GONE);

                        idoLayout.setVisibility(View.VISIBLE);
                        costText.setVisibility(View.GONE);

                        publisherText.setText("贷后合作-新业务发布：");
                        businessText.setText("长期承接：");
                        // Only the area prefix is colored. For an area of length 3 the span covers
                        // characters 0 to 3, and the fixed suffix keeps the view's default color.
                        SpannableString span81 = new SpannableString(item.getDhArea() + "车辆清收业务");
                        span81.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, item.getDhArea().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        businessText.append(span81);

                        costText.setVisibility(View.VISIBLE);
                        costText.setText("收费标准：");
                        // Joins the two fee parts with no separator; for example "5%" and "起"
                        // become "5%起", all of it in red.
                        String fee = item.getDhFee1() + item.getDhFee2();
                        SpannableString span82 = new SpannableString(fee);
                        span82.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, fee.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        costText.append(span82);

                        // Post-loan types show their cooperation requirements in the remarks line
                        // in place of remarks.
                        if (TextUtils.isEmpty(item.getDhRequires())) {
                            remarksText.setVisibility(View.GONE);
                        } else {
                            remarksText.setVisibility(View.VISIBLE);
                            remarksText.setText("合作要求：" + item.getDhRequires());
                        }
                        moreText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.more("http://app.example/mobile/share/business/afterLoan/index.html#/");
                                }
                            }
                        });
                    } catch (Exception e) {
                        idoLayout.setVisibility(View.GONE);
                    }
                    break;
                // Type 9 is a company looking for a post-loan provider. Only the publisher,
                // business sentence and optional requirements are shown.
                case 9://贷后合作 发布业务
                    try {
                        contentText.setVisibility(View.GONE);
                        nineGridLayout.setVisibility(View.GONE);
                        shareLayout.setVisibility(View.GONE);

                        idoLayout.setVisibility(View.VISIBLE);
                        costText.setVisibility(View.GONE);

                        companyText.setVisibility(View.GONE);
                        locationText.setVisibility(View.GONE);

                        publisherText.setText("贷后合作-新业务发布：");
                        businessText.setText(item.getDhCompanyName() + "在");
                        SpannableString span181 = new SpannableString(item.getDhArea() + "寻求贷后服务方");
                        // Here the area is colored black, not the dark grey used for areas in type
                        // 8.
                        span181.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, item.getDhArea().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        businessText.append(span181);

                        if (TextUtils.isEmpty(item.getDhRequires())) {
                            remarksText.setVisibility(View.GONE);
                        } else {
                            remarksText.setVisibility(View.VISIBLE);
                            remarksText.setText("合作要求：" + item.getDhRequires());
                        }
                        moreText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.more("http://app.example/mobile/share/business/afterLoan/index.html#/");
                                }
                            }
                        });
                    } catch (Exception e) {
                        idoLayout.setVisibility(View.GONE);
                    }
                    break;
                case 10://招聘求职 发布新招聘
                    // As in the other business types, a null job field is caught and hides the
                    // business block.
                    try {
                    // Recruitment posts hide the remarks line and use the cost, company and
                    // location lines for salary, company and city.
                    contentText.setVisibility(View.GONE);
                    nineGridLayout.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.GONE);

                    idoLayout.setVisibility(View.VISIBLE);
                    remarksText.setVisibility(View.GONE);

                    publisherText.setText("招聘求职-新职位发布：");
                    businessText.setText("招聘职位：");
                    SpannableString span191 = new SpannableString(item.getJobPosition());
                    span191.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, item.getJobPosition().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    businessText.append(span191);

                    // Size and color are set on this holder's cost view and stay in place after
                    // this bind.
                    costText.setTextSize(14);
                    costText.setTextColor(Color.parseColor("#999999"));
                    costText.setText("薪资待遇：");
                    // Salary codes 1 to 10 map to fixed labels, for example 4 becomes
                    // "2000-3000元/月".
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
                        // Any other code gives an empty label, so the span below has zero length
                        // and only the prefix shows.
                        default:
                            data = "";
                            break;
                    }
                    SpannableString span192 = new SpannableString(data);
                    span192.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    costText.append(span192);

                    companyText.setText("公司名称：");
                    // A null company name or city throws here as well and hides the whole business
                    // block.
                    SpannableString span193 = new SpannableString(item.getJobCompanyName());
                    span193.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, item.getJobCompanyName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    companyText.append(span193);

                    locationText.setText("工作地点：");
                    SpannableString span194 = new SpannableString(item.getJobCity());
                    span194.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, item.getJobCity().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    locationText.append(span194);

                    // The "more" link for recruitment calls its own listener method with no URL.
                    moreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.recruitmentExpress();
                            }
                        }
                    });
                    } catch (Exception e) {
                        idoLayout.setVisibility(View.GONE);
                    }
                    break;
            }


        }

    }

    //弹窗汇总显示
    private void showPopupWindow(View view, final String text, int marginRight) {
        // Inflates a new menu view and a new popup on every long press, then places it next to the
        // pressed view.
        final View popupView = LayoutInflater.from(mContext).inflate(R.layout.layout_friends_menu, null);
        popupView.findViewById(R.id.menuCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制粘贴板
                PhoneUtils.copyText(mContext, text);
                // The copy toast also needs mContext to be an Activity.
                ToastView.showCopyToast((Activity) mContext);
                mPopupWindow.dismiss();
            }
        });
        // Wraps its content, and the true flag makes the popup focusable.
        mPopupWindow = new PopupWindow(popupView,
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, true);
        // Sets a transparent background on the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // The returned array holds x at index 0 and y at index 1, worked out from the anchor, the
        // popup view and the right margin.
        int[] location = ViewUtils.calculatePopWindowPos(view, popupView, marginRight);
        int leftRight = -200;
        // Shifts the popup 200 pixels left of the computed x, so a computed x of 500 becomes 300.
        location[0] = location[0] + leftRight;
        // The coordinates are absolute for the window, measured from its top-start corner.
        mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, location[0], location[1]);
    }

    //删除
    final void delete(BeanCommunity.ItemsBean item, final int location) {
        // Asks the server to delete by item id; the local list is changed only after a successful
        // reply.
        HttpApp.getInstance(mContext).deleteFC(item.getId(), new CallBack() {
            @Override
            public void onFailure() {
                // A network failure only shows a toast, and the row stays.
                ToastView.showNetworkToast((Activity) mContext);

            }

            @Override
            public void onSuccess(@NotNull String json) {
                Result result = Result.getJson(json);
                // A reply that does not parse is written to the log and reported as an unexpected
                // error.
                if (result == null) {
                    LogUtils.getInstance().writeLog(json);
                    ToastView.showAccidentToast((Activity) mContext);
                } else if (result.isSuccess()) {
                    // Finds the item again by indexOf and does not use the bound position, because
                    // earlier removals may have shifted rows. If the item is no longer in the
                    // list, nothing changes.
                    int index = communities.indexOf(item);
                    if (index >= 0) {
                        communities.remove(item);
                        // Notifies only the removed index, so RecyclerView animates that one row
                        // out and shifts the rest.
                        notifyItemRemoved(index);
                    }
                } else {
                    //弹窗显示接口返回的错误信息
                    DialogUtils.promptDialog((Activity) mContext, result.getMessage());
                }
            }
        });
    }

    /**
     * Marks the item at position + 1 as changed, so passing 2 rebinds the row at 3.
     */
    private void setNotifyItemChanged(int position) {
        notifyItemChanged(position + 1);
    }


    /**
     * Callbacks the host implements to navigate from taps in this adapter; each one is invoked
     * only when a listener is set.
     */
    public interface NineGridListener {
        /**
         * Receives the fixed page URL of the tapped business block's "more" link.
         */
        void more(String value);

        /**
         * Type 5 passes the url, and types 3 and 4 pass the share id.
         */
        void shareDetail(int type, String id);//跳转分享详情

        /**
         * Used only for official-account items, with an empty string for types 3 and 4.
         */
        void eachPage(int type, String id);//跳转H5

        /**
         * Receives the post creator's id from the header, or the original publisher's id from
         * business blocks.
         */
        void personal(String userId);

        /**
         * Invoked from the recruitment block's "more" link.
         */
        void recruitmentExpress();
    }

    /**
     * Replaces any earlier listener. Handlers read the field when tapped, so rows already bound
     * use the new listener too.
     */
    public void setListener(NineGridListener listener) {
        mListener = listener;
    }

}
