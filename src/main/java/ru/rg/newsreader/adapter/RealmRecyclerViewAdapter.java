package ru.rg.newsreader.adapter;

import android.support.v7.widget.RecyclerView;

import io.realm.RealmObject;

/**
 * A RecyclerView adapter over a RealmModelAdapter. A subclass may add one loader row after the
 * items by answering true from needLoaderCell.
 */
public abstract class RealmRecyclerViewAdapter<T extends RealmObject> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RealmModelAdapter<T> realmAdapter;

    public T getItem(int position) {
        return realmAdapter.getItem(position);
    }

    public RealmModelAdapter<T> getRealmAdapter() {
        return realmAdapter;
    }

    public void setRealmAdapter(RealmModelAdapter<T> realmAdapter) {
        this.realmAdapter = realmAdapter;
    }

    protected boolean needLoaderCell() {
        return false;
    }

    @Override
    public int getItemCount() {
        if (realmAdapter == null)
            return 0;
        return realmAdapter.getCount() + (needLoaderCell() ? 1 : 0);
    }

    /** View type 1 is a full-width "spiegel" card. */
    public boolean isItemViewTypeSpiegel(int position) {
        return getItemViewType(position) == 1;
    }
}
