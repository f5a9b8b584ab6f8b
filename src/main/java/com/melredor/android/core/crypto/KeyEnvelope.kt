package com.melredor.android.core.crypto

/** Wrapped DEK together with its salt and KDF parameters. */
data class KeyEnvelope(
    val v: Int,
    val salt: String,
    val wrappedDek: String,
    val kdf: String = "scrypt",
    val n: Int = 32_768,
    val r: Int = 8,
    val p: Int = 1,
    val dkLen: Int = 32,
)
