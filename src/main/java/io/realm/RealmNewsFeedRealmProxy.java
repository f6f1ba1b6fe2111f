/*
 * Maps the RealmNewsFeed model onto the Realm table class_RealmNewsFeed. Each getter and setter
 * reads or writes one column of the bound row through a static column index. initTable creates the
 * table with nine columns and a primary key on page. validateTable checks an existing table and is
 * the only place that assigns the column indices the accessors use, so it has to run before any
 * accessor. JSON objects, JSON streams and unmanaged objects come in through
 * createOrUpdateUsingJsonObject, createUsingJsonStream and copyOrUpdate, which hand each articles
 * item to RealmArticleRealmProxy. Equality and hashing depend only on the realm path, the table
 * name and the row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.TableOrView;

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
import ru.rg.newsreader.service.realm.RealmNewsFeed;

/**
 * Each instance is bound to one table row through the inherited realm and row fields. Every field
 * of the model is read from and written to that row instead of plain Java fields.
 */
public class RealmNewsFeedRealmProxy extends ru.rg.newsreader.service.realm.RealmNewsFeed
    implements RealmObjectProxy {

    /**
     * Column positions in class_RealmNewsFeed. They stay zero until validateTable looks each one
     * up by name, and every accessor below passes one of them to the row.
     */
    private static long INDEX_PAGE;
    private static long INDEX_NEXTPAGE;
    private static long INDEX_PREVPAGE;
    private static long INDEX_PAGES;
    private static long INDEX_CRC;
    private static long INDEX_ARTICLES;
    private static long INDEX_RESULT;
    private static long INDEX_SIZE;
    private static long INDEX_TYPE;

    /**
     * Field names in the same order that initTable adds the columns. validateTable walks this list
     * to require that each column exists, and the unmodifiable wrapper keeps callers of
     * getFieldNames from changing it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("page");
        fieldNames.add("nextPage");
        fieldNames.add("prevPage");
        fieldNames.add("pages");
        fieldNames.add("crc");
        fieldNames.add("articles");
        fieldNames.add("result");
        fieldNames.add("size");
        fieldNames.add("type");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Name-to-index map that is rebuilt on each validateTable call and returned by
     * getColumnIndices. It is null until the first validation runs.
     */
    private static Map<String, Long> columnIndices;

    @Override
    public String getPage() {
        // Checks the owning Realm before touching the row; every scalar getter and setter repeats
        // this step before its row access.
        realm.checkIfValid();
        return row.getString(INDEX_PAGE);
    }

    @Override
    public void setPage(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PAGE, value);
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
    public String getPrevPage() {
        realm.checkIfValid();
        return row.getString(INDEX_PREVPAGE);
    }

    @Override
    public void setPrevPage(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PREVPAGE, value);
    }

    @Override
    public String getPages() {
        realm.checkIfValid();
        return row.getString(INDEX_PAGES);
    }

    @Override
    public void setPages(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PAGES, value);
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
    public RealmList<RealmArticle> getArticles() {
        // Builds a new RealmList around the row's link list on each call. The JSON and copy paths
        // below add articles through the list it returns.
        return new RealmList<RealmArticle>(RealmArticle.class, row.getLinkList(INDEX_ARTICLES), realm);
    }

    @Override
    public void setArticles(RealmList<RealmArticle> value) {
        // A null argument leaves the existing links unchanged. Otherwise the list is emptied and
        // refilled in the given order, storing each element's row index, so every element must
        // already be bound to a row.
        LinkView links = row.getLinkList(INDEX_ARTICLES);
        if (value == null) {
            return;
        }
        links.clear();
        for (RealmObject linkedObject : (RealmList<? extends RealmObject>) value) {
            Row linkedRow = linkedObject.row;
            links.add(linkedRow.getIndex());
        }
    }

    @Override
    public String getResult() {
        realm.checkIfValid();
        return row.getString(INDEX_RESULT);
    }

    @Override
    public void setResult(String value) {
        realm.checkIfValid();
        row.setString(INDEX_RESULT, value);
    }

    @Override
    public int getSize() {
        realm.checkIfValid();
        // The column stores a long, and the cast narrows it to int by keeping only the low 32
        // bits.
        return (int) row.getLong(INDEX_SIZE);
    }

    @Override
    public void setSize(int value) {
        realm.checkIfValid();
        // The int widens to long without loss, so a value set here reads back unchanged through
        // getSize.
        row.setLong(INDEX_SIZE, value);
    }

    @Override
    public String getType() {
        realm.checkIfValid();
        return row.getString(INDEX_TYPE);
    }

    @Override
    public void setType(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TYPE, value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // Builds the schema only when the table is absent. An existing table is returned untouched
        // and unchecked, because checking it is validateTable's job.
        if (!transaction.hasTable("class_RealmNewsFeed")) {
            Table table = transaction.getTable("class_RealmNewsFeed");
            table.addColumn(ColumnType.STRING, "page");
            table.addColumn(ColumnType.STRING, "nextPage");
            table.addColumn(ColumnType.STRING, "prevPage");
            table.addColumn(ColumnType.STRING, "pages");
            table.addColumn(ColumnType.STRING, "crc");
            // The link column needs its target table to exist, so the article table is created
            // first when it is missing.
            if (!transaction.hasTable("class_RealmArticle")) {
                RealmArticleRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "articles", transaction.getTable("class_RealmArticle"));
            table.addColumn(ColumnType.STRING, "result");
            table.addColumn(ColumnType.INTEGER, "size");
            table.addColumn(ColumnType.STRING, "type");
            // page gets a search index and becomes the primary key. The update paths below find
            // existing rows by this key with findFirstString.
            table.addSearchIndex(table.getColumnIndex("page"));
            table.setPrimaryKey("page");
            return table;
        }
        return transaction.getTable("class_RealmNewsFeed");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmNewsFeed")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmNewsFeed class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RealmNewsFeed");
        // Exactly nine columns are required, so an extra or missing column stops validation before
        // any name is checked.
        if (table.getColumnCount() != 9) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 9 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Collects the name and type of each of the nine columns so that the per-field checks
        // below can test both presence and type.
        for (long i = 0; i < 9; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        // Fails on the first listed field whose lookup returns -1, in FIELD_NAMES order.
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmNewsFeed");
            }
            columnIndices.put(fieldName, index);
        }

        // The only assignments of the static indices. Until this runs, the accessors address
        // column zero.
        INDEX_PAGE = table.getColumnIndex("page");
        INDEX_NEXTPAGE = table.getColumnIndex("nextPage");
        INDEX_PREVPAGE = table.getColumnIndex("prevPage");
        INDEX_PAGES = table.getColumnIndex("pages");
        INDEX_CRC = table.getColumnIndex("crc");
        INDEX_ARTICLES = table.getColumnIndex("articles");
        INDEX_RESULT = table.getColumnIndex("result");
        INDEX_SIZE = table.getColumnIndex("size");
        INDEX_TYPE = table.getColumnIndex("type");

        if (!columnTypes.containsKey("page")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'page'");
        }
        if (columnTypes.get("page") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'page'");
        }
        // page must be the primary key and must carry a search index, matching what initTable sets
        // up.
        if (table.getPrimaryKey() != table.getColumnIndex("page")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'page'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("page"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'page'");
        }
        if (!columnTypes.containsKey("nextPage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'nextPage'");
        }
        if (columnTypes.get("nextPage") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'nextPage'");
        }
        if (!columnTypes.containsKey("prevPage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'prevPage'");
        }
        if (columnTypes.get("prevPage") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'prevPage'");
        }
        if (!columnTypes.containsKey("pages")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'pages'");
        }
        if (columnTypes.get("pages") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'pages'");
        }
        if (!columnTypes.containsKey("crc")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'crc'");
        }
        if (columnTypes.get("crc") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'crc'");
        }
        if (!columnTypes.containsKey("articles")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'articles'");
        }
        if (columnTypes.get("articles") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'RealmArticle' for field 'articles'");
        }
        if (!transaction.hasTable("class_RealmArticle")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_RealmArticle' for field 'articles'");
        }
        Table table_5 = transaction.getTable("class_RealmArticle");
        // The articles link must point at a table with the same schema as class_RealmArticle, and
        // not merely at any table.
        if (!table.getLinkTarget(INDEX_ARTICLES).hasSameSchema(table_5)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'articles': '" + table.getLinkTarget(INDEX_ARTICLES).getName() + "' expected - was '" + table_5.getName() + "'");
        }
        if (!columnTypes.containsKey("result")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'result'");
        }
        if (columnTypes.get("result") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'result'");
        }
        if (!columnTypes.containsKey("size")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'size'");
        }
        if (columnTypes.get("size") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'size'");
        }
        if (!columnTypes.containsKey("type")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'type'");
        }
        if (columnTypes.get("type") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'type'");
        }
    }

    public static String getTableName() {
        return "class_RealmNewsFeed";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    public static ru.rg.newsreader.service.realm.RealmNewsFeed createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        ru.rg.newsreader.service.realm.RealmNewsFeed obj = null;
        // With update true and a non-null page, an existing row with that key is reused. Otherwise
        // a new object is created, so if "p1" is already stored, JSON with page "p1" overwrites
        // that row field by field.
        if (update) {
            Table table = realm.getTable(ru.rg.newsreader.service.realm.RealmNewsFeed.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("page")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("page"));
                if (rowIndex != TableOrView.NO_MATCH) {
                    obj = new RealmNewsFeedRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            obj = realm.createObject(ru.rg.newsreader.service.realm.RealmNewsFeed.class);
        }
        // org.json's isNull is also true for missing keys, so absent and null fields both leave
        // the current value as it is.
        if (!json.isNull("page")) {
            obj.setPage(json.getString("page"));
        }
        if (!json.isNull("nextPage")) {
            obj.setNextPage(json.getString("nextPage"));
        }
        if (!json.isNull("prevPage")) {
            obj.setPrevPage(json.getString("prevPage"));
        }
        if (!json.isNull("pages")) {
            obj.setPages(json.getString("pages"));
        }
        if (!json.isNull("crc")) {
            obj.setCrc(json.getString("crc"));
        }
        // A present articles array replaces the whole list. The list is cleared, then each element
        // is created or updated through RealmArticleRealmProxy with the same update flag and
        // appended in array order.
        if (!json.isNull("articles")) {
            obj.getArticles().clear();
            JSONArray array = json.getJSONArray("articles");
            for (int i = 0; i < array.length(); i++) {
                ru.rg.newsreader.service.realm.RealmArticle item = RealmArticleRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getArticles().add(item);
            }
        }
        if (!json.isNull("result")) {
            obj.setResult(json.getString("result"));
        }
        if (!json.isNull("size")) {
            // getInt also accepts numeric strings and doubles as org.json defines, and a value it
            // cannot convert throws JSONException.
            obj.setSize(json.getInt("size"));
        }
        if (!json.isNull("type")) {
            obj.setType(json.getString("type"));
        }
        return obj;
    }

    public static ru.rg.newsreader.service.realm.RealmNewsFeed createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Always creates a new object, because this stream path does no primary-key lookup even
        // when page is present.
        ru.rg.newsreader.service.realm.RealmNewsFeed obj = realm.createObject(ru.rg.newsreader.service.realm.RealmNewsFeed.class);
        // Dispatches on each property name. A null value is consumed with skipValue so that the
        // reader stays positioned on the next name.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("page")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setPage(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("nextPage")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setNextPage(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("prevPage")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setPrevPage(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("pages")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setPages(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("crc")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setCrc(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("articles")) {
                if (reader.peek() != JsonToken.NULL) {
                    // Each article reads its own object from the same reader, so the loop ends
                    // only when the array's closing bracket is next.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        ru.rg.newsreader.service.realm.RealmArticle item = RealmArticleRealmProxy.createUsingJsonStream(realm, reader);
                        obj.getArticles().add(item);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("result")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setResult(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("size")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setSize(reader.nextInt());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("type")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setType(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else {
                // Unknown names are skipped together with their whole value, nested objects and
                // arrays included.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static ru.rg.newsreader.service.realm.RealmNewsFeed copyOrUpdate(Realm realm, ru.rg.newsreader.service.realm.RealmNewsFeed object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // An object already managed by a Realm with the same path is returned as it is, with no
        // copy and no cache entry.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        ru.rg.newsreader.service.realm.RealmNewsFeed realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(ru.rg.newsreader.service.realm.RealmNewsFeed.class);
            long pkColumnIndex = table.getPrimaryKey();
            // The update path requires a page key and rejects null before any lookup.
            if (object.getPage() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, object.getPage());
            if (rowIndex != TableOrView.NO_MATCH) {
                realmObject = new RealmNewsFeedRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Cached before update runs, so nested references to the source object resolve to
                // this bound proxy.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // When no row matches, the code falls back to copy, but it passes the original
                // update flag and not canUpdate, so nested articles can still be updated.
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static ru.rg.newsreader.service.realm.RealmNewsFeed copy(Realm realm, ru.rg.newsreader.service.realm.RealmNewsFeed newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The page value is passed as the key when the object is created. The cache entry is added
        // right away, before any article is copied.
        ru.rg.newsreader.service.realm.RealmNewsFeed realmObject = realm.createObject(ru.rg.newsreader.service.realm.RealmNewsFeed.class, newObject.getPage());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // Null strings are stored as empty strings here and in update, so a copied object never
        // holds null in these columns.
        realmObject.setPage(newObject.getPage() != null ? newObject.getPage() : "");
        realmObject.setNextPage(newObject.getNextPage() != null ? newObject.getNextPage() : "");
        realmObject.setPrevPage(newObject.getPrevPage() != null ? newObject.getPrevPage() : "");
        realmObject.setPages(newObject.getPages() != null ? newObject.getPages() : "");
        realmObject.setCrc(newObject.getCrc() != null ? newObject.getCrc() : "");
        {
            RealmList<ru.rg.newsreader.service.realm.RealmArticle> articlesList = newObject.getArticles();
            if (articlesList != null) {
                RealmList<ru.rg.newsreader.service.realm.RealmArticle> articlesRealmList = realmObject.getArticles();
                // A cache hit reuses the managed article already produced during this operation. A
                // miss goes through RealmArticleRealmProxy.copyOrUpdate, which receives the same
                // cache.
                for (int i = 0; i < articlesList.size(); i++) {
                    ru.rg.newsreader.service.realm.RealmArticle articlesItem = articlesList.get(i);
                    ru.rg.newsreader.service.realm.RealmArticle cachearticles = (ru.rg.newsreader.service.realm.RealmArticle) cache.get(articlesItem);
                    if (cachearticles != null) {
                        articlesRealmList.add(cachearticles);
                    } else {
                        articlesRealmList.add(RealmArticleRealmProxy.copyOrUpdate(realm, articlesList.get(i), update, cache));
                    }
                }
            }
        }
        realmObject.setResult(newObject.getResult() != null ? newObject.getResult() : "");
        // size is a primitive int, so it is copied directly with no null fallback.
        realmObject.setSize(newObject.getSize());
        realmObject.setType(newObject.getType() != null ? newObject.getType() : "");
        return realmObject;
    }

    static ru.rg.newsreader.service.realm.RealmNewsFeed update(Realm realm, ru.rg.newsreader.service.realm.RealmNewsFeed realmObject, ru.rg.newsreader.service.realm.RealmNewsFeed newObject, Map<RealmObject,RealmObjectProxy> cache) {
        // page is not written, because it is the key by which this row was found.
        realmObject.setNextPage(newObject.getNextPage() != null ? newObject.getNextPage() : "");
        realmObject.setPrevPage(newObject.getPrevPage() != null ? newObject.getPrevPage() : "");
        realmObject.setPages(newObject.getPages() != null ? newObject.getPages() : "");
        realmObject.setCrc(newObject.getCrc() != null ? newObject.getCrc() : "");
        RealmList<ru.rg.newsreader.service.realm.RealmArticle> articlesList = newObject.getArticles();
        RealmList<ru.rg.newsreader.service.realm.RealmArticle> articlesRealmList = realmObject.getArticles();
        // The list is cleared unconditionally, so a null source list leaves the stored list empty
        // instead of untouched.
        articlesRealmList.clear();
        if (articlesList != null) {
            for (int i = 0; i < articlesList.size(); i++) {
                ru.rg.newsreader.service.realm.RealmArticle articlesItem = articlesList.get(i);
                ru.rg.newsreader.service.realm.RealmArticle cachearticles = (ru.rg.newsreader.service.realm.RealmArticle) cache.get(articlesItem);
                if (cachearticles != null) {
                    articlesRealmList.add(cachearticles);
                } else {
                    // Nested articles are always copied with update true, whatever flag the caller
                    // passed to copyOrUpdate.
                    articlesRealmList.add(RealmArticleRealmProxy.copyOrUpdate(realm, articlesList.get(i), true, cache));
                }
            }
        }
        realmObject.setResult(newObject.getResult() != null ? newObject.getResult() : "");
        realmObject.setSize(newObject.getSize());
        realmObject.setType(newObject.getType() != null ? newObject.getType() : "");
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object returns early, before any getter touches the row.
        if (!isValid()) { return "Invalid object"; };
        StringBuilder stringBuilder = new StringBuilder("RealmNewsFeed = [");
        stringBuilder.append("{page:");
        stringBuilder.append(getPage());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{nextPage:");
        stringBuilder.append(getNextPage());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{prevPage:");
        stringBuilder.append(getPrevPage());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pages:");
        stringBuilder.append(getPages());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{crc:");
        stringBuilder.append(getCrc());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{articles:");
        // Prints only the count of linked articles; a feed with three articles shows
        // RealmList<RealmArticle>[3].
        stringBuilder.append("RealmList<RealmArticle>[").append(getArticles().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{result:");
        stringBuilder.append(getResult());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{size:");
        stringBuilder.append(getSize());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(getType());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Combines the path, table name and row index with the 17/31 scheme. Row index 5 folds to
        // 5 ^ 0 = 5, since its high 32 bits are zero.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so this proxy never equals a plain RealmNewsFeed or any
        // subclass.
        if (o == null || getClass() != o.getClass()) return false;
        RealmNewsFeedRealmProxy aRealmNewsFeed = (RealmNewsFeedRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmNewsFeed.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRealmNewsFeed.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two distinct proxy instances are equal when they address the same row index in the same
        // table of the same Realm path.
        if (row.getIndex() != aRealmNewsFeed.row.getIndex()) return false;

        return true;
    }

}
