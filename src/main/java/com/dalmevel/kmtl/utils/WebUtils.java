/*
 * Builds service URLs and sends signed HTTP requests through xUtils. Callers pass a path constant
 * to getRequestUrl, which prefixes HOST, fill in RequestParams and then call one of the do*
 * methods. Each method adds the logged-in uid and sets did and timestamp headers. It then computes
 * a sign header with getSign over the string parameters plus those two header values, and hands
 * the request to x.http() with the caller's callback. Callers read responses using STATUS_FLAG,
 * STATUS_MSG and SUCCESS_ID.
 */
package com.dalmevel.kmtl.utils;

import com.dalmevel.kmtl.KMTLApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.MD5;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WebUtils {
    /**
     * Base address for all API paths; it can be overridden with the kmtl.host system property.
     */
    public final static String HOST = System.getProperty("kmtl.host", "http://203.0.113.10:8090/");
    public final static String GET_CODE = "api2/SmsApi/SendSms";  //发送短信验证码
    public final static String LOGIN = "api2/AccountApi/Login";     //登录
    public final static String REGISTER = "api2/AccountApi/Register";   //注册
    public final static String UPDATE_USER_INFO = "api2/AccountApi/UpdateMemberInfo"; //修改用户信息
    public final static String UPDATE_PWD = "api2/AccountApi/ReSetPwd";  //重置密码
    public final static String CHECK_MEMBERINFO = "api2/AccountApi/QueryMemberInfoOfCard";  //验证真实人员信息
    public final static String CHECK_MOBILE_CODE = "api2/AccountApi/SMSVerification"; //验证码验证
    public static String GET_ALL_GROUP_LIST = "api2/AccountApi/QueryNotMyGroup";  //班组列表
    public final static String GET_MY_GROUP_LIST = "api2/AccountApi/QueryMyGroup"; //我的班组
    public static String GET_TEAM_DETAIL_INFO = "api2/AccountApi/QueryGroupDetailed";//班组详情
    public static String GET_TEAM_HT_LIST = "api2/AccountApi/GetGroupMessageListOfCircle"; //获取班组活题列表根据圈子ID
    public static String GET_TEAM_MY_HT = "api2/AccountApi/GetGroupMessageListOfUid";     //获取班组活题列表根据用户ID
    public static String GET_TEAM_NEW_HT = "api2/AccountApi/GetGroupNewMessage";  //获取班组最新活题
    public static String FB_HT = "api2/AccountApi/AddConversation"; //添加交谈 即发表帖子
    public static String JOIN_TEAM = "api2/AccountApi/AddMyGroup"; //加入班组
    public static String EXIT_TEAM = "api2/AccountApi/OutMyGroup"; //退出班组
    public static String GET_MEMBER_LIST = "api2/AccountApi/QueryGroupFriends"; //获取班组成员列表
    public static String GET_HT_DETAIL_INFO = "api2/AccountApi/GetGroupMessageDetailed"; //发帖详情
    public static String HT_COMMENT = "api2/AccountApi/AddComment"; //交谈评论
    public static String HT_COMMENT_ITEM_ZAN = "api2/AccountApi/CommentLike";  //交谈评论点赞
    public static String GET_JYPT_MESSAGE_LIST = "api2/AccountApi/QueryMemberInfoMessageList";//获取交友对话的列表
    public final static String GET_JYPT_LIST= "api2/AccountApi/QueryMemberInfoList"; //获取通讯工会列表
    public static String GET_NOT_READ_COUNT = "api2/AccountApi/QueryNotReadCount"; //获取未读数量
    public static String GET_JYPT_HMD_LIST = "api2/AccountApi/QueryMemberInfoBlackList"; //获取交友黑名单
    public static String GET_CHAT_DETAIL_LIST = "api2/AccountApi/QueryChatMessageList";  //获取对话记录(历史纪录)
    public static String GET_NOT_READ_CHAT_LIST = "api2/AccountApi/QueryChatMessage_NotRead_List"; //获取未读聊天记录(未读)
    public static String GET_HISTORY_CHAT_LIST = "api2/AccountApi/QueryChatMessage_History_List"; //获取对话记录(历史纪录)
    public static String SEND_CHAT_MSG = "api2/AccountApi/AddChatMessage"; //发送聊天消息
    public static String ADD_HMD = "api2/AccountApi/AddMemberInfoBlackList";//加入黑名单
    public final static String POST_ZXTG = "api2/ConsultingInfoApi/ADDMyShow"; //职信推广
    public final static String GET_MY_SHOW = "api2/ConsultingInfoApi/GetMyShow";  //我的职信推广列表
    public final static String POST_XJXC = "api2/ConsultingInfoApi/ADDProvideStrategy";//献计献策
    public final static String POST_ZXLY = "api2/MessageBoardApi/OnlineMessage"; //在线留言
    public final static String GET_MY_QUESTIONS = "api2/MessageBoardApi/QueryMyQuestionList"; //我的留言
    public static final String HOT_SEARCH = "api2/HomeApi/GetHomeSeachTagList";  //首页热门搜索
    public final static String MAIN_SEARCH = "api2/HomeApi/GetHomeSearchResult";  //首页搜索
    public final static String GET_JZ_GH_LIST = "api2/CommonApi/QueryUnionList";//查询全部工会列表
    public final static String GET_MESSAGE_LIST = "api2/CommonApi/QueryMessageList"; //系统通知
    public final static String POST_MESSAGE_STATUS = "api2/CommonApi/SetMessageRead";  //设置消息为已读
    public final static String QUERY_MESSAGE_COUNT = "api2/CommonApi/QueryNotReadMessageCount";//查询系统通知数量
    public final static String SUBSIDY_OPERATE = "api2/MessageBoardApi/QuerySubsidy";//津贴操作
    public final static String UPDATE_HEAD_IMG = "api2/AccountApi/UpLoadHeadImage";//上传头像
    public final static String COMMON_QUERY_INFORMATION = "api2/ConsultingInfoApi/GetConsultingInfoList"; //查询资讯列表
    public final static String INFORMATION_OPERATE = "api2/ConsultingInfoApi/PostInteractiveInfo";//行业资讯操作
    public final static String COMMON_OPERATE_RESOURCE = "api2/ConsultingInfoApi/GetInformation"; //资讯收藏/点赞数量
    public final static String COMMON_QUERY_CY = "api2/ConsultingInfoApi/GetMyShow";
    public final static String CHECK_UPDATE = "api2/VersionApi/Check"; //版本更新
    public final static String UPLOAD_PERSONAL_PHOTO_URL="api2/AccountApi/UploadPhoto";//用于上传个人照片
    public final static String DELETE_USER_PHOTO="api2/AccountApi/DeleteUploadPhotoList"; //用于删除个人照片
    public final static String QUERY_USER_PHOTO="api2/AccountApi/QuerUploadPhotoList";//查询用户照片
    public final static String DELETE_CHAT_MESSAGE_URL = "api2/AccountApi/DeleteChatMessage";//对话框删除消息
    public final static String VOTELIST_URL = "api2/AccountApi/QueryVoteInfo";   //调查列表API
    public final static String GET_COLLECT_LIST = "api2/CommonApi/QueryCollectList";//查询我的收藏
    public final static String HOME_URL = "api2/HomeApi/NewIndex";    //首页

    public final static int UPDATE_ID = 2017; //版本号
    public final static String SIGN_CODE = "<sign-code>";
    /**
     * JSON key holding the response status code, which callers compare with SUCCESS_ID.
     */
    public final static String STATUS_FLAG = "return_code";
    /**
     * JSON key holding the server's message, shown by callers when the status is not a success.
     */
    public final static String STATUS_MSG = "return_msg";
    public final static String GET_CODE_TYPE = "2";
    /**
     * return_code value that marks a successful response.
     */
    public final static int SUCCESS_ID = 2000;

    public final static String HOST_TEST = "http://203.0.113.20:8566/";
    public final static String HELP_HOST = "http://203.0.113.10";


    /**
     * Plain concatenation with no separator added, so paths are written without a leading slash;
     * getRequestUrl(LOGIN) yields HOST followed by api2/AccountApi/Login.
     */
    public static String getRequestUrl(String s) {
        return HOST.concat(s);
    }


    /**
     * GET for cache-aware callbacks. Its signing steps match doGetNoCache, and the two differ only
     * in the callback type passed to x.http().get. For GETs, uid goes into the query string.
     */
    public static void doGet(RequestParams params, Callback.CacheCallback onCallback) {
        params.addQueryStringParameter("uid", KMTLApp.getInstance().getLoginUserId());
        params.setHeader("did", KMTLApp.getInstance().getAppDeviceId());
        // One timestamp value is both sent as a header and signed, so the same sign can be
        // recomputed from the request; reading the clock twice could make the two differ.
        String timestamp = System.currentTimeMillis() + "";
        params.setHeader("timestamp", timestamp);

        List<KeyValue> keys = new ArrayList<KeyValue>();
        keys.add(new KeyValue("did", KMTLApp.getInstance().getAppDeviceId()));
        keys.add(new KeyValue("timestamp", timestamp));
        // The sign is computed last, after uid was added, so uid is part of the signed parameters;
        // a parameter added after this line would not be signed.
        params.setHeader("sign", getSign(params.getStringParams(), keys));
        x.http().get(params, onCallback);
    }

    public static void doGetNoCache(RequestParams params, Callback.CommonCallback onCallback) {
        params.addQueryStringParameter("uid", KMTLApp.getInstance().getLoginUserId());
        params.setHeader("did", KMTLApp.getInstance().getAppDeviceId());
        String timestamp = System.currentTimeMillis() + "";
        params.setHeader("timestamp", timestamp);
        List<KeyValue> keys = new ArrayList<KeyValue>();
        keys.add(new KeyValue("did", KMTLApp.getInstance().getAppDeviceId()));
        keys.add(new KeyValue("timestamp", timestamp));
        params.setHeader("sign", getSign(params.getStringParams(), keys));
        x.http().get(params, onCallback);
    }

    /**
     * POST puts uid in the body instead of the query and sets a 10-second connect timeout; the
     * other methods keep the library's default timeout.
     */
    public static void doPost(RequestParams params, Callback.CommonCallback onCallback) {
        params.addBodyParameter("uid", KMTLApp.getInstance().getLoginUserId());
        params.setHeader("did", KMTLApp.getInstance().getAppDeviceId());
        String timestamp = System.currentTimeMillis() + "";
        params.setHeader("timestamp", timestamp);
        List<KeyValue> keys = new ArrayList<KeyValue>();
        keys.add(new KeyValue("did", KMTLApp.getInstance().getAppDeviceId()));
        keys.add(new KeyValue("timestamp", timestamp));
        params.setHeader("sign", getSign(params.getStringParams(), keys));
        params.setConnectTimeout(10 * 1000);
        x.http().request(HttpMethod.POST, params, onCallback);
    }

    /**
     * PUT is signed the same way as doPost but without the timeout setting.
     */
    public static void doPut(RequestParams params, Callback.CommonCallback onCallback) {
        params.addBodyParameter("uid", KMTLApp.getInstance().getLoginUserId());
        params.setHeader("did", KMTLApp.getInstance().getAppDeviceId());
        String timestamp = System.currentTimeMillis() + "";
        params.setHeader("timestamp", timestamp);
        List<KeyValue> keys = new ArrayList<KeyValue>();
        keys.add(new KeyValue("did", KMTLApp.getInstance().getAppDeviceId()));
        keys.add(new KeyValue("timestamp", timestamp));
        params.setHeader("sign", getSign(params.getStringParams(), keys));
        x.http().request(HttpMethod.PUT, params, onCallback);
    }

    /**
     * DELETE adds uid as a body parameter, like POST and PUT.
     */
    public static void doDelete(RequestParams params, Callback.CommonCallback onCallback) {
        params.addBodyParameter("uid", KMTLApp.getInstance().getLoginUserId());
        params.setHeader("did", KMTLApp.getInstance().getAppDeviceId());
        String timestamp = System.currentTimeMillis() + "";
        params.setHeader("timestamp", timestamp);
        List<KeyValue> keys = new ArrayList<KeyValue>();
        keys.add(new KeyValue("did", KMTLApp.getInstance().getAppDeviceId()));
        keys.add(new KeyValue("timestamp", timestamp));

        params.setHeader("sign", getSign(params.getStringParams(), keys));
        x.http().request(HttpMethod.DELETE, params, onCallback);
    }


    /**
     * Lowercases every key from params and headers, sorts the keys and joins the matching values,
     * each followed by "-". It then appends SIGN_CODE and returns the MD5 of the result. params
     * must be non-null; headers may be null.
     */
    public static String getSign(List<KeyValue> params, List<KeyValue> headers) {
        List<String> temp_list = new ArrayList<>();
        Map<String, String> temp_map = new HashMap<>();
        for (KeyValue kv : params) {
            temp_list.add(kv.key.toLowerCase());
            temp_map.put(kv.key.toLowerCase(), kv.getValueStr());
        }

        // Header values share the same key space as parameters, so a header whose lowercase key
        // matches a parameter overwrites that parameter's value in the map.
        if (headers != null) {
            for (KeyValue kv : headers) {
                temp_list.add(kv.key.toLowerCase());
                temp_map.put(kv.key.toLowerCase(), kv.getValueStr());
            }
        }
        // Keys are sorted in natural String order, which makes the sign independent of insertion
        // order. Example: uid=5 and type=3 with did=abc and timestamp=100 sort to did, timestamp,
        // type, uid and give "abc-100-3-5-" followed by SIGN_CODE.
        Collections.sort(temp_list);

        StringBuilder builder = new StringBuilder("");
        for (int i = 0; i < temp_list.size(); i++) {
            // A key seen twice is listed twice, but the map keeps only its last value, so that
            // value is appended twice.
            builder.append(temp_map.get(temp_list.get(i)));
            builder.append("-");
        }

        builder.append(SIGN_CODE);
        String preSign = builder.toString();
        return MD5.md5(preSign);
    }


}
