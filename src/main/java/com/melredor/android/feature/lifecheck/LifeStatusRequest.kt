package com.melredor.android.feature.lifecheck

/**
 * ライフステータス設定のリクエスト本文。代理人が設定する場合は代理人の情報も含める。
 */
data class LifeStatusRequest(
    val userId: String,
    val lifeStatus: String,
    val reason: String? = null,
    val setBy: String? = null,
    val representativeName: String? = null,
    val representativeContact: String? = null,
    val representativeRole: String? = null,
)
