package com.melredor.android.feature.datarights

sealed interface DataRightsState {
  object Loading : DataRightsState

  data class Error(val message: String) : DataRightsState

  /**
   * The export and deletion are null when none exists. The legal hold defaults to not held, which
   * leaves erasure offerable.
   */
  data class Content(
    val export: DataExportRequest?,
    val deletion: DeletionRequest?,
    val legalHold: LegalHoldStatus = LegalHoldStatus.NotHeld,
    // On-device manifest verification result; null until a verification has produced one.
    val verification: DataExportManifest.Verdict? = null,
    val verifying: Boolean = false,
  ) : DataRightsState {
    // Erasure is offered only when no legal hold applies.
    val erasureOfferable: Boolean get() = legalHold is LegalHoldStatus.NotHeld
  }
}
