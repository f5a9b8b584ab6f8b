/*
 * Names each export format with its matching uppercase wire string.
 */
package com.melredor.android.core.privacy

/**
 * 데이터 내보내기 형식.
 */
enum class DataExportFormat(
    val wireName: String,
) {
    JSON("JSON"),
    PDF("PDF"),
    CSV("CSV"),
}
