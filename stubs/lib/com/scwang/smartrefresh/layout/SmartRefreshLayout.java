// Stand-in for SmartRefreshLayout 1.1.x: pull down at the top to refresh, reach the end of the list to load more.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final TextView header;
    private final TextView footer;
    private final int headerHeight;
    private final int touchSlop;
    private View content;
    private View list;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private boolean dragging;
    private float downY;
    private float offset;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        // SmartRefreshLayout's srl XML attributes are never read here, so refresh and load-more
        // turn on just by setting a listener.
        super(context, attrs);
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = bar(context);
        footer = bar(context);
        footer.setText("正在加载...");
        footer.setBackgroundColor(0xEEFFFFFF);
        footer.setVisibility(GONE);
    }

    private static TextView bar(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFF666666);
        tv.setTextSize(14);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first XML child is the content; header and footer are added behind it.
        content = getChildAt(0);
        list = findList(content);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight * 2 / 3, Gravity.BOTTOM));
        setOffset(0);
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    // The list is the content itself, or the first RecyclerView inside it.
    private static View findList(View v) {
        if (v instanceof ViewGroup && !(v instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findList(((ViewGroup) v).getChildAt(i));
                if (found instanceof RecyclerView) {
                    return found;
                }
            }
        }
        return v;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (refreshing) {
            refreshing = false;
            animateTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        footer.setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        // SmartRefreshLayout's classic footer then keeps showing a no-more-data line, but this
        // stub only hides its footer.
        noMoreData = true;
        return this;
    }

    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || refreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDrag(ev.getY());
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content == null || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(ev.getY());
                }
                if (dragging) {
                    setOffset(Math.min(Math.max(0, (ev.getY() - downY) / 2), headerHeight * 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset >= headerHeight) {
                        startRefresh();
                    } else {
                        animateTo(0);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    // A pull down with the list at its top starts the refresh drag; a push up at its end loads more.
    private void startDrag(float y) {
        float dy = y - downY;
        if (dy > touchSlop && refreshListener != null && !loading && !list.canScrollVertically(-1)) {
            dragging = true;
            downY += touchSlop;
        } else if (dy < -touchSlop && !list.canScrollVertically(1)) {
            loadMore();
        }
    }

    private void startRefresh() {
        refreshing = true;
        noMoreData = false;
        header.setText("正在刷新...");
        animateTo(headerHeight);
        refreshListener.onRefresh(this);
    }

    private void loadMore() {
        if (loadMoreListener == null || loading || refreshing || noMoreData) {
            return;
        }
        loading = true;
        footer.setVisibility(VISIBLE);
        loadMoreListener.onLoadMore(this);
    }

    private void setOffset(float y) {
        offset = y;
        content.setTranslationY(y);
        header.setTranslationY(y - headerHeight);
        if (!refreshing) {
            header.setText(y >= headerHeight ? "释放立即刷新" : "下拉可以刷新");
        }
    }

    private void animateTo(float y) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, y);
        animator.setDuration(250);
        animator.addUpdateListener(a -> setOffset((float) a.getAnimatedValue()));
        animator.start();
    }
}
