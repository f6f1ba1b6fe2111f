/*
 * Stand-in for Realm's RealmResults (the Realm library is not served here): a live result, which
 * runs its query again whenever any table was written since it last looked.
 */
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.realm.internal.Row;
import io.realm.internal.Table;

/**
 * Any read after Table.version has moved reruns the query and re-sorts, so every write to any
 * table refreshes the result on its next read; a STRING sort column compares as text, any other as
 * Long.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final RealmQuery<E> query;
    private final long sortColumn;
    private final boolean ascending;
    private List<Row> rows;
    private long seenVersion = -1;

    RealmResults(Realm realm, Class<E> clazz, RealmQuery<E> query, long sortColumn, boolean ascending) {
        this.realm = realm;
        this.clazz = clazz;
        this.query = query;
        this.sortColumn = sortColumn;
        this.ascending = ascending;
    }

    private List<Row> rows() {
        if (rows == null || seenVersion != Table.version) {
            rows = query.rows();
            if (sortColumn >= 0) {
                Collections.sort(rows, new Comparator<Row>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public int compare(Row a, Row b) {
                        Comparable<Object> x = (Comparable<Object>) value(a);
                        int order = x.compareTo(value(b));
                        return ascending ? order : -order;
                    }
                });
            }
            seenVersion = Table.version;
        }
        return rows;
    }

    private Object value(Row row) {
        switch (row.getTable().getColumnType(sortColumn)) {
            case STRING: return row.getString(sortColumn);
            default: return row.getLong(sortColumn);
        }
    }

    @Override
    public E get(int location) {
        return realm.get(clazz, rows().get(location));
    }

    @Override
    public int size() {
        return rows().size();
    }

    public E last() {
        return get(size() - 1);
    }

    /** Deletes the matched rows from the realm. */
    @Override
    public void clear() {
        realm.getTable(clazz).removeRows(rows());
    }
}
