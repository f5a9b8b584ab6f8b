/*
 * Calls the acknowledge callback with the pending event's id; when that id is null, nothing is
 * called.
 */
package com.melredor.android.ui.lifecheck

import com.melredor.android.feature.lifecheck.AliveCheckEventDTO

private class PendingCheckAcknowledge(
    private val pending: AliveCheckEventDTO,
    private val onAcknowledge: (Long) -> Unit,
) : () -> Unit {
    override fun invoke() {
        pending.id?.let(onAcknowledge)
    }
}
