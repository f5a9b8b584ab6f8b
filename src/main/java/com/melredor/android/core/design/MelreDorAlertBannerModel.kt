package com.melredor.android.core.design

data class MelreDorAlertBannerModel(
    val title: String,
    val detail: String,
    val severity: MelreDorSeverity,
    val action: MelreDorActionModel? = null,
) {
    /**
     * What assistive tech reads for the whole banner: its severity, then title and detail, so the
     * level is announced and not left to color alone.
     */
    val semanticAnnouncement: String = "${severity.name}: $title. $detail"

    /**
     * A blank title or detail throws IllegalArgumentException; action stays optional.
     */
    init {
        require(title.isNotBlank()) { "Alert title must be visible." }
        require(detail.isNotBlank()) { "Alert detail must explain the alert." }
    }
}
