/*
 * Models the discovery page menu as a four-level tree parsed in one Gson call from getJson. The
 * outer bean has a success flag and items; each item has one_classification_arry, a list of
 * top-level entries with id, name, image, tjName, type and link fields; each of those has
 * two_classification_arry, a list of titled groups; and each group has drop_down_data_list, its
 * leaf entries with name, image, type and links. Gson walks the generic List field types to build
 * every level, matching the snake_case field names directly to the same JSON keys. Any level may
 * come back null if its key is missing.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 发现页菜单
 */
public class BeanIconFindMenuList {

    private boolean success;
    /**
     * Holds wrappers rather than menu entries: the actual top-level entries sit one step lower, in
     * each wrapper's one_classification_arry.
     */
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanIconFindMenuList getJson(String json){
        BeanIconFindMenuList bean = null;
        try {
            Gson gson = new Gson();
            // A TypeToken for a non-generic class resolves to the class itself, so this matches
            // passing BeanIconFindMenuList.class; the nested generic lists are still resolved from
            // the field declarations.
            Type type = new TypeToken<BeanIconFindMenuList>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanIconFindMenuList解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class ItemsBean {

        /**
         * The snake_case name stays because Gson, with no naming policy or SerializedName
         * annotation here, maps fields to keys by exact name; renaming it to camelCase would leave
         * it null after parsing.
         */
        private List<OneClassificationArryBean> one_classification_arry;

        /**
         * Reaching a leaf takes four lookups with a null check at each: getItems, then
         * getOne_classification_arry, then getTwo_classification_arry, then
         * getDrop_down_data_list.
         */
        public List<OneClassificationArryBean> getOne_classification_arry() {
            return one_classification_arry;
        }

        public void setOne_classification_arry(List<OneClassificationArryBean> one_classification_arry) {
            this.one_classification_arry = one_classification_arry;
        }

        /**
         * One top-level menu entry; unlike the leaf entries below it, it carries an int id and a
         * tjName.
         */
        public static class OneClassificationArryBean {

            /**
             * Primitive, so an id absent from the JSON reads as 0.
             */
            private int id;
            private String name;
            private String imgUrl;
            private String tjName;
            private String type;
            private String androidUrl;
            private String htmlFiveUrl;
            private String htmlFiveButtonName;
            private String htmlFiveButtonUrl;
            /**
             * Null when the entry has no second level, so an entry cannot be assumed to contain
             * groups.
             */
            private List<TwoClassificationArryBean> two_classification_arry;

            public String getAndroidUrl() {
                return androidUrl;
            }

            public String getHtmlFiveButtonName() {
                return htmlFiveButtonName;
            }

            public String getHtmlFiveButtonUrl() {
                return htmlFiveButtonUrl;
            }

            public String getHtmlFiveUrl() {
                return htmlFiveUrl;
            }

            public int getId() {
                return id;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getName() {
                return name;
            }

            public String getTjName() {
                return tjName;
            }

            public List<TwoClassificationArryBean> getTwo_classification_arry() {
                return two_classification_arry;
            }

            public String getType() {
                return type;
            }

            public void setAndroidUrl(String androidUrl) {
                this.androidUrl = androidUrl;
            }

            public void setHtmlFiveButtonName(String htmlFiveButtonName) {
                this.htmlFiveButtonName = htmlFiveButtonName;
            }

            public void setHtmlFiveButtonUrl(String htmlFiveButtonUrl) {
                this.htmlFiveButtonUrl = htmlFiveButtonUrl;
            }

            public void setHtmlFiveUrl(String htmlFiveUrl) {
                this.htmlFiveUrl = htmlFiveUrl;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setTjName(String tjName) {
                this.tjName = tjName;
            }

            public void setTwo_classification_arry(List<TwoClassificationArryBean> two_classification_arry) {
                this.two_classification_arry = two_classification_arry;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * A titled group inside a top-level entry; only the title and its leaf list are
             * mapped.
             */
            public static class TwoClassificationArryBean {

                private String title;
                /**
                 * Same exact-name rule as the other snake_case lists: the JSON key must read
                 * drop_down_data_list.
                 */
                private List<DropDownDataListBean> drop_down_data_list;

                public List<DropDownDataListBean> getDrop_down_data_list() {
                    return drop_down_data_list;
                }

                public String getTitle() {
                    return title;
                }

                public void setDrop_down_data_list(List<DropDownDataListBean> drop_down_data_list) {
                    this.drop_down_data_list = drop_down_data_list;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                /**
                 * Leaf of the tree with no id or tjName field; any such keys in a leaf's JSON are
                 * dropped during parsing.
                 */
                public static class DropDownDataListBean {

                    private String name;
                    private String imgUrl;
                    /**
                     * Kept as raw text, as at the top level; nothing in this class reads it to
                     * choose a link field.
                     */
                    private String type;
                    private String androidUrl;
                    private String htmlFiveUrl;
                    private String htmlFiveButtonName;
                    private String htmlFiveButtonUrl;

                    public String getAndroidUrl() {
                        return androidUrl;
                    }

                    public String getHtmlFiveButtonName() {
                        return htmlFiveButtonName;
                    }

                    public String getHtmlFiveButtonUrl() {
                        return htmlFiveButtonUrl;
                    }

                    public String getHtmlFiveUrl() {
                        return htmlFiveUrl;
                    }

                    public String getImgUrl() {
                        return imgUrl;
                    }

                    public String getName() {
                        return name;
                    }

                    public String getType() {
                        return type;
                    }

                    public void setAndroidUrl(String androidUrl) {
                        this.androidUrl = androidUrl;
                    }

                    public void setHtmlFiveButtonName(String htmlFiveButtonName) {
                        this.htmlFiveButtonName = htmlFiveButtonName;
                    }

                    public void setHtmlFiveButtonUrl(String htmlFiveButtonUrl) {
                        this.htmlFiveButtonUrl = htmlFiveButtonUrl;
                    }

                    public void setHtmlFiveUrl(String htmlFiveUrl) {
                        this.htmlFiveUrl = htmlFiveUrl;
                    }

                    public void setImgUrl(String imgUrl) {
                        this.imgUrl = imgUrl;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }
                }
            }
        }
    }
}
