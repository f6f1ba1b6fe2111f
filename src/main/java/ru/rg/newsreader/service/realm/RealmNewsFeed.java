/*
 * Maps one page of a feed response. Gson fills the paging strings, the page's articles as
 * RealmArticle records and a few bookkeeping values, taking snake_case keys where @SerializedName
 * gives them. page is the primary key, so at most one feed object per page value can be stored.
 */
package ru.rg.newsreader.service.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One page of a news, documents or newspaper feed as the server sends it. Only its articles are stored.
 */
public class RealmNewsFeed extends RealmObject {
    @PrimaryKey
    private String page;
    /**
     * next_page, prev_page and pages all arrive as strings; none of them is held as a number here.
     */
    @SerializedName("next_page")
    private String nextPage;
    @SerializedName("prev_page")
    private String prevPage;
    private String pages;
    private String crc;
    /**
     * Null rather than empty when the JSON has no articles key.
     */
    private RealmList<RealmArticle> articles;
    private String result;
    /**
     * An int read under size; it stays 0 when the key is missing.
     */
    private int size;
    private String type;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public String getPrevPage() {
        return prevPage;
    }

    public void setPrevPage(String prevPage) {
        this.prevPage = prevPage;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public RealmList<RealmArticle> getArticles() {
        return articles;
    }

    public void setArticles(RealmList<RealmArticle> articles) {
        this.articles = articles;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
