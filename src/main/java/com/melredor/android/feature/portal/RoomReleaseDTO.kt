package com.melredor.android.feature.portal

/** 投放包 + 下载授权。 */
data class RoomReleaseDTO(
    val document: RoomDocumentDTO? = null,
    val download: RoomDownloadDTO? = null,
)
