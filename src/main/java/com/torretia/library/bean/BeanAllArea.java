/*
 * Parses the reply listing every region into a three-level tree. Each ItemsBean is a province
 * holding its cityList, each CityListBean is a city holding its areaList, and each AreaListBean is
 * a leaf area. Every level carries its own areaId string, so an entry at any depth can be
 * identified by that value alone. getJson fills the whole tree in one Gson call and returns null,
 * after logging, if any level fails to parse.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * App-获取所有区域信息接口返回Bean
 */
public class BeanAllArea {

    private boolean success;
    private String result;
    private String comment;
    /**
     * Null when "items" is missing, and the same holds for cityList and areaList, so walking the
     * tree needs a null check at each level.
     */
    private List<ItemsBean> items;

    /**
     * A malformed element anywhere in the tree aborts the call. A caller therefore gets either the
     * full tree or null, never a partial one.
     */
    public static BeanAllArea getJson(String json){
        BeanAllArea bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanAllArea>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanAllArea解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public String getComment() {
        return comment;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class ItemsBean {

        private String areaId;
        private String province;
        private List<CityListBean> cityList;

        public String getAreaId() {
            return areaId;
        }

        public List<CityListBean> getCityList() {
            return cityList;
        }

        public String getProvince() {
            return province;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public void setCityList(List<CityListBean> cityList) {
            this.cityList = cityList;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        /**
         * Gson builds one of these for each element of a province's cityList; its own areaList
         * holds the leaf entries.
         */
        public static class CityListBean {

            private String areaId;
            private String city;
            private List<AreaListBean> areaList;

            public String getAreaId() {
                return areaId;
            }

            public List<AreaListBean> getAreaList() {
                return areaList;
            }

            public String getCity() {
                return city;
            }

            public void setAreaId(String areaId) {
                this.areaId = areaId;
            }

            public void setAreaList(List<AreaListBean> areaList) {
                this.areaList = areaList;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public static class AreaListBean {

                private String areaId;
                private String area;

                public String getArea() {
                    return area;
                }

                public String getAreaId() {
                    return areaId;
                }

                public void setArea(String area) {
                    this.area = area;
                }

                public void setAreaId(String areaId) {
                    this.areaId = areaId;
                }
            }
        }
    }
}
