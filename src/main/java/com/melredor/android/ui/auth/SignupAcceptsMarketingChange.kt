package com.melredor.android.ui.auth

import androidx.compose.runtime.MutableState

/**
 * Checkbox callback that stores each new value in acceptsMarketing.
 */
internal class SignupAcceptsMarketingChange(private val acceptsMarketing: MutableState<Boolean>) : (Boolean) -> Unit { override fun invoke(it: Boolean) { acceptsMarketing.value = it } }
