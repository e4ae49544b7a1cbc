/*
 * Converts the raw reply of a channel call into a Kotlin Result and passes it to the reply
 * callback, with variant choosing how a successful payload is read. Every variant follows the same
 * steps. A reply that is not a List becomes a channel-error failure naming channelName. A list
 * with more than one element is read as an error code, message and details. A shorter list carries
 * the return value at index 0. Variants 28, 23 and 21 extract a Boolean, a List<String> or a
 * nullable String, and every other variant value, including ones with no arm of their own, reports
 * success with Unit.
 */
package app.channel

/**
 * The suppression is needed for the List<String> cast in variant 23: generic element types are
 * erased at runtime, so the compiler cannot verify that cast and would otherwise warn.
 */
@Suppress(
    "UNCHECKED_CAST",
)
/** Handles a reply from a Flutter API call; [variant] selects the expected return type. */
class ChannelMessageHandler2(
    val reply: (Result<Any?>) -> Unit,
    val channelName: String,
    val variant: Int
) : Q3.c_2 {
    /**
     * d takes the decoded reply as Any? and dispatches on the variant fixed at construction, so
     * one handler instance always decodes replies the same way. It returns nothing itself. Every
     * path that finishes without a cast failure calls reply exactly once, either through an early
     * return on success or through the trailing reply(response) on failure.
     */
    override fun d(channelReply: Any?){
        // Each arm matches one constant and the else arm catches everything else, so the textual
        // order of the arms does not affect which one runs.
        when (variant) {
            // Variant 28 expects a non-null Boolean. For example, listOf(true) gives
            // success(true), listOf(null) gives a null-error failure, and listOf("c", "m", "d")
            // gives a failure wrapping ReplyEnvelope("d", "c", "m").
            28 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // The size test runs before any value is read, so a three-element error
                        // list is never treated as a return value; a value reply carries its
                        // result alone at index 0.
                        channelReply.size > 1 -> {
                            // The error list is positional: index 0 must be a String code, or this
                            // cast throws ClassCastException before any Result is built.
                            val error: String = channelReply[0] as String
                            // Index 1 must also be a String, the human-readable message.
                            val errorMessage: String = channelReply[1] as String
                            // Details may be null or missing, and a missing index 2 reads as null;
                            // ReplyEnvelope receives details first, then code, then message, so
                            // the argument order differs from the list order.
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        // This null test has to come before the Boolean cast, because casting null
                        // to the non-null Boolean throws; here a null value becomes a null-error
                        // failure with empty details.
                        channelReply[0] == null -> 
                            Result.failure(ReplyEnvelope("", "null-error", "Flutter api returned null value for non-null return value."))
                        else -> {
                            // A non-Boolean element such as an Int makes this cast throw
                            // ClassCastException, which propagates out of d without calling reply.
                            val output = channelReply[0] as Boolean
                            // Returning the callback's Unit result leaves d immediately, so the
                            // trailing reply(response) is skipped and the callback is not called a
                            // second time.
                            return reply(Result.success(output))
                        }
                    }
                    else -> {
                        // Any reply that is not a List, including null, lands here. For
                        // channelName "a.b" the text reads "Unable to establish connection on
                        // channel: 'a.b'.".
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        // Channel errors use empty details and the fixed code "channel-error",
                        // with the formatted text as the message argument.
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        // The failure is only stored in response here; it is delivered after the
                        // when completes.
                        Result.failure(errorEnvelope)
                    }
                }
                // Only the two failure paths reach this call, because the success path has already
                // returned.
                reply(response)
            }
            // Variant 27 ignores the payload: emptyList() and listOf(5) both yield success(Unit),
            // since neither has more than one element.
            27 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // Only the element count separates an error reply from a successful one
                        // here; the content of a short list is never inspected.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Success is reported as Unit, and returning here bypasses the shared
                            // reply(response) below.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // A null or non-list reply becomes a channel-error failure that carries
                        // channelName verbatim in the message.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Delivers either the decoded error list or the channel-error failure built above.
                reply(response)
            }
            // Variant 26 decodes the same way as 27. A reply of listOf(null) counts as
            // success(Unit), because a single null element is not checked.
            26 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // With listOf("c", "m", null) the size is 3, so the failure wraps
                        // ReplyEnvelope(null, "c", "m").
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Unit success ends d here, and the failure-only reply below does not
                            // run.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // Reached when channelReply is not a List, for example a bare String or null.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // The failure built in either error branch is passed to the callback once.
                reply(response)
            }
            // Variant 25 treats any list of at most one element as success(Unit).
            25 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // Error replies need a String code at index 0 and a String message at
                        // index 1.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // The early return keeps the success and failure deliveries mutually
                            // exclusive.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // The message embeds channelName in single quotes; an empty channelName
                        // yields "channel: ''.".
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Failure delivery for variant 25.
                reply(response)
            }
            // Variant 24 also decodes to Unit on success; emptyList() yields success(Unit) without
            // reading any element.
            24 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // A list of size 3 takes this branch whatever the third element holds, as
                        // long as the casts succeed.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Returns straight after invoking reply with Unit.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // A non-list reply is reported as a channel-error failure rather than
                        // thrown.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Passes the stored failure on; successes never reach this point.
                reply(response)
            }
            // Variant 23 expects a non-null list of strings. For example, listOf(listOf("a", "b"))
            // yields success(["a", "b"]), and listOf(null) yields a null-error failure.
            23 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // The error check still comes first, so a reply of three Strings is read
                        // as code, message and details rather than as data.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        // The null guard precedes the non-null List cast, which would throw on
                        // null.
                        channelReply[0] == null -> 
                            Result.failure(ReplyEnvelope("", "null-error", "Flutter api returned null value for non-null return value."))
                        else -> {
                            // This cast is unchecked for element types: only the List type itself
                            // is verified here, and a non-String element fails only when it is
                            // later read as a String.
                            val output = channelReply[0] as List<String>
                            // The decoded list is delivered as the success value, and d returns
                            // without reaching the trailing reply.
                            return reply(Result.success(output))
                        }
                    }
                    else -> {
                        // Same channel-error text as the other variants, parameterised only by
                        // channelName.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Receives the error-list failure, the null-error failure or the channel-error
                // failure.
                reply(response)
            }
            // Variant 22 reports Unit on success; a one-element list's value is discarded.
            22 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // More than one element marks an error reply in variant 22 as well.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Delivers success(Unit) and exits d.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // A null raw value is not a List, so it ends up in this channel-error
                        // branch.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // The final delivery serves the failure branches only.
                reply(response)
            }
            // Variant 21 returns a nullable String, so there is no null-error branch: listOf(null)
            // yields success(null), and listOf("x") yields success("x").
            21 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // The error check runs before the value is read, as in the other variants.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // The nullable cast accepts null but throws ClassCastException for a
                            // non-String element such as an Int.
                            val output: String? = channelReply[0] as String?
                            return reply(Result.success(output))
                        }
                    }
                    else -> {
                        // The channel-error message is built the same way whatever type the
                        // variant expects.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Only failures get here; a decoded String or null has already been delivered.
                reply(response)
            }
            // Variant 20 completes with Unit: an empty or single-element list counts as success.
            20 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // For listOf("c", "m", "d") the failure wraps ReplyEnvelope("d", "c",
                        // "m").
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // The success return keeps reply from being invoked again below.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // Non-list replies are turned into a failure Result instead of an
                        // exception.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Delivers the failure computed by the when.
                reply(response)
            }
            // Variant 19 is decoded exactly like the other Unit variants: the element count alone
            // decides success.
            19 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // The error branch requires String values at indices 0 and 1.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Success with Unit returns at once.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // The reply was not a List, so a channel-error is built naming
                        // channelName.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Failure delivery for variant 19.
                reply(response)
            }
            // Variant 18 yields success(Unit) for any list with zero or one element.
            18 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // A list longer than one element is decoded as an error.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Returning here prevents a second callback.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // Null or any other non-list raw value ends in a channel-error.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Hands the failure to the callback.
                reply(response)
            }
            // Variant 17 discards the payload of a successful reply.
            17 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // The details at index 2 may be null; the code and message may not.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Unit success, with an early exit.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // The failure message embeds the channel name so the failing channel can
                        // be identified.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Reached only after one of the two failure branches.
                reply(response)
            }
            // Variant 16 follows the Unit decoding: listOf(42) counts as success(Unit).
            16 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // The error reply takes priority over any value check.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Delivers Unit and leaves d.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // Builds the channel-error for a non-list reply.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Failure delivery for variant 16.
                reply(response)
            }
            // Variant 15 completes with Unit when the list has at most one element.
            15 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // An error list is turned into a ReplyEnvelope failure.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // The success path returns directly.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // This failure is built when channelReply is not a List.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Delivers the stored failure.
                reply(response)
            }
            // Variant 14 reports Unit on success and ignores the element's value.
            14 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // More than one element means an error reply.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Success returns immediately with Unit.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // The channel-error message includes channelName.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Only failures reach this call.
                reply(response)
            }
            // Variant 13 decodes like the other Unit variants: emptyList() yields success(Unit).
            13 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // The error list is read by position.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // The early return bypasses the trailing reply.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // A non-list reply becomes a channel-error.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Failure delivery for variant 13.
                reply(response)
            }
            // Variant 12 succeeds with Unit for short lists.
            12 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // Code, message and details are taken from indices 0, 1 and 2.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Unit success, then exit.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // Reached for null or any non-list reply.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Passes the failure to the callback.
                reply(response)
            }
            // Variant 11 uses Unit decoding, so the element's value is never read.
            11 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // The error branch is checked before the success branch.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Returns after the success callback.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // Channel-error for a reply that is not a List.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Failure delivery for variant 11.
                reply(response)
            }
            // Variant 10 yields success(Unit) for zero or one element.
            10 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // The error list is mapped to ReplyEnvelope(details, code, message).
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Success exits early.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // Builds the channel-error message from channelName.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Delivers the failure.
                reply(response)
            }
            // Variant 9 treats a short list as success(Unit).
            9 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // More than one element means an error.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Unit success returns immediately.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // A non-list reply is mapped to a channel-error.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Only failures reach this point.
                reply(response)
            }
            // Variant 8 follows Unit decoding.
            8 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // The error list is read by position.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // The success path returns directly.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // Null raw values land here.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Failure delivery for variant 8.
                reply(response)
            }
            // Variant 7 reports Unit on success.
            7 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // An error reply is detected by its length.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Returns after delivering Unit.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // Non-list replies become a channel-error.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Hands the failure to the callback.
                reply(response)
            }
            // Variant 6 uses Unit decoding: listOf("x") yields success(Unit).
            6 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // Error replies are checked first.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Early exit with Unit.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // Builds the channel-error text.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Failure delivery for variant 6.
                reply(response)
            }
            // Variant 5 succeeds with Unit on short lists.
            5 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // The code at index 0 must be a String.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Success returns at once.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // Reached when channelReply is not a List.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Delivers the failure.
                reply(response)
            }
            // Variant 4 follows Unit decoding.
            4 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // The error branch needs the String code and message.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Unit success with an early return.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // A non-list reply is reported as a channel-error.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Only failures arrive here.
                reply(response)
            }
            // Variant 3 reports Unit for zero or one element.
            3 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // Error lists are decoded positionally.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // The return skips the trailing reply.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // A channel-error is built for a non-list reply.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Failure delivery for variant 3.
                reply(response)
            }
            // Variant 2 uses Unit decoding.
            2 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // More than one element marks an error reply.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Success returns with Unit.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // Null or non-list raw values end here.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Passes the failure on.
                reply(response)
            }
            // Variant 1 treats short lists as success(Unit).
            1 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // The error list is mapped to a failure.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Early success return.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // Channel-error for a reply that is not a List.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Failure delivery for variant 1.
                reply(response)
            }
            // Variant 0 decodes with Unit like the other small numbers.
            0 -> {
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // Error replies take precedence.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Unit success exits d.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // Builds the channel-error message.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Delivers the failure.
                reply(response)
            }
            else -> {
                // Any variant value without its own arm, such as 29 or -1, falls back to Unit
                // decoding, so an unknown variant is never rejected.
                val response: Result<Any?> = when (channelReply) {
                    is List<*> -> when {
                        // Even for an unknown variant, error lists are still decoded into a
                        // ReplyEnvelope failure.
                        channelReply.size > 1 -> {
                            val error: String = channelReply[0] as String
                            val errorMessage: String = channelReply[1] as String
                            val errorDetails: String? = channelReply.getOrNull(2) as String?
                            Result.failure(ReplyEnvelope(errorDetails, error, errorMessage))
                        }
                        else -> {
                            // Unknown variants report success with Unit for a list of at most one
                            // element.
                            return reply(Result.success(Unit))
                        }
                    }
                    else -> {
                        // Non-list replies still produce a channel-error naming channelName.
                        val errorMessage = "Unable to establish connection on channel: '${channelName}'."
                        val errorEnvelope = ReplyEnvelope("", "channel-error", errorMessage)
                        Result.failure(errorEnvelope)
                    }
                }
                // Final failure delivery for the fallback arm.
                reply(response)
            }
        }
    }
}
