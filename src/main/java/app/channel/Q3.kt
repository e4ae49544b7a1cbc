package app.channel

class Q3 {
    /** Receives the raw reply of a channel call. */
    interface c_2 {
        fun d(channelReply: Any?)
    }
}
