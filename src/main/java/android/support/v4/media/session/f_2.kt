package android.support.v4.media.session

import callbacks.ReplyTarget

/** Hands the outcome of a channel reply to its ReplyTarget. */
object f_2 {
    /** Hands reply a success of value. */
    fun u(value: Any?, reply: ReplyTarget) = reply(Result.success(value))

    /** Hands reply the Result as it is. */
    fun s(result: Result<Any?>, reply: ReplyTarget) = reply(result)
}
