package com.telrotro.korean.core;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 应用配置:API 主机(可在调试设置中修改并保存)、由主机拼出的网页地址、本地目录。
 */
public class AppConfig {
    /** 调试版为 true(调试选项、调试提示) */
    public static boolean DEBUG = false;

    /** 可同时执行多个任务的线程池 */
    public static final Executor FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    /** 问题反馈私信对话中客服的名字 */
    public static final String FEEDBACK_MOFUN_NAME = "고객센터";

    private static final String KEY_API_HOST = "AppConfig_ApiHost";
    /** 默认 API 主机,以 "/" 结尾 */
    public static final String DEFAULT_API_HOST = "http://www.host-a.example/";

    public static String getApiHost() {
        return Database.getSharedPreferences().getString(KEY_API_HOST, DEFAULT_API_HOST);
    }

    public static void setApiHost(String apiHost) {
        Database.getSharedPreferences().edit().putString(KEY_API_HOST, apiHost).commit();
    }

    /** 统计时版本号的前缀 */
    public static String getAPI_VERSION_PREFIX() {
        return "android_";
    }

    // region 网页地址
    /** 分享课程的页面,后接 "id=..." */
    public static String getShareSectionUrl() {
        return getApiHost() + "share/section?";
    }

    /** 分享作品的页面,后接 "&msg_id=..." */
    public static String getShareShowUrl() {
        return getApiHost() + "share/show?mdl=share";
    }

    /** 等级说明页面,后接 "&user_id=..." */
    public static String getLvDocsUrl() {
        return getApiHost() + "docs/level?mdl=level";
    }

    public static String getShareExplWXImage() {
        return getApiHost() + "static/share_expl_wx.png";
    }

    public static String getShareExplWBImage() {
        return getApiHost() + "static/share_expl_wb.png";
    }

    public static String getTelroTroAgreementUrl() {
        return getApiHost() + "docs/agreement";
    }

    public static String getTelroTroNormalProblem() {
        return getApiHost() + "docs/faq";
    }

    public static String getAboutUrl() {
        return getApiHost() + "docs/about";
    }

    /** 本地分享模板(JSON,按分享平台分组);没有本地模板时为空,使用内置模板 */
    public static String getShareTemplatesJSONStr() {
        return "";
    }
    // endregion

    // region 本地目录
    /** 应用存储的根目录 */
    public static String getCurrentRoot() {
        File root = MEApplication.get().getExternalFilesDir(null);
        if (root == null) root = MEApplication.get().getFilesDir();
        return root.getAbsolutePath();
    }

    /** 相对 getCurrentRoot() 的图片缓存目录名 */
    public static String getIMG_CACHE_PATH() {
        return "img_cache";
    }

    /** 相对 getCurrentRoot() 的媒体缓存目录名 */
    public static String getMEDIA_CACHE_PATH() {
        return "media_cache";
    }

    /** 课程数据目录(每个课程一个子目录),以 "/" 结尾 */
    public static String getMediaDir() {
        return dir("media");
    }

    /** 暂存(在线播放、合作配音)文件目录,以 "/" 结尾 */
    public static String getBufferDir() {
        return dir("buffer");
    }

    /** 录音目录,以 "/" 结尾 */
    public static String getRecordDir() {
        return dir("record");
    }

    /** 个人主页背景图片 */
    public static File getHomePageBgImage() {
        return new File(dir("image"), "home_page_bg.jpg");
    }

    private static String dir(String name) {
        File dir = new File(getCurrentRoot(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
    // endregion
}
