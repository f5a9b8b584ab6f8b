package com.melredor.android.core.network

/**
 * Stable endpoint metadata. Path values supplied by the caller come from
 * [MelreDorApiRequest.pathParameters].
 */
data class EndpointSpec(
    val method: HttpMethod,
    val path: String,
    val authScope: AuthScope,
    val bodyKind: BodyKind,
    val family: EndpointFamily = EndpointFamily.Ambiguous,
    val verification: ContractVerification = ContractVerification.MetadataOnly,
    val responseShape: ResponseShape = ResponseShape.ApiEnvelope,
)
