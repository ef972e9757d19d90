/*
 * Pairs a member nickname with a head-image value. It is built by hand through the constructor
 * rather than parsed, and it only stores the two fields.
 */
package com.torretia.library.bean.groupchat;

/**
 * 创建聊天时 群成员
 */
public class BeanCreateGroup {

    /**
     * Nickname comes first and head image second, the reverse of the field declarations below.
     */
    public BeanCreateGroup(String groupUserNickName,String groupUserHeadimg) {
        this.groupUserNickName=groupUserNickName;
        this.groupUserHeadimg=groupUserHeadimg;
    }
    private String groupUserHeadimg;
    private String groupUserNickName;

    public String getGroupUserHeadimg() {
        return groupUserHeadimg;
    }

    public String getGroupUserNickName() {
        return groupUserNickName;
    }

    public void setGroupUserHeadimg(String groupUserHeadimg) {
        this.groupUserHeadimg = groupUserHeadimg;
    }

    public void setGroupUserNickName(String groupUserNickName) {
        this.groupUserNickName = groupUserNickName;
    }
}
