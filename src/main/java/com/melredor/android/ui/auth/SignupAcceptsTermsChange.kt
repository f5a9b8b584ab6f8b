package com.melredor.android.ui.auth

import androidx.compose.runtime.MutableState

/**
 * Checkbox callback that stores each new value in acceptsTerms.
 */
internal class SignupAcceptsTermsChange(private val acceptsTerms: MutableState<Boolean>) : (Boolean) -> Unit { override fun invoke(it: Boolean) { acceptsTerms.value = it } }
