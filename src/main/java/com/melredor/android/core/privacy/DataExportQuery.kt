package com.melredor.android.core.privacy

/**
 * 데이터 내보내기 쿼리 파라미터 (형식 선택).
 */
data class DataExportQuery(
    val format: DataExportFormat = DataExportFormat.JSON,
) {
    /**
     * Always one pair; e.g. PDF gives Format's wireName mapped to "PDF".
     */
    fun toQueryParameters(): Map<String, String> = mapOf(
        DataRightsQueryParameter.Format.wireName to format.wireName,
    )
}
