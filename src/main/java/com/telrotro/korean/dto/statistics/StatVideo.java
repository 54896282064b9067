/*
 * Collects the data for one video playback report: client, version and model strings, user and
 * item ids, an ip string, five long timestamps from init through buffering to play completion, a
 * buffer count, length, URL and size. All state sits in private fields read and written through
 * plain get/set pairs. No setter checks its input, so values are stored exactly as passed. The
 * empty constructor leaves numbers at zero and strings at null until the setters run, so a caller
 * must fill every field it wants reported.
 */
package com.telrotro.korean.dto.statistics;

public class StatVideo {
    private String client;
    private String version;
    private String model;
    private int user_id;
    private String ip;
    private int item_id;
    /**
     * The five timestamps are stored independently: nothing here keeps them in order or fixes
     * their unit, so anyone comparing them depends on the caller having used one clock for all of
     * them.
     */
    private long init_timestamp;
    private long buffer_begin_timestamp;
    private long buffer_complete_timestamp;
    private long play_timestamp;
    private long play_complete_timestamp;
    private long video_length;
    /**
     * Held as given; there is no increment method, so callers must set the total themselves.
     */
    private int buffer_times;
    private String video_url;

    /**
     * A float, unlike the long video_length, so it can hold a fractional size.
     */
    private float video_size;

    public static final int SECTION_SHOW = 1;

    public static final int DUBBING_SHOW = 2;

    public StatVideo(){

    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * The user id is an int here, while Teacher keeps user_id as a long.
     */
    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public long getInit_timestamp() {
        return init_timestamp;
    }

    public void setInit_timestamp(long init_timestamp) {
        this.init_timestamp = init_timestamp;
    }

    public long getBuffer_begin_timestamp() {
        return buffer_begin_timestamp;
    }

    public void setBuffer_begin_timestamp(long buffer_begin_timestamp) {
        this.buffer_begin_timestamp = buffer_begin_timestamp;
    }

    public long getBuffer_complete_timestamp() {
        return buffer_complete_timestamp;
    }

    public void setBuffer_complete_timestamp(long buffer_complete_timestamp) {
        this.buffer_complete_timestamp = buffer_complete_timestamp;
    }

    public long getPlay_timestamp() {
        return play_timestamp;
    }

    public void setPlay_timestamp(long play_timestamp) {
        this.play_timestamp = play_timestamp;
    }

    public long getPlay_complete_timestamp() {
        return play_complete_timestamp;
    }

    public void setPlay_complete_timestamp(long play_complete_timestamp) {
        this.play_complete_timestamp = play_complete_timestamp;
    }

    public long getVideo_length() {
        return video_length;
    }

    public void setVideo_length(long video_length) {
        this.video_length = video_length;
    }

    public int getBuffer_times() {
        return buffer_times;
    }

    public void setBuffer_times(int buffer_times) {
        this.buffer_times = buffer_times;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public float getVideo_size() {
        return video_size;
    }

    public void setVideo_size(float video_size) {
        this.video_size = video_size;
    }
}
