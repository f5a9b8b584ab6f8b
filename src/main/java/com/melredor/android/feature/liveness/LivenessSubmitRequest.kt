/*
 * JSON body for the selfie submit call, serialized by the repository.
 */
package com.melredor.android.feature.liveness

data class LivenessSubmitRequest(val encryptedSelfieBlob: String, val wrappedDek: String)
