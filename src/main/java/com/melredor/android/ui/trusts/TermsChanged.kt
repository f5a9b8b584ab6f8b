/*
 * Stores each terms edit as typed, with no length limit; blank terms are dropped only at submit.
 */
package com.melredor.android.ui.trusts

import androidx.compose.runtime.MutableState

internal class TermsChanged(
    private val terms: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        terms.value = value
    }
}
