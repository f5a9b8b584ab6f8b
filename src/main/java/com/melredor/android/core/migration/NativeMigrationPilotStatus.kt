/*
 * Two outcomes for a pilot decision: blocked externally, or ready for completion.
 */
package com.melredor.android.core.migration

enum class NativeMigrationPilotStatus {
    BlockedExternal,
    ReadyForPilotCompletion,
}
