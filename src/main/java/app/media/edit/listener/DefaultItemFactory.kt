/*
 * Supplies a fresh DefaultItem on every invoke, typed only as Any.
 */
package app.media.edit.listener

import app.item.DefaultItem

object DefaultItemFactory : () -> Any {
    override fun invoke(): Any {
        return DefaultItem()
    }
}
