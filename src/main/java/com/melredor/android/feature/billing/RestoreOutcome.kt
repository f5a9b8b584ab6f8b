package com.melredor.android.feature.billing

/** The result of one restore-purchases run, as produced by [IapPurchaseCoordinator.restore]. */
sealed interface RestoreOutcome {
    /** The store could not be reached, so nothing was checked. */
    object StoreUnavailable : RestoreOutcome

    /** Something entitled or pending was found; [summary] holds the counts. */
    data class Restored(val summary: IapPurchaseSummary) : RestoreOutcome

    object NothingToRestore : RestoreOutcome

    /** Restoring failed; [message] says why. */
    data class Failed(val message: String) : RestoreOutcome
}
