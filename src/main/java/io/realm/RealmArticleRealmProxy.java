/*
 * Backs RealmArticle with a row of the class_RealmArticle table: every accessor reads or writes a
 * column of the inherited row, found through static column indices, instead of a Java field. The
 * static side handles the schema. initTable creates the 22-column table, with links to the image,
 * video and attachment tables and a primary key on objId. validateTable checks an existing table
 * and fills the static indices and the name-to-index map, so it has to run before any accessor is
 * used. Objects enter a Realm from a JSONObject, from a streaming JsonReader, or through
 * copyOrUpdate, which calls copy for a new objId and update for a stored one; a shared cache lets
 * already copied linked objects be reused instead of copied again.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.rg.newsreader.service.realm.RealmArticle;
import ru.rg.newsreader.service.realm.RealmAttachment;
import ru.rg.newsreader.service.realm.RealmImage;
import ru.rg.newsreader.service.realm.RealmVideo;

/**
 * Keeps no article data of its own: each instance is a handle made of the inherited realm and row
 * fields, set either by the Realm when it creates an object or directly by the lookup code in
 * createOrUpdateUsingJsonObject and copyOrUpdate. Two handles on the same row therefore see the
 * same values.
 */
public class RealmArticleRealmProxy extends RealmArticle
    implements RealmObjectProxy {

    /**
     * Column positions in the article table, one per persisted field. They are static, so every
     * instance and every opened Realm shares them, and the most recent validateTable call decides
     * their values. Until that call each one holds Java's default of 0, which would make every
     * accessor hit the first column.
     */
    private static long INDEX_OBJID;
    private static long INDEX_OBJKIND;
    private static long INDEX_TITLE;
    private static long INDEX_URL;
    private static long INDEX_TEXT;
    private static long INDEX_TEXTISFULL;
    private static long INDEX_FEED;
    private static long INDEX_CRC;
    private static long INDEX_NEXTPAGE;
    private static long INDEX_DATETIMEUTC;
    private static long INDEX_AUTHORS;
    private static long INDEX_SPIEGEL;
    private static long INDEX_MAINIMAGE;
    private static long INDEX_IMAGES;
    private static long INDEX_VIDEOS;
    private static long INDEX_ATTACHMENTS;
    private static long INDEX_FASCDATE;
    private static long INDEX_FASCBROADSIDE;
    private static long INDEX_DOCTYPE;
    private static long INDEX_PUBLISHDATE;
    private static long INDEX_SIGNDATE;
    private static long INDEX_EFFECTIVEDATES;
    /**
     * Field name to column index map built by validateTable and handed out by getColumnIndices; it
     * stays null until validateTable has run.
     */
    private static Map<String, Long> columnIndices;

    /**
     * The 22 persisted field names, listed in the same order as the columns that initTable adds.
     * validateTable walks this list to require every name in the table, and getFieldNames returns
     * it as is.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("objId");
        fieldNames.add("objKind");
        fieldNames.add("title");
        fieldNames.add("url");
        fieldNames.add("text");
        fieldNames.add("textIsFull");
        fieldNames.add("feed");
        fieldNames.add("crc");
        fieldNames.add("nextPage");
        fieldNames.add("datetimeUTC");
        fieldNames.add("authors");
        fieldNames.add("spiegel");
        fieldNames.add("mainImage");
        fieldNames.add("images");
        fieldNames.add("videos");
        fieldNames.add("attachments");
        fieldNames.add("fascDate");
        fieldNames.add("fascBroadside");
        fieldNames.add("docType");
        fieldNames.add("publishDate");
        fieldNames.add("signDate");
        fieldNames.add("effectiveDates");
        // Wrapped as unmodifiable because getFieldNames hands this same list to every caller, so
        // no caller can change the names that validateTable relies on.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public String getObjId() {
        // Each scalar getter and setter calls realm.checkIfValid() before touching the row, so a
        // Realm that fails that check stops the access before any column is read or written.
        realm.checkIfValid();
        // The column is found through INDEX_OBJID, so this returns data from the right column only
        // after validateTable has set that index for the open table.
        return row.getString(INDEX_OBJID);
    }

    @Override
    public void setObjId(String value) {
        realm.checkIfValid();
        // objId is the primary key column that initTable declares; createOrUpdateUsingJsonObject,
        // copyOrUpdate and copy look rows up by this value, so changing it changes which row a
        // later lookup by key finds.
        row.setString(INDEX_OBJID, value);
    }

    @Override
    public String getObjKind() {
        realm.checkIfValid();
        return row.getString(INDEX_OBJKIND);
    }

    @Override
    public void setObjKind(String value) {
        realm.checkIfValid();
        row.setString(INDEX_OBJKIND, value);
    }

    @Override
    public String getTitle() {
        realm.checkIfValid();
        return row.getString(INDEX_TITLE);
    }

    @Override
    public void setTitle(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TITLE, value);
    }

    @Override
    public String getUrl() {
        realm.checkIfValid();
        return row.getString(INDEX_URL);
    }

    @Override
    public void setUrl(String value) {
        realm.checkIfValid();
        row.setString(INDEX_URL, value);
    }

    @Override
    public String getText() {
        realm.checkIfValid();
        return row.getString(INDEX_TEXT);
    }

    @Override
    public void setText(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TEXT, value);
    }

    /**
     * Stored in an INTEGER column, which the row reads as long.
     */
    @Override
    public int getTextIsFull() {
        realm.checkIfValid();
        // The cast keeps only the low 32 bits, so a stored 4294967297 would come back as 1; values
        // written through setTextIsFull always fit, because they start as int.
        return (int) row.getLong(INDEX_TEXTISFULL);
    }

    @Override
    public void setTextIsFull(int value) {
        realm.checkIfValid();
        // The int widens to long without loss, for example -1 is stored as -1L.
        row.setLong(INDEX_TEXTISFULL, value);
    }

    @Override
    public String getFeed() {
        realm.checkIfValid();
        return row.getString(INDEX_FEED);
    }

    @Override
    public void setFeed(String value) {
        realm.checkIfValid();
        row.setString(INDEX_FEED, value);
    }

    @Override
    public String getCrc() {
        realm.checkIfValid();
        return row.getString(INDEX_CRC);
    }

    @Override
    public void setCrc(String value) {
        realm.checkIfValid();
        row.setString(INDEX_CRC, value);
    }

    @Override
    public String getNextPage() {
        realm.checkIfValid();
        return row.getString(INDEX_NEXTPAGE);
    }

    @Override
    public void setNextPage(String value) {
        realm.checkIfValid();
        row.setString(INDEX_NEXTPAGE, value);
    }

    @Override
    public String getDatetimeUTC() {
        realm.checkIfValid();
        return row.getString(INDEX_DATETIMEUTC);
    }

    @Override
    public void setDatetimeUTC(String value) {
        realm.checkIfValid();
        row.setString(INDEX_DATETIMEUTC, value);
    }

    @Override
    public String getAuthors() {
        realm.checkIfValid();
        return row.getString(INDEX_AUTHORS);
    }

    @Override
    public void setAuthors(String value) {
        realm.checkIfValid();
        row.setString(INDEX_AUTHORS, value);
    }

    @Override
    public int getSpiegel() {
        realm.checkIfValid();
        // Same narrowing as getTextIsFull: the long from the INTEGER column is cast to int, and
        // values written through setSpiegel round-trip unchanged.
        return (int) row.getLong(INDEX_SPIEGEL);
    }

    @Override
    public void setSpiegel(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_SPIEGEL, value);
    }

    /**
     * Reads the single link column: an empty link gives null, and otherwise realm.get builds a
     * RealmImage handle on the linked row index of the image table.
     */
    @Override
    public RealmImage getMainImage() {
        if (row.isNullLink(INDEX_MAINIMAGE)) {
            return null;
        }
        return realm.get(RealmImage.class, row.getLink(INDEX_MAINIMAGE));
    }

    /**
     * A null value empties the link column. Any other value is stored as the row index of its own
     * row, so the argument must already be backed by a row, which is why copy and update pass
     * objects that have been through copyOrUpdate first.
     */
    @Override
    public void setMainImage(RealmImage value) {
        if (value == null) {
            row.nullifyLink(INDEX_MAINIMAGE);
            return;
        }
        row.setLink(INDEX_MAINIMAGE, value.row.getIndex());
    }

    /**
     * Each call wraps the row's image link list in a new RealmList, so two calls return different
     * Java objects over the same stored links.
     */
    @Override
    public RealmList<RealmImage> getImages() {
        return new RealmList<RealmImage>(RealmImage.class, row.getLinkList(INDEX_IMAGES), realm);
    }

    /**
     * Replaces the stored image links with the elements of value, in order.
     */
    @Override
    public void setImages(RealmList<RealmImage> value) {
        LinkView links = row.getLinkList(INDEX_IMAGES);
        // A null argument returns early and leaves the current links as they are; it does not
        // empty them.
        if (value == null) {
            return;
        }
        // The old links are cleared before adding, so the result holds exactly the new elements.
        // Adds happen once per element, so duplicates stay: value [a, b, a] becomes the links [a,
        // b, a] by row index.
        links.clear();
        for (RealmObject linkedObject : value) {
            links.add(linkedObject.row.getIndex());
        }
    }

    /**
     * Same pattern as getImages, over the video link list.
     */
    @Override
    public RealmList<RealmVideo> getVideos() {
        return new RealmList<RealmVideo>(RealmVideo.class, row.getLinkList(INDEX_VIDEOS), realm);
    }

    /**
     * Same rules as setImages: null leaves the video links untouched, otherwise they are cleared
     * and rebuilt from the row indices of value in order, duplicates kept.
     */
    @Override
    public void setVideos(RealmList<RealmVideo> value) {
        LinkView links = row.getLinkList(INDEX_VIDEOS);
        if (value == null) {
            return;
        }
        links.clear();
        for (RealmObject linkedObject : value) {
            links.add(linkedObject.row.getIndex());
        }
    }

    /**
     * Same pattern as getImages, over the attachment link list.
     */
    @Override
    public RealmList<RealmAttachment> getAttachments() {
        return new RealmList<RealmAttachment>(RealmAttachment.class, row.getLinkList(INDEX_ATTACHMENTS), realm);
    }

    /**
     * Same rules as setImages: null leaves the attachment links untouched, otherwise they are
     * cleared and rebuilt in order.
     */
    @Override
    public void setAttachments(RealmList<RealmAttachment> value) {
        LinkView links = row.getLinkList(INDEX_ATTACHMENTS);
        if (value == null) {
            return;
        }
        links.clear();
        for (RealmObject linkedObject : value) {
            links.add(linkedObject.row.getIndex());
        }
    }

    /**
     * The six string fields from here to the end of the accessors follow the same
     * checkIfValid-then-row pattern as the ones above.
     */
    @Override
    public String getFascDate() {
        realm.checkIfValid();
        return row.getString(INDEX_FASCDATE);
    }

    @Override
    public void setFascDate(String value) {
        realm.checkIfValid();
        row.setString(INDEX_FASCDATE, value);
    }

    @Override
    public String getFascBroadside() {
        realm.checkIfValid();
        return row.getString(INDEX_FASCBROADSIDE);
    }

    @Override
    public void setFascBroadside(String value) {
        realm.checkIfValid();
        row.setString(INDEX_FASCBROADSIDE, value);
    }

    @Override
    public String getDocType() {
        realm.checkIfValid();
        return row.getString(INDEX_DOCTYPE);
    }

    @Override
    public void setDocType(String value) {
        realm.checkIfValid();
        row.setString(INDEX_DOCTYPE, value);
    }

    @Override
    public String getPublishDate() {
        realm.checkIfValid();
        return row.getString(INDEX_PUBLISHDATE);
    }

    @Override
    public void setPublishDate(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PUBLISHDATE, value);
    }

    @Override
    public String getSignDate() {
        realm.checkIfValid();
        return row.getString(INDEX_SIGNDATE);
    }

    @Override
    public void setSignDate(String value) {
        realm.checkIfValid();
        row.setString(INDEX_SIGNDATE, value);
    }

    @Override
    public String getEffectiveDates() {
        realm.checkIfValid();
        return row.getString(INDEX_EFFECTIVEDATES);
    }

    @Override
    public void setEffectiveDates(String value) {
        realm.checkIfValid();
        row.setString(INDEX_EFFECTIVEDATES, value);
    }

    /**
     * Returns the article table, creating it and its columns only when the transaction lacks it.
     * An existing table is returned as found, without any schema check; validateTable does that.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmArticle")) {
            // On this branch the table is missing, so the table obtained here is a new empty one
            // that the following calls fill with columns.
            Table table = transaction.getTable("class_RealmArticle");
            // Columns are added in FIELD_NAMES order, so on a new table they take positions 0 to
            // 21 in that order, and validateTable later reads those positions back by name.
            table.addColumn(ColumnType.STRING, "objId");
            table.addColumn(ColumnType.STRING, "objKind");
            table.addColumn(ColumnType.STRING, "title");
            table.addColumn(ColumnType.STRING, "url");
            table.addColumn(ColumnType.STRING, "text");
            table.addColumn(ColumnType.INTEGER, "textIsFull");
            table.addColumn(ColumnType.STRING, "feed");
            table.addColumn(ColumnType.STRING, "crc");
            table.addColumn(ColumnType.STRING, "nextPage");
            table.addColumn(ColumnType.STRING, "datetimeUTC");
            table.addColumn(ColumnType.STRING, "authors");
            table.addColumn(ColumnType.INTEGER, "spiegel");
            // A link column needs its target table, so each linked table is created first when
            // missing; the image tables's own initTable adds its columns before the link is made.
            if (!transaction.hasTable("class_RealmImage")) {
                RealmImageRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "mainImage", transaction.getTable("class_RealmImage"));
            // By this point the check above has already made sure the image table exists, so this
            // second check finds it present and goes straight to adding the images link list.
            if (!transaction.hasTable("class_RealmImage")) {
                RealmImageRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "images", transaction.getTable("class_RealmImage"));
            if (!transaction.hasTable("class_RealmVideo")) {
                RealmVideoRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "videos", transaction.getTable("class_RealmVideo"));
            if (!transaction.hasTable("class_RealmAttachment")) {
                RealmAttachmentRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "attachments", transaction.getTable("class_RealmAttachment"));
            table.addColumn(ColumnType.STRING, "fascDate");
            table.addColumn(ColumnType.STRING, "fascBroadside");
            table.addColumn(ColumnType.STRING, "docType");
            table.addColumn(ColumnType.STRING, "publishDate");
            table.addColumn(ColumnType.STRING, "signDate");
            table.addColumn(ColumnType.STRING, "effectiveDates");
            // The search index and the primary key are both put on objId; validateTable rejects a
            // table that lacks either one.
            table.addSearchIndex(table.getColumnIndex("objId"));
            table.setPrimaryKey("objId");
            return table;
        }
        return transaction.getTable("class_RealmArticle");
    }

    /**
     * Confirms that an existing article table matches this class, throwing
     * RealmMigrationNeededException at the first mismatch. On success it also records the column
     * positions used by every accessor. Order of steps: table present, exactly 22 columns, every
     * field name found, then types, the primary key and search index on objId, and the link
     * targets.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmArticle")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmArticle class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RealmArticle");
        // The count must be exactly 22, so a table with all expected fields plus one extra column
        // also fails here.
        if (table.getColumnCount() != 22) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 22 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Collects name and type for the first 22 positions. The check above guarantees there are
        // exactly that many, so each column goes into the map.
        for (long i = 0; i < 22; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // A new map is made on each call, so the result reflects only the table being validated
        // now.
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex reports a missing name as -1; the first missing field name stops
            // validation with an error naming that field.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmArticle");
            }
            columnIndices.put(fieldName, index);
        }
        // The static indices are assigned here, before the type checks below, so a later type
        // mismatch throws after these fields already point at this table's columns.
        INDEX_OBJID = table.getColumnIndex("objId");
        INDEX_OBJKIND = table.getColumnIndex("objKind");
        INDEX_TITLE = table.getColumnIndex("title");
        INDEX_URL = table.getColumnIndex("url");
        INDEX_TEXT = table.getColumnIndex("text");
        INDEX_TEXTISFULL = table.getColumnIndex("textIsFull");
        INDEX_FEED = table.getColumnIndex("feed");
        INDEX_CRC = table.getColumnIndex("crc");
        INDEX_NEXTPAGE = table.getColumnIndex("nextPage");
        INDEX_DATETIMEUTC = table.getColumnIndex("datetimeUTC");
        INDEX_AUTHORS = table.getColumnIndex("authors");
        INDEX_SPIEGEL = table.getColumnIndex("spiegel");
        INDEX_MAINIMAGE = table.getColumnIndex("mainImage");
        INDEX_IMAGES = table.getColumnIndex("images");
        INDEX_VIDEOS = table.getColumnIndex("videos");
        INDEX_ATTACHMENTS = table.getColumnIndex("attachments");
        INDEX_FASCDATE = table.getColumnIndex("fascDate");
        INDEX_FASCBROADSIDE = table.getColumnIndex("fascBroadside");
        INDEX_DOCTYPE = table.getColumnIndex("docType");
        INDEX_PUBLISHDATE = table.getColumnIndex("publishDate");
        INDEX_SIGNDATE = table.getColumnIndex("signDate");
        INDEX_EFFECTIVEDATES = table.getColumnIndex("effectiveDates");

        // From here each field is checked for its expected column type, STRING or INTEGER for the
        // scalars, and LINK or LINK_LIST for the relations.
        if (!columnTypes.containsKey("objId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'objId'");
        } else if (columnTypes.get("objId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'objId'");
        }
        // The table's primary key must be the objId column itself; a key on any other column, or
        // no key, fails here.
        if (table.getPrimaryKey() != table.getColumnIndex("objId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'objId'");
        }
        // The search index on objId is required as well, matching what initTable sets up.
        if (!table.hasSearchIndex(table.getColumnIndex("objId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'objId'");
        }
        if (!columnTypes.containsKey("objKind")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'objKind'");
        } else if (columnTypes.get("objKind") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'objKind'");
        }
        if (!columnTypes.containsKey("title")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'title'");
        } else if (columnTypes.get("title") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'title'");
        }
        if (!columnTypes.containsKey("url")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'url'");
        } else if (columnTypes.get("url") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'url'");
        }
        if (!columnTypes.containsKey("text")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'text'");
        } else if (columnTypes.get("text") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'text'");
        }
        if (!columnTypes.containsKey("textIsFull")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'textIsFull'");
        } else if (columnTypes.get("textIsFull") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'textIsFull'");
        }
        if (!columnTypes.containsKey("feed")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'feed'");
        } else if (columnTypes.get("feed") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'feed'");
        }
        if (!columnTypes.containsKey("crc")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'crc'");
        } else if (columnTypes.get("crc") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'crc'");
        }
        if (!columnTypes.containsKey("nextPage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'nextPage'");
        } else if (columnTypes.get("nextPage") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'nextPage'");
        }
        if (!columnTypes.containsKey("datetimeUTC")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'datetimeUTC'");
        } else if (columnTypes.get("datetimeUTC") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'datetimeUTC'");
        }
        if (!columnTypes.containsKey("authors")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'authors'");
        } else if (columnTypes.get("authors") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'authors'");
        }
        if (!columnTypes.containsKey("spiegel")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'spiegel'");
        } else if (columnTypes.get("spiegel") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'spiegel'");
        }
        if (!columnTypes.containsKey("mainImage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mainImage'");
        } else if (columnTypes.get("mainImage") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'RealmImage' for field 'mainImage'");
        }
        // A link field is accepted only when the linked table exists and has the same schema as
        // the column's actual target, so a link pointing at a table of a different shape is
        // rejected.
        if (!transaction.hasTable("class_RealmImage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_RealmImage' for field 'mainImage'");
        }
        Table table_mainImage = transaction.getTable("class_RealmImage");
        // The column's own link target is compared against the image table in this transaction by
        // schema, not by name.
        if (!table.getLinkTarget(INDEX_MAINIMAGE).hasSameSchema(table_mainImage)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'mainImage': '" + table.getLinkTarget(INDEX_MAINIMAGE).getName() + "' expected - was '" + table_mainImage.getName() + "'");
        }
        if (!columnTypes.containsKey("images")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'images'");
        } else if (columnTypes.get("images") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'RealmImage' for field 'images'");
        }
        if (!transaction.hasTable("class_RealmImage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_RealmImage' for field 'images'");
        }
        Table table_images = transaction.getTable("class_RealmImage");
        // Same target comparison for the images link list, which must also point at an
        // image-shaped table.
        if (!table.getLinkTarget(INDEX_IMAGES).hasSameSchema(table_images)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'images': '" + table.getLinkTarget(INDEX_IMAGES).getName() + "' expected - was '" + table_images.getName() + "'");
        }
        if (!columnTypes.containsKey("videos")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'videos'");
        } else if (columnTypes.get("videos") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'RealmVideo' for field 'videos'");
        }
        if (!transaction.hasTable("class_RealmVideo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_RealmVideo' for field 'videos'");
        }
        Table table_videos = transaction.getTable("class_RealmVideo");
        // The videos list must point at a table whose schema matches the video table.
        if (!table.getLinkTarget(INDEX_VIDEOS).hasSameSchema(table_videos)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'videos': '" + table.getLinkTarget(INDEX_VIDEOS).getName() + "' expected - was '" + table_videos.getName() + "'");
        }
        if (!columnTypes.containsKey("attachments")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'attachments'");
        } else if (columnTypes.get("attachments") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'RealmAttachment' for field 'attachments'");
        }
        if (!transaction.hasTable("class_RealmAttachment")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_RealmAttachment' for field 'attachments'");
        }
        Table table_attachments = transaction.getTable("class_RealmAttachment");
        // The attachments list must point at a table whose schema matches the attachment table.
        if (!table.getLinkTarget(INDEX_ATTACHMENTS).hasSameSchema(table_attachments)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'attachments': '" + table.getLinkTarget(INDEX_ATTACHMENTS).getName() + "' expected - was '" + table_attachments.getName() + "'");
        }
        if (!columnTypes.containsKey("fascDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fascDate'");
        } else if (columnTypes.get("fascDate") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'fascDate'");
        }
        if (!columnTypes.containsKey("fascBroadside")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fascBroadside'");
        } else if (columnTypes.get("fascBroadside") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'fascBroadside'");
        }
        if (!columnTypes.containsKey("docType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'docType'");
        } else if (columnTypes.get("docType") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'docType'");
        }
        if (!columnTypes.containsKey("publishDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'publishDate'");
        } else if (columnTypes.get("publishDate") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'publishDate'");
        }
        if (!columnTypes.containsKey("signDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'signDate'");
        } else if (columnTypes.get("signDate") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'signDate'");
        }
        if (!columnTypes.containsKey("effectiveDates")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'effectiveDates'");
        } else if (columnTypes.get("effectiveDates") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'effectiveDates'");
        }
    }

    /**
     * The table name used throughout this class: the class name with a class_ prefix.
     */
    public static String getTableName() {
        return "class_RealmArticle";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns the map built by the last validateTable call, or null if it has not run.
     */
    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Builds or refreshes one article from a JSONObject. With update set, an existing row whose
     * objId matches is reused; otherwise, or when nothing matches, a new object is created. After
     * that only keys present with a non-null value are written, so with update an absent key
     * leaves the stored value unchanged.
     */
    public static RealmArticle createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmArticle obj = null;
        if (update) {
            Table table = realm.getTable(RealmArticle.class);
            long pkColumnIndex = table.getPrimaryKey();
            // JSONObject.isNull is true both for a missing key and for an explicit JSON null, so a
            // JSON without objId, or with objId null, skips the lookup and ends with a new object.
            if (!json.isNull("objId")) {
                // Searches the primary key column for the exact string; -1 means no row has it.
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("objId"));
                if (rowIndex != -1) {
                    // The matching row is wrapped by hand in a new proxy by setting realm and row
                    // directly, without creating anything.
                    obj = new RealmArticleRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // Reached when update is false, when no objId was given, or when the lookup found no
            // row.
            obj = realm.createObject(RealmArticle.class);
        }
        if (!json.isNull("objId")) {
            obj.setObjId(json.getString("objId"));
        }
        if (!json.isNull("objKind")) {
            obj.setObjKind(json.getString("objKind"));
        }
        if (!json.isNull("title")) {
            obj.setTitle(json.getString("title"));
        }
        if (!json.isNull("url")) {
            obj.setUrl(json.getString("url"));
        }
        if (!json.isNull("text")) {
            obj.setText(json.getString("text"));
        }
        if (!json.isNull("textIsFull")) {
            // json.getInt throws JSONException when the value cannot be read as an int; that
            // exception leaves this method, and values set before it stay written.
            obj.setTextIsFull(json.getInt("textIsFull"));
        }
        if (!json.isNull("feed")) {
            obj.setFeed(json.getString("feed"));
        }
        if (!json.isNull("crc")) {
            obj.setCrc(json.getString("crc"));
        }
        if (!json.isNull("nextPage")) {
            obj.setNextPage(json.getString("nextPage"));
        }
        if (!json.isNull("datetimeUTC")) {
            obj.setDatetimeUTC(json.getString("datetimeUTC"));
        }
        if (!json.isNull("authors")) {
            obj.setAuthors(json.getString("authors"));
        }
        if (!json.isNull("spiegel")) {
            obj.setSpiegel(json.getInt("spiegel"));
        }
        if (!json.isNull("mainImage")) {
            // The nested object goes through the image proxy with the same update flag, so a known
            // image may be refreshed rather than duplicated before it is linked.
            RealmImage mainImageObj = RealmImageRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("mainImage"), update);
            obj.setMainImage(mainImageObj);
        }
        if (!json.isNull("images")) {
            // A present images array replaces the whole list: it is cleared first, then each array
            // element is created or updated and appended in array order. An empty array leaves the
            // list empty.
            obj.getImages().clear();
            JSONArray array = json.getJSONArray("images");
            for (int i = 0; i < array.length(); i++) {
                RealmImage item = RealmImageRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getImages().add(item);
            }
        }
        if (!json.isNull("videos")) {
            // Same replace-then-append handling for videos, each element going through the video
            // proxy with the same update flag.
            obj.getVideos().clear();
            JSONArray array = json.getJSONArray("videos");
            for (int i = 0; i < array.length(); i++) {
                RealmVideo item = RealmVideoRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getVideos().add(item);
            }
        }
        if (!json.isNull("attachments")) {
            // Same replace-then-append handling for attachments, each element going through the
            // attachment proxy.
            obj.getAttachments().clear();
            JSONArray array = json.getJSONArray("attachments");
            for (int i = 0; i < array.length(); i++) {
                RealmAttachment item = RealmAttachmentRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getAttachments().add(item);
            }
        }
        if (!json.isNull("fascDate")) {
            obj.setFascDate(json.getString("fascDate"));
        }
        if (!json.isNull("fascBroadside")) {
            obj.setFascBroadside(json.getString("fascBroadside"));
        }
        if (!json.isNull("docType")) {
            obj.setDocType(json.getString("docType"));
        }
        if (!json.isNull("publishDate")) {
            obj.setPublishDate(json.getString("publishDate"));
        }
        if (!json.isNull("signDate")) {
            obj.setSignDate(json.getString("signDate"));
        }
        if (!json.isNull("effectiveDates")) {
            obj.setEffectiveDates(json.getString("effectiveDates"));
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a new article; unlike the JSONObject path there
     * is no lookup, so each call creates a new object. The reader must stand at the start of an
     * object, and on return it has moved past that object's end.
     */
    public static RealmArticle createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        RealmArticle obj = realm.createObject(RealmArticle.class);
        reader.beginObject();
        // Keys are handled in the order they appear in the stream, so objId may be written after
        // other fields. A repeated key is written again and the last value wins.
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Each branch also requires a non-null token; a null value for a known key falls
            // through to skipValue and leaves that field at its default.
            if (name.equals("objId") && reader.peek() != JsonToken.NULL) {
                obj.setObjId(reader.nextString());
            } else if (name.equals("objKind") && reader.peek() != JsonToken.NULL) {
                obj.setObjKind(reader.nextString());
            } else if (name.equals("title") && reader.peek() != JsonToken.NULL) {
                obj.setTitle(reader.nextString());
            } else if (name.equals("url") && reader.peek() != JsonToken.NULL) {
                obj.setUrl(reader.nextString());
            } else if (name.equals("text") && reader.peek() != JsonToken.NULL) {
                obj.setText(reader.nextString());
            } else if (name.equals("textIsFull") && reader.peek() != JsonToken.NULL) {
                obj.setTextIsFull(reader.nextInt());
            } else if (name.equals("feed") && reader.peek() != JsonToken.NULL) {
                obj.setFeed(reader.nextString());
            } else if (name.equals("crc") && reader.peek() != JsonToken.NULL) {
                obj.setCrc(reader.nextString());
            } else if (name.equals("nextPage") && reader.peek() != JsonToken.NULL) {
                obj.setNextPage(reader.nextString());
            } else if (name.equals("datetimeUTC") && reader.peek() != JsonToken.NULL) {
                obj.setDatetimeUTC(reader.nextString());
            } else if (name.equals("authors") && reader.peek() != JsonToken.NULL) {
                obj.setAuthors(reader.nextString());
            } else if (name.equals("spiegel") && reader.peek() != JsonToken.NULL) {
                obj.setSpiegel(reader.nextInt());
            } else if (name.equals("mainImage") && reader.peek() != JsonToken.NULL) {
                // The nested reader call consumes the whole mainImage object, leaving this reader
                // at the next key.
                RealmImage mainImageObj = RealmImageRealmProxy.createUsingJsonStream(realm, reader);
                obj.setMainImage(mainImageObj);
            } else if (name.equals("images") && reader.peek() != JsonToken.NULL) {
                // The array items are appended to the lists of the new object, each read by the
                // image proxy, which consumes one object per item.
                reader.beginArray();
                while (reader.hasNext()) {
                    RealmImage item = RealmImageRealmProxy.createUsingJsonStream(realm, reader);
                    obj.getImages().add(item);
                }
                reader.endArray();
            } else if (name.equals("videos") && reader.peek() != JsonToken.NULL) {
                reader.beginArray();
                while (reader.hasNext()) {
                    RealmVideo item = RealmVideoRealmProxy.createUsingJsonStream(realm, reader);
                    obj.getVideos().add(item);
                }
                reader.endArray();
            } else if (name.equals("attachments") && reader.peek() != JsonToken.NULL) {
                reader.beginArray();
                while (reader.hasNext()) {
                    RealmAttachment item = RealmAttachmentRealmProxy.createUsingJsonStream(realm, reader);
                    obj.getAttachments().add(item);
                }
                reader.endArray();
            } else if (name.equals("fascDate") && reader.peek() != JsonToken.NULL) {
                obj.setFascDate(reader.nextString());
            } else if (name.equals("fascBroadside") && reader.peek() != JsonToken.NULL) {
                obj.setFascBroadside(reader.nextString());
            } else if (name.equals("docType") && reader.peek() != JsonToken.NULL) {
                obj.setDocType(reader.nextString());
            } else if (name.equals("publishDate") && reader.peek() != JsonToken.NULL) {
                obj.setPublishDate(reader.nextString());
            } else if (name.equals("signDate") && reader.peek() != JsonToken.NULL) {
                obj.setSignDate(reader.nextString());
            } else if (name.equals("effectiveDates") && reader.peek() != JsonToken.NULL) {
                obj.setEffectiveDates(reader.nextString());
            } else {
                // Unknown keys and JSON nulls are skipped, including any nested value they carry,
                // so extra input fields are ignored.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so the caller's reader is positioned after this object.
        reader.endObject();
        return obj;
    }

    /**
     * Puts a RealmArticle into this Realm. The cache maps source objects to the objects already
     * stored during the current call tree, so shared or cyclic references are stored once.
     */
    public static RealmArticle copyOrUpdate(Realm realm, RealmArticle object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object already in a Realm with the same path is returned as is, without any copy. The
        // comparison is by path, so another instance of the same file counts as the same Realm.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        RealmArticle realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RealmArticle.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Updating needs a key to look up, so a null objId throws IllegalArgumentException
            // before the table is searched.
            if (object.getObjId() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, object.getObjId());
            if (rowIndex != -1) {
                realmObject = new RealmArticleRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The cache entry is added before update runs, so a nested object that refers back
                // to this article resolves to this row instead of being copied again.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No stored row has this objId, so the object is copied as a new row instead. The
                // original update flag still goes to copy, so nested objects may still update
                // existing rows.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by the source's objId and fills every field from newObject. Null
     * strings are stored as empty strings, so a null title becomes "" in the copy. Linked objects
     * are reused from the cache when present, or else stored through their own proxy's
     * copyOrUpdate with the same update flag.
     */
    public static RealmArticle copy(Realm realm, RealmArticle newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        RealmArticle realmObject = realm.createObject(RealmArticle.class, newObject.getObjId());
        // The cache entry is added before links are followed, so a cycle that leads back to
        // newObject ends at this new row instead of recursing again.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // objId is written again after createObject, using "" in place of null like the other
        // strings.
        realmObject.setObjId(newObject.getObjId() != null ? newObject.getObjId() : "");
        realmObject.setObjKind(newObject.getObjKind() != null ? newObject.getObjKind() : "");
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        realmObject.setUrl(newObject.getUrl() != null ? newObject.getUrl() : "");
        realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
        realmObject.setTextIsFull(newObject.getTextIsFull());
        realmObject.setFeed(newObject.getFeed() != null ? newObject.getFeed() : "");
        realmObject.setCrc(newObject.getCrc() != null ? newObject.getCrc() : "");
        realmObject.setNextPage(newObject.getNextPage() != null ? newObject.getNextPage() : "");
        realmObject.setDatetimeUTC(newObject.getDatetimeUTC() != null ? newObject.getDatetimeUTC() : "");
        realmObject.setAuthors(newObject.getAuthors() != null ? newObject.getAuthors() : "");
        realmObject.setSpiegel(newObject.getSpiegel());

        RealmImage mainImageObj = newObject.getMainImage();
        // A null main image leaves the link of the new row empty.
        if (mainImageObj != null) {
            RealmImage cachemainImage = (RealmImage) cache.get(mainImageObj);
            if (cachemainImage != null) {
                realmObject.setMainImage(cachemainImage);
            } else {
                realmObject.setMainImage(RealmImageRealmProxy.copyOrUpdate(realm, mainImageObj, update, cache));
            }
        }

        RealmList<RealmImage> imagesList = newObject.getImages();
        // The list of a new row starts with the row, so source items are appended in order and
        // duplicates are kept; a null source list adds nothing.
        if (imagesList != null) {
            RealmList<RealmImage> imagesRealmList = realmObject.getImages();
            for (int i = 0; i < imagesList.size(); i++) {
                RealmImage imagesItem = imagesList.get(i);
                // The lookup is by source object, so an image that appears twice, or was already
                // stored elsewhere in the call tree, is linked twice to the same stored row.
                RealmImage cacheimages = (RealmImage) cache.get(imagesItem);
                if (cacheimages != null) {
                    imagesRealmList.add(cacheimages);
                } else {
                    imagesRealmList.add(RealmImageRealmProxy.copyOrUpdate(realm, imagesList.get(i), update, cache));
                }
            }
        }

        RealmList<RealmVideo> videosList = newObject.getVideos();
        // Videos follow the same cache-or-copy rule as images.
        if (videosList != null) {
            RealmList<RealmVideo> videosRealmList = realmObject.getVideos();
            for (int i = 0; i < videosList.size(); i++) {
                RealmVideo videosItem = videosList.get(i);
                RealmVideo cachevideos = (RealmVideo) cache.get(videosItem);
                if (cachevideos != null) {
                    videosRealmList.add(cachevideos);
                } else {
                    videosRealmList.add(RealmVideoRealmProxy.copyOrUpdate(realm, videosList.get(i), update, cache));
                }
            }
        }

        RealmList<RealmAttachment> attachmentsList = newObject.getAttachments();
        // Attachments follow the same cache-or-copy rule as images.
        if (attachmentsList != null) {
            RealmList<RealmAttachment> attachmentsRealmList = realmObject.getAttachments();
            for (int i = 0; i < attachmentsList.size(); i++) {
                RealmAttachment attachmentsItem = attachmentsList.get(i);
                RealmAttachment cacheattachments = (RealmAttachment) cache.get(attachmentsItem);
                if (cacheattachments != null) {
                    attachmentsRealmList.add(cacheattachments);
                } else {
                    attachmentsRealmList.add(RealmAttachmentRealmProxy.copyOrUpdate(realm, attachmentsList.get(i), update, cache));
                }
            }
        }

        // The remaining strings follow the same null-to-empty rule as the earlier ones.
        realmObject.setFascDate(newObject.getFascDate() != null ? newObject.getFascDate() : "");
        realmObject.setFascBroadside(newObject.getFascBroadside() != null ? newObject.getFascBroadside() : "");
        realmObject.setDocType(newObject.getDocType() != null ? newObject.getDocType() : "");
        realmObject.setPublishDate(newObject.getPublishDate() != null ? newObject.getPublishDate() : "");
        realmObject.setSignDate(newObject.getSignDate() != null ? newObject.getSignDate() : "");
        realmObject.setEffectiveDates(newObject.getEffectiveDates() != null ? newObject.getEffectiveDates() : "");
        return realmObject;
    }

    /**
     * Overwrites a stored article with the values of newObject. objId is not written, because the
     * row was found by that same key. Strings use the same null-to-empty rule as copy, but unlike
     * copy, a null main image clears the stored link, and each list is emptied before it is
     * refilled.
     */
    static RealmArticle update(Realm realm, RealmArticle realmObject, RealmArticle newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setObjKind(newObject.getObjKind() != null ? newObject.getObjKind() : "");
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        realmObject.setUrl(newObject.getUrl() != null ? newObject.getUrl() : "");
        realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
        realmObject.setTextIsFull(newObject.getTextIsFull());
        realmObject.setFeed(newObject.getFeed() != null ? newObject.getFeed() : "");
        realmObject.setCrc(newObject.getCrc() != null ? newObject.getCrc() : "");
        realmObject.setNextPage(newObject.getNextPage() != null ? newObject.getNextPage() : "");
        realmObject.setDatetimeUTC(newObject.getDatetimeUTC() != null ? newObject.getDatetimeUTC() : "");
        realmObject.setAuthors(newObject.getAuthors() != null ? newObject.getAuthors() : "");
        // Scalar int fields are copied directly because they cannot be null.
        realmObject.setSpiegel(newObject.getSpiegel());

        RealmImage mainImageObj = newObject.getMainImage();
        if (mainImageObj != null) {
            RealmImage cachemainImage = (RealmImage) cache.get(mainImageObj);
            if (cachemainImage != null) {
                realmObject.setMainImage(cachemainImage);
            } else {
                // Nested objects always go through copyOrUpdate with update set to true, whatever
                // flag the caller began with, so a linked image with a known key refreshes its
                // stored row.
                realmObject.setMainImage(RealmImageRealmProxy.copyOrUpdate(realm, mainImageObj, true, cache));
            }
        } else {
            // Clearing on null keeps the stored row in step with the source; copy in this case
            // simply leaves the new link empty.
            realmObject.setMainImage(null);
        }

        RealmList<RealmImage> imagesList = newObject.getImages();
        RealmList<RealmImage> imagesRealmList = realmObject.getImages();
        // Cleared before the null check, so a null source list leaves the stored images empty
        // rather than unchanged.
        imagesRealmList.clear();
        if (imagesList != null) {
            for (int i = 0; i < imagesList.size(); i++) {
                RealmImage imagesItem = imagesList.get(i);
                RealmImage cacheimages = (RealmImage) cache.get(imagesItem);
                if (cacheimages != null) {
                    imagesRealmList.add(cacheimages);
                } else {
                    imagesRealmList.add(RealmImageRealmProxy.copyOrUpdate(realm, imagesList.get(i), true, cache));
                }
            }
        }

        RealmList<RealmVideo> videosList = newObject.getVideos();
        RealmList<RealmVideo> videosRealmList = realmObject.getVideos();
        // Same clear-then-refill rule for videos; a null source list empties the stored list.
        videosRealmList.clear();
        if (videosList != null) {
            for (int i = 0; i < videosList.size(); i++) {
                RealmVideo videosItem = videosList.get(i);
                RealmVideo cachevideos = (RealmVideo) cache.get(videosItem);
                if (cachevideos != null) {
                    videosRealmList.add(cachevideos);
                } else {
                    videosRealmList.add(RealmVideoRealmProxy.copyOrUpdate(realm, videosList.get(i), true, cache));
                }
            }
        }

        RealmList<RealmAttachment> attachmentsList = newObject.getAttachments();
        RealmList<RealmAttachment> attachmentsRealmList = realmObject.getAttachments();
        // Same clear-then-refill rule for attachments; a null source list empties the stored list.
        attachmentsRealmList.clear();
        if (attachmentsList != null) {
            for (int i = 0; i < attachmentsList.size(); i++) {
                RealmAttachment attachmentsItem = attachmentsList.get(i);
                RealmAttachment cacheattachments = (RealmAttachment) cache.get(attachmentsItem);
                if (cacheattachments != null) {
                    attachmentsRealmList.add(cacheattachments);
                } else {
                    attachmentsRealmList.add(RealmAttachmentRealmProxy.copyOrUpdate(realm, attachmentsList.get(i), true, cache));
                }
            }
        }

        // The trailing strings are overwritten with the same null-to-empty rule.
        realmObject.setFascDate(newObject.getFascDate() != null ? newObject.getFascDate() : "");
        realmObject.setFascBroadside(newObject.getFascBroadside() != null ? newObject.getFascBroadside() : "");
        realmObject.setDocType(newObject.getDocType() != null ? newObject.getDocType() : "");
        realmObject.setPublishDate(newObject.getPublishDate() != null ? newObject.getPublishDate() : "");
        realmObject.setSignDate(newObject.getSignDate() != null ? newObject.getSignDate() : "");
        realmObject.setEffectiveDates(newObject.getEffectiveDates() != null ? newObject.getEffectiveDates() : "");
        return realmObject;
    }

    /**
     * Gives a one-line dump of the fields. A handle that fails isValid prints only "Invalid
     * object" and reads no columns.
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        // Each field is written as {name:value}, and the fields are separated by commas.
        // StringBuilder prints a null string as the word null.
        StringBuilder stringBuilder = new StringBuilder("RealmArticle = [");
            stringBuilder.append("{objId:");
            stringBuilder.append(getObjId());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{objKind:");
            stringBuilder.append(getObjKind());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{title:");
            stringBuilder.append(getTitle());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{url:");
            stringBuilder.append(getUrl());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{text:");
            stringBuilder.append(getText());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{textIsFull:");
            stringBuilder.append(getTextIsFull());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{feed:");
            stringBuilder.append(getFeed());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{crc:");
            stringBuilder.append(getCrc());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{nextPage:");
            stringBuilder.append(getNextPage());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{datetimeUTC:");
            stringBuilder.append(getDatetimeUTC());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{authors:");
            stringBuilder.append(getAuthors());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{spiegel:");
            stringBuilder.append(getSpiegel());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{mainImage:");
            // Links are summarized and not expanded: the main image shows as RealmImage or null,
            // and a list as its element count, so three images print
            // {images:RealmList<RealmImage>[3]}.
            stringBuilder.append(getMainImage() != null ? "RealmImage" : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{images:");
            stringBuilder.append("RealmList<RealmImage>[").append(getImages().size()).append("]");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{videos:");
            stringBuilder.append("RealmList<RealmVideo>[").append(getVideos().size()).append("]");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{attachments:");
            stringBuilder.append("RealmList<RealmAttachment>[").append(getAttachments().size()).append("]");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{fascDate:");
            stringBuilder.append(getFascDate());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{fascBroadside:");
            stringBuilder.append(getFascBroadside());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{docType:");
            stringBuilder.append(getDocType());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{publishDate:");
            stringBuilder.append(getPublishDate());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{signDate:");
            stringBuilder.append(getSignDate());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{effectiveDates:");
            stringBuilder.append(getEffectiveDates());
            stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the same three values that equals compares, Realm path, table name and row index, so
     * equal handles always give equal hashes.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Standard 17 and 31 mixing, with 0 standing in for a null path or table name.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long row index into an int by XOR of its high and low halves; row 5 gives 5,
        // and row 4294967296 gives 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two handles are equal when they point at the same row: same class, same Realm path, same
     * table name and same row index. Field values play no part, so separate proxy objects built
     * for one row compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared, so only another RealmArticleRealmProxy can match, never a
        // standalone RealmArticle.
        if (o == null || getClass() != o.getClass()) return false;

        RealmArticleRealmProxy aRealmArticle = (RealmArticleRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmArticle.realm.getPath();
        // Null paths count as equal only to each other, and the table-name check below uses the
        // same rule.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRealmArticle.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is checked last, after path and table name have matched.
        if (row.getIndex() != aRealmArticle.row.getIndex()) return false;

        return true;
    }

}
