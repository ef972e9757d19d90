/*
 * Holds static helpers: a lazily filled registry from screen-name strings to Activity classes, and
 * guards around the JPush alias calls. The guards use the "JG_ALIAS" preference entry, so setAlias
 * reaches the SDK only when no alias is stored and deleteAlias only when one is.
 */
package com.torretia.app.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.torretia.app.activities.PDFActivity;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.college.CollegeSearchActivity;
import com.torretia.app.activities.college.InformationDetailsActivity;
import com.torretia.app.activities.college.VideoDetailsActivity;
import com.torretia.app.activities.community.CommunityActivity;
import com.torretia.app.activities.community.CommunityPersonalActivity;
import com.torretia.app.activities.community.CompanyOfFriendsActivity;
import com.torretia.app.activities.find.TrueInspectionActivity;
import com.torretia.app.activities.main.MessageActivity;
import com.torretia.app.activities.recruit.RecruitActivity;
import com.torretia.app.activities.setting.task.InvitationQRCodeActivity;
import com.torretia.app.activities.setting.task.InvitationsActivity;
import com.torretia.app.activities.user.PersonalActivity;
import com.torretia.app.activities.user.RealCompanyActivity;
import com.torretia.library.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class Common {
    /**
     * Static, so one map is shared by every caller in the process.
     */
    private static final Map<String, Class> activities = new HashMap<>();
    public static Map<String, Class> getActivities(){
        // Filled only on a call that finds it empty. Later calls return the same mutable map, so
        // an entry a caller adds or removes is seen by all later callers. Looking up a name not
        // listed gives null from get.
        if (activities.size() <= 0){
            activities.put("PersonalActivity", PersonalActivity.class);
            activities.put("InvitationsActivity", InvitationsActivity.class);
            activities.put("WebActivity", WebActivity.class);
            activities.put("InformationDetailsActivity", InformationDetailsActivity.class);
            activities.put("VideoDetailsActivity", VideoDetailsActivity.class);
            activities.put("CollegeSearchActivity", CollegeSearchActivity.class);
            activities.put("RealCompanyActivity", RealCompanyActivity.class);
            activities.put("RecruitActivity", RecruitActivity.class);
            activities.put("CommunityActivity", CommunityActivity.class);
            activities.put("CompanyOfFriendsActivity", CompanyOfFriendsActivity.class);
            activities.put("CommunityPersonalActivity", CommunityPersonalActivity.class);
            activities.put("MessageActivity", MessageActivity.class);
            activities.put("PDFActivity", PDFActivity.class);
            activities.put("TrueInspectionActivity", TrueInspectionActivity.class);
            activities.put("InvitationQRCodeActivity", InvitationQRCodeActivity.class);
        }
        return activities;
    }

    /**
     * Skipped whenever an alias is already stored. A call with a different head therefore leaves
     * the old alias in place until deleteAlias clears the entry. The preference is written
     * straight after the SDK call, without checking any result.
     */
    public static void setAlias(Context context, int sequence, String head){
        String jgAlias = (String) SPUtils.get(context, "JG_ALIAS", "");
        if (TextUtils.isEmpty(jgAlias)){
            JPushInterface.setAlias(context, sequence, head);
            SPUtils.put(context, "JG_ALIAS", head);
        }
    }

    /**
     * Calls deleteAlias on the SDK only when an alias was stored, then clears the entry so a later
     * setAlias call goes through again.
     */
    public static void deleteAlias(Context context, int sequence){
        String jgAlias = (String) SPUtils.get(context, "JG_ALIAS", "");
        if (!TextUtils.isEmpty(jgAlias)){
            JPushInterface.deleteAlias(context, sequence);
            SPUtils.remove(context, "JG_ALIAS");
        }
    }
}
