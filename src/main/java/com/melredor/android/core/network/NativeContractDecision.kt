package com.melredor.android.core.network

/**
 * The four contract-decision tokens. Each flag is readable off a decision.
 */
@Suppress("ktlint:standard:enum-entry-name-case")
public enum class NativeContractDecision(
    public val allowsMetadataOnly: Boolean,
    public val blocksPayloadDtos: Boolean,
    public val blocksMobileProductionPath: Boolean,
) {
    /**
     * Pages can render shape only; this transport blocks business payload DTOs.
     */
    MetadataOnlyNoDto(
        allowsMetadataOnly = true,
        blocksPayloadDtos = true,
        blocksMobileProductionPath = false,
    ),

    /**
     * Business payload DTOs are blocked; metadata only is allowed.
     */
    BlockPayloadDtos(
        allowsMetadataOnly = true,
        blocksPayloadDtos = true,
        blocksMobileProductionPath = false,
    ),

    /**
     * No native call site may treat this declaration as production.
     */
    BlockMobileProductionPath(
        allowsMetadataOnly = true,
        blocksPayloadDtos = true,
        blocksMobileProductionPath = true,
    ),

    /**
     * Endpoints returning bare JSON payloads, without the `{success, message, data,
     * timestamp}` envelope, cannot be treated as enveloped. Metadata-only is allowed.
     */
    BlockUniversalEnvelopeAssumption(
        allowsMetadataOnly = true,
        blocksPayloadDtos = true,
        blocksMobileProductionPath = false,
    ),
}
