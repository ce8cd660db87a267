/*
 * Draws dividers between RecyclerView rows by reserving the drawable's intrinsic height above
 * every item, painting it below each visible child but the last, and optionally painting it over
 * the top of the first visible child.
 */
package lk.payhere.pos.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DefaultListDecorator extends RecyclerView.ItemDecoration {
    private Drawable mDrawable;
    private boolean drawTopDividerOnFirstItem;

    public DefaultListDecorator(Drawable drawable, boolean drawTopDividerOnFirstItem) {
        mDrawable = drawable;
        this.drawTopDividerOnFirstItem = drawTopDividerOnFirstItem;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Stops before the last visible child, so no divider sits under the bottom row; with zero
        // margins in a vertical list, a 2px drawable below a child ending at 100 fills 100 to 102,
        // the gap reserved above the next row.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDrawable.getIntrinsicHeight();

            mDrawable.setBounds(left, top, right, bottom);
            mDrawable.draw(c);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // getChildAt(0) is the first attached view, not adapter position 0, so when scrolled this
        // divider follows whichever row is at the top, drawn from that row's own top edge over its
        // content.
        if (drawTopDividerOnFirstItem) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            if (parent.getChildAt(0) != null) {
                View child = parent.getChildAt(0);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();

                int top = child.getTop() + params.topMargin;
                int bottom = top + mDrawable.getIntrinsicHeight();

                mDrawable.setBounds(left, top, right, bottom);
                mDrawable.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item, the first included, gets this top offset, which leaves the room the dividers
        // in onDraw are painted into.
        outRect.top = mDrawable.getIntrinsicHeight();
    }
}
