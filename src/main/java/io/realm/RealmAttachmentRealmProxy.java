/*
 * Binds RealmAttachment to its Realm table, whose rows have four string columns: uri, description,
 * ext and sizeReadable. initTable creates the table for a new schema. validateTable checks an
 * existing table and stores the column positions that every getter and setter reads, so it must
 * run before any accessor is used. Rows are filled from a JSONObject, from a streaming JsonReader,
 * or from an unmanaged object through copyOrUpdate and copy. Equality and hashing depend on where
 * the row is, not on what it holds.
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

import ru.rg.newsreader.service.realm.RealmAttachment;

public class RealmAttachmentRealmProxy extends RealmAttachment implements RealmObjectProxy {

    /**
     * Column positions used by the accessors; they stay 0 until validateTable reads them from the
     * stored table.
     */
    private static long INDEX_URI;
    private static long INDEX_DESCRIPTION;
    private static long INDEX_EXT;
    private static long INDEX_SIZEREADABLE;
    /**
     * The same names, in the same order, as the columns made in initTable.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("uri");
        fieldNames.add("description");
        fieldNames.add("ext");
        fieldNames.add("sizeReadable");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Stays null until validateTable has run.
     */
    private static Map<String, Long> columnIndices;

    @Override
    public String getUri() {
        // Each accessor calls checkIfValid on the inherited realm before it reads or writes the
        // inherited row.
        realm.checkIfValid();
        return row.getString(INDEX_URI);
    }

    @Override
    public void setUri(String value) {
        realm.checkIfValid();
        row.setString(INDEX_URI, value);
    }

    @Override
    public String getDescription() {
        realm.checkIfValid();
        return row.getString(INDEX_DESCRIPTION);
    }

    @Override
    public void setDescription(String value) {
        realm.checkIfValid();
        row.setString(INDEX_DESCRIPTION, value);
    }

    @Override
    public String getExt() {
        realm.checkIfValid();
        return row.getString(INDEX_EXT);
    }

    @Override
    public void setExt(String value) {
        realm.checkIfValid();
        row.setString(INDEX_EXT, value);
    }

    @Override
    public String getSizeReadable() {
        realm.checkIfValid();
        return row.getString(INDEX_SIZEREADABLE);
    }

    @Override
    public void setSizeReadable(String value) {
        realm.checkIfValid();
        row.setString(INDEX_SIZEREADABLE, value);
    }

    /**
     * Adds the columns only when the table is absent; validateTable checks an existing one.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        // Only when the table is absent does it get the four string columns, added in the same
        // order as FIELD_NAMES.
        if (!transaction.hasTable("class_RealmAttachment")) {
            table = transaction.getTable("class_RealmAttachment");
            table.addColumn(ColumnType.STRING, "uri");
            table.addColumn(ColumnType.STRING, "description");
            table.addColumn(ColumnType.STRING, "ext");
            table.addColumn(ColumnType.STRING, "sizeReadable");
            table.setPrimaryKey("");
        } else {
            table = transaction.getTable("class_RealmAttachment");
        }
        return table;
    }

    /**
     * Fails with RealmMigrationNeededException unless the stored table has exactly 4 columns
     * of these names and types. On success it fills columnIndices and the INDEX_ statics.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmAttachment")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmAttachment class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RealmAttachment");
        // The column count is checked first, so an extra or a missing column fails before any name
        // is looked up; a stored table with 5 columns gives "expected 4 but was 5".
        if (table.getColumnCount() != 4) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 4 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Records each stored column's type under its stored name, so the expected types can be
        // checked further down.
        for (long i = 0; i < 4; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex gives -1 for a name the table lacks, and validation then fails for
            // that field.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmAttachment");
            }
            columnIndices.put(fieldName, index);
        }

        // These are set before the type checks, so if a type check then throws, the statics and
        // columnIndices already hold this table's positions.
        INDEX_URI = table.getColumnIndex("uri");
        INDEX_DESCRIPTION = table.getColumnIndex("description");
        INDEX_EXT = table.getColumnIndex("ext");
        INDEX_SIZEREADABLE = table.getColumnIndex("sizeReadable");

        if (!columnTypes.containsKey("uri")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'uri'");
        }
        // A column with the right name but another type, such as an integer column named uri,
        // fails here.
        if (columnTypes.get("uri") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'uri'");
        }
        if (!columnTypes.containsKey("description")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'description'");
        }
        if (columnTypes.get("description") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'description'");
        }
        if (!columnTypes.containsKey("ext")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'ext'");
        }
        if (columnTypes.get("ext") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'ext'");
        }
        if (!columnTypes.containsKey("sizeReadable")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sizeReadable'");
        }
        if (columnTypes.get("sizeReadable") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'sizeReadable'");
        }
    }

    public static String getTableName() {
        return "class_RealmAttachment";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Null until validateTable has run.
     */
    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    public static RealmAttachment createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmAttachment obj = null;
        // No existing row is looked up, so every call creates a new row whatever the value of
        // update.
        if (obj == null) {
            obj = realm.createObject(RealmAttachment.class);
        }
        // isNull is true both for a missing key and for a JSON null, and in either case the column
        // keeps the value the new row was created with.
        if (!json.isNull("uri")) {
            obj.setUri(json.getString("uri"));
        }
        if (!json.isNull("description")) {
            obj.setDescription(json.getString("description"));
        }
        if (!json.isNull("ext")) {
            obj.setExt(json.getString("ext"));
        }
        if (!json.isNull("sizeReadable")) {
            obj.setSizeReadable(json.getString("sizeReadable"));
        }
        return obj;
    }

    /**
     * Consumes one JSON object; a null value or an unknown name is skipped.
     */
    public static RealmAttachment createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        RealmAttachment obj = realm.createObject(RealmAttachment.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // The peek check keeps a JSON null away from nextString; such a value falls through to
            // skipValue along with unknown names.
            if (name.equals("uri") && reader.peek() != JsonToken.NULL) {
                obj.setUri(reader.nextString());
            } else if (name.equals("description") && reader.peek() != JsonToken.NULL) {
                obj.setDescription(reader.nextString());
            } else if (name.equals("ext") && reader.peek() != JsonToken.NULL) {
                obj.setExt(reader.nextString());
            } else if (name.equals("sizeReadable") && reader.peek() != JsonToken.NULL) {
                obj.setSizeReadable(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        // endObject consumes the closing brace, leaving the reader just after this object for the
        // caller.
        reader.endObject();
        return obj;
    }

    public static RealmAttachment copyOrUpdate(Realm realm, RealmAttachment object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // An object already managed by a Realm at the same path is returned as is.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        // Otherwise a new row is always made; unlike the date proxy, there is no primary-key
        // lookup.
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new row and copies every field into it; null strings become "".
     */
    public static RealmAttachment copy(Realm realm, RealmAttachment newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        RealmAttachment realmObject = realm.createObject(RealmAttachment.class);
        // The source object is mapped to its managed copy in the caller's cache before any field
        // is written, so later lookups in the same cache find this copy.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setUri(newObject.getUri() != null ? newObject.getUri() : "");
        realmObject.setDescription(newObject.getDescription() != null ? newObject.getDescription() : "");
        realmObject.setExt(newObject.getExt() != null ? newObject.getExt() : "");
        realmObject.setSizeReadable(newObject.getSizeReadable() != null ? newObject.getSizeReadable() : "");
        return realmObject;
    }

    /**
     * Overwrites every field, with the same null-to-"" rule as copy.
     */
    static RealmAttachment update(Realm realm, RealmAttachment realmObject, RealmAttachment newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setUri(newObject.getUri() != null ? newObject.getUri() : "");
        realmObject.setDescription(newObject.getDescription() != null ? newObject.getDescription() : "");
        realmObject.setExt(newObject.getExt() != null ? newObject.getExt() : "");
        realmObject.setSizeReadable(newObject.getSizeReadable() != null ? newObject.getSizeReadable() : "");
        return realmObject;
    }

    @Override
    public String toString() {
        // Returns a fixed text when isValid() is false, so the getters are not called.
        if (!isValid()) {
            return "Invalid object";
        }
        // With uri "a", description "b", ext "pdf" and sizeReadable "1 MB", this gives
        // RealmAttachment = [{uri:a},{description:b},{ext:pdf},{sizeReadable:1 MB}].
        return "RealmAttachment = [" +
                "{uri:" + getUri() +
                "},{description:" + getDescription() +
                "},{ext:" + getExt() +
                "},{sizeReadable:" + getSizeReadable() +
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

        // Starts from 17 and folds in each part, multiplying by 31 each time; a null path or table
        // name adds 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The row index is a long; XORing its upper and lower 32 bits folds it into the int hash.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because classes are compared rather than using instanceof, only another
        // RealmAttachmentRealmProxy can be equal, never a plain RealmAttachment.
        if (o == null || getClass() != o.getClass()) return false;

        RealmAttachmentRealmProxy aRealmAttachment = (RealmAttachmentRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmAttachment.realm.getPath();
        // Two proxies are equal when they point at the same row of the same table in the same
        // Realm file, whatever values that row holds.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRealmAttachment.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aRealmAttachment.row.getIndex()) return false;

        return true;
    }

}
