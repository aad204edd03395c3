/*
 * Immutable holder for two nullable strings, exposed as plain Java fields.
 */
package com.alravo.core.signaling

internal class StringPair(@JvmField val first: String?, @JvmField val second: String?)
