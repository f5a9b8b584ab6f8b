/*
 * Readiness other than NativeOnly that disallows payload DTOs blocks DTO work.
 */
package com.melredor.android.core.auth

import com.melredor.android.core.feature.FeatureContractReadiness

internal val FeatureContractReadiness.blocksPayloadDtoWork: Boolean
    get() = this != FeatureContractReadiness.NativeOnly &&
        !allowsPayloadDtos
