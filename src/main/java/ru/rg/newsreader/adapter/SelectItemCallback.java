/*
 * Receives the adapter position of a tapped article image.
 */
package ru.rg.newsreader.adapter;

public interface SelectItemCallback {
    void onItemSelected(int position);
}
