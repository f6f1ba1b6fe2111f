package ru.rg.newsreader.adapter;

import android.content.Context;

import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * The rows of a realm query for the list adapters. The results are live, so the count and the
 * items always follow the latest writes; automaticUpdate asks for no more than that.
 */
public class RealmModelAdapter<T extends RealmObject> {
    protected final Context context;
    protected final RealmResults<T> realmResults;

    public RealmModelAdapter(Context context, RealmResults<T> realmResults, boolean automaticUpdate) {
        this.context = context;
        this.realmResults = realmResults;
    }

    public int getCount() {
        return realmResults.size();
    }

    public T getItem(int position) {
        return realmResults.get(position);
    }
}
