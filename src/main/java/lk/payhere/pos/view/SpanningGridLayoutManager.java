package lk.payhere.pos.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * GridLayoutManager whose rows share the RecyclerView's height, so all items fit without
 * scrolling. Each child's height is set when RecyclerView checks its layout params on the way to
 * being laid out, so a size change of the RecyclerView is picked up on the next layout.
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
        int rows = (int) Math.ceil(getItemCount() / (double) getSpanCount());
        int space = getHeight() - getPaddingTop() - getPaddingBottom();
        // Until the RecyclerView is measured there is no height to share, so the params are kept.
        if (rows > 0 && space > 0) {
            lp.height = space / rows - lp.topMargin - lp.bottomMargin;
        }
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
