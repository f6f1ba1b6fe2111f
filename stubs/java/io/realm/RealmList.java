/*
 * Stand-in for Realm's RealmList (the Realm library is not served here): a plain list when Gson or
 * the code makes it, a view over a row's link list when a realm hands it out.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import io.realm.internal.LinkView;

public class RealmList<E extends RealmObject> extends AbstractList<E> {
    private final List<E> unmanaged;
    private final Class<E> clazz;
    private final LinkView links;
    private final Realm realm;

    public RealmList() {
        unmanaged = new ArrayList<>();
        clazz = null;
        links = null;
        realm = null;
    }

    RealmList(Class<E> clazz, LinkView links, Realm realm) {
        unmanaged = null;
        this.clazz = clazz;
        this.links = links;
        this.realm = realm;
    }

    @Override
    public E get(int location) {
        if (links == null)
            return unmanaged.get(location);
        return realm.get(clazz, links.getTargetRowIndex(location));
    }

    @Override
    public int size() {
        return links == null ? unmanaged.size() : (int) links.size();
    }

    /** A managed list takes managed objects of its realm only, and adds them at its end. */
    @Override
    public void add(int location, E object) {
        if (links == null) {
            unmanaged.add(location, object);
            return;
        }
        if (location != size())
            throw new UnsupportedOperationException("A managed list adds at its end.");
        links.add(object.row.getIndex());
        modCount++;
    }

    @Override
    public void clear() {
        if (links == null)
            unmanaged.clear();
        else
            links.clear();
        modCount++;
    }
}
