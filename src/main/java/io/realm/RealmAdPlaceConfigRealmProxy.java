/*
 * Backs RealmAdPlaceConfig with a row of the Realm table class_RealmAdPlaceConfig. Each getter and
 * setter checks that the Realm is valid, then reads or writes the row column whose position is
 * held in a static INDEX_ field. validateTable must succeed before any accessor is used, since
 * only it fills those indices and columnIndices; initTable just creates the table with its seven
 * columns and the place primary key. Objects enter the Realm from a JSONObject, from a JsonReader
 * stream, or by copying a plain object, where copyOrUpdate chooses between overwriting the row
 * found by place and creating a new one. Equality and hashing go by Realm path, table name and row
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

import ru.rg.newsreader.service.realm.RealmAdPlaceConfig;

public class RealmAdPlaceConfigRealmProxy extends RealmAdPlaceConfig
    implements RealmObjectProxy {

    /**
     * Column positions shared by every proxy instance. They hold 0 until validateTable assigns
     * them from the stored table.
     */
    private static long INDEX_PLACE;
    private static long INDEX_GSM;
    private static long INDEX_WIFI;
    private static long INDEX_PRIORITY;
    private static long INDEX_PERIOD;
    private static long INDEX_PAUSEAFTERAD;
    private static long INDEX_PAUSEAFTERSTART;
    
    /**
     * Same order in which initTable adds the columns; validateTable looks up each name in turn and
     * throws on the first one that is missing.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("place");
        fieldNames.add("gsm");
        fieldNames.add("wifi");
        fieldNames.add("priority");
        fieldNames.add("period");
        fieldNames.add("pauseAfterAd");
        fieldNames.add("pauseAfterStart");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Null until validateTable runs, then maps each field name to its column position in the
     * stored table.
     */
    private static Map<String, Long> columnIndices;

    @Override
    public String getPlace() {
        // checkIfValid runs before every row access so that a closed or invalid Realm is caught
        // before the row is touched.
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_PLACE);
    }

    @Override
    public void setPlace(String value) {
        realm.checkIfValid();
        // place is the primary key column; writing it changes the value that update lookups search
        // by.
        row.setString(INDEX_PLACE, (String)value);
    }

    @Override
    public int getGsm() {
        realm.checkIfValid();
        // The column stores a long, and the cast to int keeps only the low 32 bits, so a stored
        // 4294967297 reads back as 1.
        return (int) row.getLong(INDEX_GSM);
    }

    @Override
    public void setGsm(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_GSM, value);
    }

    @Override
    public int getWifi() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_WIFI);
    }

    @Override
    public void setWifi(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_WIFI, value);
    }

    @Override
    public String getPriority() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_PRIORITY);
    }

    @Override
    public void setPriority(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PRIORITY, (String)value);
    }

    @Override
    public long getPeriod() {
        realm.checkIfValid();
        // period, pauseAfterAd and pauseAfterStart are read as full longs with no narrowing,
        // unlike gsm and wifi.
        return row.getLong(INDEX_PERIOD);
    }

    @Override
    public void setPeriod(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_PERIOD, value);
    }

    @Override
    public long getPauseAfterAd() {
        realm.checkIfValid();
        return row.getLong(INDEX_PAUSEAFTERAD);
    }

    @Override
    public void setPauseAfterAd(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_PAUSEAFTERAD, value);
    }

    @Override
    public long getPauseAfterStart() {
        realm.checkIfValid();
        return row.getLong(INDEX_PAUSEAFTERSTART);
    }

    @Override
    public void setPauseAfterStart(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_PAUSEAFTERSTART, value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        Table table = null;
        // Columns are added only when the table is absent. An existing table is returned as is,
        // and its layout is left for validateTable to check.
        if (!transaction.hasTable("class_RealmAdPlaceConfig")) {
            table = transaction.getTable("class_RealmAdPlaceConfig");
            table.addColumn(ColumnType.STRING, "place");
            table.addColumn(ColumnType.INTEGER, "gsm");
            table.addColumn(ColumnType.INTEGER, "wifi");
            table.addColumn(ColumnType.STRING, "priority");
            table.addColumn(ColumnType.INTEGER, "period");
            table.addColumn(ColumnType.INTEGER, "pauseAfterAd");
            table.addColumn(ColumnType.INTEGER, "pauseAfterStart");
            // The search index and primary key on place are what the findFirstString lookups in
            // the update paths rely on, and validateTable requires both.
            table.addSearchIndex(table.getColumnIndex("place"));
            table.setPrimaryKey("place");
        } else {
            table = transaction.getTable("class_RealmAdPlaceConfig");
        }
        return table;
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if (transaction.hasTable("class_RealmAdPlaceConfig")) {
            Table table = transaction.getTable("class_RealmAdPlaceConfig");
            // The count must be exactly 7: one extra or one missing column throws a migration
            // exception before any name or type is checked.
            if (table.getColumnCount() != 7) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 7 but was " + table.getColumnCount());
            }
            Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
            // Records the name and type of columns 0 to 6, which is valid because the count was
            // just confirmed to be 7.
            for (long i = 0; i < 7; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            columnIndices = new HashMap<String, Long>();
            for (String fieldName : getFieldNames()) {
                long index = table.getColumnIndex(fieldName);
                // getColumnIndex gives -1 for a name the table lacks, so a renamed column fails
                // here with the field name in the message.
                if (index == -1) {
                    throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmAdPlaceConfig");
                }
                columnIndices.put(fieldName, index);
            }

            // Positions come from the stored table, so they follow its actual column order rather
            // than the FIELD_NAMES order.
            INDEX_PLACE = table.getColumnIndex("place");
            INDEX_GSM = table.getColumnIndex("gsm");
            INDEX_WIFI = table.getColumnIndex("wifi");
            INDEX_PRIORITY = table.getColumnIndex("priority");
            INDEX_PERIOD = table.getColumnIndex("period");
            INDEX_PAUSEAFTERAD = table.getColumnIndex("pauseAfterAd");
            INDEX_PAUSEAFTERSTART = table.getColumnIndex("pauseAfterStart");

            // Expected types are STRING for place and priority and INTEGER for the rest; the int
            // and long fields share the INTEGER column type.
            if (!columnTypes.containsKey("place")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'place'");
            } else if (columnTypes.get("place") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'place'");
            }
            // place must be both the primary key and search-indexed, matching what initTable sets
            // up.
            if (table.getPrimaryKey() != table.getColumnIndex("place")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'place'");
            }
            if (!table.hasSearchIndex(table.getColumnIndex("place"))) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'place'");
            }
            if (!columnTypes.containsKey("gsm")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'gsm'");
            } else if (columnTypes.get("gsm") != ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'gsm'");
            }
            if (!columnTypes.containsKey("wifi")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'wifi'");
            } else if (columnTypes.get("wifi") != ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'wifi'");
            }
            if (!columnTypes.containsKey("priority")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'priority'");
            } else if (columnTypes.get("priority") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'priority'");
            }
            if (!columnTypes.containsKey("period")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'period'");
            } else if (columnTypes.get("period") != ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'period'");
            }
            if (!columnTypes.containsKey("pauseAfterAd")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'pauseAfterAd'");
            } else if (columnTypes.get("pauseAfterAd") != ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'pauseAfterAd'");
            }
            if (!columnTypes.containsKey("pauseAfterStart")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'pauseAfterStart'");
            } else if (columnTypes.get("pauseAfterStart") != ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'pauseAfterStart'");
            }
        } else {
            // A Realm without this table at all also counts as needing migration.
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmAdPlaceConfig class is missing from the schema for this Realm.");
        }
    }

    public static String getTableName() {
        return "class_RealmAdPlaceConfig";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    public static ru.rg.newsreader.service.realm.RealmAdPlaceConfig createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        ru.rg.newsreader.service.realm.RealmAdPlaceConfig obj = null;
        // With update, an existing row whose place matches the JSON place is reused through a new
        // proxy. If place is null or missing, or no row matches, a new object is created instead.
        if (update) {
            Table table = realm.getTable(ru.rg.newsreader.service.realm.RealmAdPlaceConfig.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("place")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("place"));
                if (rowIndex != -1L) {
                    obj = new RealmAdPlaceConfigRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            obj = realm.createObject(ru.rg.newsreader.service.realm.RealmAdPlaceConfig.class);
        }
        // isNull is true for both an absent key and a JSON null, so only keys present with a value
        // are written; the others keep the row's current or default values. Example:
        // {"place":"top","gsm":1} on a matched row changes gsm only and leaves wifi as it was.
        if (!json.isNull("place")) {
            obj.setPlace(json.getString("place"));
        }
        if (!json.isNull("gsm")) {
            obj.setGsm(json.getInt("gsm"));
        }
        if (!json.isNull("wifi")) {
            obj.setWifi(json.getInt("wifi"));
        }
        if (!json.isNull("priority")) {
            obj.setPriority(json.getString("priority"));
        }
        if (!json.isNull("period")) {
            obj.setPeriod(json.getLong("period"));
        }
        if (!json.isNull("pauseAfterAd")) {
            obj.setPauseAfterAd(json.getLong("pauseAfterAd"));
        }
        if (!json.isNull("pauseAfterStart")) {
            obj.setPauseAfterStart(json.getLong("pauseAfterStart"));
        }
        return obj;
    }

    public static ru.rg.newsreader.service.realm.RealmAdPlaceConfig createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Always creates a new row with no lookup by place. Null values and unknown keys are
        // consumed with skipValue so the reader stays aligned with the object structure.
        ru.rg.newsreader.service.realm.RealmAdPlaceConfig obj = realm.createObject(ru.rg.newsreader.service.realm.RealmAdPlaceConfig.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("place")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setPlace(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("gsm")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setGsm(reader.nextInt());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("wifi")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setWifi(reader.nextInt());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("priority")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setPriority(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("period")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setPeriod(reader.nextLong());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("pauseAfterAd")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setPauseAfterAd(reader.nextLong());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("pauseAfterStart")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setPauseAfterStart(reader.nextLong());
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

    public static ru.rg.newsreader.service.realm.RealmAdPlaceConfig copyOrUpdate(Realm realm, ru.rg.newsreader.service.realm.RealmAdPlaceConfig object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // An object that already belongs to a Realm with the same path is returned unchanged: it
        // is neither copied nor looked up.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        ru.rg.newsreader.service.realm.RealmAdPlaceConfig realmObject = null;
        boolean canUpdate = update;
        // Only the update path demands a non-null place, because it searches by it. If no row
        // matches, it falls back to copy as if update were false.
        if (canUpdate) {
            Table table = realm.getTable(ru.rg.newsreader.service.realm.RealmAdPlaceConfig.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (object.getPlace() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, object.getPlace());
            if (rowIndex != -1L) {
                realmObject = new RealmAdPlaceConfigRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The cache maps the plain source object to the Realm proxy that now stands for
                // it.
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

    public static ru.rg.newsreader.service.realm.RealmAdPlaceConfig copy(Realm realm, ru.rg.newsreader.service.realm.RealmAdPlaceConfig newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The row is created with place as its key, and the cache entry is added before any fields
        // are copied.
        ru.rg.newsreader.service.realm.RealmAdPlaceConfig realmObject = realm.createObject(ru.rg.newsreader.service.realm.RealmAdPlaceConfig.class, newObject.getPlace());
        // Null strings are stored as empty strings; the numeric fields are copied as they are.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((RealmAdPlaceConfig) realmObject).setPlace(newObject.getPlace() != null ? newObject.getPlace() : "");
        ((RealmAdPlaceConfig) realmObject).setGsm(newObject.getGsm());
        ((RealmAdPlaceConfig) realmObject).setWifi(newObject.getWifi());
        ((RealmAdPlaceConfig) realmObject).setPriority(newObject.getPriority() != null ? newObject.getPriority() : "");
        ((RealmAdPlaceConfig) realmObject).setPeriod(newObject.getPeriod());
        ((RealmAdPlaceConfig) realmObject).setPauseAfterAd(newObject.getPauseAfterAd());
        ((RealmAdPlaceConfig) realmObject).setPauseAfterStart(newObject.getPauseAfterStart());
        return realmObject;
    }

    /**
     * Copies every field except place, which already matches because the row was found by it. A
     * null priority becomes "".
     */
    static ru.rg.newsreader.service.realm.RealmAdPlaceConfig update(Realm realm, ru.rg.newsreader.service.realm.RealmAdPlaceConfig realmObject, ru.rg.newsreader.service.realm.RealmAdPlaceConfig newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((RealmAdPlaceConfig) realmObject).setGsm(newObject.getGsm());
        ((RealmAdPlaceConfig) realmObject).setWifi(newObject.getWifi());
        ((RealmAdPlaceConfig) realmObject).setPriority(newObject.getPriority() != null ? newObject.getPriority() : "");
        ((RealmAdPlaceConfig) realmObject).setPeriod(newObject.getPeriod());
        ((RealmAdPlaceConfig) realmObject).setPauseAfterAd(newObject.getPauseAfterAd());
        ((RealmAdPlaceConfig) realmObject).setPauseAfterStart(newObject.getPauseAfterStart());
        return realmObject;
    }

    @Override
    public String toString() {
        // A detached or deleted object prints as "Invalid object" instead of throwing. Otherwise
        // the output looks like RealmAdPlaceConfig =
        // [{place:top},{gsm:1},...,{pauseAfterStart:0}].
        if (!isValid()) return "Invalid object";
        StringBuilder stringBuilder = new StringBuilder("RealmAdPlaceConfig = [");
        stringBuilder.append("{place:");
        stringBuilder.append(getPlace());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{gsm:");
        stringBuilder.append(getGsm());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wifi:");
        stringBuilder.append(getWifi());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{priority:");
        stringBuilder.append(getPriority());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{period:");
        stringBuilder.append(getPeriod());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pauseAfterAd:");
        stringBuilder.append(getPauseAfterAd());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pauseAfterStart:");
        stringBuilder.append(getPauseAfterStart());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // The hash is built from the same three values that equals compares, so equal proxies hash
        // alike; field values play no part.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long row index into an int by XORing its high and low halves; for example,
        // index 5 contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another proxy of exactly this class can be equal; a plain RealmAdPlaceConfig never
        // is.
        if (o == null || getClass() != o.getClass()) return false;

        RealmAdPlaceConfigRealmProxy aRealmAdPlaceConfig = (RealmAdPlaceConfigRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmAdPlaceConfig.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRealmAdPlaceConfig.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two distinct proxy instances for the same row in the same Realm file compare equal.
        if (row.getIndex() != aRealmAdPlaceConfig.row.getIndex()) return false;

        return true;
    }

}
