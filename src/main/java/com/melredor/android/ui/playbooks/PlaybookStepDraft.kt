package com.melredor.android.ui.playbooks

/** One step as typed in the editor; SaveAction turns it into a PlaybookStepInput. */
internal data class PlaybookStepDraft(
    val label: String = "",
    val description: String = "",
)
