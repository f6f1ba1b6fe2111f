/*
 * Binds RealmDate to a Realm table with one string column, date, which is both its primary key and
 * search-indexed. initTable makes that table when it is absent. validateTable checks an existing
 * table, including the key and the index, and stores the column position the accessors read.
 * Because date is the key, the JSON and copyOrUpdate paths reuse an existing row with the same
 * date when update is set; otherwise they create a new row.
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

import ru.rg.newsreader.service.realm.RealmDate;

public class RealmDateRealmProxy extends RealmDate implements RealmObjectProxy {

    /**
     * Position of the date column for getDate and setDate; it stays 0 until validateTable sets it.
     */
    private static long INDEX_DATE;
    /**
     * The same names, in the same order, as the columns made in initTable.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("date");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Stays null until validateTable has run.
     */
    private static Map<String, Long> columnIndices;

    @Override
    public String getDate() {
        // checkIfValid on the inherited realm runs before each read or write of the inherited row.
        realm.checkIfValid();
        return row.getString(INDEX_DATE);
    }

    @Override
    public void setDate(String value) {
        realm.checkIfValid();
        row.setString(INDEX_DATE, value);
    }

    /**
     * Adds the columns only when the table is absent; validateTable checks an existing one.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        if (!transaction.hasTable("class_RealmDate")) {
            table = transaction.getTable("class_RealmDate");
            table.addColumn(ColumnType.STRING, "date");
            // Both the search index and the primary key are put on date, and validateTable later
            // requires each of them.
            table.addSearchIndex(table.getColumnIndex("date"));
            table.setPrimaryKey("date");
        } else {
            table = transaction.getTable("class_RealmDate");
        }
        return table;
    }

    /**
     * Fails with RealmMigrationNeededException unless the stored table has exactly 1 columns
     * of these names and types. On success it fills columnIndices and the INDEX_ statics.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmDate class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RealmDate");
        // A stored table with any other column count, for example 2, fails with "expected 1 but
        // was 2".
        if (table.getColumnCount() != 1) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 1 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 1; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmDate");
            }
            columnIndices.put(fieldName, index);
        }

        // This is set before the type, key and index checks, so it holds this table's position
        // even if one of those checks then throws.
        INDEX_DATE = table.getColumnIndex("date");

        if (!columnTypes.containsKey("date")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'date'");
        }
        if (columnTypes.get("date") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'date'");
        }
        // The stored table must use date as its primary key; a table that has the column but no
        // key fails here.
        if (table.getPrimaryKey() != table.getColumnIndex("date")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'date'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("date"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'date'");
        }
    }

    public static String getTableName() {
        return "class_RealmDate";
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

    public static RealmDate createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmDate obj = null;
        // With update set, an existing row is matched by date.
        if (update) {
            Table table = realm.getTable(RealmDate.class);
            long pkColumnIndex = table.getPrimaryKey();
            // If the JSON date is missing or null, the lookup is skipped and a new row is made
            // below.
            if (!json.isNull("date")) {
                // findFirstString gives -1 when no row holds this date; obj then stays null and a
                // row is created below.
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("date"));
                if (rowIndex != -1L) {
                    // The proxy is wired straight to the found row through its realm and row
                    // fields, without creating a row.
                    obj = new RealmDateRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            obj = realm.createObject(RealmDate.class);
        }
        // On a found row this writes back the date it was matched by; on a new row it sets the key
        // value.
        if (!json.isNull("date")) {
            obj.setDate(json.getString("date"));
        }
        return obj;
    }

    /**
     * Consumes one JSON object; a null value or an unknown name is skipped.
     */
    public static RealmDate createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        RealmDate obj = realm.createObject(RealmDate.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A null date, like any unknown name, goes to skipValue, so the new row keeps the date
            // it was created with.
            if (name.equals("date") && reader.peek() != JsonToken.NULL) {
                obj.setDate(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static RealmDate copyOrUpdate(Realm realm, RealmDate object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // An object already managed by a Realm at the same path is returned as is.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        RealmDate realmObject = null;
        // canUpdate starts as update and is cleared when no row has this date, so the call falls
        // through to copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RealmDate.class);
            long pkColumnIndex = table.getPrimaryKey();
            // This null check runs only when update is true, so findFirstString is never called
            // with a null key.
            if (object.getDate() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, object.getDate());
            if (rowIndex != -1L) {
                realmObject = new RealmDateRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The source is mapped to the found row in the cache, just as copy maps it to a
                // new row.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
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
     * Creates a new row and copies every field into it; null strings become "".
     */
    public static RealmDate copy(Realm realm, RealmDate newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The date is passed to createObject as the key value; for a non-null date, the setDate
        // below writes the same value again.
        RealmDate realmObject = realm.createObject(RealmDate.class, newObject.getDate());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setDate(newObject.getDate() != null ? newObject.getDate() : "");
        return realmObject;
    }

    /**
     * Overwrites every field but the primary key, with the same null-to-"" rule as copy.
     */
    static RealmDate update(Realm realm, RealmDate realmObject, RealmDate newObject, Map<RealmObject, RealmObjectProxy> cache) {
        // date is the only column, and the found row already holds this date, so nothing is
        // written and the row is returned.
        return realmObject;
    }

    @Override
    public String toString() {
        // Returns a fixed text when isValid() is false, so getDate is not called.
        if (!isValid()) {
            return "Invalid object";
        }
        // A date of "abc" prints as RealmDate = [{date:abc}].
        return "RealmDate = [" +
                "{date:" + getDate() +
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
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because classes are compared, only another RealmDateRealmProxy can be equal.
        if (o == null || getClass() != o.getClass()) return false;

        RealmDateRealmProxy aRealmDate = (RealmDateRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmDate.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRealmDate.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The same Realm path, table and row index mean the same row, so the two are equal
        // whatever date is stored.
        if (row.getIndex() != aRealmDate.row.getIndex()) return false;

        return true;
    }

}
