/*
 * Cancellation handler that resumes a String continuation with "", whatever throwable it receives.
 */
package app.util

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ResumeWithEmpty(private val continuation: Continuation<String>) : Function1<Throwable?, Unit> {
    override fun invoke(throwable: Throwable?) {
        continuation.resume("")
    }
}
