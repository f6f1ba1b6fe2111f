/*
 * Works out the spacing around each cell of a RecyclerView grid from a map of cell types keyed by
 * adapter position. Cells of weight 2 get a top and bottom gap except at the two ends of the list.
 * Other cells get a top gap, a bottom gap except on the last two positions, and one side gap
 * chosen by isLeft. Positions missing from the map get no offset at all.
 */
package ru.rg.newsreader.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;

import ru.rg.newsreader.data.ItemPositionType;

public class ItemDecorationNews extends RecyclerView.ItemDecoration {
    //здесь храним типы ячеек по позициям в адаптере
    private Map<Integer, ItemPositionType> list;
    private int mSizeGridSpacingPx;


    public ItemDecorationNews(int gridSpacingPx, Map<Integer, ItemPositionType> list) {
        mSizeGridSpacingPx = gridSpacingPx;
        this.list = list;
    }


    /**
     * Определяем оффсет (отступ), который применим к конкретному {@link View}
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //номер позиции в адаптере
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();


        // The map may hold no entry for a position; outRect is then left as RecyclerView passed it
        // in.
        if(list.get(itemPosition)!=null) {

            if (list.get(itemPosition).getWeight() == 2){

                // Position 0 gets no top gap, so the first cell sits flush with the top of the
                // list.
                if (itemPosition != 0)
                    outRect.top = mSizeGridSpacingPx;

                if (itemPosition != parent.getAdapter().getItemCount() - 1)
                    outRect.bottom = mSizeGridSpacingPx;
            }

            else {

                // The last two positions get no bottom gap; for example, with 10 items, positions
                // 8 and 9 are skipped.
                if(itemPosition != parent.getAdapter().getItemCount() -1
                        && itemPosition != parent.getAdapter().getItemCount() -2) {
                    outRect.bottom = mSizeGridSpacingPx;
                }

                outRect.top = mSizeGridSpacingPx;

                if(list.get(itemPosition).isLeft()) {
                    // A cell flagged isMissing gets a zero gap on its side instead of
                    // mSizeGridSpacingPx.
                    outRect.left = (list.get(itemPosition).isMissing() ? 0 : mSizeGridSpacingPx);
                } else {
                    outRect.right = (list.get(itemPosition).isMissing() ? 0 : mSizeGridSpacingPx);
                }
            }
        }
    }
}
