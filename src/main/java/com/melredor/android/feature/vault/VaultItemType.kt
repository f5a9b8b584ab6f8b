/*
 * Defines the eight kinds a vault item can be.
 */
package com.melredor.android.feature.vault

/** Kinds of vault item. */
enum class VaultItemType {
    PASSWORD,
    CRYPTO_KEY,
    DOCUMENT,
    INSURANCE_POLICY,
    BANK_ACCOUNT,
    INSTRUCTION,
    DIGITAL_WILL,
    OTHER
}
