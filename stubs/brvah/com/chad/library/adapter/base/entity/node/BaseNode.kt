// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad), which the registries here do not
// serve: only the members the project's code uses.
package com.chad.library.adapter.base.entity.node

/** A node of a tree list; [childNode] holds its children, or null for a leaf. */
abstract class BaseNode {
    abstract val childNode: List<BaseNode>?
}
