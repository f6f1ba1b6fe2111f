/*
 * Describes news sections and keeps one lazily built, shared list of them. getTopicList builds
 * that list once from fixed title, type and analytics-path values, marking a section disabled when
 * its type is in the stored TOPICS preference set. Later calls return the same instances, so a
 * preference changed after the first call reaches them only through setDisabled.
 * getActiveTopicList filters the cached list. getDocumentsTopic and getBookmarksTopic return null
 * until getTopicList has run. Instances pass between components as Parcelables.
 */
package ru.rg.newsreader.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.rg.newsreader.AppPreferences;

public class Topic implements Parcelable {
    public static final String DAILY_NEWS = "Новости";
    public static final String DAILY_NEWS_MAIN = "Главное за день";
    public static final String GOS = "Власть";
    public static final String ECONOMY = "Экономика";
    public static final String LATEST_FASCICLE = "Свежий номер";
    public static final String ARCHIVE_FASCICLE = "Архив";
    public static final String SPORT = "Спорт";
    public static final String REGIONAL_NEWS = "В регионах";
    public static final String SECURITY = "Происшествия";
    public static final String SOCIETY = "Общество";
    public static final String CULTURE = "Культура";
    public static final String WORLD = "В мире";
    public static final String DOCUMENTS = "Документы";
    public static final String BOOKMARKS = "Закладки";

    public static final String DAILY_NEWS_TYPE = "daily-news";
    public static final String GOS_TYPE = "gos";
    public static final String ECONOMY_TYPE = "ekonomika";
    public static final String FASCICLE_TYPE = "gazeta";
    public static final String SPORT_TYPE = "sport";
    public static final String REGIONAL_NEWS_TYPE = "regional-news";
    public static final String SECURITY_TYPE = "bezopasnost";
    public static final String SOCIETY_TYPE = "obshestvo";
    public static final String CULTURE_TYPE = "kultura";
    public static final String WORLD_TYPE = "mir";
    public static final String DOCUMENTS_TYPE = "documents";
    public static final String BOOKMARKS_TYPE = "bookmarks";

    public static final String FASCICLE_ANALYTICS_URI = "/gazeta/svezh.html";
    public static final String DAILY_NEWS_ANALYTICS_URI = "/";
    public static final String DOCUMENTS_ANALYTICS_URI = "/doc/";
    public static final String BOOKMARKS_ANALYTICS_URI = "/bookmarks/";
    public static final String REGIONAL_NEWS_ANALYTICS_URI = "/rf/";
    public static final String WORLD_ANALYTICS_URI = "/tema/mir/";
    public static final String ECONOMY_ANALYTICS_URI = "/tema/ekonomika/";
    public static final String GOS_ANALYTICS_URI = "/tema/gos/";
    public static final String SECURITY_ANALYTICS_URI = "/tema/bezopasnost/";
    public static final String SOCIETY_ANALYTICS_URI = "/tema/obshestvo/";
    public static final String CULTURE_ANALYTICS_URI = "/tema/kultura/";
    public static final String SPORT_ANALYTICS_URI = "/tema/sport/";

    /**
     * Values for bookmarksFilter; each constructor sets BOOKMARKS_FILTER_ALL (0). These are not
     * final, so reassigning them changes what later constructors store.
     */
    public static int BOOKMARKS_FILTER_ALL = 0;
    public static int BOOKMARKS_FILTER_ARTICLES = 1;
    public static int BOOKMARKS_FILTER_DOCUMENTS = 2;

    /**
     * Null until the first getTopicList call, which fills all three statics together.
     */
    private static List<Topic> mNewsTopics = null;
    private static Topic mDocumentsTopic = null;
    private static Topic mBookmarksTopic = null;

    /**
     * After the first call, returns the cached list. On that call it adds 12 topics in this order:
     * daily news, nine sections whose disabled flag comes from preferences, documents at index 10
     * and bookmarks at index 11. Daily news, documents and bookmarks start enabled whatever is
     * stored.
     */
    public static List<Topic> getTopicList() {
        if (mNewsTopics != null)
            return mNewsTopics;

        mNewsTopics = new ArrayList();

        // The empty default set means every section starts enabled when the TOPICS preference has
        // never been written.
        Set<String> disabledTopics = AppPreferences.getAppSettings().getStringSet(AppPreferences.Settings.TOPICS.key(), new HashSet<String>());

        mNewsTopics.add(new Topic(DAILY_NEWS, DAILY_NEWS_TYPE, false, DAILY_NEWS_ANALYTICS_URI));
        mNewsTopics.add(new Topic(GOS, GOS_TYPE, disabledTopics.contains(GOS_TYPE), GOS_ANALYTICS_URI));
        mNewsTopics.add(new Topic(ECONOMY, ECONOMY_TYPE, disabledTopics.contains(ECONOMY_TYPE), ECONOMY_ANALYTICS_URI));
        mNewsTopics.add(new Topic(REGIONAL_NEWS, REGIONAL_NEWS_TYPE, disabledTopics.contains(REGIONAL_NEWS_TYPE), REGIONAL_NEWS_ANALYTICS_URI));
        mNewsTopics.add(new Topic(WORLD, WORLD_TYPE, disabledTopics.contains(WORLD_TYPE), WORLD_ANALYTICS_URI));
        mNewsTopics.add(new Topic(SECURITY, SECURITY_TYPE, disabledTopics.contains(SECURITY_TYPE), SECURITY_ANALYTICS_URI));
        mNewsTopics.add(new Topic(SOCIETY, SOCIETY_TYPE, disabledTopics.contains(SOCIETY_TYPE), SOCIETY_ANALYTICS_URI));
        mNewsTopics.add(new Topic(SPORT, SPORT_TYPE, disabledTopics.contains(SPORT_TYPE), SPORT_ANALYTICS_URI));
        mNewsTopics.add(new Topic(CULTURE, CULTURE_TYPE, disabledTopics.contains(CULTURE_TYPE), CULTURE_ANALYTICS_URI));
        mNewsTopics.add(new Topic(LATEST_FASCICLE, FASCICLE_TYPE, disabledTopics.contains(FASCICLE_TYPE), FASCICLE_ANALYTICS_URI));

        // Documents and bookmarks are also held in their own statics so the getters below can
        // return them without searching the list.
        mDocumentsTopic = new Topic(DOCUMENTS, DOCUMENTS_TYPE, false, DOCUMENTS_ANALYTICS_URI);
        mNewsTopics.add(mDocumentsTopic);

        mBookmarksTopic = new Topic(BOOKMARKS, BOOKMARKS_TYPE, false, BOOKMARKS_ANALYTICS_URI);
        mNewsTopics.add(mBookmarksTopic);

        return mNewsTopics;
    }

    /**
     * Builds a new list on each call from the cached one, leaving out disabled topics and the
     * documents and bookmarks topics. For example, with only "sport" disabled, 12 topics minus
     * sport, documents and bookmarks leaves 9.
     */
    public static List<Topic> getActiveTopicList() {
        List<Topic> topics = getTopicList();

        List<Topic> activeTopics = new ArrayList<>();
        for (Topic topic: topics) {
            if (topic.isDisabled() || topic.isDocumentsType() || topic.isBookmarksType())
                continue;
            activeTopics.add(topic);
        }
        return activeTopics;
    }

    /**
     * Null until getTopicList has been called at least once.
     */
    public static Topic getDocumentsTopic() {
        return mDocumentsTopic;
    }
    public static Topic getBookmarksTopic() {
        return mBookmarksTopic;
    }

    private int bookmarksFilter;
    /**
     * Not written to the parcel, so a topic rebuilt from a Parcel has dateUpdated 0.
     */
    private long dateUpdated;
    private String title;
    private String type;
    private String analyticsUri;
    private boolean disabled;

    public Topic(String title, String type, boolean disabled, String analyticsUri) {
        this.title = title;
        this.type = type;
        this.bookmarksFilter = BOOKMARKS_FILTER_ALL;
        this.disabled = disabled;
        this.analyticsUri = analyticsUri;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getAnalyticsUri() {
        return analyticsUri;
    }

    /**
     * Joins the parts with slashes and drops the prefix when it is null or empty. For example,
     * ("news", "ru", "sport") gives "news/ru/sport", and ("news", "", "sport") gives "news/sport".
     */
    private String getPath(String uriBase, String uriPrefix, String filename) {
        if (uriPrefix != null && uriPrefix.length() > 0)
            return String.format("%s/%s/%s", uriBase, uriPrefix, filename);
        else
            return String.format("%s/%s", uriBase, filename);
    }

    /**
     * Uses no topic state. A null value or one shorter than 8 characters, such as the 7-character
     * "abcdefg", yields "svezh". Anything longer is returned unchanged, without any format check.
     */
    public String getPathForFascicleWithDate(String fascicleDate) {
        if (fascicleDate == null || fascicleDate.length() < 8)
            return "svezh";
        return fascicleDate;
    }

    /**
     * The documents topic maps to "documents/<prefix>/documents". Every other topic uses its type,
     * so the economy topic with prefix "x" gives "news/x/ekonomika".
     */
    public String getPathForNewsOrDocs(String uriPrefixes) {
        if (isDocumentsType())
            return getPath("documents", uriPrefixes, "documents");
        else
            return getPath("news", uriPrefixes, this.getType());
    }

    public boolean isDailyNewsType() {
        return getType().equals(DAILY_NEWS_TYPE);
    }
    public boolean isGosType() { return getType().equals(GOS_TYPE); }
    public boolean isEconomyType() { return getType().equals(ECONOMY_TYPE); }
    public boolean isRegionalNewsType() {
        return getType().equals(REGIONAL_NEWS_TYPE);
    }
    public boolean isWorldType() {
        return getType().equals(WORLD_TYPE);
    }
    public boolean isSecurityType() {
        return getType().equals(SECURITY_TYPE);
    }
    public boolean isSocietyType() {
        return getType().equals(SOCIETY_TYPE);
    }
    public boolean isSportType() {
        return getType().equals(SPORT_TYPE);
    }
    public boolean isCultureType() {
        return getType().equals(CULTURE_TYPE);
    }
    public boolean isFascicleType() { return getType().equals(FASCICLE_TYPE); }
    public boolean isDocumentsType() { return getType().equals(DOCUMENTS_TYPE); }
    public boolean isBookmarksType() { return getType().equals(BOOKMARKS_TYPE); }

    /**
     * True only for the ten listed types. It returns false for the fascicle type and also for the
     * bookmarks type and any unlisted type.
     */
    public boolean isNotFascicleType() {
        return isDailyNewsType() || isGosType() || isEconomyType() || isRegionalNewsType() ||
                isWorldType() || isSecurityType() || isSocietyType() || isSportType() ||
                isCultureType() || isDocumentsType();
    }

    public boolean isDisabled() { return disabled; }

    public long getDateUpdated() {return this.dateUpdated; }
    public void setDateUpdated(long dateUpdated) { this.dateUpdated = dateUpdated; }

    /**
     * Updates only this instance and the stored set. It reads the TOPICS set, adds or removes this
     * type, then writes the set back so that getTopicList reflects the change after a restart.
     * Other cached Topic objects are not touched.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;

        Set<String> disabledTopics = AppPreferences.getAppSettings().
                getStringSet(AppPreferences.Settings.TOPICS.key(), new HashSet<String>());

        if (disabled) {
            disabledTopics.add(this.type);
        } else {
            disabledTopics.remove(this.type);
        }
        AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.TOPICS, disabledTopics);
    }

    /**
     * Reads must follow the exact field order of writeToParcel: title, type, disabled byte,
     * bookmarksFilter, analyticsUri. Any mismatch shifts every later read.
     */
    protected Topic(Parcel in) {
        title = in.readString();
        type = in.readString();
        disabled = in.readByte() != 0x00;
        bookmarksFilter = in.readInt();
        analyticsUri = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(type);
        // Parcel has no boolean writer here, so the flag is encoded as byte 1 or 0. The
        // constructor above decodes it by testing for nonzero.
        dest.writeByte((byte) (disabled ? 0x01 : 0x00));
        dest.writeInt(bookmarksFilter);
        dest.writeString(analyticsUri);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    public int getBookmarksFilter() { return bookmarksFilter; }
    /**
     * Stores any int without checking it against the BOOKMARKS_FILTER constants.
     */
    public void setBookmarksFilter(int bookmarksFilter) { this.bookmarksFilter = bookmarksFilter; }
}
