/*
 * Drives both handlers with sample channel replies and prints every outcome through one
 * ReplyTarget, successes as the Result and failures as the ReplyEnvelope's code, message and
 * details.
 */
import app.channel.ChannelMessageHandler
import app.channel.ChannelMessageHandler2
import app.channel.ReplyEnvelope
import callbacks.ReplyTarget

/** Plays the channel's part: hands each handler the replies a channel would send and prints what it gets. */
fun main() {
    val printer: ReplyTarget = { result ->
        val error = result.exceptionOrNull() as ReplyEnvelope?
        println(if (error == null) "  $result" else "  failure: code=${error.code} message=${error.message} details=${error.details}")
    }
    val errorList = listOf("E1", "Bad input", "details")

    println("ChannelMessageHandler on 'sync'")
    val handler = ChannelMessageHandler(printer, "sync", 0)
    listOf(listOf("ignored"), errorList, null).forEach(handler::onMessage)

    // Each pair is a variant number and a value that is sent wrapped as a one-element reply,
    // followed by a wrapped null, the error list and a bare null.
    for ((variant, value) in listOf(28 to true, 23 to listOf("a", "b"), 21 to "x", 5 to null)) {
        println("ChannelMessageHandler2 variant $variant on 'sync'")
        val handler2 = ChannelMessageHandler2(printer, "sync", variant)
        listOf(listOf(value), listOf(null), errorList, null).forEach(handler2::d)
    }
}
