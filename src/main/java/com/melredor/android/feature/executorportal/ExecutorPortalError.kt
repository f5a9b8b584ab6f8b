package com.melredor.android.feature.executorportal

/** Request failed; [offline] and [traceId] carry extra detail about the failure. */
internal data class ExecutorPortalError(
    val message: String,
    val offline: Boolean = false,
    val traceId: String? = null,
) : ExecutorPortalState
