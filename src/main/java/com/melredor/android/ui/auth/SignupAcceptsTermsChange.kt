package com.melredor.android.ui.auth

import androidx.compose.runtime.MutableState

/**
 * Checkbox callback that sends each new value through setSignupScreenAcceptsTerms.
 */
internal class SignupAcceptsTermsChange(private val acceptsTerms: MutableState<Boolean>) : (Boolean) -> Unit { override fun invoke(it: Boolean) = setSignupScreenAcceptsTerms(acceptsTerms, it) }
