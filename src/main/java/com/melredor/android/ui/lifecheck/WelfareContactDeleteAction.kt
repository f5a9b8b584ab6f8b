/*
 * Passes the stored id to the delete callback on each invocation.
 */
package com.melredor.android.ui.lifecheck

private class WelfareContactDeleteAction(
    private val onDelete: (String) -> Unit,
    private val id: String,
) : () -> Unit {
    override fun invoke() {
        onDelete(id)
    }
}
