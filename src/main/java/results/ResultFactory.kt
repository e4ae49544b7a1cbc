/*
 * Wraps a Throwable as a failed Result<Any?>, the type ReplyTarget takes.
 */
package results

object ResultFactory {
    fun failure(exception: Throwable): Result<Any?> = Result.failure(exception)
}
