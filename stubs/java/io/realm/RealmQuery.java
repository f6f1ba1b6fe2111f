/*
 * Stand-in for Realm's RealmQuery (the Realm library is not served here): exact matches on String
 * fields, all of them at once.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

import io.realm.internal.Row;
import io.realm.internal.Table;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Table table;
    private final List<Long> columns = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = realm.getTable(clazz);
    }

    /**
     * Only String equality exists in this stub, whereas Realm's RealmQuery also offers equalTo for
     * numbers, booleans and dates.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        long column = table.getColumnIndex(fieldName);
        if (column < 0)
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        columns.add(column);
        values.add(value);
        return this;
    }

    /** The matching rows in table order. */
    List<Row> rows() {
        List<Row> found = new ArrayList<>();
        for (long i = 0; i < table.size(); i++) {
            Row row = table.getUncheckedRow(i);
            boolean match = true;
            for (int c = 0; c < columns.size() && match; c++)
                match = row.getString(columns.get(c)).equals(values.get(c));
            if (match)
                found.add(row);
        }
        return found;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, this, -1, true);
    }

    /** A stable sort on one String or number field. */
    public RealmResults<E> findAllSorted(String fieldName, boolean ascending) {
        long column = table.getColumnIndex(fieldName);
        if (column < 0)
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        return new RealmResults<>(realm, clazz, this, column, ascending);
    }

    public long count() {
        return rows().size();
    }

    /** Null when nothing matches. */
    public E findFirst() {
        List<Row> rows = rows();
        return rows.isEmpty() ? null : realm.get(clazz, rows.get(0));
    }
}
