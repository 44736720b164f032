// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng social share SDK), written from the
// app's callers: the share targets the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
