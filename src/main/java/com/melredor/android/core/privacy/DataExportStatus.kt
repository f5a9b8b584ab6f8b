/*
 * Names each data export job state with its uppercase wire string.
 */
package com.melredor.android.core.privacy

/**
 * 데이터 내보내기 작업 상태.
 */
enum class DataExportStatus(
    val wireName: String,
) {
    Pending("PENDING"),
    Processing("PROCESSING"),
    Ready("READY"),
    Expired("EXPIRED"),
    Failed("FAILED"),
}
