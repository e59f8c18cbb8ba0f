package com.scwang.smartrefresh.layout.api;

/** Replacement for SmartRefreshLayout 1.x's layout interface: the members the app calls. */
public interface RefreshLayout {
    RefreshLayout finishRefresh();
}
