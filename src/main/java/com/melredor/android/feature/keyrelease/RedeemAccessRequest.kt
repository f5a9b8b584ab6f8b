package com.melredor.android.feature.keyrelease

/** Redeems a nominee access [token]. */
data class RedeemAccessRequest(val token: String)
