/*
 * Backs a RealmImage with a row of the class_RealmImage table, whose three string columns are uri,
 * title and authors. initTable creates the table in a new file, and validateTable checks a stored
 * one and fills the static column indices that every accessor reads, so validation must run before
 * any getter or setter is used. Objects enter the table from a JSON object, from a JSON stream or
 * as a copy of an unmanaged instance. Equality and hashing go by realm path, table name and row
 * index, not by field values.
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

import ru.rg.newsreader.service.realm.RealmImage;

/**
 * Each accessor first checks the owning realm, then reads or writes the row it inherits, at the
 * column index found during validation.
 */
public class RealmImageRealmProxy extends RealmImage implements RealmObjectProxy {

    /**
     * Column positions in the stored table. They are 0 until validateTable sets them, and being
     * static they are shared by every proxy of this class.
     */
    private static long INDEX_URI;
    private static long INDEX_TITLE;
    private static long INDEX_AUTHORS;
    /**
     * The same names, in the same order, as the columns made in initTable.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("uri");
        fieldNames.add("title");
        fieldNames.add("authors");
        // Unmodifiable, so callers of getFieldNames cannot alter the list that validateTable
        // walks.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Maps field name to column index. It stays null until validateTable has run, and
     * getColumnIndices returns it as it is.
     */
    private static Map<String, Long> columnIndices;

    @Override
    public String getUri() {
        realm.checkIfValid();
        return row.getString(INDEX_URI);
    }

    @Override
    public void setUri(String value) {
        realm.checkIfValid();
        // The value goes straight into the stored row; the Java object holds no copy of it.
        row.setString(INDEX_URI, value);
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
     * Adds the columns only when the table is absent; validateTable checks an existing one.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        // An existing table is returned untouched, with no check of its columns, so a mismatch is
        // found only by validateTable.
        if (!transaction.hasTable("class_RealmImage")) {
            table = transaction.getTable("class_RealmImage");
            table.addColumn(ColumnType.STRING, "uri");
            table.addColumn(ColumnType.STRING, "title");
            table.addColumn(ColumnType.STRING, "authors");
            table.setPrimaryKey("");
        } else {
            table = transaction.getTable("class_RealmImage");
        }
        return table;
    }

    /**
     * Fails with RealmMigrationNeededException unless the stored table has exactly 3 columns
     * of these names and types. On success it fills columnIndices and the INDEX_ statics.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmImage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmImage class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RealmImage");
        // Checking the count first lets the loop below read columns 0 to 2 without going out of
        // range. It also makes an extra fourth column fail here even when the three named ones are
        // fine.
        if (table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Collects the type of each stored column by name, whatever the column order, for the type
        // checks further down.
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // Columns are looked up by name, so a table with the right count but a field named
            // 'url' instead of 'uri' fails here.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmImage");
            }
            columnIndices.put(fieldName, index);
        }

        // These lookups repeat the loop's, so they cannot fail now. They are stored before the
        // type checks below, so a type error thrown there leaves the indices already set.
        INDEX_URI = table.getColumnIndex("uri");
        INDEX_TITLE = table.getColumnIndex("title");
        INDEX_AUTHORS = table.getColumnIndex("authors");

        // Each field must be among the collected names and have STRING type. An integer 'title'
        // column, for example, fails with the 'title' message.
        if (!columnTypes.containsKey("uri")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'uri'");
        }
        if (columnTypes.get("uri") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'uri'");
        }
        if (!columnTypes.containsKey("title")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'title'");
        }
        if (columnTypes.get("title") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'title'");
        }
        if (!columnTypes.containsKey("authors")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'authors'");
        }
        if (columnTypes.get("authors") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'authors'");
        }
    }

    public static String getTableName() {
        return "class_RealmImage";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    public static RealmImage createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmImage obj = null;
        if (obj == null) {
            obj = realm.createObject(RealmImage.class);
        }
        // isNull is true both for a missing name and for a JSON null, so either case leaves that
        // field unset.
        if (!json.isNull("uri")) {
            obj.setUri(json.getString("uri"));
        }
        if (!json.isNull("title")) {
            obj.setTitle(json.getString("title"));
        }
        if (!json.isNull("authors")) {
            obj.setAuthors(json.getString("authors"));
        }
        return obj;
    }

    /**
     * Consumes one JSON object; a null value or an unknown name is skipped.
     */
    public static RealmImage createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        RealmImage obj = realm.createObject(RealmImage.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A null value falls through to the else branch, where skipValue consumes it. For
            // {"uri":null,"x":1,"title":"A"}, only title is set.
            if (name.equals("uri") && reader.peek() != JsonToken.NULL) {
                obj.setUri(reader.nextString());
            } else if (name.equals("title") && reader.peek() != JsonToken.NULL) {
                obj.setTitle(reader.nextString());
            } else if (name.equals("authors") && reader.peek() != JsonToken.NULL) {
                obj.setAuthors(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        // Closing the object leaves the reader just past it, so a caller reading an array can go
        // on to the next element.
        reader.endObject();
        return obj;
    }

    public static RealmImage copyOrUpdate(Realm realm, RealmImage object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // An object already managed by a Realm at the same path is returned as is.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        // Anything else is copied into a new row: an unmanaged object, or one from another realm
        // file.
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new row and copies every field into it; null strings become "".
     */
    public static RealmImage copy(Realm realm, RealmImage newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        RealmImage realmObject = realm.createObject(RealmImage.class);
        // The input is mapped to its new managed copy before its fields are set.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setUri(newObject.getUri() != null ? newObject.getUri() : "");
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        realmObject.setAuthors(newObject.getAuthors() != null ? newObject.getAuthors() : "");
        return realmObject;
    }

    /**
     * Overwrites every field, with the same null-to-"" rule as copy.
     */
    static RealmImage update(Realm realm, RealmImage realmObject, RealmImage newObject, Map<RealmObject, RealmObjectProxy> cache) {
        // Unlike copy, this makes no new row and leaves the cache map untouched.
        realmObject.setUri(newObject.getUri() != null ? newObject.getUri() : "");
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        realmObject.setAuthors(newObject.getAuthors() != null ? newObject.getAuthors() : "");
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object prints a fixed text instead of reading its row.
        if (!isValid()) {
            return "Invalid object";
        }
        // For uri a, title b and authors c this gives RealmImage =
        // [{uri:a},{title:b},{authors:c}].
        return "RealmImage = [" +
                "{uri:" + getUri() +
                "},{title:" + getTitle() +
                "},{authors:" + getAuthors() +
                "}]";
    }

    /**
     * Built from the values equals() compares: realm path, table name and row index.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        // Each part is mixed in with the factor 31, and a null path or table name adds 0.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits. Row 5 gives 5, and row 2^32+1 gives (2^32+1) ^ 1 =
        // 2^32, which casts to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means only another proxy of this exact class can be equal; a plain
        // RealmImage never is.
        if (o == null || getClass() != o.getClass()) return false;

        RealmImageRealmProxy aRealmImage = (RealmImageRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmImage.realm.getPath();
        // The comparison is null-safe: two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRealmImage.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The same file, the same table and the same row mean the same stored object, whatever the
        // field values.
        if (row.getIndex() != aRealmImage.row.getIndex()) return false;

        return true;
    }

}
