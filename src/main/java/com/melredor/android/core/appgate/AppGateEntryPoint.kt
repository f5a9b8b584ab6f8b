package com.melredor.android.core.appgate

/** Entry surface of the app gate. */
enum class AppGateEntryPoint {
    /**
     * The default for a fresh snapshot; hydratedPortal rejects this value.
     */
    Owner,
    NomineePortal,
    ExecutorPortal,
}
