/*
 * Holds app-wide constants: the default page size and service URLs. Most URLs can be overridden
 * through JVM system properties and otherwise fall back to built-in defaults. Several portal
 * endpoints share the same kmtl.portal property, and ZSCG_URL is built on WebUtils.HOST, so it
 * follows that host.
 */
package com.dalmevel.kmtl.utils;

public class AppConstant {

    /**
     * Compared against result counts to decide whether more pages may exist.
     */
    public final static int PAGE_SIZE = 10;      // 默认的分页大小
    public final static String API_SECRET = "<api-secret>";
    public final static String KM_WEATHER = System.getProperty("kmtl.weather", "http://wx.weather.com.cn/jsyb/");//天气信息接口
    public final static String GET_XHHD_LIST = System.getProperty("kmtl.portal", "http://portal.example/") + "kunt/index.php?s=/addon/Train/Train/get_train_list";//协会活动列表接口
    public final static String HDRL_URL = System.getProperty("kmtl.portal", "http://portal.example/") + "kunt/index.php?s=/addon/Train/Wap/calendar"; //活动日历
    public final static String JOIN_XHHD_LIST = System.getProperty("kmtl.portal", "http://portal.example/") + "kunt/index.php?s=/addon/Train/Train/get_train_list";//协会活动报名
    public final static String COLLECT_XHHD_LIST = System.getProperty("kmtl.portal", "http://portal.example/") + "kunt/index.php?s=/addon/Train/Train/get_train_list&uuid";//协会活动收藏
    public final static String ZSCG_URL =WebUtils.HOST + "KnowLedgeGame.aspx"; // 知识游戏页面
    public final static String KMTL_HELP = System.getProperty("kmtl.help", "http://203.0.113.10:8089/") + "OperationManual/index.html"; //帮助手册
    public final static String KMTL_WEBSITE_URL = System.getProperty("kmtl.website", "http://www.union-site.example");
}
