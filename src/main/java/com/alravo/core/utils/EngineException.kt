/*
 * An exception for engine errors, made from a message or wrapping a cause.
 */
package com.alravo.core.utils

class EngineException : Exception {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
}
