/*
 * Feeds ChannelMessageHandler four kinds of reply and checks the Results it passes to its
 * callback. A one-element list gives success(Unit) whatever it holds, error lists give a
 * ReplyEnvelope, null gives a channel-error, and a non-string code throws instead of replying.
 */
package app.channel

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class ChannelMessageHandlerTest {
    private val results = mutableListOf<Result<Any?>>()

    private fun envelope(result: Result<Any?>) = result.exceptionOrNull() as ReplyEnvelope

    @Test
    fun shortListSucceedsErrorListAndNonListFail() {
        // 0 is a listed index and 99 falls to the else branch; both must behave alike.
        for (index in listOf(0, 99)) {
            // Clearing for each index keeps results 0 to 3 pointing at this handler's four
            // replies.
            results.clear()
            val handler = ChannelMessageHandler({ results.add(it) }, "sync", index)
            handler.onMessage(listOf("dropped"))
            handler.onMessage(listOf("E1", "Bad input", null))
            handler.onMessage(null)
            handler.onMessage(listOf("E2", "No details"))

            assertEquals(4, results.size)
            assertEquals(Result.success(Unit), results[0])
            with(envelope(results[1])) {
                assertEquals(listOf(null, "E1", "Bad input"), listOf(details, code, message))
            }
            with(envelope(results[2])) {
                assertEquals("", details)
                assertEquals("channel-error", code)
                assertEquals("Unable to establish connection on channel: 'sync'.", message)
            }
            with(envelope(results[3])) {
                assertEquals(listOf(null, "E2", "No details"), listOf(details, code, message))
            }
        }
    }

    @Test
    fun nonStringErrorCodeThrowsWithoutReply() {
        val handler = ChannelMessageHandler({ results.add(it) }, "sync", 3)
        // The ClassCastException from the number 1 in the code slot escapes onMessage, and no
        // Result reaches the callback.
        assertFailsWith<ClassCastException> { handler.onMessage(listOf(1, "m", "d")) }
        assertTrue(results.isEmpty())
    }
}
