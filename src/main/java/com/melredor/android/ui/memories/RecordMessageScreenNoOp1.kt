/*
 * Callback object whose invoke does nothing when called.
 */
package com.melredor.android.ui.memories

private object RecordMessageScreenNoOp1 : () -> Unit {
    override fun invoke() {
    }
}
