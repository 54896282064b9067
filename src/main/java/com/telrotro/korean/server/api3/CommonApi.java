/*
 * Groups unrelated one-shot server calls: adding or removing a message favourite, clearing a
 * notice, reporting video buffering statistics and acknowledging a share. Each method fills a new
 * RequestParams and returns the Observable from Api.createSimpleApi, always over GET.
 * sendVideoPlayRecord is the one method with real logic. It turns the timestamps in a StatVideo
 * into durations, URL-encodes the device model and the video URL, and converts the byte size to
 * megabytes before sending.
 */
package com.telrotro.korean.server.api3;

import com.telrotro.api.Api;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.devices.HardwareAdapter;
import com.telrotro.korean.dto.statistics.StatVideo;
import com.telrotro.net.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;

import rx.Observable;

/**
 * 通用接口
 * 部分接口属于系统,并无特定解决的功能模块
 *
 */
public class CommonApi {
	//创建收藏
	public static final String API_PATH_CREATE_FAV = "mb/msg_fav_create";
	//取消收藏
	public static final String API_PATH_CANCEL_FAV = "mb/msg_fav_remove";
	//删除关注我的通知
	public static final String API_PATH_REMOVE_FANS_NOTICE = "mb/notice/remove";
	//统计远程视频的播放
	public static final String API_STAT_VIDEO_BUFFER = "stat/video_buffer";
	
	public static final String API_SHARE_CALL_BACK = "course/share";

	/**
	 * 创建明友消息收藏
	 * @param msg_id
	 * @param attachment_type
	 * @return
	 */
	public static Observable<HashMap> createMsgFav(int msg_id, int attachment_type) {
		RequestParams params = new RequestParams();
		// msg_id is sent as its decimal string, while attachment_type goes in as an int.
		params.put("msg_id", String.valueOf(msg_id));
		params.put("attachment_type", attachment_type);
		return Api.createSimpleApi(HashMap.class, "mb/msg_fav_create", Api.ReqMethodType.GET, params);
	}

	/**
	 * 移除明友消息收藏
	 * @param msg_id
	 * @return
	 */
	public static Observable<HashMap> removeMsgFav(int msg_id) {
		RequestParams params = new RequestParams();
		params.put("msg_id", String.valueOf(msg_id));
		return Api.createSimpleApi(HashMap.class, "mb/msg_fav_remove", Api.ReqMethodType.GET, params);
	}
	
	/**
	 * 去除关注通知
	 * @param type 
	 * @return
	 */
	public static Observable<HashMap> removeFansNotice(int type) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		return Api.createSimpleApi(HashMap.class, "mb/notice/remove", Api.ReqMethodType.GET, params);
	}
	
	/**
	 * 发送远程视频播放统计数据
	 * @return
	 */
	public static Observable<Boolean> sendVideoPlayRecord(StatVideo mStatVideo) {
		RequestParams params = new RequestParams();
		params.put("client", "android");
		// The version is the configured API prefix followed by the running app's package
		// versionName.
		params.put("version", AppConfig.getAPI_VERSION_PREFIX() + MEApplication.get().getPackageInfo().versionName);
		params.put("user_id", mStatVideo.getUser_id());
		params.put("ip", "0");
		params.put("item_id", mStatVideo.getItem_id());
		// init_time is the gap from init to buffer start. Unlike the two durations below, it is
		// not clamped at zero.
		params.put("init_time", "" + (mStatVideo.getBuffer_begin_timestamp() - mStatVideo.getInit_timestamp()));
		// Clamps the duration at zero. For example, play 1000 and buffer start 1200 give -200, so
		// "0" is sent instead.
		if (mStatVideo.getPlay_timestamp() - mStatVideo.getBuffer_begin_timestamp() > 0) {
			params.put("first_buffer_time", "" + (mStatVideo.getPlay_timestamp() - mStatVideo.getBuffer_begin_timestamp()));
		} else {
			params.put("first_buffer_time", "0");
		}
		// buffer_play_time runs from buffer start to play completion. A completion stamp of 0 with
		// any positive buffer start gives a negative gap, so "0" is sent.
		if (mStatVideo.getPlay_complete_timestamp() - mStatVideo.getBuffer_begin_timestamp() > 0) {
			params.put("buffer_play_time", "" + (mStatVideo.getPlay_complete_timestamp() - mStatVideo.getBuffer_begin_timestamp()));
		} else {
			params.put("buffer_play_time", "0");
		}
		params.put("video_len", mStatVideo.getVideo_length());
		//TODO:这个应该是视频中断时候次数。现在无法记录,设置为0.
		params.put("buffer_times", "0");
		String encode_url = null;
		try {
			// The model is percent-encoded before RequestParams sees it. UTF-8 is a charset every
			// Java platform must support, so the catch is not expected to run.
			params.put("model", URLEncoder.encode(HardwareAdapter.getBuildModel(), "utf-8"));
			// Only a non-empty URL is encoded. An empty string passes through unchanged, and null
			// stays null for the check below.
			if (mStatVideo.getVideo_url() != null && !mStatVideo.getVideo_url().equals("")) {
				encode_url = URLEncoder.encode(mStatVideo.getVideo_url(), "utf-8");
			} else {
				encode_url = mStatVideo.getVideo_url();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Ensures url is never put as null: a missing video URL becomes an empty string.
		if (null == encode_url) {
			encode_url = "";
		}
		params.put("url", encode_url);
		// The pattern #.00 always prints two decimals and drops a leading zero. For example,
		// 524288 bytes / 1024 / 1024 = 0.5, which is sent as ".50".
		DecimalFormat df = new DecimalFormat("#.00");
		params.put("size", df.format(mStatVideo.getVideo_size() / 1024.0F / 1024.0F));
		// Here the reply is parsed as a Boolean, not the HashMap the other calls in this class
		// use.
		return Api.createSimpleApi(Boolean.class, API_STAT_VIDEO_BUFFER, Api.ReqMethodType.GET, params);
	}
	
	/**
	 * 分享视屏
	 * @return
	 */
	public static Observable<HashMap> shareCallBack(long section_id) {
		RequestParams params = new RequestParams();
		params.put("section_id", section_id);
		return Api.createSimpleApi(HashMap.class, API_SHARE_CALL_BACK, Api.ReqMethodType.GET, params);
	}
}
