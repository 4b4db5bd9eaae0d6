// Stand-in for SmartRefreshLayout 1.1.x's RefreshLayout interface: what the listeners may call back on.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMoreWithNoMoreData();
}
