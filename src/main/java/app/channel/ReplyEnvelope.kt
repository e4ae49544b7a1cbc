package app.channel

/** The error of a failed channel reply: details, then code, then message. */
class ReplyEnvelope(val details: String?, val code: String, message: String) : Throwable(message)
