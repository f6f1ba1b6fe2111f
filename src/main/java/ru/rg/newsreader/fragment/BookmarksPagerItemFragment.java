package ru.rg.newsreader.fragment;

import android.os.Bundle;
import android.view.View;

import com.squareup.otto.Subscribe;

import ru.rg.newsreader.adapter.RealmNewsArticleAdapter;
import ru.rg.newsreader.App;
import ru.rg.newsreader.data.Topic;
import ru.rg.newsreader.service.ChangeTitleEvent;
import ru.rg.newsreader.service.ScrollCaptionEvent;
import ru.rg.newsreader.service.realm.RealmArticle;

/**
 * The bookmarks: the articles and documents kept in realm "bookmarks", filtered and ordered as
 * the reader shows them, so that a tapped row opens that same item.
 */
public class BookmarksPagerItemFragment extends PagerItemFragment {

    public BookmarksPagerItemFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (topic.getBookmarksFilter() == Topic.BOOKMARKS_FILTER_ARTICLES) {
            mResults = realm.where(RealmArticle.class).equalTo("objKind", "article").findAllSorted("datetimeUTC", false);
        } else if (topic.getBookmarksFilter() == Topic.BOOKMARKS_FILTER_DOCUMENTS) {
            mResults = realm.where(RealmArticle.class).equalTo("objKind", "doc").findAllSorted("datetimeUTC", false);
        } else {
            mResults = realm.where(RealmArticle.class).findAllSorted("datetimeUTC", false);
        }
        mRealmBookmarksViewAdapter.setRealmAdapter(new RealmNewsArticleAdapter(App.getAppContext(), mResults, true));
        mRealmBookmarksViewAdapter.setSelectItemCallback(this);
        toggleEmptyResultsViewWithDelay(false);
    }

    /** Bookmarks kept or dropped in the reader show when the list comes back. */
    @Override
    public void onResume() {
        super.onResume();
        mRealmBookmarksViewAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void changeTitleEvent(ChangeTitleEvent event) {
        getActivity().setTitle(topic.getTitle());
    }

    /** A tap on the title scrolls the list to its top; the reader's position is followed. */
    @Override
    @Subscribe
    public void scrollingCaption(ScrollCaptionEvent event) {
        super.scrollingCaption(event);
    }
}
