/*
 * Names the surfaces that can consume a crypto fixture, including RedactionPolicy.
 */
package com.melredor.android.core.security.crypto

enum class CryptoFixtureConsumer {
    TypeScriptReference,
    AndroidKotlin,
    BackendJava,
    RedactionPolicy
}
