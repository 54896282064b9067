/*
 * Carries the same course data as Course, as a Sprinkles model extending EntityBase, plus a
 * one-to-many link to its SectionItem rows. The sections list matches this row's id against each
 * section's course_id and is held as a LazyModelList. It also keeps local download state and an
 * insert time. getStoreDir builds the media folder path from the id, and all other members are
 * plain accessors with no checks.
 */
package com.telrotro.korean.dao.course;

import com.google.gson.JsonObject;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.dao.EntityBase;
import com.telrotro.korean.dao.section.SectionItem;

import java.util.Date;

import se.emilsjolander.sprinkles.LazyModelList;
import se.emilsjolander.sprinkles.annotations.AutoGen;
import se.emilsjolander.sprinkles.annotations.Ignore;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.OneToMany;
import se.emilsjolander.sprinkles.annotations.Table;

@Table
@AutoGen
public class CourseItem extends EntityBase {

    @Ignore
    private static final long serialVersionUID = 911L;

    @Key
    private int id;
    private int type_id;
    private int owner_id;
    private String name;
    private double price;
    private double promotion_price;
    private String intro;
    private int click_count;
    private int used_count;
    private int section_count;
    private int finished_section_count;
    private int difficulty;
    private Date create_time;
    private int percentage;
    /**
     * Kept as an int and read through is_paid(), not a get-prefixed getter.
     */
    private int is_paid;
    private Date expiry_date;
    private JsonObject photo;
    private JsonObject thumbnail;
    /**
     * Stored as a float with no range or ordering rule applied here.
     */
    private float sn;
    private int bg_audio;
    private int multi_role;

    /**
     * Local state stored next to the catalogue fields. A new CourseItem starts not downloaded,
     * with progress 0 and a null insert time.
     */
    private Date insertTime;
    private boolean isDownloaded = false;
    private int downloadProgress = 0;//下载进度0-100

    /**
     * oneColumn names the column on this class and manyColumn names the column on SectionItem.
     * Renaming either field without updating this annotation breaks the pairing.
     */
    @OneToMany(oneColumn = "id", manyColumn = "course_id")
    public LazyModelList<SectionItem> sections;

    /**
     * Concatenates the media dir and the id with no separator added. For example, a dir ending in
     * "/media/" and id 7 gives "/media/7", so the trailing slash must come from getMediaDir().
     */
    public String getStoreDir() {
        return AppConfig.getMediaDir() + getId();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(int owner_id) {
        this.owner_id = owner_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPromotion_price() {
        return promotion_price;
    }

    public void setPromotion_price(double promotion_price) {
        this.promotion_price = promotion_price;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getClick_count() {
        return click_count;
    }

    public void setClick_count(int click_count) {
        this.click_count = click_count;
    }

    public int getUsed_count() {
        return used_count;
    }

    public void setUsed_count(int used_count) {
        this.used_count = used_count;
    }

    public int getSection_count() {
        return section_count;
    }

    public void setSection_count(int section_count) {
        this.section_count = section_count;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public Date getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Date create_time) {
        this.create_time = create_time;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    /**
     * Returns the raw int unchanged, so callers decide which values count as paid.
     */
    public int is_paid() {
        return is_paid;
    }

    public void setIs_paid(int is_paid) {
        this.is_paid = is_paid;
    }

    public Date getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(Date expiry_date) {
        this.expiry_date = expiry_date;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    /**
     * Only sets the flag and leaves downloadProgress untouched, so the two can disagree unless
     * callers update both.
     */
    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public Date getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Date insertTime) {
        this.insertTime = insertTime;
    }

    public JsonObject getPhoto() {
        return photo;
    }

    public void setPhoto(JsonObject photo) {
        this.photo = photo;
    }

    public JsonObject getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(JsonObject thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    /**
     * No clamping happens here, so a value outside the range noted on the field is stored as
     * given.
     */
    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getFinished_section_count() {
        return finished_section_count;
    }

    /**
     * Nothing here checks this count against section_count, so a finished count above the total is
     * stored as given.
     */
    public void setFinished_section_count(int finished_section_count) {
        this.finished_section_count = finished_section_count;
    }

    public float getSn() {
        return sn;
    }

    public void setSn(float sn) {
        this.sn = sn;
    }

    public int getBg_audio() {
        return bg_audio;
    }

    public void setBg_audio(int bg_audio) {
        this.bg_audio = bg_audio;
    }

    public int getMulti_role() {
        return multi_role;
    }

    public void setMulti_role(int multi_role) {
        this.multi_role = multi_role;
    }

}
