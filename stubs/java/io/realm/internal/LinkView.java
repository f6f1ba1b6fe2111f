/*
 * Stand-in for Realm's LinkView (the Realm library and its native core are not to be had here): an
 * ordered list of links from one cell to rows of the target table. Links to deleted rows drop out.
 */
package io.realm.internal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LinkView implements Serializable {
    private final Table target;
    private final List<Row> targets = new ArrayList<>();

    LinkView(Table target) {
        this.target = target;
    }

    private List<Row> live() {
        for (Iterator<Row> it = targets.iterator(); it.hasNext(); ) {
            if (!it.next().attached)
                it.remove();
        }
        return targets;
    }

    public void add(long targetRowIndex) {
        targets.add(target.getUncheckedRow(targetRowIndex));
        Table.version++;
    }

    public void clear() {
        targets.clear();
        Table.version++;
    }

    public long size() {
        return live().size();
    }

    public long getTargetRowIndex(long position) {
        return live().get((int) position).getIndex();
    }
}
