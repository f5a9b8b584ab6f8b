/*
 * Function object usable wherever an empty () -> Unit is needed.
 */
package com.melredor.android.ui.memories

private object RecordMessageScreenNoOp2 : () -> Unit {
    override fun invoke() {
    }
}
