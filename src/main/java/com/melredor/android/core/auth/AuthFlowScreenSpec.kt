/*
 * Describes one auth flow screen as data: its route, copy, session scope, readiness gate,
 * endpoints it may call and the screens allowed next.
 */
package com.melredor.android.core.auth

import com.melredor.android.core.feature.FeatureContractReadiness
import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.ContractVerification
import com.melredor.android.core.network.EndpointSpec

data class AuthFlowScreenSpec(
    val id: AuthFlowScreenId,
    val route: String,
    val title: String,
    val purpose: String,
    val primaryActionTitle: String,
    val featureId: MelreDorFeatureId?,
    val sessionScope: AuthFlowSessionScope,
    val readinessGate: FeatureContractReadiness,
    val requiredInputs: Set<AuthFlowInputKind>,
    val endpointMetadata: List<EndpointSpec>,
    val localEffects: Set<AuthFlowLocalEffect>,
    val allowedNextScreens: List<AuthFlowScreenId>,
) {
    /**
     * True when the readiness gate blocks payload DTO work or any endpoint still needs Swagger
     * verification.
     */
    val blocksBackendDtos: Boolean =
        readinessGate.blocksPayloadDtoWork ||
            endpointMetadata.any { it.verification == ContractVerification.SwaggerRequired }

    /**
     * Needs all three: no endpoints, a NativeOnly gate and a LocalOnly session scope.
     */
    val isLocalOnly: Boolean =
        endpointMetadata.isEmpty() &&
            readinessGate == FeatureContractReadiness.NativeOnly &&
            sessionScope == AuthFlowSessionScope.LocalOnly
}
