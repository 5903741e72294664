/*
 * Supplies a new, empty HashMap each time it is invoked.
 */
package app.media.edit.listener

object HashMapFactory : Function0<Any> {
    override fun invoke(): Any = HashMap<Any, Any>()
}
