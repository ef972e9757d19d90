/*
 * Supplies the banner pages of a ViewPager. Each page is an image loaded from a banner's imgUrl,
 * with a default drawable while loading, on error, or when there are no banners. Tapping a banner
 * reports the click through HttpApp and then opens a web page or an in-app screen chosen by its
 * urlType and androidUrl. Pages are created in instantiateItem and removed in destroyItem, and
 * isViewFromObject works because the page view itself is the key object.
 */
package com.torretia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.find.TrueInspectionActivity;
import com.torretia.app.activities.twolevelpage.ToolTwoLevelPageActivity;
import com.torretia.app.utils.Common;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanBanner;
import com.torretia.library.http.HttpApp;
import com.torretia.library.utils.JumpEventBus;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomePagerAdapter extends PagerAdapter {

    private Context mContext;

    private List<BeanBanner.BannerBean> bannerInfos;

    public HomePagerAdapter(Context context, List<BeanBanner.BannerBean> bannerInfos) {
        this.mContext = context;
        this.bannerInfos = bannerInfos;
    }

    /**
     * Appends the current location from IBase as query parameters, joining with "&" when the url
     * already has a query. For example, "page.html" becomes
     * "page.html?myLatitude=…&myLongitude=…", while "page.html?a=1" gets
     * "&myLatitude=…&myLongitude=…" added.
     */
    private String getUrl(String url) {
        String url0 = "";
        if (url.contains("?")) {
            url0 = url + "&myLatitude=" + IBase.LocationLatitude + "&myLongitude=" + IBase.LocationLongitude;
        } else {
            url0 = url + "?myLatitude=" + IBase.LocationLatitude + "&myLongitude=" + IBase.LocationLongitude;
        }
        return url0;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Shows at most six banners: 8 banners give a count of 6, and 4 banners give 4. With no
     * banners, or a null list, three pages are shown, and instantiateItem gives each of them the
     * default image and no click handler.
     */
    @Override
    public int getCount() {
        if (bannerInfos != null && bannerInfos.size() > 0) {
            if (bannerInfos.size() <= 6) {
                return bannerInfos.size();
            } else {
                return 6;
            }
        } else {
            return 3;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The layout's root is the ImageView itself, which is why the inflated view is cast
        // directly.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_image, null);
        ImageView item = (ImageView) view;

        if (bannerInfos.size() > 0) {
            // A null image url is stored back into the bean as an empty string before the load.
            if (bannerInfos.get(position).getImgUrl() == null) {
                bannerInfos.get(position).setImgUrl("");
            }
            Glide.with(mContext)
                    .load(bannerInfos.get(position).getImgUrl())
                    .placeholder(R.drawable.banner_default)
                    .error(R.drawable.banner_default)
                    .into(item);//图片
        } else {
            item.setImageResource(R.drawable.banner_default);
        }

        if (bannerInfos.size() > 0) {
            final BeanBanner.BannerBean bannerBean = bannerInfos.get(position);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is reported first, and then one navigation path is chosen: "H5"
                    // banners open WebActivity with the location-tagged url, and every other type
                    // is routed by androidUrl.
                    HttpApp.getInstance(mContext).clickBanner(bannerBean.getId());
                    Intent intent = new Intent();
                    if ("H5".equals(bannerBean.getUrlType())) {
                        intent.setClass(mContext, WebActivity.class);
                        intent.putExtra("url", getUrl(bannerBean.getRelUrl()));
                        if (bannerBean.getTitle().contains("关于我们")) {
                            intent.putExtra("isTitleHide", true);
                        }
                        mContext.startActivity(intent);
                    } else {
                        try {
                            // Any exception in the androidUrl routing is caught and only logged,
                            // so the tap opens nothing. Examples are a null androidUrl, or a
                            // humanCarQuery value without a numeric part after "-".
                            if (bannerBean.getAndroidUrl().equals("campaign")) {
                                JumpEventBus jumpEventBus = new JumpEventBus();
                                jumpEventBus.setActivity("MainActivity");
                                jumpEventBus.setStatus(521);
                                EventBus.getDefault().post(jumpEventBus);
                            } else if (bannerBean.getAndroidUrl().equals("TrueInspection")) {
                                mContext.startActivity(new Intent(mContext, TrueInspectionActivity.class));
                            } else {
                                if (bannerBean.getAndroidUrl().indexOf("humanCarQuery") != -1) {
                                    //人车信息查询跳二级界面
                                    String[] arr = bannerBean.getAndroidUrl().split("-");
                                    Intent I = new Intent(mContext, ToolTwoLevelPageActivity.class);
                                    // The id is the text after the first "-": "humanCarQuery-12"
                                    // opens the two-level page with id 12.
                                    I.putExtra("id", Integer.parseInt(arr[1]));
                                    I.putExtra("title", "人车信息查询");
                                    mContext.startActivity(I);
                                } else {
                                    // Any other value is used as a key in Common's activity map to
                                    // pick the target screen.
                                    intent.setClass(mContext, Common.getActivities().get(bannerBean.getAndroidUrl()));
                                    mContext.startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("kp", "跳转路径有误！");
                        }
                    }
                }
            });
        }
        // The view is added at index 0 and returned as the page object, so destroyItem can remove
        // it and isViewFromObject can match it.
        container.addView(view, 0);
        return view;
    }
}
