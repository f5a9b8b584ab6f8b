/*
 * A no-op callback: invoking it does nothing and returns Unit.
 */
package com.melredor.android.ui.security

private object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
