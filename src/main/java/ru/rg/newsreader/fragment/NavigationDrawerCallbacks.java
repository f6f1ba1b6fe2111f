/*
 * Receives topic menu events: a selected, checked or disabled-checked topic.
 */
package ru.rg.newsreader.fragment;

import ru.rg.newsreader.data.Topic;

public interface NavigationDrawerCallbacks {
    void onTopicItemSelected(int position);
    void onTopicItemChecked(int position);
    void onTopicDisabledItemChecked(Topic topic);
}
