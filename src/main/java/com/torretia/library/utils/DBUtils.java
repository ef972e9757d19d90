/*
 * Looks up dictionary rows stored through FinalDb by businessType and businessKey. Both methods
 * load every RowsBean row and filter them in memory.
 */
package com.torretia.library.utils;

import com.torretia.library.bean.BeanConfigInfo;

import net.tsz.afinal.FinalDb;

import java.util.List;

/**
 * 数据字典（本地库中的 BeanConfigInfo.RowsBean）查询
 */
public class DBUtils {

    /**
     * 把 businessType 为 type 的字典项依次加入 list
     */
    public static void getTypes(List<BeanConfigInfo.RowsBean> list, String type, FinalDb db) {
        List<BeanConfigInfo.RowsBean> all = db.findAll(BeanConfigInfo.RowsBean.class);
        if (all == null)
            return;
        // Appends without clearing list. A null type matches nothing, and a null result from
        // findAll leaves list untouched.
        for (BeanConfigInfo.RowsBean bean : all)
            if (type != null && type.equals(bean.getBusinessType()))
                list.add(bean);
    }

    /**
     * 取 businessType 为 type、businessKey 为 key 的字典项；没有时返回 businessValue 为 "" 的空项
     */
    public static BeanConfigInfo.RowsBean getBusinessValue(String type, String key, FinalDb db) {
        List<BeanConfigInfo.RowsBean> all = db.findAll(BeanConfigInfo.RowsBean.class);
        if (all != null && key != null) {
            // Returns the first matching row in findAll order.
            for (BeanConfigInfo.RowsBean bean : all)
                if (key.equals(bean.getBusinessKey()) && type != null && type.equals(bean.getBusinessType()))
                    return bean;
        }
        // The fallback carries the requested type and key, so callers never receive null.
        BeanConfigInfo.RowsBean empty = new BeanConfigInfo.RowsBean();
        empty.setBusinessType(type);
        empty.setBusinessKey(key);
        empty.setBusinessValue("");
        return empty;
    }
}
