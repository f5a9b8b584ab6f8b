package com.melredor.android.core.design

data class MelreDorAlertBannerModel(
    val title: String,
    val detail: String,
    val severity: MelreDorSeverity,
    val action: MelreDorActionModel? = null,
) {
    /**
     * A blank title or detail throws IllegalArgumentException; action stays optional.
     */
    init {
        require(title.isNotBlank()) { "Alert title must be visible." }
        require(detail.isNotBlank()) { "Alert detail must explain the alert." }
    }
}
