/*
 * Describes one contract mismatch for an endpoint, with its affected families, features, sources
 * and severity.
 */
package com.melredor.android.core.network

data class ContractDriftRecord(
    val id: String,
    val title: String,
    val endpoint: EndpointSpec,
    val affectedFamilies: Set<EndpointFamily>,
    val affectedFeatureIds: Set<String>,
    val sourceReferences: List<ContractSourceReference>,
    val severity: ContractDriftSeverity,
    val nativeDecision: NativeContractDecision,
    val contractGateId: String,
    val swaggerSource: String,
    val fixtureName: String,
    val blockedPayloads: Set<String>,
    val note: String
) {
    /**
     * Delegates to nativeDecision, so the record holds no blocking state of its own.
     */
    val blocksMobileProductionPath: Boolean
        get() = nativeDecision.blocksMobileProductionPath

    /**
     * Uses the same delegation for the payload DTO flag.
     */
    val blocksPayloadDtos: Boolean
        get() = nativeDecision.blocksPayloadDtos
}
