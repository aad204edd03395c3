package com.alravo.core.tracking

import d.i.c.f0.SerializedName

internal data class Peer(@SerializedName("id") val id: String? = null, var intermediator: String? = null)
