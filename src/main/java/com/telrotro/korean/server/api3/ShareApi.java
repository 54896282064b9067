/*
 * Fetches the share text for an item. The caller picks a content type and a share target from the
 * constants below and passes the item id, and the title and sub line come back as a ShareTemplate.
 */
package com.telrotro.korean.server.api3;

import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;

import rx.Observable;

public class ShareApi {

    /**
     * Values for the type argument of getShareContent.
     */
    public static final String TYPE_CARD_SECTION = "card_section";
    public static final String TYPE_NO_CARD_SECTION = "nocard_section";
    public static final String TYPE_MOFUN_STAR = "mofunstar";
    public static final String TYPE_DUB = "dub";
    public static final String TYPE_EXPL = "expl";


    /**
     * Values for the target argument of getShareContent.
     */
    public static final String TARGET_QQ_FRIEND = "qq_friend";
    public static final String TARGET_QQ_ZONE = "qq_zone";
    public static final String TARGET_WECHAT_FRIEND = "weixin_friend";
    public static final String TARGET_WECHAT_TIMELINE = "weixin_timeline";
    public static final String TARGET_WEIBO = "weibo";
    public static final String TARGET_WECHAT_FAV = "weixin_fav";

    private final static String SHARE_TEMPLATE = "config/share_letter";


    /**
     *
     * @param type  use 'ShareApi.TYPE_***'
     * @param target use 'ShareApi.TARGET_***'
     * @param id id of the shared item
     */
    public static Observable<ShareTemplate> getShareContent(String type, String target, String id){
        RequestParams params = new RequestParams();
        params.put("type", type);
        // target and id are concatenated with an empty string, so a null there is sent as the text
        // null, while type is put as given.
        params.put("target", target+"");
        params.put("share_id", id+"");
        return Api.createSimpleApi(ShareTemplate.class, SHARE_TEMPLATE, Api.ReqMethodType.GET, params);
    }


    public class ShareTemplate {
        public String title;
        public String sub;
        public boolean is_templete;
    }

}
