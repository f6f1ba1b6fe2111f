/*
 * Maps one feed item from the server's JSON onto a Realm object. Gson fills each field from its
 * @SerializedName key where one is given and from the field name otherwise, and nested objects
 * become RealmImage, RealmVideo and RealmAttachment records. News items and documents share the
 * class, so each item fills only some fields; fields missing from an item's JSON stay null, or 0
 * for the int ones.
 */
package ru.rg.newsreader.service.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One article or document of a feed, stored per topic. Gson fills it from the server's snake_case keys.
 */
public class RealmArticle extends RealmObject {
    /**
     * As the primary key, objId lets Realm keep at most one article per value, so storing an
     * article whose objId already exists must update that row rather than add a new one.
     */
    @PrimaryKey
    @SerializedName("obj_id")
    private String objId;
    @SerializedName("obj_kind")
    private String objKind;
    private String title;
    private String url;
    private String text;
    /**
     * An int rather than a boolean: Gson reads the number under text_is_full, and a missing key
     * leaves 0.
     */
    @SerializedName("text_is_full")
    private int textIsFull;
    private String feed;
    private String crc;
    /**
     * Each article keeps its own next_page string, apart from the one on RealmNewsFeed.
     */
    @SerializedName("next_page")
    private String nextPage;
    /**
     * Kept as the raw string; SystemUtil.formatDate parses it as yyyy-MM-dd'T'HH:mm:ss'Z' in UTC,
     * so on a device at UTC+3, 2016-03-01T09:30:00Z shows as 12:30 when that day is today,
     * otherwise as 01-03-2016, 12:30.
     */
    @SerializedName("datetime_utc")
    private String datetimeUTC;
    private String authors;
    private int spiegel;
    /**
     * A single object under main_image, held apart from the images list.
     */
    @SerializedName("main_image")
    private RealmImage mainImage;
    /**
     * These lists are null rather than empty when the JSON lacks their key, because Gson leaves
     * unset fields alone; check for null before iterating.
     */
    private RealmList<RealmImage> images;
    private RealmList<RealmVideo> videos;
    private RealmList<RealmAttachment> attachments;
    /**
     * Takes the form yyyyMMdd. SystemUtil.formatFascicleDate combines it with fascBroadside into a
     * header such as "01-03-2016, полоса 5" and keeps a value that does not parse unchanged.
     */
    @SerializedName("fasc_date")
    private String fascDate;
    @SerializedName("fasc_broadside")
    private String fascBroadside;
    @SerializedName("doc_type")
    private String docType;
    @SerializedName("publish_date")
    private String publishDate;
    @SerializedName("sign_date")
    private String signDate;
    /**
     * All effective dates arrive as one string, and nothing here splits it.
     */
    @SerializedName("effective_dates")
    private String effectiveDates;

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public String getObjKind() {
        return objKind;
    }

    public void setObjKind(String objKind) {
        this.objKind = objKind;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextIsFull() {
        return textIsFull;
    }

    public void setTextIsFull(int textIsFull) {
        this.textIsFull = textIsFull;
    }

    public String getFeed() {
        return feed;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public String getDatetimeUTC() {
        return datetimeUTC;
    }

    public void setDatetimeUTC(String datetimeUTC) {
        this.datetimeUTC = datetimeUTC;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public int getSpiegel() {
        return spiegel;
    }

    public void setSpiegel(int spiegel) {
        this.spiegel = spiegel;
    }

    public RealmImage getMainImage() {
        return mainImage;
    }

    public void setMainImage(RealmImage mainImage) {
        this.mainImage = mainImage;
    }

    public RealmList<RealmImage> getImages() {
        return images;
    }

    public void setImages(RealmList<RealmImage> images) {
        this.images = images;
    }

    public RealmList<RealmVideo> getVideos() {
        return videos;
    }

    public void setVideos(RealmList<RealmVideo> videos) {
        this.videos = videos;
    }

    public RealmList<RealmAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(RealmList<RealmAttachment> attachments) {
        this.attachments = attachments;
    }

    public String getFascDate() {
        return fascDate;
    }

    public void setFascDate(String fascDate) {
        this.fascDate = fascDate;
    }

    public String getFascBroadside() {
        return fascBroadside;
    }

    public void setFascBroadside(String fascBroadside) {
        this.fascBroadside = fascBroadside;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getEffectiveDates() {
        return effectiveDates;
    }

    public void setEffectiveDates(String effectiveDates) {
        this.effectiveDates = effectiveDates;
    }
}
