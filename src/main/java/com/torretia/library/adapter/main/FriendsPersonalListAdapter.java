/*
 * Renders community feed rows into one shared item layout, turning sections on or off by the
 * item's type. getView reuses the ViewHolder tagged on a recycled row and calls bindView, which
 * takes one of three paths. Types 3 to 5 show a share block and return early. Types 6 to 10 fill a
 * business block with colored spans built for each type. Type 1 picks an image arrangement by
 * picture count. Every path except the share path ends by setting the content text through
 * EmojiUtil.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torretia.emoji.EmojiUtil;
import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanCommunity;

/**
 * Items are read through getItem from IBaseAdapter, and each row is bound afresh on every getView
 * call.
 */
public class FriendsPersonalListAdapter extends IBaseAdapter<BeanCommunity.ItemsBean> {
    /**
     * Salary label for type 10 rows, set on every type 10 bind: a salary code outside 1 to 10
     * gives an empty label.
     */
    private String data;
    public FriendsPersonalListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // Inflating with a null parent means the root layout parameters from the item XML are
            // not applied to the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friends_personal_list, null);
            holder = new ViewHolder(convertView);
            // The holder is stored on the row so that a recycled row skips inflation and the
            // findViewById lookups, and takes the else branch below.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindView(position);
        return convertView;
    }

    /**
     * Holds the view lookups made once per inflated row. bindView overwrites texts and
     * visibilities on each bind because the same holder serves many items in turn.
     */
    private class ViewHolder {
        LinearLayout itemLayout;
        ImageView imageOne;
        LinearLayout imagesTwoLayout;
        ImageView imageTwoOne;
        ImageView imageTwoTwo;
        GridLayout imagesThreeLayout;
        ImageView imageThreeOne;
        ImageView imageThreeTwo;
        ImageView imageThreeThree;
        GridLayout imagesFourLayout;
        ImageView imageFourOne;
        ImageView imageFourTwo;
        ImageView imageFourThree;
        ImageView imageFourFour;
        TextView contentZeroText;
        TextView contentText;
        TextView numText;
        LinearLayout shareLayout;
        TextView shareTitle;
        TextView title;
        LinearLayout doLayout;
        TextView doBusiness;
        TextView doCost;
        TextView doRemarks;
        TextView doCompany;
        TextView doWord;

        /**
         * Only the constructor looks views up; every later bind works on these cached references.
         */
        public ViewHolder(View view) {
            itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
            imageOne = (ImageView) view.findViewById(R.id.imageOne);

            imagesTwoLayout = (LinearLayout) view.findViewById(R.id.imagesTwo);
            imageTwoOne = (ImageView) view.findViewById(R.id.imageTwoOne);
            imageTwoTwo = (ImageView) view.findViewById(R.id.imageTwoTwo);

            imagesThreeLayout = (GridLayout) view.findViewById(R.id.imagesThree);
            imageThreeOne = (ImageView) view.findViewById(R.id.imageThreeOne);
            imageThreeTwo = (ImageView) view.findViewById(R.id.imageThreeTwo);
            imageThreeThree = (ImageView) view.findViewById(R.id.imageThreeThree);

            imagesFourLayout = (GridLayout) view.findViewById(R.id.imagesFour);
            imageFourOne = (ImageView) view.findViewById(R.id.imageFouOne);
            imageFourTwo = (ImageView) view.findViewById(R.id.imageFouTwo);
            imageFourThree = (ImageView) view.findViewById(R.id.imageFouThree);
            imageFourFour = (ImageView) view.findViewById(R.id.imageFouFour);

            contentZeroText = (TextView) view.findViewById(R.id.itemContentZero);
            contentText = (TextView) view.findViewById(R.id.itemContent);
            numText = (TextView) view.findViewById(R.id.itemNum);
            shareLayout = (LinearLayout) view.findViewById(R.id.itemShareLayout);
            shareTitle = (TextView) view.findViewById(R.id.itemShareTitle);
            title = (TextView) view.findViewById(R.id.tv_title);
            doLayout = (LinearLayout) view.findViewById(R.id.itemIDoLayout);
            doBusiness = (TextView) view.findViewById(R.id.itemIDoBusiness);
            doCost = (TextView) view.findViewById(R.id.itemIDoCost);
            doRemarks = (TextView) view.findViewById(R.id.itemIDoRemarks);
            doCompany = (TextView) view.findViewById(R.id.itemIDo);
            doWord = (TextView) view.findViewById(R.id.itemIDoWord);
        }

        /**
         * The same drawable is used while loading and on a failed load. Glide's into replaces any
         * earlier request on that ImageView, so a recycled row does not keep loading the previous
         * item's picture.
         */
        private void setImage(ImageView view, String url) {
            Glide.with(mContext).load(url).error(R.drawable.img_place_hold).placeholder(R.drawable.img_place_hold).into(view);
        }

        /**
         * Because the row may have shown another type before, each branch sets the visibility of
         * the top-level sections it relies on. Types other than 1, 3 to 5 and 6 or more match no
         * branch, so they change no visibility and only get the content text at the end.
         */
        public void bindView(int position) {
            BeanCommunity.ItemsBean bean = getItem(position);

            // putImages runs on every bind, before any type check. Only the type 1 path below
            // reads getImages.
            bean.putImages();
            // Share rows: the optional text goes in contentZeroText, and the image and business
            // sections are hidden.
            if(bean.getType()>=3&&bean.getType()<6){

                if (TextUtils.isEmpty(bean.getContent())){
                    contentZeroText.setVisibility(View.GONE);
                }else{
                    contentZeroText.setVisibility(View.VISIBLE);
                    contentZeroText.setText(bean.getContent());
                }
                shareLayout.setVisibility(View.VISIBLE);
                itemLayout.setVisibility(View.GONE);
                doLayout.setVisibility(View.GONE);
                shareTitle.setText(bean.getShareDateTitle());
                // Returning here skips the EmojiUtil content step at the end of the method, so
                // contentText is not updated for share rows.
                return;
            }
            // Every type from 6 up shows only the business block. Company and workplace lines
            // start hidden, and only type 10 shows them again.
            if(bean.getType()>=6) {
                itemLayout.setVisibility(View.GONE);
                doCompany.setVisibility(View.GONE);
                doWord.setVisibility(View.GONE);
                contentZeroText.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
                doLayout.setVisibility(View.VISIBLE);
                    switch (bean.getType()) {
                        case 6://代办业务
                            // Any null field throws at .length() or in the concatenation. The
                            // catch hides the cost and remarks views so no recycled text shows.
                            try {

                            // setText clears the text the recycled view held, so the appends below
                            // start from the label and do not pile up across binds.
                            doBusiness.setText("长期代办以下车管所业务：");
                            SpannableString workSS = new SpannableString(bean.getDmvName());
                            // The span runs over the whole appended name, so the name is drawn
                            // darker than the label before it.
                            workSS.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, bean.getDmvName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            doBusiness.append(workSS);

                            doCost.setVisibility(View.VISIBLE);
                            doCost.setText("手续费：");
                            SpannableString costDYSS = new SpannableString("抵押");
                            // The red span is one character longer than the commission to take in
                            // the leading ￥. A commission of "200" gives "￥200", colored over 0 to
                            // 4.
                            SpannableString costDYMSS = new SpannableString("￥" + bean.getDyCommission());
                            costDYSS.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            costDYMSS.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, bean.getDyCommission().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            doCost.append(costDYSS);
                            doCost.append(costDYMSS);
                            // A full-width ideographic space separates the three fee entries on
                            // one line.
                            doCost.append("\u3000");
                            SpannableString costJYSS = new SpannableString("解押");
                            SpannableString costJYMSS = new SpannableString("￥" + bean.getJyCommission());
                            costJYSS.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            costJYMSS.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, bean.getJyCommission().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            doCost.append(costJYSS);
                            doCost.append(costJYMSS);
                            doCost.append("\u3000");
                            SpannableString costBASS = new SpannableString("备案");
                            SpannableString costBAMSS = new SpannableString("￥" + bean.getBaCommission());
                            costBASS.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            costBAMSS.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, bean.getBaCommission().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            doCost.append(costBASS);
                            doCost.append(costBAMSS);

                            // TextUtils.isEmpty treats null as empty, so a missing remark hides
                            // the remarks line and does not throw.
                            if (TextUtils.isEmpty(bean.getRemarks())) {
                                doRemarks.setVisibility(View.GONE);
                            } else {
                                doRemarks.setVisibility(View.VISIBLE);
                                doRemarks.setText("备注：" + bean.getRemarks());
                            }

                            } catch (Exception e) {
                                doCost.setVisibility(View.GONE);
                                doRemarks.setVisibility(View.GONE);
                            }
                        break;
                        case 7://找车辆件业务
                            try {

                            // This type has no fee line, so the cost view is hidden before the
                            // text is built.
                            doCost.setVisibility(View.GONE);
                            doBusiness.setText("寻求 ");
                            // String concatenation turns a null province or city into the text
                            // "null" and does not throw. A province "A" and city "B" give "A-B",
                            // colored over all three characters.
                            String address = bean.getProvince() + "-" + bean.getCity();
                            SpannableString adSS = new SpannableString(address);
                            adSS.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, address.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            doBusiness.append(adSS);
                            doBusiness.append(" 的车辆抵押解押备案代办公司");
                            if (TextUtils.isEmpty(bean.getRemarks())) {
                                doRemarks.setVisibility(View.GONE);
                            } else {
                                doRemarks.setVisibility(View.VISIBLE);
                                doRemarks.setText("备注：" + bean.getRemarks());
                            }
                            } catch (Exception e) {

                            }
                        break;
                        case 8://清收业务
                            try {

                            // As in the other branches, setText resets the view before the area
                            // text is appended.
                            doBusiness.setText("长期承接：");
                            SpannableString areaSS = new SpannableString(bean.getDhArea()+"车辆清收业务");
                            // Only the area part of the appended text is colored. The fixed suffix
                            // keeps the view's own color. A null area reaches the catch through
                            // length().
                            areaSS.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, bean.getDhArea().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            doBusiness.append(areaSS);

                            doCost.setVisibility(View.VISIBLE);
                            doCost.setText("收费标准：");
                            // The result is a String, so + here concatenates the two fee values
                            // rather than adding them. The whole joined text is colored red.
                            String money = bean.getDhFee1()+bean.getDhFee2();
                            SpannableString moneySS = new SpannableString(money);
                            moneySS.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            doCost.append(moneySS);

                            // The cooperation requirement shares the remarks line with a different
                            // label. An empty or null requirement hides it.
                            if (TextUtils.isEmpty(bean.getDhRequires())) {
                                doRemarks.setVisibility(View.GONE);
                            } else {
                                doRemarks.setVisibility(View.VISIBLE);
                                doRemarks.setText("合作要求：" + bean.getDhRequires());
                            }

                        } catch (Exception e) {
                            doCost.setVisibility(View.GONE);
                            doRemarks.setVisibility(View.GONE);
                        }
                        break;
                        case 9://找贷后业务
                            try {

                            doCost.setVisibility(View.GONE);
                            // The company name is set as plain text, followed by a black-colored
                            // area and a fixed suffix.
                            doBusiness.setText(bean.getDhCompanyName()+"在");
                            SpannableString areaSSS = new SpannableString(bean.getDhArea()+"寻求贷后服务方");
                            areaSSS.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, bean.getDhArea().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            doBusiness.append(areaSSS);

                            if (TextUtils.isEmpty(bean.getDhRequires())) {
                                doRemarks.setVisibility(View.GONE);
                            } else {
                                doRemarks.setVisibility(View.VISIBLE);
                                doRemarks.setText("合作要求：" + bean.getDhRequires());
                            }
                        } catch (Exception e) {
                            // The cost view is hidden before anything in this branch can throw, so
                            // only the remarks line needs hiding here.
                            doRemarks.setVisibility(View.GONE);
                        }
                        break;
                        case 10://招聘求职
                            // A null job field throws inside the try, and the catch hides the
                            // sections it would have filled.
                            try {
                            // Type 10 uses the company and workplace lines that the block above
                            // hid. Remarks are always hidden for this type.
                            doCompany.setVisibility(View.VISIBLE);
                            doCost.setVisibility(View.VISIBLE);
                            doWord.setVisibility(View.VISIBLE);
                            doRemarks.setVisibility(View.GONE);
                            doBusiness.setText("招聘职位：");
                            SpannableString positionSS = new SpannableString(bean.getJobPosition());
                            positionSS.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, bean.getJobPosition().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            doBusiness.append(positionSS);

                            // The cost line is restyled as small grey text. The red span below
                            // overrides that color for the salary part only.
                            doCost.setTextSize(14);
                            doCost.setTextColor(Color.parseColor("#999999"));

                            doCost.setText("薪资待遇：");
                            // Salary codes 1 to 10 map to labels. Any other code gives an empty
                            // label.
                            switch (bean.getJobSalary()){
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
                                default:
                                    data = "";
                                    break;
                            }
                            // The span covers the whole salary label. Code 5, for example, appends
                            // "3000-5000元/月" in red after the grey label.
                            SpannableString costSS = new SpannableString(data);
                            costSS.setSpan(new ForegroundColorSpan(Color.parseColor("#F65454")), 0, data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            doCost.append(costSS);

                            // The company and workplace lines follow the same
                            // label-then-colored-value pattern. A null value throws at length()
                            // and lands in the catch.
                            doCompany.setText("公司名称：");
                            SpannableString companySS = new SpannableString(bean.getJobCompanyName());
                            companySS.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, bean.getJobCompanyName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            doCompany.append(companySS);

                            doWord.setText("工作地点：");
                            SpannableString citySS = new SpannableString(bean.getJobCity());
                            citySS.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, bean.getJobCity().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            doWord.append(citySS);
                            } catch (Exception e) {
                                doCost.setVisibility(View.GONE);
                                doCompany.setVisibility(View.GONE);
                                doWord.setVisibility(View.GONE);
                            }
                            break;
                    }
            }
            // Image rows. After a type 6 to 10 row, contentText is also set below, because type 1
            // falls through to the end of the method.
            if (bean.getType() == 1) {
                shareLayout.setVisibility(View.GONE);
                doLayout.setVisibility(View.GONE);
                // The picture count picks one of four prepared layouts. Each case hides the other
                // three so that a recycled row shows only one.
                switch (bean.getImages().size()) {
                    case 1:
                        contentZeroText.setVisibility(View.GONE);
                        itemLayout.setVisibility(View.VISIBLE);
                        imageOne.setVisibility(View.VISIBLE);
                        imagesTwoLayout.setVisibility(View.GONE);
                        imagesThreeLayout.setVisibility(View.GONE);
                        imagesFourLayout.setVisibility(View.GONE);
                        // A single picture needs no count label.
                        numText.setVisibility(View.GONE);
                        setImage(imageOne, bean.getImages().get(0));
                        break;
                    case 2:
                        contentZeroText.setVisibility(View.GONE);
                        itemLayout.setVisibility(View.VISIBLE);
                        imageOne.setVisibility(View.GONE);
                        imagesTwoLayout.setVisibility(View.VISIBLE);
                        imagesThreeLayout.setVisibility(View.GONE);
                        imagesFourLayout.setVisibility(View.GONE);
                        numText.setVisibility(View.VISIBLE);
                        // For two and three pictures the count label is a fixed string, because
                        // the count is already known from the case.
                        numText.setText("共" + "2张");
                        setImage(imageTwoOne, bean.getImages().get(0));
                        setImage(imageTwoTwo, bean.getImages().get(1));
                        break;
                    case 3:
                        contentZeroText.setVisibility(View.GONE);
                        itemLayout.setVisibility(View.VISIBLE);
                        imageOne.setVisibility(View.GONE);
                        imagesTwoLayout.setVisibility(View.GONE);
                        imagesThreeLayout.setVisibility(View.VISIBLE);
                        imagesFourLayout.setVisibility(View.GONE);
                        numText.setVisibility(View.VISIBLE);
                        numText.setText("共" + "3张");
                        setImage(imageThreeOne, bean.getImages().get(0));
                        setImage(imageThreeTwo, bean.getImages().get(1));
                        setImage(imageThreeThree, bean.getImages().get(2));
                        break;
                    // Four or more pictures use the four-cell grid. Only the first four pictures
                    // are loaded, but the label shows the full count: seven pictures give "共7张"
                    // with four images shown.
                    default:
                        contentZeroText.setVisibility(View.GONE);
                        itemLayout.setVisibility(View.VISIBLE);
                        imageOne.setVisibility(View.GONE);
                        imagesTwoLayout.setVisibility(View.GONE);
                        imagesThreeLayout.setVisibility(View.GONE);
                        imagesFourLayout.setVisibility(View.VISIBLE);
                        numText.setVisibility(View.VISIBLE);
                        numText.setText("共" + bean.getImages().size() + "张");
                        setImage(imageFourOne, bean.getImages().get(0));
                        setImage(imageFourTwo, bean.getImages().get(1));
                        setImage(imageFourThree, bean.getImages().get(2));
                        setImage(imageFourFour, bean.getImages().get(3));
                        break;
                    // With no pictures, the image section is hidden and the content is shown in
                    // contentZeroText. Java matches cases by value, so placing this case after
                    // default does not change which case runs.
                    case 0:
                        contentZeroText.setVisibility(View.VISIBLE);
                        itemLayout.setVisibility(View.GONE);
                        contentZeroText.setText(bean.getContent());
                        break;
                }
            }
            // Runs for type 1, for types 6 and up, and for every type that matched no branch. The
            // content goes through EmojiUtil.changeEmoji with the adapter's context.
            contentText.setText(EmojiUtil.changeEmoji(bean.getContent(), mContext));
        }
    }
}
