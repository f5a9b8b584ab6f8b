/*
 * Binds one row to onOpen, so each invocation passes that row's id to it.
 */
package com.melredor.android.ui.legacy

import com.melredor.android.feature.legacy.LegacyObjectResponse

private class LegacyCatalogueRowOpen(
    private val onOpen: (String) -> Unit,
    private val row: LegacyObjectResponse,
) : () -> Unit {
    override fun invoke() {
        onOpen(row.id)
    }
}
