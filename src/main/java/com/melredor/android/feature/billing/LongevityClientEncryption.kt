package com.melredor.android.feature.billing

/** 客戶端加密模式時 envelope 帶的參數。 */
data class LongevityClientEncryption(
    val algorithm: String? = null,
    val kdf: String? = null,
    val iterations: Int = 0,
    val keyBits: Int = 0,
    val tagBits: Int = 0,
    val saltBytes: Int = 0,
    val ivBytes: Int = 0,
)
