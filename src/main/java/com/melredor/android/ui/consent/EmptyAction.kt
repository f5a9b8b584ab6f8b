package com.melredor.android.ui.consent

/** A callback that does nothing. */
internal object EmptyAction : () -> Unit { override fun invoke() = Unit }
