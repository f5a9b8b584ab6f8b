/*
 * Copies each new search text straight into the shared query state.
 */
package com.melredor.android.ui.documents

import androidx.compose.runtime.MutableState

class QueryChange(
    private val queryState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        queryState.value = value
    }
}
