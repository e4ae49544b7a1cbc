package messaging

/** Receives the raw reply to a message sent on a channel. */
interface MessageHandler {
    fun onMessage(message: Any?)
}
