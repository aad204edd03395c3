package com.alravo.core.utils

import d.i.c.p

class AsStringLambda(private val element: p?) : () -> String? {
    override fun invoke(): String? = element?.g()
}
