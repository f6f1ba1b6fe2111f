/*
 * Maps the RealmVideo model onto a Realm table named class_RealmVideo, which has eleven integer
 * and string columns. initTable creates the table when it is absent, and validateTable checks an
 * existing table's column count, names and types. validateTable then stores each column's position
 * in static fields, and every getter and setter reads those positions through the inherited row.
 * Objects are built in a Realm from an org.json JSONObject, from an Android JsonReader stream, or
 * by copying another RealmVideo field by field. equals and hashCode take identity from the Realm
 * path, table name and row index, not from field values. validateTable must run before any
 * accessor, because the column positions it records are shared static state.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.rg.newsreader.service.realm.RealmVideo;

/**
 * Overrides each RealmVideo accessor so that values go to and come from the current table row.
 * None of the overrides calls the parent's implementation.
 */
public class RealmVideoRealmProxy extends RealmVideo implements RealmObjectProxy {

    /**
     * Column positions for each field, shared by all instances. They stay zero, Java's default for
     * a static long, until validateTable assigns them, so accessors used before then would all
     * address column 0.
     */
    private static long INDEX_VIDEOID;
    private static long INDEX_VIDEOKIND;
    private static long INDEX_URI;
    private static long INDEX_VIDEOURI;
    private static long INDEX_IMAGEURI;
    private static long INDEX_IMAGEWIDTH;
    private static long INDEX_IMAGEHEIGHT;
    private static long INDEX_TITLE;
    private static long INDEX_TEXT;
    private static long INDEX_CUSTOMAUTHOR;
    private static long INDEX_AUTHORS;
    /**
     * Field names in the same order as the columns initTable adds. validateTable walks this list
     * to build columnIndices, and the unmodifiable wrapper stops getFieldNames callers from
     * changing it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("videoId");
        fieldNames.add("videoKind");
        fieldNames.add("uri");
        fieldNames.add("videoUri");
        fieldNames.add("imageUri");
        fieldNames.add("imageWidth");
        fieldNames.add("imageHeight");
        fieldNames.add("title");
        fieldNames.add("text");
        fieldNames.add("customAuthor");
        fieldNames.add("authors");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Name-to-position map that is assigned only in validateTable, so getColumnIndices returns
     * null until validateTable has run.
     */
    private static Map<String, Long> columnIndices;

    @Override
    public int getVideoId() {
        // The same validity check comes before every getter and setter below. Between accessors,
        // only the column position and the long or string form differ.
        realm.checkIfValid();
        // Integer columns are read as long and narrowed to int, so a stored value outside the int
        // range wraps. For example, 4294967301 (2^32 + 5) reads back as 5.
        return (int) row.getLong(INDEX_VIDEOID);
    }

    @Override
    public void setVideoId(int value) {
        realm.checkIfValid();
        // The int widens to long without loss, so any value written here reads back unchanged
        // through getVideoId.
        row.setLong(INDEX_VIDEOID, value);
    }

    @Override
    public String getVideoKind() {
        realm.checkIfValid();
        return row.getString(INDEX_VIDEOKIND);
    }

    @Override
    public void setVideoKind(String value) {
        realm.checkIfValid();
        row.setString(INDEX_VIDEOKIND, value);
    }

    @Override
    public String getUri() {
        realm.checkIfValid();
        return row.getString(INDEX_URI);
    }

    @Override
    public void setUri(String value) {
        realm.checkIfValid();
        row.setString(INDEX_URI, value);
    }

    @Override
    public String getVideoUri() {
        realm.checkIfValid();
        return row.getString(INDEX_VIDEOURI);
    }

    @Override
    public void setVideoUri(String value) {
        realm.checkIfValid();
        row.setString(INDEX_VIDEOURI, value);
    }

    @Override
    public String getImageUri() {
        realm.checkIfValid();
        return row.getString(INDEX_IMAGEURI);
    }

    @Override
    public void setImageUri(String value) {
        realm.checkIfValid();
        row.setString(INDEX_IMAGEURI, value);
    }

    @Override
    public int getImageWidth() {
        realm.checkIfValid();
        // The same long-to-int narrowing as in getVideoId applies to the width and height columns.
        return (int) row.getLong(INDEX_IMAGEWIDTH);
    }

    @Override
    public void setImageWidth(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_IMAGEWIDTH, value);
    }

    @Override
    public int getImageHeight() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_IMAGEHEIGHT);
    }

    @Override
    public void setImageHeight(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_IMAGEHEIGHT, value);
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
    public String getText() {
        realm.checkIfValid();
        return row.getString(INDEX_TEXT);
    }

    @Override
    public void setText(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TEXT, value);
    }

    @Override
    public String getCustomAuthor() {
        realm.checkIfValid();
        return row.getString(INDEX_CUSTOMAUTHOR);
    }

    @Override
    public void setCustomAuthor(String value) {
        realm.checkIfValid();
        row.setString(INDEX_CUSTOMAUTHOR, value);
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

    /**
     * Adds the eleven columns only when the table does not yet exist. An existing table is
     * returned as it is, and its columns are not checked here; that check is left to
     * validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        if(!transaction.hasTable("class_RealmVideo")) {
            table = transaction.getTable("class_RealmVideo");
            // Column order here matches FIELD_NAMES and the count of 11 that validateTable
            // expects. Adding or removing a column means changing all three together.
            table.addColumn(ColumnType.INTEGER, "videoId");
            table.addColumn(ColumnType.STRING, "videoKind");
            table.addColumn(ColumnType.STRING, "uri");
            table.addColumn(ColumnType.STRING, "videoUri");
            table.addColumn(ColumnType.STRING, "imageUri");
            table.addColumn(ColumnType.INTEGER, "imageWidth");
            table.addColumn(ColumnType.INTEGER, "imageHeight");
            table.addColumn(ColumnType.STRING, "title");
            table.addColumn(ColumnType.STRING, "text");
            table.addColumn(ColumnType.STRING, "customAuthor");
            table.addColumn(ColumnType.STRING, "authors");
            table.setPrimaryKey("");
        } else {
            table = transaction.getTable("class_RealmVideo");
        }
        return table;
    }

    /**
     * Throws RealmMigrationNeededException at the first mismatch: a missing table, a column count
     * other than 11, a field name that is not found, or a column of the wrong type. On success it
     * has refreshed columnIndices and every INDEX_ field.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmVideo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmVideo class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RealmVideo");
        if (table.getColumnCount() != 11) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 11 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Reading columns 0 to 10 stays in range only because the count check above has already
        // passed. The type checks further down consult this name-to-type snapshot.
        for (long i = 0; i < 11; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex returns -1 for an absent name, and that is turned into an exception
            // here, so the INDEX_ lookups below never receive -1.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmVideo");
            }
            columnIndices.put(fieldName, index);
        }

        // These lookups come after the existence loop, so each name is known to be present. The
        // type checks that follow can still throw after the indices have been updated.
        INDEX_VIDEOID = table.getColumnIndex("videoId");
        INDEX_VIDEOKIND = table.getColumnIndex("videoKind");
        INDEX_URI = table.getColumnIndex("uri");
        INDEX_VIDEOURI = table.getColumnIndex("videoUri");
        INDEX_IMAGEURI = table.getColumnIndex("imageUri");
        INDEX_IMAGEWIDTH = table.getColumnIndex("imageWidth");
        INDEX_IMAGEHEIGHT = table.getColumnIndex("imageHeight");
        INDEX_TITLE = table.getColumnIndex("title");
        INDEX_TEXT = table.getColumnIndex("text");
        INDEX_CUSTOMAUTHOR = table.getColumnIndex("customAuthor");
        INDEX_AUTHORS = table.getColumnIndex("authors");

        // Each field is checked twice: once for presence in the column snapshot and once for the
        // expected type. Integer fields must be INTEGER and text fields STRING.
        if (!columnTypes.containsKey("videoId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'videoId'");
        }
        if (columnTypes.get("videoId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'videoId'");
        }
        if (!columnTypes.containsKey("videoKind")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'videoKind'");
        }
        if (columnTypes.get("videoKind") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'videoKind'");
        }
        if (!columnTypes.containsKey("uri")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'uri'");
        }
        if (columnTypes.get("uri") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'uri'");
        }
        if (!columnTypes.containsKey("videoUri")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'videoUri'");
        }
        if (columnTypes.get("videoUri") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'videoUri'");
        }
        if (!columnTypes.containsKey("imageUri")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'imageUri'");
        }
        if (columnTypes.get("imageUri") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'imageUri'");
        }
        if (!columnTypes.containsKey("imageWidth")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'imageWidth'");
        }
        if (columnTypes.get("imageWidth") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'imageWidth'");
        }
        if (!columnTypes.containsKey("imageHeight")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'imageHeight'");
        }
        if (columnTypes.get("imageHeight") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'imageHeight'");
        }
        if (!columnTypes.containsKey("title")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'title'");
        }
        if (columnTypes.get("title") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'title'");
        }
        if (!columnTypes.containsKey("text")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'text'");
        }
        if (columnTypes.get("text") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'text'");
        }
        if (!columnTypes.containsKey("customAuthor")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'customAuthor'");
        }
        if (columnTypes.get("customAuthor") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'customAuthor'");
        }
        if (!columnTypes.containsKey("authors")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'authors'");
        }
        if (columnTypes.get("authors") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'authors'");
        }
    }

    /**
     * The same table name is used by initTable and validateTable, so the three must stay in step.
     */
    public static String getTableName() {
        return "class_RealmVideo";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * A new row is created before any key is read, so a JSONException thrown partway leaves a row
     * with only the earlier fields set. JSONObject.isNull is true both for a missing key and for
     * an explicit JSON null, and either case leaves that column at its default value.
     */
    public static RealmVideo createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmVideo obj = realm.createObject(RealmVideo.class);
        if (!json.isNull("videoId")) {
            // getInt throws JSONException when the value cannot be read as an integer, which
            // leaves the object partly filled as described above.
            obj.setVideoId((int)json.getInt("videoId"));
        }
        if (!json.isNull("videoKind")) {
            obj.setVideoKind((String)json.getString("videoKind"));
        }
        if (!json.isNull("uri")) {
            obj.setUri((String)json.getString("uri"));
        }
        if (!json.isNull("videoUri")) {
            obj.setVideoUri((String)json.getString("videoUri"));
        }
        if (!json.isNull("imageUri")) {
            obj.setImageUri((String)json.getString("imageUri"));
        }
        if (!json.isNull("imageWidth")) {
            obj.setImageWidth((int)json.getInt("imageWidth"));
        }
        if (!json.isNull("imageHeight")) {
            obj.setImageHeight((int)json.getInt("imageHeight"));
        }
        if (!json.isNull("title")) {
            obj.setTitle((String)json.getString("title"));
        }
        if (!json.isNull("text")) {
            obj.setText((String)json.getString("text"));
        }
        if (!json.isNull("customAuthor")) {
            obj.setCustomAuthor((String)json.getString("customAuthor"));
        }
        if (!json.isNull("authors")) {
            obj.setAuthors((String)json.getString("authors"));
        }
        return obj;
    }

    /**
     * Consumes exactly one JSON object from the reader. beginObject and endObject bracket the
     * loop, so the reader must be positioned at an object start, and it ends just past the
     * matching end brace.
     */
    public static RealmVideo createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        RealmVideo obj = realm.createObject(RealmVideo.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A known name with a null value fails the peek test and falls through to skipValue,
            // so the null is consumed without setting the column. For example, {"title": null,
            // "videoId": 3} sets only videoId.
            if (name.equals("videoId") && reader.peek() != JsonToken.NULL) {
                obj.setVideoId((int)reader.nextInt());
            } else if (name.equals("videoKind") && reader.peek() != JsonToken.NULL) {
                obj.setVideoKind((String)reader.nextString());
            } else if (name.equals("uri") && reader.peek() != JsonToken.NULL) {
                obj.setUri((String)reader.nextString());
            } else if (name.equals("videoUri") && reader.peek() != JsonToken.NULL) {
                obj.setVideoUri((String)reader.nextString());
            } else if (name.equals("imageUri") && reader.peek() != JsonToken.NULL) {
                obj.setImageUri((String)reader.nextString());
            } else if (name.equals("imageWidth") && reader.peek() != JsonToken.NULL) {
                obj.setImageWidth((int)reader.nextInt());
            } else if (name.equals("imageHeight") && reader.peek() != JsonToken.NULL) {
                obj.setImageHeight((int)reader.nextInt());
            } else if (name.equals("title") && reader.peek() != JsonToken.NULL) {
                obj.setTitle((String)reader.nextString());
            } else if (name.equals("text") && reader.peek() != JsonToken.NULL) {
                obj.setText((String)reader.nextString());
            } else if (name.equals("customAuthor") && reader.peek() != JsonToken.NULL) {
                obj.setCustomAuthor((String)reader.nextString());
            } else if (name.equals("authors") && reader.peek() != JsonToken.NULL) {
                obj.setAuthors((String)reader.nextString());
            } else {
                // Skipping is needed for unknown names and null values alike. Without it the
                // reader would still be on the value, and the next nextName call would fail.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Returns the argument unchanged when its realm field is set and points to the same file path
     * as the target Realm. Any other object is passed to copy, which writes it into a new row.
     */
    public static RealmVideo copyOrUpdate(Realm realm, RealmVideo object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new row, then records the source-to-copy pairing in the caller's cache before
     * copying any field. Null strings become empty strings in the copy: a source whose title is
     * null yields a copy whose getTitle returns "". Integer fields are copied as they are.
     */
    public static RealmVideo copy(Realm realm, RealmVideo newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        RealmVideo realmObject = realm.createObject(RealmVideo.class);
        // The cast throws ClassCastException if createObject ever returns an object that does not
        // implement RealmObjectProxy.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setVideoId(newObject.getVideoId());
        realmObject.setVideoKind(newObject.getVideoKind() != null ? newObject.getVideoKind() : "");
        realmObject.setUri(newObject.getUri() != null ? newObject.getUri() : "");
        realmObject.setVideoUri(newObject.getVideoUri() != null ? newObject.getVideoUri() : "");
        realmObject.setImageUri(newObject.getImageUri() != null ? newObject.getImageUri() : "");
        realmObject.setImageWidth(newObject.getImageWidth());
        realmObject.setImageHeight(newObject.getImageHeight());
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
        realmObject.setCustomAuthor(newObject.getCustomAuthor() != null ? newObject.getCustomAuthor() : "");
        realmObject.setAuthors(newObject.getAuthors() != null ? newObject.getAuthors() : "");
        return realmObject;
    }

    /**
     * Overwrites every column of an existing object with the values from newObject. It follows the
     * same null-to-empty-string rule as copy, so a null customAuthor replaces the stored value
     * with "".
     */
    static RealmVideo update(Realm realm, RealmVideo realmObject, RealmVideo newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setVideoId(newObject.getVideoId());
        realmObject.setVideoKind(newObject.getVideoKind() != null ? newObject.getVideoKind() : "");
        realmObject.setUri(newObject.getUri() != null ? newObject.getUri() : "");
        realmObject.setVideoUri(newObject.getVideoUri() != null ? newObject.getVideoUri() : "");
        realmObject.setImageUri(newObject.getImageUri() != null ? newObject.getImageUri() : "");
        realmObject.setImageWidth(newObject.getImageWidth());
        realmObject.setImageHeight(newObject.getImageHeight());
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
        realmObject.setCustomAuthor(newObject.getCustomAuthor() != null ? newObject.getCustomAuthor() : "");
        realmObject.setAuthors(newObject.getAuthors() != null ? newObject.getAuthors() : "");
        return realmObject;
    }

    @Override
    public String toString() {
        // Returning early for an invalid object means the getters below, each of which calls
        // checkIfValid, run only when isValid has returned true.
        if (!isValid()) {
            return "Invalid object";
        }
        // Values are concatenated as they are, so a null string column shows as the word null
        // inside its braces.
        return "RealmVideo = [" +
                "{videoId:" + getVideoId() +
                "},{videoKind:" + getVideoKind() +
                "},{uri:" + getUri() +
                "},{videoUri:" + getVideoUri() +
                "},{imageUri:" + getImageUri() +
                "},{imageWidth:" + getImageWidth() +
                "},{imageHeight:" + getImageHeight() +
                "},{title:" + getTitle() +
                "},{text:" + getText() +
                "},{customAuthor:" + getCustomAuthor() +
                "},{authors:" + getAuthors() +
                "}]";
    }

    /**
     * Combines the Realm path, table name and row index with the usual 17/31 multiply-and-add
     * scheme, using the same three parts that equals compares.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        // A null path or table name contributes 0 instead of causing a NullPointerException.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The row index's high and low 32 bits are XORed before narrowing. Row index 5 contributes
        // 5, while 4294967297 (2^32 + 1) gives 4294967297 ^ 1 = 4294967296, which casts to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they have the same class and refer to the same row index in
     * the same table of the Realm at the same path. Field values are never compared, so two rows
     * with identical contents are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RealmVideoRealmProxy aRealmVideo = (RealmVideoRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmVideo.realm.getPath();
        // Null-safe comparison: two null paths count as equal, while one null and one non-null
        // path count as unequal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRealmVideo.row.getTable().getName();
        // The table name comparison applies the same null rule as the path comparison above.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row index is the last test, so reaching the return below means the path, table name and
        // index all matched.
        if (row.getIndex() != aRealmVideo.row.getIndex()) return false;

        return true;
    }

}
