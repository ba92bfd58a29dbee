/*
 * The user record kept on the device, which greenDAO stores through UserDataBeanDao. The DAO
 * writes the whole object to a single JSON column with Gson, so every field below is saved,
 * including id and states. On reading, Gson rebuilds the object and the DAO then overwrites id and
 * states from their own columns.
 */
package com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean

/**
 * The logged-in user as stored on the device. Its key is the user's id; states 1 marks the user
 * whose session is open.
 */
class UserDataBean {
    /**
     * The greenDAO key, read and written by UserDataBeanDao. When it is null on insert, the DAO
     * binds no key and then sets it to the new row id.
     */
    var id: Long? = null
    /**
     * Setting userId also sets id, so the row key is the user's id: userId = 42 makes id 42. Gson
     * restores fields directly and skips this setter, so a loaded record gets its id from the _id
     * column.
     */
    var userId: Long = 0
        set(value) {
            field = value
            id = value
        }
    var states = 0
    var token: String? = null
    var tengxuncode: String? = null
    var usercode: String? = null
    var userType: String? = null
    var loginname: String? = null
    var nick: String? = null
    var pic: String? = null
    var sex: String? = null
    var birthday: String? = null
    var address: String? = null
    var mysign: String? = null
    var xingxiang: String? = null
    var charmvalue: String? = null
    var code: String? = null
    var createtime: String? = null
    var diamonds: String? = null
    var jinbi: String? = null
    var dongtai: String? = null
    var dongtaiall: String? = null
    var endonlinetime: String? = null
    var fansnum: String? = null
    var fansnumall: String? = null
    var friendmessage: String? = null
    var giftfunction: String? = null
    var guanzhu: String? = null
    var invitationcode: String? = null
    var messagealert: String? = null
    var mi: String? = null
    var nearfunction: String? = null
    var onlinestatus: String? = null
    var shipinstate: String? = null
    var shipinzb: String? = null
    var yinpinzb: String? = null
    var teenagers: String? = null
    var lat: String? = null
    var lon: String? = null
    var iswanshan = 0
    /** "1" for a VIP; visitorState "2" when the user may see the visitors without VIP. */
    var vipState: String? = null
    var visitorState: String? = null

    /**
     * The JvmName annotations give Java callers getIsReal/setIsReal in place of Kotlin's default
     * isReal()/setReal() for a property whose name starts with "is".
     */
    @get:JvmName("getIsReal")
    @set:JvmName("setIsReal")
    var isReal = 0
    var status = 0
    var biaoqianname: String? = null
    var nianshouru: String? = null
    var shengao: String? = null
    var zhiyename: String? = null
    var tizhong: String? = null
    var isguizu = 0
    var medal: String? = null
    var guizutime: String? = null
    var nobleid = 0
    var headWear: String? = null
    var roomcollectnum: String? = null
    var issendimg = 0
    var minimgmoney: String? = null

    /**
     * Same as isReal: Java sees getIsVip/setIsVip.
     */
    @get:JvmName("getIsVip")
    @set:JvmName("setIsVip")
    var isVip: String? = null
}
