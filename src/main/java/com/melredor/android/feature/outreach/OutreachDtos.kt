package com.melredor.android.feature.outreach

/** True only while the status is `SENT`. */
fun OutreachResponse.isRevocable(): Boolean = status == "SENT"
