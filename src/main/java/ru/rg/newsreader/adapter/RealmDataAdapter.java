/*
 * Specializes RealmModelAdapter to RealmData items, passing the context, query results and
 * automatic-update flag unchanged to the parent constructor.
 */
package ru.rg.newsreader.adapter;

import android.content.Context;

import io.realm.RealmResults;

import ru.rg.newsreader.service.realm.RealmData;

public class RealmDataAdapter extends RealmModelAdapter<RealmData> {
    public RealmDataAdapter(Context context, RealmResults<RealmData> realmResults,
                            boolean automaticUpdate) {
        super(context, realmResults, automaticUpdate);
    }
}
