package ru.rg.newsreader.adapter;

import android.content.Context;

import io.realm.RealmResults;

import ru.rg.newsreader.service.realm.RealmArticle;

/**
 * Adds nothing of its own; every argument goes straight to RealmModelAdapter.
 */
public class RealmNewsArticleAdapter extends RealmModelAdapter<RealmArticle> {
    public RealmNewsArticleAdapter(Context context, RealmResults<RealmArticle> realmResults,
                                   boolean automaticUpdate) {
        super(context, realmResults, automaticUpdate);
    }
}
