/*
 * Six external prerequisites; a pilot decision lists whichever of them are still missing.
 */
package com.melredor.android.core.migration

enum class NativeMigrationExternalBlocker {
    LiveBackendPilotAccount,
    StagedBackendFeatureFlag,
    DatabaseObjectStorageSnapshot,
    AndroidSignedDeviceSmoke,
    GooglePlayTestTrackRestore,
    FcmPayloadDeliveryProof,
}
