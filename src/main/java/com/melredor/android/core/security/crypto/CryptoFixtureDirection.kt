/*
 * Pairs one fixture producer with one consumer; data-class equality deduplicates identical pairs
 * in sets.
 */
package com.melredor.android.core.security.crypto

data class CryptoFixtureDirection(
    val producer: CryptoFixtureProducer,
    val consumer: CryptoFixtureConsumer
)
