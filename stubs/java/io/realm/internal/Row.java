/*
 * Stand-in for Realm's Row (the Realm library and its native core are not to be had here): the
 * cells of one table row. Strings, numbers (as Long), links (the target Row) and link lists.
 */
package io.realm.internal;

import java.io.Serializable;

import io.realm.exceptions.RealmException;

/**
 * New cells hold "" for strings, 0 for numbers, an empty link list or a null link. Each write
 * bumps Table.version, and a removed row throws IllegalStateException on any read or write.
 * getIndex searches the table's row list, so it gives -1 once the row is removed.
 */
public class Row implements Serializable {
    private final Table table;
    final Object[] cells;
    boolean attached = true;

    Row(Table table) {
        this.table = table;
        cells = new Object[table.columnTypes.size()];
        for (int i = 0; i < cells.length; i++) {
            switch (table.columnTypes.get(i)) {
                case STRING: cells[i] = ""; break;
                case INTEGER: cells[i] = 0L; break;
                case LINK_LIST: cells[i] = new LinkView(table.getLinkTarget(i)); break;
                default: break;
            }
        }
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return table.rows.indexOf(this);
    }

    public boolean isAttached() {
        return attached;
    }

    private Object cell(long column) {
        if (!attached)
            throw new IllegalStateException("The row was deleted.");
        return cells[(int) column];
    }

    private void set(long column, Object value) {
        cell(column);
        cells[(int) column] = value;
        Table.version++;
    }

    public String getString(long column) {
        return (String) cell(column);
    }

    public void setString(long column, String value) {
        if (value == null)
            throw new IllegalArgumentException("Null String is not allowed.");
        if (column == table.getPrimaryKey()) {
            long found = table.findFirstString(column, value);
            if (found != TableOrView.NO_MATCH && found != getIndex())
                throw new RealmException("Primary key constraint broken. Value already exists: " + value);
        }
        set(column, value);
    }

    public long getLong(long column) {
        return (Long) cell(column);
    }

    public void setLong(long column, long value) {
        set(column, value);
    }

    public boolean isNullLink(long column) {
        Row target = (Row) cell(column);
        return target == null || !target.attached;
    }

    public long getLink(long column) {
        return ((Row) cell(column)).getIndex();
    }

    public void setLink(long column, long targetIndex) {
        set(column, table.getLinkTarget(column).getUncheckedRow(targetIndex));
    }

    public void nullifyLink(long column) {
        set(column, null);
    }

    public LinkView getLinkList(long column) {
        return (LinkView) cell(column);
    }
}
