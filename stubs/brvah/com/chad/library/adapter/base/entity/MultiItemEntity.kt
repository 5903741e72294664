// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad), which the registries here do not
// serve: only the members the project's code uses.
package com.chad.library.adapter.base.entity

/** An item of a multi-type list; [itemType] picks its layout. */
interface MultiItemEntity {
    val itemType: Int
}
