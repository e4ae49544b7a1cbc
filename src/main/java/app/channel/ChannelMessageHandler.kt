/*
 * Turns a reply received on a named channel into either a failure envelope or a hand-off through
 * f_2, with every outcome going to the same ReplyTarget. onMessage checks the runtime shape of the
 * message. Anything that is not a List becomes a channel-error envelope naming channelName. A List
 * of two or more entries becomes an envelope built from its first three entries, and a shorter
 * List goes to f_2.u. Each failure is wrapped by ResultFactory.failure and passed with reply to
 * f_2.s. The index picks a when arm, but every arm runs the same steps, and no field changes
 * between calls.
 */
package app.channel

import android.support.v4.media.session.f_2
import callbacks.ReplyTarget
import messaging.MessageHandler
import results.ResultFactory

/**
 * All three properties are read-only and set once by the constructor. reply receives every
 * outcome, channelName appears only inside the channel-error text, and index only selects a when
 * arm, so one instance gives the same answer for the same message however often it is called.
 */
class ChannelMessageHandler(
    val reply: ReplyTarget,
    val channelName: String,
    val index: Int
) : MessageHandler {

    /**
     * Works in three steps: pick the arm for index, build a failure result or leave early, then
     * send the result with f_2.s. For instance, index 3 with message 42 and index 99 with message
     * 42 both yield the channel-error envelope, since arm 3 and the else arm are identical.
     */
    override fun onMessage(message: Any?) {
        // A reply list of more than one element is turned into an error envelope.
        when (index) {
            // Every numbered arm from 0 to 27, and the else arm, repeats this block word for word,
            // so a change made in one arm alone would make that index behave differently from all
            // the others.
            0 -> {
                // The when tests the runtime type. List<*> matches a List of any element type,
                // while null, arrays, maps, strings and numbers all land in the channel-error
                // branch.
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        // A size above one guarantees that indices 0 and 1 exist, so only the
                        // casts can fail. [null, "x"] or [1, "x"] throws out of onMessage, and
                        // neither f_2.u nor f_2.s is called.
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        // Only element 2 may be null or missing; a missing one reads as null, so
                        // ["E1", "Bad input"] fails too. The envelope takes the elements in the
                        // order 2, 0, 1. For example, ["E1", "Bad input", null] becomes
                        // ReplyEnvelope(null, "E1", "Bad input"). This is the same layout as the
                        // channel-error envelope: "" stands where element 2 goes, "channel-error"
                        // where element 0 goes, and the text where element 1 goes.
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        // Reached for an empty List or a one-entry List such as ["ok"]. The
                        // entries themselves are dropped, and only Unit and reply are passed on.
                        f_2.u(Unit, reply)
                        // This return leaves onMessage, not just the when expression, so result is
                        // never assigned and the f_2.s call below is skipped for short lists.
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                // Only values made by ResultFactory.failure arrive here, because the short-list
                // branch has already returned. Each message therefore ends in at most one of f_2.u
                // and f_2.s.
                f_2.s(result, reply)
            }

            // Index 1 reads replies exactly as index 0 does; the envelope depends only on message
            // and channelName.
            1 -> {
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        // Entries past position 2 are ignored. ["E2", "Timeout", "retry later", 7]
                        // has size 4, passes the size check, and gives ReplyEnvelope("retry
                        // later", "E2", "Timeout") with the 7 dropped.
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        // getOrNull only turns a missing entry into null. A present entry that is
                        // not a String, such as the 5 in ["E2", "x", 5], makes the String? cast
                        // throw.
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        // A single entry counts as short even if it looks like an error code, so
                        // ["E3"] goes to f_2.u and produces no failure envelope.
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                // reply here is the same object that f_2.u would have received, so both outcomes
                // reach one target, and the caller of onMessage gets no return value.
                f_2.s(result, reply)
            }

            // Index 2 behaves like index 0; the arm number is never passed into the envelope or to
            // f_2.
            2 -> {
                // A null message is not a List and so takes the channel-error branch. With
                // channelName "sync" the result wraps ReplyEnvelope("", "channel-error", "Unable
                // to establish connection on channel: 'sync'.").
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        // Empty strings pass the casts. ["", ""] has size 2 and yields
                        // ReplyEnvelope(null, "", ""), so an empty code still counts as a failure.
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        // An empty List of size 0 takes this path rather than the channel-error
                        // branch, since the type test matches before the size is checked.
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                // Arm 2 reaches f_2.s with either a list-built envelope or the channel-error
                // envelope, never with a short list.
                f_2.s(result, reply)
            }

            3 -> {
                // An Array is not a List, so arrayOf("E1", "msg") is treated as a connection
                // failure on channelName rather than read as a code and text.
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        // Any List implementation qualifies, including a mutable one. The entries
                        // are read once here and are not stored by the handler.
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        // Unit is passed rather than the list, so whatever the short list held
                        // cannot be recovered from the call to f_2.u.
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                // No exception handling surrounds the casts or this call, so any throw in arm 3
                // propagates to whoever invoked onMessage.
                f_2.s(result, reply)
            }

            4 -> {
                // A Map such as mapOf(0 to "E1", 1 to "msg") is not a List, so even with keys 0
                // and 1 it becomes the channel-error envelope.
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        // Element 1 must also be a String. ["E4", 404] passes the size check and
                        // the cast of element 0, then fails on this cast.
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        // The size test is strictly greater than one, so size 1 lands here and
                        // size 2 does not.
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            5 -> {
                // A plain String message such as "E1" is not a List, so it produces the
                // channel-error envelope and its text is never examined.
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        // Element 2 may be an empty string. ["E5", "m", ""] gives
                        // ReplyEnvelope("", "E5", "m"), whose first slot then matches the "" of
                        // the channel-error envelope, and only the second slot tells the two
                        // apart.
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            6 -> {
                // channelName is inserted as it is: with channelName a'b the text reads Unable to
                // establish connection on channel: 'a'b'.
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            7 -> {
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        // A List whose entries are other Lists, such as [["E"], ["m"]], passes the
                        // size check and then throws on this String cast.
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        // Here the message is known to be a List of size 0 or 1. No cast is
                        // attempted, so entries of any type are accepted on this path.
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            8 -> {
                // A Set or other collection that is not a List, for example setOf("E1", "msg"), is
                // not matched by List<*> and yields the channel-error envelope.
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        // A List of exactly three Strings maps one to one: ["E8", "Denied", "no
                        // token"] becomes ReplyEnvelope("no token", "E8", "Denied").
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            9 -> {
                // "channel-error" in the second slot is how this handler marks a reply that is not
                // a List, yet a list reply whose element 0 is "channel-error" yields the same
                // second slot.
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            10 -> {
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }


            11 -> {
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        // Also reached with [null], since only the size is checked and the single
                        // null is never cast.
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            12 -> {
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            13 -> {
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            14 -> {
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        // A number in position 2, as in ["E", "m", 3.0], throws here after
                        // elements 0 and 1 have passed their casts.
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            15 -> {
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            16 -> {
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            17 -> {
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            18 -> {
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }


            19 -> {
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            20 -> {
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        // A two-entry List with a null element 1, ["E", null], throws at this
                        // cast.
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            21 -> {
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            22 -> {
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            23 -> {
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            24 -> {
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            25 -> {
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            26 -> {
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            // Arm 27 is the last numbered arm. Index 28 and above, and every negative index, go to
            // the else arm below, which runs the same block.
            27 -> {
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                f_2.s(result, reply)
            }

            else -> {
                // The else arm covers every remaining Int value, so onMessage never skips a
                // message because of its index, and the outcome matches arm 0.
                val result = when (message) {
                    is List<*> -> if (message.size > 1) {
                        // The same cast rules apply here: elements 0 and 1 must be non-null
                        // Strings and element 2 a String or null, or onMessage throws.
                        val error = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message.getOrNull(2) as String?
                        ResultFactory.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                    } else {
                        // The short-list hand-off is identical for indices outside 0 to 27,
                        // passing Unit and reply to f_2.u before returning.
                        f_2.u(Unit, reply)
                        return
                    }
                    else -> ResultFactory.failure(ReplyEnvelope("", "channel-error", "Unable to establish connection on channel: '$channelName'."))
                }
                // This is the final call in onMessage for any index outside 0 to 27. Index -1, for
                // example, ends here with the same result that arm 0 would send.
                f_2.s(result, reply)
            }
        }
    }
}
