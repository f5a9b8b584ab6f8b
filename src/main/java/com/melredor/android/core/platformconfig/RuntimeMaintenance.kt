package com.melredor.android.core.platformconfig

import java.time.Instant

data class RuntimeMaintenance(
    val active: Boolean = false,
    val readOnly: Boolean = false,
    val message: String? = null,
    val windows: List<RuntimeMaintenanceWindow> = emptyList(),
) {
    /**
     * Windows are ignored unless active is set; if several cover now, the first in list order is
     * returned.
     */
    fun activeWindow(now: Instant = Instant.now()): RuntimeMaintenanceWindow? {
        if (!active) return null
        return windows.firstOrNull { it.isActive(now) }
    }

    /**
     * Returns false when any window is malformed: a blank key or timestamps the client cannot parse.
     */
    fun isStructurallyValid(): Boolean = windows.all(RuntimeMaintenanceWindow::isStructurallyValid)
}
