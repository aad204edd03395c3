package com.alravo.core.utils

import d.i.c.p

class AsLongLambda(private val element: p?) : () -> Long? {
    override fun invoke(): Long? = element?.f()
}
