/*
 * Replaces the title state's value with each new string it receives.
 */
package com.melredor.android.ui.petcare

import androidx.compose.runtime.MutableState

private class PetCareFormTitleLambda(private val titleState: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(next: String) {
        titleState.value = next
    }
}
