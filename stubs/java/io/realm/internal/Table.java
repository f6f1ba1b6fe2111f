/*
 * Stand-in for Realm's Table (the Realm library and its native core are not to be had here): named,
 * typed columns over a list of rows in insertion order. A row's index is its place in that list.
 */
package io.realm.internal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.realm.exceptions.RealmException;

public class Table implements TableOrView, Serializable {
    /** Counts every write to any table, so that live results know when to look again. */
    public static long version;

    private final String name;
    final List<String> columnNames = new ArrayList<>();
    final List<ColumnType> columnTypes = new ArrayList<>();
    private final List<Table> linkTargets = new ArrayList<>();
    private final Set<Long> searchIndexes = new HashSet<>();
    private long primaryKey = -2;
    final List<Row> rows = new ArrayList<>();

    Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long addColumn(ColumnType type, String columnName) {
        return addColumnLink(type, columnName, null);
    }

    public long addColumnLink(ColumnType type, String columnName, Table target) {
        columnNames.add(columnName);
        columnTypes.add(type);
        linkTargets.add(target);
        return columnNames.size() - 1;
    }

    public void addSearchIndex(long column) {
        searchIndexes.add(column);
    }

    public boolean hasSearchIndex(long column) {
        return searchIndexes.contains(column);
    }

    /** An empty name means no primary key. */
    public void setPrimaryKey(String columnName) {
        primaryKey = columnName.isEmpty() ? -2 : getColumnIndex(columnName);
    }

    /** -2 when the table has no primary key. */
    public long getPrimaryKey() {
        return primaryKey;
    }

    /** -1 when there is no such column. */
    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long column) {
        return columnNames.get((int) column);
    }

    public ColumnType getColumnType(long column) {
        return columnTypes.get((int) column);
    }

    public Table getLinkTarget(long column) {
        return linkTargets.get((int) column);
    }

    public boolean hasSameSchema(Table other) {
        return other == this || (columnNames.equals(other.columnNames) && columnTypes.equals(other.columnTypes));
    }

    /** The index of the first row holding the value, or -1. */
    public long findFirstString(long column, String value) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).cells[(int) column].equals(value))
                return i;
        }
        return NO_MATCH;
    }

    public Row getUncheckedRow(long index) {
        return rows.get((int) index);
    }

    public long size() {
        return rows.size();
    }

    /** A new row with "" in its strings, 0 in its numbers, no links. */
    public long addEmptyRow() {
        rows.add(new Row(this));
        version++;
        return rows.size() - 1;
    }

    public long addEmptyRowWithPrimaryKey(Object value) {
        if (!(value instanceof String))
            throw new IllegalArgumentException("Primary key value is not a String: " + value);
        if (findFirstString(primaryKey, (String) value) != NO_MATCH)
            throw new RealmException("Primary key constraint broken. Value already exists: " + value);
        long index = addEmptyRow();
        rows.get((int) index).cells[(int) primaryKey] = value;
        return index;
    }

    public void clear() {
        removeRows(new ArrayList<>(rows));
    }

    /** Takes the rows out; their proxies are no longer valid and links to them read as empty. */
    public void removeRows(Collection<Row> removed) {
        for (Row row : removed)
            row.attached = false;
        rows.removeAll(removed);
        version++;
    }
}
