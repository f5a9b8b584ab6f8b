/*
 * Enumerates the crypto surfaces a fixture can be tied to, from key envelopes to redaction policy.
 */
package com.melredor.android.core.security.crypto

enum class CryptoFixtureSurface {
    KeyEnvelope,
    VaultAssetEnvelope,
    DocumentFileEnvelope,
    ReleaseCodeWrap,
    OwnershipTransferWrap,
    BackendShareWrap,
    LegacyCiphertextV1,
    ApiPayloadEnvelope,
    RedactionPolicy,
}
