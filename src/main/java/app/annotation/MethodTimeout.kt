/*
 * Marks functions with an integer timeOut value that stays readable through reflection at runtime.
 */
package app.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class MethodTimeout(val timeOut: Int)
