/*
 * Names the surfaces that generate fixtures, matching the first three consumer values.
 */
package com.melredor.android.core.security.crypto

enum class CryptoFixtureProducer {
    TypeScriptReference,
    AndroidKotlin,
    BackendJava
}
