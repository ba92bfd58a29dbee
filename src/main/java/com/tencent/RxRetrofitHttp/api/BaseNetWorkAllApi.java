package com.tencent.RxRetrofitHttp.api;

/**
 * The server's address and the paths of its endpoints. Paths are relative to baseUrlIP, which
 * the system property "dzpp.server" sets (this machine, http://127.0.0.1:8080/, by default).
 */
public class BaseNetWorkAllApi {
    public static String baseUrlIP = System.getProperty("dzpp.server", "http://127.0.0.1:8080/");

    /**
     * These pages sit under "html/" and resolve against the same root as the endpoints when passed
     * through EasyHttp.resolve.
     */
    public static final String HTML_USER_AGREEMENT = "html/user_agreement.html";
    public static final String HTML_PRIVACY_AGREEMENT = "html/privacy_agreement.html";

    /**
     * From here on, each path is "api/" followed by the constant's own name with its case kept, so
     * the name seen in code is the name sent.
     */
    public static final String APP_ADD_UNLOCK_ZONE_GIFT = "api/APP_ADD_UNLOCK_ZONE_GIFT";
    public static final String APP_COMPLETEMATERIAL_TWO = "api/APP_COMPLETEMATERIAL_TWO";
    public static final String APP_DESTINY_POOL_CATCH = "api/APP_DESTINY_POOL_CATCH";
    public static final String APP_DESTINY_POOL_RELEASE = "api/APP_DESTINY_POOL_RELEASE";
    public static final String APP_DYNAMIC_TOP = "api/APP_DYNAMIC_TOP";
    public static final String APP_GET_USER_TASKS = "api/APP_GET_USER_TASKS";
    /**
     * URL paths are case-sensitive, so mixed-case names such as APP_GetCode and APP_getMessage
     * must keep their exact spelling.
     */
    public static final String APP_GetCode = "api/APP_GetCode";
    public static final String APP_ISBLACK = "api/APP_ISBLACK";
    public static final String APP_AUTO_MATCH = "api/APP_AUTO_MATCH";
    public static final String APP_IntimacyGuardList = "api/APP_IntimacyGuardList";
    public static final String APP_NEW_USER_LIST = "api/APP_NEW_USER_LIST";
    public static final String APP_RECOMMEND_VIDEO_WALL_LIST = "api/APP_RECOMMEND_VIDEO_WALL_LIST";
    public static final String APP_Register = "api/APP_Register";
    public static final String APP_SCROLL_SCREEN = "api/APP_SCROLL_SCREEN";
    public static final String APP_SEND_LOGIN_CODE = "api/APP_SEND_LOGIN_CODE";
    public static final String APP_SHOW_MOBILE_RULE = "api/APP_SHOW_MOBILE_RULE";
    public static final String APP_SIGN_RECORD = "api/APP_SIGN_RECORD";
    public static final String APP_USERCHATSTATUS = "api/APP_USERCHATSTATUS";
    public static final String APP_YOUTH_MODE_STATUS = "api/APP_YOUTH_MODE_STATUS";
    public static final String APP_appguanzhuandfensi = "api/APP_appguanzhuandfensi";
    public static final String APP_beckoningGift = "api/APP_beckoningGift";
    public static final String APP_carAuth = "api/APP_carAuth";
    public static final String APP_completeMaterial = "api/APP_completeMaterial";
    public static final String APP_delDongtai = "api/APP_delDongtai";
    public static final String APP_eduAuth = "api/APP_eduAuth";
    public static final String APP_getDongtaiDetail = "api/APP_getDongtaiDetail";
    public static final String APP_getMessage = "api/APP_getMessage";
    public static final String APP_getTdongtai = "api/APP_getTdongtai";
    public static final String APP_login = "api/APP_login";
    public static final String APP_updateDongtaiLike = "api/APP_updateDongtaiLike";
    public static final String APP_vercode = "api/APP_vercode";
    public static final String APP_whetherToMatchInTheVideo = "api/APP_whetherToMatchInTheVideo";
    public static final String APP_zhaohui_pass = "api/APP_zhaohui_pass";
    /**
     * Names without the APP_ prefix live under the same "api/" folder; the prefix is part of the
     * path and is not added by the request code.
     */
    public static final String CIRCLE_SAY_HI_DEFAULT = "api/CIRCLE_SAY_HI_DEFAULT";
    public static final String CIRCLE_SAY_HI_LIST = "api/CIRCLE_SAY_HI_LIST";
    public static final String CLAIM_THE_TASK = "api/CLAIM_THE_TASK";
    public static final String DYNAMIC_LIST_NEW = "api/DYNAMIC_LIST_NEW";
    public static final String GET_QUALITY_FEMALE_LIST = "api/GET_QUALITY_FEMALE_LIST";
    public static final String GET_RAND_NICK = "api/GET_RAND_NICK";
    public static final String GET_SYSTEM_CONFIG = "api/GET_SYSTEM_CONFIG";
    public static final String getSayHiList = "api/getSayHiList";
    public static final String getUserOnLine = "api/getUserOnLine";
    public static final String isHAVEBALANCE = "api/isHAVEBALANCE";
    public static final String modifyPushFlag = "api/modifyPushFlag";
    public static final String setSayHiDefault = "api/setSayHiDefault";
    public static final String upDataAiSayHi = "api/upDataAiSayHi";
    /**
     * These follow the same pattern; a full http or https URL passed to EasyHttp in place of a
     * constant skips the root.
     */
    public static final String APP_CHECK_PHONE = "api/APP_CHECK_PHONE";
    public static final String APP_GET_CONFIG = "api/APP_GET_CONFIG";
    public static final String APP_PAY_CONFIG = "api/APP_PAY_CONFIG";
    public static final String APP_LAUNCH = "api/APP_LAUNCH";
    public static final String APP_DEFINITIONS = "api/APP_DEFINITIONS";
    public static final String APP_SIGN_IN = "api/APP_SIGN_IN";
    public static final String APP_GIFT_LIST = "api/APP_GIFT_LIST";
    public static final String APP_ONE_KEY_HI_USERS = "api/APP_ONE_KEY_HI_USERS";
    public static final String APP_ONE_KEY_HI_GROUPS = "api/APP_ONE_KEY_HI_GROUPS";
    public static final String APP_ONE_KEY_HI_INVITE = "api/APP_ONE_KEY_HI_INVITE";
    public static final String APP_ONE_CHAT_LIST = "api/APP_ONE_CHAT_LIST";
    public static final String APP_ONE_CHAT_ADD = "api/APP_ONE_CHAT_ADD";
    public static final String APP_ONE_KEY_HI_GROUP_SAVE = "api/APP_ONE_KEY_HI_GROUP_SAVE";
    public static final String APP_ONLINE_STATUS = "api/APP_ONLINE_STATUS";
    public static final String APP_MY_CIRCLE_LIST = "api/APP_MY_CIRCLE_LIST";
    /** Joins the user to a circle (a name of the server stand-in's: the code names none). */
    public static final String APP_CIRCLE_JOIN = "api/APP_CIRCLE_JOIN";
    public static final String APP_CIRCLE_LIST = "api/APP_CIRCLE_LIST";
    public static final String APP_CIRCLE_BUY_VIP = "api/APP_CIRCLE_BUY_VIP";
    public static final String APP_LINKMAN_LIST = "api/APP_LINKMAN_LIST";
    public static final String APP_OTHER_USER_DATA = "api/APP_OTHER_USER_DATA";
    public static final String APP_OTHER_USER_DETAIL = "api/APP_OTHER_USER_DETAIL";
    public static final String APP_SEND_GIFT = "api/APP_SEND_GIFT";
    public static final String APP_SET_DISTURB = "api/APP_SET_DISTURB";
    public static final String APP_BALANCE = "api/APP_BALANCE";
    public static final String APP_WALLET = "api/APP_WALLET";
    public static final String APP_VISITOR_LIST = "api/APP_VISITOR_LIST";
    public static final String APP_MY_TEAM = "api/APP_MY_TEAM";
    public static final String APP_DESTINY_POOL_REPLY = "api/APP_DESTINY_POOL_REPLY";
    public static final String APP_CHAT_CHARGE = "api/APP_CHAT_CHARGE";
    public static final String APP_GROUP_INFO = "api/APP_GROUP_INFO";
    public static final String APP_MATCH_LIST = "api/APP_MATCH_LIST";
    public static final String APP_JOIN_ROOM = "api/APP_JOIN_ROOM";
    public static final String APP_REPORT_ROOM = "api/APP_REPORT_ROOM";
}
