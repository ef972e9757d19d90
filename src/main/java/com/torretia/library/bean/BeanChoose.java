/*
 * Holds the choices offered when issuing an invoice: getJson parses the response with Gson into
 * success and a DataBean carrying two lists.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 开发票时可选的发票抬头和收货地址
 */
public class BeanChoose {

    private boolean success;
    /**
     * Null when data is missing; each list inside it may also be null.
     */
    private DataBean data;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanChoose getJson(String json){
        BeanChoose bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanChoose>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanChoose解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public DataBean getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class DataBean {

        /**
         * Entries use BeanInvoice.RowsBean, so a bill here has the same fields as in the invoice
         * list response.
         */
        private List<BeanInvoice.RowsBean> userBillLst;
        /**
         * Entries use BeanAddress.DataBean, the type of the address list, so an address chosen
         * here can be handled like one from there.
         */
        private List<BeanAddress.DataBean> userAddressLst;

        public List<BeanAddress.DataBean> getUserAddressLst() {
            return userAddressLst;
        }

        public List<BeanInvoice.RowsBean> getUserBillLst() {
            return userBillLst;
        }

        public void setUserAddressLst(List<BeanAddress.DataBean> userAddressLst) {
            this.userAddressLst = userAddressLst;
        }

        public void setUserBillLst(List<BeanInvoice.RowsBean> userBillLst) {
            this.userBillLst = userBillLst;
        }
    }
}
