/*
 * Plain enum of six status constants carrying no data or behaviour.
 */
package com.melredor.android.core.feature

enum class FeatureFlowStatus {
    NativeReady,
    NeedsNativeUi,
    BlockedByContractVerification,
    BlockedByCryptoValidation,
    ExternalProviderRequired,
    ReferenceOnly,
}
