/*
 * A callback object that does nothing on each call and returns Unit.
 */
package com.melredor.android.ui.security

private object PasskeySetupNoOp : () -> Unit {
    override fun invoke() = Unit
}
