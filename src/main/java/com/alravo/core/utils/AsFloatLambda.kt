package com.alravo.core.utils

import d.i.c.p

class AsFloatLambda(private val element: p?) : () -> Float? {
    override fun invoke(): Float? = element?.b()
}
