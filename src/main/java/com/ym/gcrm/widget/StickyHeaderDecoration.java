/*
 * Adds group headers to a RecyclerView whose rows the adapter assigns header ids. A row starts a
 * group when its id differs from the previous row's. getItemOffsets makes room above such rows,
 * and onDrawOver paints the header views into that room. Each header view is created and bound
 * once per id, cached, and remeasured to the list's inner width when needed. The topmost visible
 * row always gets its group's header, clamped to the top edge and slid upward as the next group's
 * header approaches.
 */
package com.ym.gcrm.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ym.gcrm.adapter.StickyHeaderAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a header above the first row of each header id (see StickyHeaderAdapter). The header of
 * the top row stays pinned until the next group's header pushes it away.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private StickyHeaderAdapter adapter;
    /**
     * Header id to holder; each holder is bound once, with the first position that asked for that
     * id, and reused every frame after.
     */
    private Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // During layout changes a child can have NO_POSITION, and asking the adapter about it
        // would be meaningless, so such rows get no offset.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && hasHeader(position)) {
            // The gap is exactly the header's measured height, and onDrawOver later draws the
            // header into the same gap.
            outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The first visible child always gets a header, the sticky one, even mid-group; later
            // children only when they start a group.
            if (position == RecyclerView.NO_POSITION || (i > 0 && !hasHeader(position))) {
                continue;
            }
            View header = getHeader(parent, position);
            // Natural spot: directly above the row, inside the space getItemOffsets reserved.
            int top = child.getTop() - header.getHeight();
            if (i == 0) {
                // Pinned at the top, pushed up by the next group's header.
                top = Math.max(0, top);
                for (int j = 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && hasHeader(nextPosition)) {
                        // The next group's header starts at next.getTop() - h, so the pinned one
                        // must end there, giving a top of next.getTop() - 2h. Example: h = 40 and
                        // next top 70 give min(0, -10) = -10, so the pinned header slides up 10px.
                        top = Math.min(top, next.getTop() - 2 * header.getHeight());
                        // Only the nearest following group start can touch the pinned header, so
                        // the search stops there.
                        break;
                    }
                }
            }
            // save and restore keep the translation from leaking into the next header or into
            // other decorations.
            c.save();
            // The header was laid out at (0,0), so translating the canvas is what places it over
            // the row.
            c.translate(child.getLeft(), top);
            header.draw(c);
            c.restore();
        }
    }

    private boolean hasHeader(int position) {
        // Position 0 always starts a group, which also keeps position - 1 from ever being -1.
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        // The cache is keyed by id, not position, so every row of a group shares one header view.
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            headers.put(id, holder);
        }
        View header = holder.itemView;
        // Padding is removed so the header spans the list's content width; the result is clamped
        // at 0 while the list is still unmeasured.
        int parentWidth = Math.max(0, parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight());
        // Measured again whenever the list width changes (it is 0 before the first layout).
        if (header.getWidth() != parentWidth || header.isLayoutRequested()) {
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            // A positive fixed height in the layout params is used as is; anything else
            // (wrap_content, match_parent or none) is measured unbounded, so the content decides.
            int height = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY), height);
            // Laying out at the origin gives the header a real size for getHeight() and for
            // drawing; the position comes from the canvas translation.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return holder.itemView;
    }
}
