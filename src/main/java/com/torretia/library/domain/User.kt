/*
 * Holds a user's account, company, WeChat and invitation details as mutable properties;
 * implementing Serializable lets the object be written with Java serialization.
 */
package com.torretia.library.domain

import java.io.Serializable

class User : Serializable {
    var id: String? = null
    var mobile: String? = null//电话号码
    var password: String? = null//登录密码
    var mobile_code: String? = null//验证码
    var idCard: String? = null//身份证
    var serviceItem: String? = null
    var num: String? = null
    var demandItem: String? = null
    var rg_type: String? = null//注册类型
    var companyName: String? = null//公司名称
    var companyType: String? = null//公司类型
    var companyType1: String? = null
    var corporation: String? = null//公司法人
    /**
     * corporationIdCard is the only non-nullable field here; it starts as an empty string rather
     * than null.
     */
    var corporationIdCard: String = ""//公司法人身份证
    var address: String? = null
    var comment: String? = null//备注
    var type: String? = null
    var inviteUserId: String? = null
    var inviteUserName: String? = null
    /**
     * isEdReqSer is a String rather than a Boolean, so its flag value is whatever text the source
     * supplies.
     */
    var isEdReqSer: String? = null   //是否已申请业务
    var wxNickName: String? = null
    var wxHeadImg: String? = null
    var wxOpenId: String? = null
    var wxUnionId: String? = null
    var head: String? = null //微信或者用户的头像
    var nickName: String? = null//昵称
    var orderSn: String? = null
    var userTitle: String? = null
    var workProvince: String? = null
    var kpNum: String? = null
    var kpShareNum: String? = null
}
