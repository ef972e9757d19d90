/*
 * Builds AjaxParams for requests made on behalf of the signed-in user. UserIDSID refreshes base
 * info from the stored Context and writes the login user id and session id; every other method
 * starts from it and then adds fields from a bean or its arguments.
 */
package com.torretia.library.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torretia.library.base.IBase;
import com.torretia.library.base.IBaseMethod;
import com.torretia.library.bean.BeanAddress;
import com.torretia.library.bean.BeanInvoice;
import com.torretia.library.bean.BeanRecruit;
import com.torretia.library.http.utils.AjaxParams;

/**
 * 请求参数封装类
 */
public class MyAjaxParams {

    /**
     * Passed to IBaseMethod.setBaseInfo on every UserIDSID call.
     */
    private Context mContext;

    public MyAjaxParams(Context context) {
        mContext = context;
    }

    /**
     * 带用户信息的请求参数
     * @return
     */
    public AjaxParams UserIDSID() {

        AjaxParams params = new AjaxParams();
        // Runs with the stored context on every call, before the login fields are read from
        // IBase.loginUser.
        IBaseMethod.setBaseInfo(mContext);
        params.put("kaopu.login_user_id", IBase.loginUser.getLogin_user_id());
        Log.e("TAG",IBase.loginUser.getLogin_user_id());
        params.put("kaopu.login_s_id", IBase.loginUser.getLogin_s_id());
        return params;
    }

    /**
     * 增加地址
     * @param bean
     * @return
     */
    public AjaxParams addAddress(BeanAddress.DataBean bean ) {

        AjaxParams params = UserIDSID();
        params.put("address", bean.getAddress());
        params.put("receivePhone", bean.getReceivePhone());
        params.put("receivePerson", bean.getReceivePerson());

        // The id is added only when non-empty; without it, the request carries just the address
        // fields.
        if (!TextUtils.isEmpty(bean.getId())){
            params.put("id", bean.getId());

        }
        return params;
    }

    /**
     * 聊天信息参数
     * @param liveId
     * @param chatRoomId
     * @return
     */
    public AjaxParams chatUserIDSID(String liveId,String chatRoomId) {

        AjaxParams params = UserIDSID();
        params.put("liveId", liveId);
        params.put("chatRoomId", chatRoomId);

        return params;
    }
    /**
     * 评论点赞
     * @param id
     * @return
     */
    public AjaxParams infoCommentLike(String id) {

        AjaxParams params = UserIDSID();
        // The info type is always fc here, so this builder only targets that kind of comment.
        params.put("infoType", "fc");
        params.put("infoCommentId", id);
        return params;
    }
    /**
     * 招聘信息---提交
     * @param bean
     * @return
     */
    public AjaxParams opRecruit(BeanRecruit.RowsBean bean) {

        AjaxParams params = UserIDSID();
        params.put("position", bean.getPosition());
        params.put("num", bean.getNum());
        params.put("salary", bean.getSalary());
        params.put("description", bean.getDescription());
        params.put("workProvince", bean.getWorkProvince());
        params.put("workCity", bean.getWorkCity());
        params.put("workArea", bean.getWorkArea());
        params.put("detailAddress", bean.getDetailAddress());
        params.put("latitude", bean.getLatitude());
        params.put("longitude", bean.getLongitude());
        params.put("companyIntro", bean.getCompanyIntro());
        params.put("jobRequirement", bean.getJobRequirement());

        return params;
    }
    /**
     * 带ID和userid参数
     * @param id
     * @return
     */
    public AjaxParams putIdAndUserIDSID(String id) {

        AjaxParams params = UserIDSID();
        params.put("id", id);
        return params;
    }
    /**
     * 发票---提交
     * @param bean
     * @return
     */
    public AjaxParams userBillAdd(BeanInvoice.RowsBean bean) {

        AjaxParams params = UserIDSID();
        params.put("title", bean.getTitle());
        params.put("taxNumber", bean.getTaxNumber());
        params.put("state", bean.getState());
        // Only state "3" adds registration address, phone, bank and account; any other state sends
        // title, tax number and state alone.
        if ("3".equals(bean.getState())){
            params.put("registerAddress", bean.getRegisterAddress());
            params.put("phone", bean.getPhone());
            params.put("bank", bean.getBank());
            params.put("account", bean.getAccount());
        }
        // As with addresses, an empty or null id leaves the id field out.
        if (!TextUtils.isEmpty(bean.getId())){
            params.put("id", bean.getId());
        }
        return params;
    }
}
