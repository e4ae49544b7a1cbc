/*
 * Checks how ChannelMessageHandler2 turns raw replies into Results for each variant number. A
 * one-element list yields its value, an error list yields a ReplyEnvelope of code, message and
 * optional details, and a non-list yields a channel-error naming the channel. Variants 28 and 23
 * reject a null value with null-error, 21 passes it through, and 0 and 29 reply Unit.
 */
package app.channel

import kotlin.test.Test
import kotlin.test.assertEquals

class ChannelMessageHandler2Test {
    /**
     * Records every Result the handler emits, in order, so each test can destructure one outcome
     * per reply sent on channel a.b.
     */
    private fun decode(variant: Int, vararg replies: Any?): List<Result<Any?>> {
        val results = mutableListOf<Result<Any?>>()
        val handler = ChannelMessageHandler2({ results.add(it) }, "a.b", variant)
        replies.forEach(handler::d)
        return results
    }

    private fun codeOf(result: Result<Any?>) = (result.exceptionOrNull() as ReplyEnvelope).code

    @Test
    fun booleanVariant() {
        val (value, missing) = decode(28, listOf(true), listOf(null))
        assertEquals(Result.success(true), value)
        assertEquals("null-error", codeOf(missing))
        assertEquals("Flutter api returned null value for non-null return value.", missing.exceptionOrNull()!!.message)
    }

    @Test
    fun stringListVariant() {
        val (value, missing) = decode(23, listOf(listOf("a", "b")), listOf(null))
        assertEquals(Result.success(listOf("a", "b")), value)
        assertEquals("null-error", codeOf(missing))
    }

    @Test
    fun nullableStringVariant() {
        assertEquals(listOf(Result.success("x"), Result.success(null)), decode(21, listOf("x"), listOf(null)))
    }

    @Test
    fun listedAndUnknownUnitVariants() {
        for (variant in listOf(0, 29)) {
            // These variants ignore what the reply holds: an empty list and a list holding 5 both
            // give success(Unit).
            assertEquals(listOf(Result.success(Unit), Result.success(Unit)), decode(variant, emptyList<Any>(), listOf(5)))
        }
    }

    @Test
    fun errorListAndNonListFailInEveryKindOfVariant() {
        for (variant in listOf(28, 23, 21, 5, 29)) {
            // Per variant: a full three-element error list, a non-list, and a two-element error
            // list whose details come out null.
            val (error, channel, short) = decode(variant, listOf("c", "m", "d"), "not a list", listOf("c", "m"))
            val envelope = error.exceptionOrNull() as ReplyEnvelope
            assertEquals(listOf("d", "c", "m"), listOf(envelope.details, envelope.code, envelope.message))
            assertEquals("channel-error", codeOf(channel))
            assertEquals("Unable to establish connection on channel: 'a.b'.", channel.exceptionOrNull()!!.message)
            with(short.exceptionOrNull() as ReplyEnvelope) {
                assertEquals(listOf(null, "c", "m"), listOf(details, code, message))
            }
        }
    }
}
