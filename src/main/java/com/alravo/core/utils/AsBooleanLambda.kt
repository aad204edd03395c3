package com.alravo.core.utils

import d.i.c.p

class AsBooleanLambda(private val element: p?) : () -> Boolean? {
    override fun invoke(): Boolean? = element?.a()
}
