// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad), which the registries here do not
// serve: only the members the project's code uses.
package com.chad.library.adapter.base.entity.node

/** A node whose children can be shown or hidden; it starts expanded. */
abstract class BaseExpandNode : BaseNode() {
    var isExpanded: Boolean = true
}
