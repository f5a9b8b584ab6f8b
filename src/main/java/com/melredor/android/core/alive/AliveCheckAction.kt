/*
 * Names each alive-check operation; AliveCheckEndpointPlan pairs one of these with an endpoint.
 */
package com.melredor.android.core.alive

enum class AliveCheckAction {
    RefreshStatus,
    RefreshSettings,
    SaveSettings,
    LoadPendingCheck,
    AcknowledgePendingCheck,
    ConfirmAlive,
    StartVacation,
    CancelVacation,
    RefreshConfidence,
}
