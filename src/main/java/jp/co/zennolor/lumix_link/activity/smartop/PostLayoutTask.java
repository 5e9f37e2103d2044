/*
 * Runs after FlickableView.showItems to place its three tiles at the drag start, then hands that
 * position to onTouch and sets ready so that hover and drop reporting begin.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.view.View;
import android.widget.RelativeLayout;

final class PostLayoutTask implements Runnable {
    final FlickableView view;

    PostLayoutTask(FlickableView view) {
        this.view = view;
    }

    @Override
    public void run() {
        for (int i = 0; i < 3; i++) {
            // The layout rules chosen depend on whether the tile would cross the right edge, the
            // bottom edge, both or neither; far-edge offsets are width - dragLeft - itemWidth,
            // e.g. 1000 - 900 - 200 = -100. The comparisons are strict, so a tile ending exactly
            // on an edge takes the final branch.
            if (view.dragLeft + view.itemWidth > view.getWidth() && view.dragTop + view.itemHeight < view.getHeight()) {
                view.items[i].setRuleValue(RelativeLayout.ALIGN_PARENT_TOP);
                view.items[i].addRuleWithValue(1, view.getWidth() - view.dragLeft - view.itemWidth);
                view.items[i].addRuleWithValue(0, view.dragTop);
            } else if (view.dragLeft + view.itemWidth < view.getWidth() && view.dragTop + view.itemHeight > view.getHeight()) {
                view.items[i].setRuleValue(RelativeLayout.CENTER_IN_PARENT);
                view.items[i].addRuleWithValue(3, view.dragLeft);
                view.items[i].addRuleWithValue(2, view.getHeight() - view.dragTop - view.itemHeight);
            } else if (view.dragLeft + view.itemWidth > view.getWidth() && view.dragTop + view.itemHeight > view.getHeight()) {
                view.items[i].setRuleValue(RelativeLayout.ALIGN_PARENT_TOP);
                view.items[i].setRuleValue(RelativeLayout.CENTER_IN_PARENT);
                view.items[i].addRuleWithValue(1, view.getWidth() - view.dragLeft - view.itemWidth);
                view.items[i].addRuleWithValue(2, view.getHeight() - view.dragTop - view.itemHeight);
            } else {
                view.items[i].addRuleWithValue(3, view.dragLeft);
                view.items[i].addRuleWithValue(0, view.dragTop);
            }
            view.items[i].setVisibility(View.VISIBLE);
            view.items[i].requestFocus();
            view.items[i].requestLayout();
        }
        // The start position becomes the drag origin for onTouch, and dragLeft, dragTop and
        // lastEvent are cleared for the next drag.
        view.originLeft = view.dragLeft;
        view.originTop = view.dragTop;
        view.dragLeft = 0;
        view.dragTop = 0;
        view.lastEvent = null;
        view.ready = true;
    }
}
