/*
 * Maps the RealmData model onto one row of the "class_RealmData" table: each getter or setter
 * reads or writes a single column of that row, through column indices cached in static fields.
 * initTable creates the table, plus the image and video tables it links to when they are absent,
 * and makes obj_id the indexed primary key. validateTable checks that an existing table has
 * exactly the 15 expected columns and fills the index fields, so it has to run before any
 * accessor. Until then every INDEX_ field holds Java's default 0. JSON objects, JSON streams and
 * unmanaged RealmData instances become rows through the create and copy methods, which hand linked
 * images and videos to RealmImageRealmProxy and RealmVideoRealmProxy and share a cache map so a
 * linked source object copied once in a pass is reused.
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

import ru.rg.newsreader.service.data.RealmImage;
import ru.rg.newsreader.service.realm.RealmData;
import ru.rg.newsreader.service.realm.RealmVideo;

/**
 * Managed RealmData bound to a Realm and a table row. The inherited realm and row fields must both
 * be set before any accessor runs: the create methods set them through realm.createObject, and the
 * primary-key lookups here set them directly.
 */
public class RealmDataRealmProxy extends RealmData
    implements RealmObjectProxy {

    /**
     * Column positions of each field in the table, assigned only by validateTable from the live
     * table rather than assumed from declaration order. Until that call they are all 0, so an
     * accessor used earlier would read or write column 0.
     */
    private static long INDEX_AUTHORS;
    private static long INDEX_CRC;
    private static long INDEX_TIME;
    private static long INDEX_DATE;
    private static long INDEX_FASC_DATE;
    private static long INDEX_IMAGES;
    private static long INDEX_MAINIMAGE;
    private static long INDEX_FASC_BROADSIDE;
    private static long INDEX_OBJ_ID;
    private static long INDEX_OBJ_KIND;
    private static long INDEX_SPIEGEL;
    private static long INDEX_TEXT;
    private static long INDEX_TITLE;
    private static long INDEX_URL;
    private static long INDEX_VIDEOS;

    /**
     * Field names in the same order initTable adds the columns. validateTable walks this list to
     * require that every name exists in the table.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("authors");
        fieldNames.add("crc");
        fieldNames.add("time");
        fieldNames.add("date");
        fieldNames.add("fasc_date");
        fieldNames.add("images");
        fieldNames.add("mainImage");
        fieldNames.add("fasc_broadside");
        fieldNames.add("obj_id");
        fieldNames.add("obj_kind");
        fieldNames.add("spiegel");
        fieldNames.add("text");
        fieldNames.add("title");
        fieldNames.add("url");
        fieldNames.add("videos");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Name to column index map, built afresh by each validateTable call and null before the first
     * one. getColumnIndices hands out this same map.
     */
    private static Map<String, Long> columnIndices;

    @Override
    @SuppressWarnings("cast")
    public String getAuthors() {
        // Confirms the Realm is still usable before the row is read, so a closed or otherwise
        // invalid Realm fails here rather than inside the native row access.
        realm.checkIfValid();
        // The row stores text directly, so the value comes back as stored. copy and update store
        // an empty string rather than null when the source field was null.
        return (java.lang.String) row.getString(INDEX_AUTHORS);
    }

    @Override
    @SuppressWarnings("cast")
    public void setAuthors(String value) {
        realm.checkIfValid();
        row.setString(INDEX_AUTHORS, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getCrc() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_CRC);
    }

    @Override
    @SuppressWarnings("cast")
    public void setCrc(String value) {
        realm.checkIfValid();
        row.setString(INDEX_CRC, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getTime() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_TIME);
    }

    @Override
    @SuppressWarnings("cast")
    public void setTime(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TIME, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getDate() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_DATE);
    }

    @Override
    @SuppressWarnings("cast")
    public void setDate(String value) {
        realm.checkIfValid();
        row.setString(INDEX_DATE, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getFasc_date() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_FASC_DATE);
    }

    @Override
    @SuppressWarnings("cast")
    public void setFasc_date(String value) {
        realm.checkIfValid();
        row.setString(INDEX_FASC_DATE, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public RealmList<RealmImage> getImages() {
        // Wraps the row's live link list in a new RealmList on every call, with no validity check.
        // Adding to or clearing the returned list changes the stored links immediately, and two
        // calls give two wrappers over the same links.
        return new RealmList<RealmImage>(RealmImage.class, row.getLinkList(INDEX_IMAGES), realm);
    }

    @Override
    @SuppressWarnings("cast")
    public void setImages(RealmList<RealmImage> value) {
        // The link list is fetched before the null test, so a null argument still touches the row
        // but leaves the existing links unchanged.
        LinkView links = row.getLinkList(INDEX_IMAGES);
        if (value == null) {
            return;
        }
        // A non-null list replaces the links wholesale: old links are cleared, then each element's
        // row index is appended in iteration order. Every element must already be a managed row
        // whose row field is set, and an object listed twice is linked twice.
        links.clear();
        for (RealmObject linkedObject : value) {
            links.add(linkedObject.row.getIndex());
        }
    }

    @Override
    @SuppressWarnings("cast")
    public RealmImage getMainImage() {
        // An unset link reads as null. Otherwise realm.get builds an object for the linked row
        // index in the RealmImage table.
        if (row.isNullLink(INDEX_MAINIMAGE)) {
            return null;
        }
        return realm.get(RealmImage.class, row.getLink(INDEX_MAINIMAGE));
    }

    @Override
    @SuppressWarnings("cast")
    public void setMainImage(RealmImage value) {
        // Null clears the link; a non-null image must be managed, because only its row index is
        // stored.
        if (value == null) {
            row.nullifyLink(INDEX_MAINIMAGE);
            return;
        }
        row.setLink(INDEX_MAINIMAGE, value.row.getIndex());
    }

    @Override
    @SuppressWarnings("cast")
    public String getFasc_broadside() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_FASC_BROADSIDE);
    }

    @Override
    @SuppressWarnings("cast")
    public void setFasc_broadside(String value) {
        realm.checkIfValid();
        row.setString(INDEX_FASC_BROADSIDE, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getObj_id() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_OBJ_ID);
    }

    @Override
    @SuppressWarnings("cast")
    public void setObj_id(String value) {
        realm.checkIfValid();
        row.setString(INDEX_OBJ_ID, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getObj_kind() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_OBJ_KIND);
    }

    @Override
    @SuppressWarnings("cast")
    public void setObj_kind(String value) {
        realm.checkIfValid();
        row.setString(INDEX_OBJ_KIND, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getSpiegel() {
        realm.checkIfValid();
        // Stored as a 64-bit integer and narrowed to int on read. A value written through
        // setSpiegel always fits, while a stored value outside the int range would wrap.
        return (int) row.getLong(INDEX_SPIEGEL);
    }

    @Override
    @SuppressWarnings("cast")
    public void setSpiegel(int value) {
        realm.checkIfValid();
        // The int widens to long losslessly before it is written.
        row.setLong(INDEX_SPIEGEL, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getText() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_TEXT);
    }

    @Override
    @SuppressWarnings("cast")
    public void setText(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TEXT, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getTitle() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_TITLE);
    }

    @Override
    @SuppressWarnings("cast")
    public void setTitle(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TITLE, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getUrl() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_URL);
    }

    @Override
    @SuppressWarnings("cast")
    public void setUrl(String value) {
        realm.checkIfValid();
        row.setString(INDEX_URL, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public RealmList<RealmVideo> getVideos() {
        // Same live-wrapper behaviour as getImages, over the videos link list.
        return new RealmList<RealmVideo>(RealmVideo.class, row.getLinkList(INDEX_VIDEOS), realm);
    }

    @Override
    @SuppressWarnings("cast")
    public void setVideos(RealmList<RealmVideo> value) {
        // Same rules as setImages: null leaves the current links alone, and any other list
        // replaces them with the elements' row indices in order.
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
     * Creates the RealmData table inside the given transaction only when it does not exist yet. An
     * existing table is returned as found, with its columns unchecked; checking them is
     * validateTable's job.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        // The table name is the class name with a "class_" prefix, matching getTableName.
        if(!transaction.hasTable("class_RealmData")) {
            Table table = transaction.getTable("class_RealmData");
            // Columns are added in FIELD_NAMES order, so on a fresh table each column's index
            // equals its position in that list.
            table.addColumn(ColumnType.STRING, "authors");
            table.addColumn(ColumnType.STRING, "crc");
            table.addColumn(ColumnType.STRING, "time");
            table.addColumn(ColumnType.STRING, "date");
            table.addColumn(ColumnType.STRING, "fasc_date");
            // A link column needs its target table to exist at the moment the column is added, so
            // the RealmImage table is created first when absent.
            if (!transaction.hasTable("class_RealmImage")) {
                RealmImageRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "images", transaction.getTable("class_RealmImage"));
            if (!transaction.hasTable("class_RealmImage")) {
                RealmImageRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "mainImage", transaction.getTable("class_RealmImage"));
            table.addColumn(ColumnType.STRING, "fasc_broadside");
            table.addColumn(ColumnType.STRING, "obj_id");
            table.addColumn(ColumnType.STRING, "obj_kind");
            table.addColumn(ColumnType.INTEGER, "spiegel");
            table.addColumn(ColumnType.STRING, "text");
            table.addColumn(ColumnType.STRING, "title");
            table.addColumn(ColumnType.STRING, "url");
            // The videos link list likewise needs the RealmVideo table to exist before its column
            // is added.
            if (!transaction.hasTable("class_RealmVideo")) {
                RealmVideoRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "videos", transaction.getTable("class_RealmVideo"));
            // obj_id gets a search index and becomes the primary key. The findFirstString lookups
            // in createOrUpdateUsingJsonObject and copyOrUpdate search this column.
            table.addSearchIndex(table.getColumnIndex("obj_id"));
            table.setPrimaryKey("obj_id");
            return table;
        }
        return transaction.getTable("class_RealmData");
    }

    /**
     * Checks an existing table against the model and caches its column indices, throwing
     * RealmMigrationNeededException, with the Realm path, at the first mismatch. The checks run in
     * a fixed order: table presence, the column count, name lookup for every field, then type and
     * link target per field.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmData")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmData class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RealmData");
        // The count must be exactly 15, so a table with an extra column fails here just as one
        // missing a column does.
        if (table.getColumnCount() != 15) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 15 but was " + table.getColumnCount());
        }
        // Name to type map over every column, used by the per-field checks below.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 15; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        // getColumnIndex gives -1 for an absent name, so one missing field stops validation before
        // any INDEX_ field is assigned.
        for(String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmData");
            }
            columnIndices.put(fieldName, index);
        }
        // Indices are read by name, so they stay correct even when the stored column order differs
        // from FIELD_NAMES.
        INDEX_AUTHORS = table.getColumnIndex("authors");
        INDEX_CRC = table.getColumnIndex("crc");
        INDEX_TIME = table.getColumnIndex("time");
        INDEX_DATE = table.getColumnIndex("date");
        INDEX_FASC_DATE = table.getColumnIndex("fasc_date");
        INDEX_IMAGES = table.getColumnIndex("images");
        INDEX_MAINIMAGE = table.getColumnIndex("mainImage");
        INDEX_FASC_BROADSIDE = table.getColumnIndex("fasc_broadside");
        INDEX_OBJ_ID = table.getColumnIndex("obj_id");
        INDEX_OBJ_KIND = table.getColumnIndex("obj_kind");
        INDEX_SPIEGEL = table.getColumnIndex("spiegel");
        INDEX_TEXT = table.getColumnIndex("text");
        INDEX_TITLE = table.getColumnIndex("title");
        INDEX_URL = table.getColumnIndex("url");
        INDEX_VIDEOS = table.getColumnIndex("videos");

        if (!columnTypes.containsKey("authors")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'authors'");
        }
        if (columnTypes.get("authors") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'authors'");
        }
        if (!columnTypes.containsKey("crc")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'crc'");
        }
        if (columnTypes.get("crc") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'crc'");
        }
        if (!columnTypes.containsKey("time")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'time'");
        }
        if (columnTypes.get("time") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'time'");
        }
        if (!columnTypes.containsKey("date")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'date'");
        }
        if (columnTypes.get("date") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'date'");
        }
        if (!columnTypes.containsKey("fasc_date")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fasc_date'");
        }
        if (columnTypes.get("fasc_date") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'fasc_date'");
        }
        if (!columnTypes.containsKey("images")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'images'");
        }
        if (columnTypes.get("images") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'RealmImage' for field 'images'");
        }
        // Besides the column type, the link must point at a table shaped like the current
        // RealmImage table. hasSameSchema compares the link target of the images column with that
        // table.
        if (!transaction.hasTable("class_RealmImage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_RealmImage' for field 'images'");
        }
        Table table_1 = transaction.getTable("class_RealmImage");
        if (!table.getLinkTarget(INDEX_IMAGES).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'images': '" + table.getLinkTarget(INDEX_IMAGES).getName() + "' expected - was '" + table_1.getName() + "'");
        }
        if (!columnTypes.containsKey("mainImage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mainImage'");
        }
        if (columnTypes.get("mainImage") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'RealmImage' for field 'mainImage'");
        }
        if (!transaction.hasTable("class_RealmImage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_RealmImage' for field 'mainImage'");
        }
        Table table_2 = transaction.getTable("class_RealmImage");
        if (!table.getLinkTarget(INDEX_MAINIMAGE).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'mainImage': '" + table.getLinkTarget(INDEX_MAINIMAGE).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        if (!columnTypes.containsKey("fasc_broadside")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fasc_broadside'");
        }
        if (columnTypes.get("fasc_broadside") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'fasc_broadside'");
        }
        if (!columnTypes.containsKey("obj_id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'obj_id'");
        }
        if (columnTypes.get("obj_id") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'obj_id'");
        }
        // obj_id must be both the primary key column and search-indexed. These two checks are what
        // make the primary-key lookups elsewhere in this class valid.
        if (table.getPrimaryKey() != table.getColumnIndex("obj_id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'obj_id'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("obj_id"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'obj_id'");
        }
        if (!columnTypes.containsKey("obj_kind")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'obj_kind'");
        }
        if (columnTypes.get("obj_kind") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'obj_kind'");
        }
        if (!columnTypes.containsKey("spiegel")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'spiegel'");
        }
        if (columnTypes.get("spiegel") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'spiegel'");
        }
        if (!columnTypes.containsKey("text")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'text'");
        }
        if (columnTypes.get("text") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'text'");
        }
        if (!columnTypes.containsKey("title")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'title'");
        }
        if (columnTypes.get("title") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'title'");
        }
        if (!columnTypes.containsKey("url")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'url'");
        }
        if (columnTypes.get("url") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'url'");
        }
        if (!columnTypes.containsKey("videos")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'videos'");
        }
        if (columnTypes.get("videos") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'RealmVideo' for field 'videos'");
        }
        if (!transaction.hasTable("class_RealmVideo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_RealmVideo' for field 'videos'");
        }
        Table table_3 = transaction.getTable("class_RealmVideo");
        // The videos link must target a table with the same schema as the current RealmVideo
        // table.
        if (!table.getLinkTarget(INDEX_VIDEOS).hasSameSchema(table_3)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'videos': '" + table.getLinkTarget(INDEX_VIDEOS).getName() + "' expected - was '" + table_3.getName() + "'");
        }
    }

    public static String getTableName() {
        return "class_RealmData";
    }

    /**
     * Returns the shared unmodifiable list, so callers cannot alter the field order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Null until validateTable has run.
     */
    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Fills one RealmData row from a JSONObject. With update true and a non-null obj_id it reuses
     * the row holding that primary key; otherwise it creates a new row. For each field, a key that
     * is absent or JSON null is skipped, because org.json's isNull is true in both cases. A reused
     * row therefore keeps its old value for such fields.
     */
    @SuppressWarnings("cast")
    public static RealmData createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmData obj = null;
        // Example: update true with {"obj_id":"a","title":"T"} and an existing row "a" overwrites
        // only that row's title (and rewrites obj_id with the same value). With no row "a", the
        // lookup gives -1 and a new row is created instead.
        if (update) {
            Table table = realm.getTable(ru.rg.newsreader.service.realm.RealmData.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("obj_id")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("obj_id"));
                if (rowIndex != -1) {
                    obj = new io.realm.RealmDataRealmProxy();
                    obj.realm = realm;
                    // The table, and so the row, comes from the same Realm that is passed in, so
                    // the row can be wrapped without further checks.
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // Without update, or with no matching row, a fresh row is created. Its obj_id is only
        // written later, when the JSON supplies one.
        if (obj == null) {
            obj = realm.createObject(ru.rg.newsreader.service.realm.RealmData.class);
        }
        if (!json.isNull("authors")) {
            obj.setAuthors(json.getString("authors"));
        }
        if (!json.isNull("crc")) {
            obj.setCrc(json.getString("crc"));
        }
        if (!json.isNull("time")) {
            obj.setTime(json.getString("time"));
        }
        if (!json.isNull("date")) {
            obj.setDate(json.getString("date"));
        }
        if (!json.isNull("fasc_date")) {
            obj.setFasc_date(json.getString("fasc_date"));
        }
        // A present images array replaces the link list. Example: an existing row with 3 images
        // and an array of 2 objects ends with exactly those 2, each created or updated recursively
        // with the same update flag.
        if (!json.isNull("images")) {
            obj.getImages().clear();
            JSONArray array = json.getJSONArray("images");
            for (int i = 0; i < array.length(); i++) {
                RealmImage item = RealmImageRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getImages().add(item);
            }
        }
        // The nested object becomes a RealmImage row, created or updated by the same rules, and is
        // then linked.
        if (!json.isNull("mainImage")) {
            RealmImage mainImageObj = RealmImageRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("mainImage"), update);
            obj.setMainImage(mainImageObj);
        }
        if (!json.isNull("fasc_broadside")) {
            obj.setFasc_broadside(json.getString("fasc_broadside"));
        }
        if (!json.isNull("obj_id")) {
            obj.setObj_id(json.getString("obj_id"));
        }
        if (!json.isNull("obj_kind")) {
            obj.setObj_kind(json.getString("obj_kind"));
        }
        if (!json.isNull("spiegel")) {
            // getInt also accepts numbers and numeric strings that JSON parsing can convert, and
            // throws JSONException otherwise.
            obj.setSpiegel(json.getInt("spiegel"));
        }
        if (!json.isNull("text")) {
            obj.setText(json.getString("text"));
        }
        if (!json.isNull("title")) {
            obj.setTitle(json.getString("title"));
        }
        if (!json.isNull("url")) {
            obj.setUrl(json.getString("url"));
        }
        // Same replace-then-append handling as images, producing RealmVideo rows.
        if (!json.isNull("videos")) {
            obj.getVideos().clear();
            JSONArray array = json.getJSONArray("videos");
            for (int i = 0; i < array.length(); i++) {
                ru.rg.newsreader.service.realm.RealmVideo item = RealmVideoRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getVideos().add(item);
            }
        }
        return obj;
    }

    /**
     * Builds a brand-new RealmData row from the JSON object at the reader's current position. It
     * does no primary-key lookup, so an obj_id already in the table is simply written into the new
     * row. On return the reader sits just past the object's closing brace.
     */
    @SuppressWarnings("cast")
    public static RealmData createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        RealmData obj = realm.createObject(ru.rg.newsreader.service.realm.RealmData.class);
        reader.beginObject();
        // Keys can come in any order. Each known key is matched by name, and an explicit JSON null
        // is consumed with skipValue so the field keeps its default.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("authors")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setAuthors(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("crc")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setCrc(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("time")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setTime(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("date")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setDate(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("fasc_date")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setFasc_date(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("images")) {
                if (reader.peek() != JsonToken.NULL) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RealmImage item = RealmImageRealmProxy.createUsingJsonStream(realm, reader);
                        obj.getImages().add(item);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("mainImage")) {
                if (reader.peek() != JsonToken.NULL) {
                    // The nested proxy consumes the whole nested object from the reader before the
                    // link is set.
                    RealmImage mainImageObj = RealmImageRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setMainImage(mainImageObj);
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("fasc_broadside")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setFasc_broadside(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("obj_id")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setObj_id(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("obj_kind")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setObj_kind(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("spiegel")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextInt fails when the token cannot be read as an int, for example a
                    // fractional number.
                    obj.setSpiegel(reader.nextInt());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("text")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setText(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("title")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setTitle(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("url")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setUrl(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("videos")) {
                if (reader.peek() != JsonToken.NULL) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        ru.rg.newsreader.service.realm.RealmVideo item = RealmVideoRealmProxy.createUsingJsonStream(realm, reader);
                        obj.getVideos().add(item);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Brings an object into this Realm. An object already managed by a Realm with the same path is
     * returned unchanged. Otherwise, with update true, the obj_id lookup picks between update,
     * which overwrites the matching row, and copy, which makes a new one. With update false it
     * always copies.
     */
    public static ru.rg.newsreader.service.realm.RealmData copyOrUpdate(Realm realm, ru.rg.newsreader.service.realm.RealmData object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An unmanaged object has a null realm, so it always takes the copy or update path.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            RealmData realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(ru.rg.newsreader.service.realm.RealmData.class);
                long pkColumnIndex = table.getPrimaryKey();
                // Update mode needs a primary key to search for, so a null obj_id is rejected with
                // IllegalArgumentException before any lookup.
                if (object.getObj_id() == null) {
                    throw new IllegalArgumentException("Primary key value must not be null.");
                }
                long rowIndex = table.findFirstString(pkColumnIndex, object.getObj_id());
                if (rowIndex != -1) {
                    realmObject = new RealmDataRealmProxy();
                    realmObject.realm = realm;
                    realmObject.row = table.getUncheckedRow(rowIndex);
                    // The existing row is cached against the source object before update runs, so
                    // linked objects resolved during the update can reuse it.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } else {
                    // No row with that key exists, so the call falls back to copy, passing the
                    // original update flag on to the linked images and videos.
                    canUpdate = false;
                }
            }
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by the source's obj_id and copies every field into it. Null string
     * fields are stored as empty strings: a null title, for example, becomes "". Linked objects
     * reuse the cache when possible and otherwise go through the linked proxies' copyOrUpdate with
     * the same update flag.
     */
    public static ru.rg.newsreader.service.realm.RealmData copy(Realm realm, ru.rg.newsreader.service.realm.RealmData newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        RealmData realmObject = realm.createObject(ru.rg.newsreader.service.realm.RealmData.class, newObject.getObj_id());
        // The new row is registered in the cache before any links are followed, so later lookups
        // in the same pass find it.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setAuthors(newObject.getAuthors() != null ? newObject.getAuthors() : "");
        realmObject.setCrc(newObject.getCrc() != null ? newObject.getCrc() : "");
        realmObject.setTime(newObject.getTime() != null ? newObject.getTime() : "");
        realmObject.setDate(newObject.getDate() != null ? newObject.getDate() : "");
        realmObject.setFasc_date(newObject.getFasc_date() != null ? newObject.getFasc_date() : "");
        RealmList<RealmImage> imagesList = newObject.getImages();
        if (imagesList != null) {
            RealmList<RealmImage> imagesRealmList = realmObject.getImages();
            // Each source image becomes either its cached managed copy or a fresh copyOrUpdate
            // result, and is appended in source order. Example: with 2 source images, one already
            // cached, one is reused and one is copied.
            for (int i = 0; i < imagesList.size(); i++) {
                RealmImage imagesItem = imagesList.get(i);
                RealmImage cacheimages = (RealmImage) cache.get(imagesItem);
                if (cacheimages != null) {
                    imagesRealmList.add(cacheimages);
                } else {
                    imagesRealmList.add(RealmImageRealmProxy.copyOrUpdate(realm, imagesList.get(i), update, cache));
                }
            }
        }
        // A null main image leaves the new row's link unset.
        RealmImage mainImageObj = newObject.getMainImage();
        if (mainImageObj != null) {
            RealmImage cachemainImage = (RealmImage) cache.get(mainImageObj);
            if (cachemainImage != null) {
                realmObject.setMainImage(cachemainImage);
            } else {
                realmObject.setMainImage(RealmImageRealmProxy.copyOrUpdate(realm, mainImageObj, update, cache));
            }
        }
        realmObject.setFasc_broadside(newObject.getFasc_broadside() != null ? newObject.getFasc_broadside() : "");
        realmObject.setObj_id(newObject.getObj_id() != null ? newObject.getObj_id() : "");
        realmObject.setObj_kind(newObject.getObj_kind() != null ? newObject.getObj_kind() : "");
        // spiegel is a primitive int and cannot be null, so it is copied as is.
        realmObject.setSpiegel(newObject.getSpiegel());
        realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        realmObject.setUrl(newObject.getUrl() != null ? newObject.getUrl() : "");
        RealmList<ru.rg.newsreader.service.realm.RealmVideo> videosList = newObject.getVideos();
        if (videosList != null) {
            RealmList<ru.rg.newsreader.service.realm.RealmVideo> videosRealmList = realmObject.getVideos();
            for (int i = 0; i < videosList.size(); i++) {
                ru.rg.newsreader.service.realm.RealmVideo videosItem = videosList.get(i);
                RealmVideo cachevideos = (RealmVideo) cache.get(videosItem);
                if (cachevideos != null) {
                    videosRealmList.add(cachevideos);
                } else {
                    videosRealmList.add(RealmVideoRealmProxy.copyOrUpdate(realm, videosList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Overwrites an existing row with the source object's values. obj_id is not written because
     * the row was found by it. Linked objects are always resolved with update true.
     */
    static ru.rg.newsreader.service.realm.RealmData update(Realm realm, ru.rg.newsreader.service.realm.RealmData realmObject, ru.rg.newsreader.service.realm.RealmData newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setAuthors(newObject.getAuthors() != null ? newObject.getAuthors() : "");
        realmObject.setCrc(newObject.getCrc() != null ? newObject.getCrc() : "");
        realmObject.setTime(newObject.getTime() != null ? newObject.getTime() : "");
        realmObject.setDate(newObject.getDate() != null ? newObject.getDate() : "");
        realmObject.setFasc_date(newObject.getFasc_date() != null ? newObject.getFasc_date() : "");
        RealmList<RealmImage> imagesList = newObject.getImages();
        RealmList<RealmImage> imagesRealmList = realmObject.getImages();
        // Both link lists are cleared before refilling, so a null or empty source list leaves the
        // row with no images. The same holds for videos below.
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
        RealmImage mainImageObj = newObject.getMainImage();
        if (mainImageObj != null) {
            RealmImage cachemainImage = (RealmImage) cache.get(mainImageObj);
            if (cachemainImage != null) {
                realmObject.setMainImage(cachemainImage);
            } else {
                realmObject.setMainImage(RealmImageRealmProxy.copyOrUpdate(realm, mainImageObj, true, cache));
            }
        } else {
            realmObject.setMainImage(null);
        }
        // Null strings become empty strings, as in copy.
        realmObject.setFasc_broadside(newObject.getFasc_broadside() != null ? newObject.getFasc_broadside() : "");
        realmObject.setObj_kind(newObject.getObj_kind() != null ? newObject.getObj_kind() : "");
        realmObject.setSpiegel(newObject.getSpiegel());
        realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        realmObject.setUrl(newObject.getUrl() != null ? newObject.getUrl() : "");
        RealmList<ru.rg.newsreader.service.realm.RealmVideo> videosList = newObject.getVideos();
        RealmList<ru.rg.newsreader.service.realm.RealmVideo> videosRealmList = realmObject.getVideos();
        videosRealmList.clear();
        if (videosList != null) {
            for (int i = 0; i < videosList.size(); i++) {
                ru.rg.newsreader.service.realm.RealmVideo videosItem = videosList.get(i);
                RealmVideo cachevideos = (RealmVideo) cache.get(videosItem);
                if (cachevideos != null) {
                    videosRealmList.add(cachevideos);
                } else {
                    videosRealmList.add(RealmVideoRealmProxy.copyOrUpdate(realm, videosList.get(i), true, cache));
                }
            }
        }
        return realmObject;
    }

    @Override
    public String toString() {
        // A detached or deleted object is not read at all and prints as "Invalid object".
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmData = [");
        stringBuilder.append("{authors:");
        stringBuilder.append(getAuthors());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{crc:");
        stringBuilder.append(getCrc());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{time:");
        stringBuilder.append(getTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{date:");
        stringBuilder.append(getDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fasc_date:");
        stringBuilder.append(getFasc_date());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{images:");
        stringBuilder.append("RealmList<RealmImage>[").append(getImages().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mainImage:");
        stringBuilder.append(getMainImage() != null ? "RealmImage" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fasc_broadside:");
        stringBuilder.append(getFasc_broadside());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{obj_id:");
        stringBuilder.append(getObj_id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{obj_kind:");
        stringBuilder.append(getObj_kind());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{spiegel:");
        stringBuilder.append(getSpiegel());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{text:");
        stringBuilder.append(getText());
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
        stringBuilder.append("{videos:");
        stringBuilder.append("RealmList<RealmVideo>[").append(getVideos().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the same three values equals compares, which are the Realm path, table name and row
     * index, so equal proxies give equal hashes.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Standard 17/31 combination; a null path or table name counts as 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The 64-bit row index is folded to an int by XOR-ing its high half into its low half.
        // Example: row index 5 has a zero high half and contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row: the same Realm path, the same table
     * name and the same row index. Field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared rather than instanceof, so only objects of exactly this proxy class
        // can be equal.
        if (o == null || getClass() != o.getClass()) return false;
        RealmDataRealmProxy aRealmData = (RealmDataRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmData.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRealmData.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aRealmData.row.getIndex()) return false;

        return true;
    }

}
