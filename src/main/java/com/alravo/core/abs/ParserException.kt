package com.alravo.core.abs

import java.io.IOException

/** Thrown when parsing of data fails. */
class ParserException : IOException {
    constructor() : super()

    /**
     * Creates a new instance with the given message.
     */
    constructor(message: String) : super(message)

    /**
     * The cause and message-with-cause constructors let a parse failure keep the underlying
     * exception.
     */
    constructor(cause: Throwable) : super(cause)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
