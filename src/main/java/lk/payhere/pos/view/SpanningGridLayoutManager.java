package lk.payhere.pos.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * GridLayoutManager whose rows share the RecyclerView's height (its width when horizontal), so all
 * items fit without scrolling. Each child's size is set when RecyclerView checks its layout params
 * on the way to being laid out, so a size change of the RecyclerView is picked up on the next
 * layout.
 */
public class SpanningGridLayoutManager extends GridLayoutManager {

    public SpanningGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        if (!super.checkLayoutParams(lp)) {
            return false;
        }
        int size = getChildSize(lp);
        // Until the RecyclerView is measured there is no size to share, so the params are kept.
        if (size > 0) {
            if (getOrientation() == VERTICAL) {
                lp.height = size;
            } else {
                lp.width = size;
            }
        }
        return true;
    }

    /**
     * Size of one child along the orientation: the available space divided by the number of
     * rows (columns when horizontal), less the child's margins. 0 when not known yet.
     */
    private int getChildSize(RecyclerView.LayoutParams lp) {
        int lines = (int) Math.ceil(getItemCount() / (double) getSpanCount());
        if (lines == 0) {
            return 0;
        }
        int space, margins;
        if (getOrientation() == VERTICAL) {
            space = getHeight() - getPaddingTop() - getPaddingBottom();
            margins = lp.topMargin + lp.bottomMargin;
        } else {
            space = getWidth() - getPaddingLeft() - getPaddingRight();
            margins = lp.leftMargin + lp.rightMargin;
        }
        return space / lines - margins;
    }

    @Override
    public boolean canScrollVertically() {
        return getOrientation() != VERTICAL && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return getOrientation() != HORIZONTAL && super.canScrollHorizontally();
    }
}
