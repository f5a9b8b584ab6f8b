package com.melredor.android.core.feature

/**
 * Contract readiness of a feature; only [VerifiedForDto] allows payload DTOs.
 */
enum class FeatureContractReadiness(
    val allowsPayloadDtos: Boolean,
) {
    NativeOnly(allowsPayloadDtos = false),
    MetadataOnlyNoDto(allowsPayloadDtos = false),
    SwaggerRequiredBeforeDto(allowsPayloadDtos = false),
    /**
     * The only constant allowing payload DTOs; new constants must set the flag explicitly.
     */
    VerifiedForDto(allowsPayloadDtos = true),
}
