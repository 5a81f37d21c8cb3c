/*
 * Names the database file, its three tables and the columns stored in them. Column constants are
 * listed flat, and the payment and notify table names sit among them rather than heading separate
 * groups. All values are compile-time constants, so changing one renames the table or column that
 * every piece of code using it expects.
 */
package com.tortenor.mobile.overseas.ui.static_

/**
 * 数据库表名与字段
 */
class DbResourceName {
    /**
     * Being const vals in a companion object, these are inlined into calling code at compile time.
     * A changed value takes effect only where that code is recompiled.
     */
    companion object {
        const val DATABASE_NAME = "tortenor-overseas.db" // 数据库名称
        const val USER_TABLE_NAME = "overseas_user" // 用户表
        /**
         * Column names mix snake case and camel case, for example user_Id, refresh_Token and
         * need_Activate. The exact spelling here is the name in use.
         */
        const val FIELD_USERID = "user_Id" // 用户ID
        const val FIELD_TOKEN = "token" // token
        const val FIELD_REFRESHTOKEN = "refresh_Token" // refreshToken
        const val FIELD_EXPIRESIN = "expiresIn" // 过期时间戳
        const val FIELD_PASSWORD = "pwd" // 密码
        const val FIELD_ACCOUNT: String = "account" // 账号
        const val FIELD_ACCOUNTTYPE = "account_Type" // 当前登陆账号类型
        const val FIELD_CURRENTLEVEL = "currentLevel" // 当前登陆账号等级
        const val FIELD_REGISTERTIONACCOUNTTYPE = "registrationAccount_Type" // 第一次注册账号类型
        const val FIELD_FIRSTJOIN = "firstJoin" // 第一次进入游戏
        const val FIELD_ADULT = "adult" // 是否成人
        const val FIELD_AUTOLOGIN = "auto_login" // 是否自动登录
        const val FIELD_NEEDACTIVATE = "need_Activate" // 是否需要激活
        const val FIELD_UPDATETIME = "update_time" // 更新时间
        const val FIELD_IDENTITY = "identity" // 身份证标识
        const val FIELD_IDCARDNAME = "idCardName" // 身份证名称
        const val FIELD_IDCARDNO = "idCardNo" // 身份证号
        const val FIELD_AGE = "age" // 年龄
        const val FIELD_NOTIFYURL = "notifyUrl" // 回调地址
        const val FIELD_GOODSNAME = "goodsName" // 商品名称
        const val FIELD_GOODSDESC = "goodsDesc" // 商品描述
        const val FIELD_TRADETYPE = "tradeType" // 交易类型
        const val FIELD_AMOUNT = "amount" // 金额
        const val FIELD_PASSBACKPARAM = "passBackParam" // 自定义参数
        const val FIELD_CIPHERMARK = "cipherMark" // 密文
        const val FIELD_APPPACKAGEINFO = "appPackageInfo" // 应用包信息
        const val FIELD_PACKAGENAME = "packageName" // 包名
        const val FIELD_SIGN = "sign" // 签名
        const val FIELD_TIMESTAMP = "timestamp" //时间戳
        const val FIELD_PAYCHANNELID = "payChannelId" // 支付渠道
        const val FIELD_DEVICEINFO = "deviceInfo" // 设备信息
        /**
         * Columns listed after this point follow it in order only. The grouping is not enforced,
         * so a column's table is decided wherever the tables are built.
         */
        const val PAY_TABLE_NAME = "overseas_pay_info" // 支付表
        const val FIELD_HASCONSUMED = "hasConsumed" // 是否消费
        const val FIELD_ISPURCHASE = "isPurchase" // 是否进行支付
        const val PAY_NOTIFY_TABLE_NAME = "overseas_pay_notify" // 支付回调通知表
        const val FIELD_ISNOTIFY = "isNotify" // 是否收到回调通知
        const val FIELD_HUAWEIORDERID = "huaweiOrderId" // 华为支付订单号
        const val FIELD_GOOGLEORDERID = "googleOrderId" // google支付订单号
        const val FIELD_ORDERID = "orderId" // 订单号
        const val FIELD_ROLEID = "roleId" // 角色id
        const val FIELD_ROLENAME = "roleName" // 角色名称
        const val FIELD_ROLEVIPLVL = "roleVipLvl" // 角色vip等级
        const val FIELD_SERVERID = "serverId" // 服务器id
        const val FIELD_SERVERNAME = "serverName" //服务器名称
        const val FIELD_PURCHASETOKEN = "purchaseToken" // 支付凭证
        const val FIELD_GAMEORDERID = "gameOrderId" // 游戏方订单号
        /**
         * productId and goodsId are both labelled as product id but are different column names.
         * One cannot be used in place of the other.
         */
        const val FIELD_PRODUCTID = "productId" // 商品id
        const val FIELD_GOODSID = "goodsId" // 商品id
        const val FIELD_OUTORDERID = "outOrderId" // 外部订单号
    }
}
