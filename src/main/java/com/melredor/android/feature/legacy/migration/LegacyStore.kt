/*
 * Lists the six local stores the migration handles.
 */
package com.melredor.android.feature.legacy.migration

/**
 * slug is placed in the migration endpoint paths, and category is passed along with the dek when
 * adapters decrypt row fields.
 */
enum class LegacyStore(val slug: String, val typeKey: String, val category: String, val label: String) {
    BANK_ACCOUNT("bank-accounts", "financial.bank_account", "banking", "Bank accounts"),
    INSURANCE_POLICY("insurance-policies", "insurance.policy", "insurance", "Insurance policies"),
    PROPERTY_ASSET("properties", "property.real_estate", "property", "Property"),
    CREDENTIAL("credentials", "digital.online_account", "passwords", "Credentials"),
    CRYPTO_ASSET("crypto-assets", "digital.crypto_holding", "crypto", "Crypto holdings"),
    MEDICAL_RECORD("medical-records", "medical.health_record", "documents", "Medical records"),
}
