package com.melredor.android.core.offline

import com.melredor.android.core.network.ApiResult

/** Sends one queued entry to the server. */
fun interface OfflineWriteExecutor<T> {
    fun execute(entry: OfflineWriteEntry): ApiResult<T>
}
