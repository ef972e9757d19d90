package com.zalvabex.news.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvabex.news.bean.Ads;

/**
 * Records ad impressions: one more in the count kept for the ad's id each time it is tracked.
 */
public class AdsTracker {

    public static final String PREFS = "ads_impressions";

    public static void trackImpression(Context appContext, Ads ads) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = String.valueOf(ads.getId());
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
