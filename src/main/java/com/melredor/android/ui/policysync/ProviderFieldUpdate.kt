/*
 * Each call overwrites the caller-owned provider state with the new text, without trimming or
 * checking it.
 */
package com.melredor.android.ui.policysync

import androidx.compose.runtime.MutableState

/** 写入服务商字段的 `onValueChange` 回调。 */
internal class ProviderFieldUpdate(private val provider: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        provider.value = value
    }
}
