package com.melredor.android.feature.documents

// 멀티파트 업로드 세션 정보: partSize, part 개수, part URL 유효시간(분), 세션 만료 시각.
data class MultipartUploadInitResponse(
    val uploadSessionId: String,
    val documentId: String,
    val storageKey: String,
    val fileSize: Long,
    val partSize: Long,
    val partCount: Int,
    val partUrlTtlMinutes: Int = 0,
    val sessionExpiresAt: String? = null,
)
