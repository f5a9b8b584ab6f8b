/*
 * A callback that does nothing; it is private, so only this file can reach it.
 */
package com.melredor.android.ui.auth

private object SignupScreenEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
