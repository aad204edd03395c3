package com.alravo.core.utils

import d.i.c.p

class AsIntLambda(private val element: p?) : () -> Int? {
    override fun invoke(): Int? = element?.c()
}
