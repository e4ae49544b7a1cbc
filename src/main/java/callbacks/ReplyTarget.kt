package callbacks

/** The callback that gets the outcome of a channel reply. */
typealias ReplyTarget = (Result<Any?>) -> Unit
