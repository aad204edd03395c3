/*
 * A Gson-mapped peer record: id comes from the JSON "id" key, and intermediator can be changed
 * later.
 */
package com.alravo.core.tracking

import com.google.gson.annotations.SerializedName

data class Peer(@SerializedName("id") val id: String? = null, var intermediator: String? = null)
