// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad), which the registries here do not
// serve: only the members the project's code uses.
package com.chad.library.adapter.base.module

/** Marks an adapter that owns a [BaseLoadMoreModule] (BaseQuickAdapter.loadMoreModule). */
interface LoadMoreModule

/** Load-more state of an adapter; no caller sets a load-more listener, so no load-more row is shown. */
class BaseLoadMoreModule {
    var isEnableLoadMore: Boolean = true
}
