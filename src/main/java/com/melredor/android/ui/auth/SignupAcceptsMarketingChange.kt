package com.melredor.android.ui.auth

import androidx.compose.runtime.MutableState

/**
 * Checkbox callback that sends each new value through setSignupScreenAcceptsMarketing.
 */
internal class SignupAcceptsMarketingChange(private val acceptsMarketing: MutableState<Boolean>) : (Boolean) -> Unit { override fun invoke(it: Boolean) = setSignupScreenAcceptsMarketing(acceptsMarketing, it) }
