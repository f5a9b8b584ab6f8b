package com.melredor.android.ui.navigation

/** Callback that does nothing. */
private object AppNavHostEmptyAction : () -> Unit {
    /**
     * A single shared instance, so passing it never allocates a fresh lambda.
     */
    override fun invoke() = Unit
}
