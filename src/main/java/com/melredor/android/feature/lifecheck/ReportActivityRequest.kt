package com.melredor.android.feature.lifecheck

/**
 * アクティビティ報告のリクエスト本文。
 *
 * source には報告元の機能を識別する文字列を渡す。
 */
data class ReportActivityRequest(
    val userId: String,
    val activityType: String,
    val source: String? = null,
    val metadata: String? = null,
)
