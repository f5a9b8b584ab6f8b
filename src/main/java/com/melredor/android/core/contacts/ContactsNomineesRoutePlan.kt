/*
 * Describes one contacts/nominees route as metadata. The init block rejects any plan whose
 * endpoint or sets break the route rules, so every instance, including copies, already meets them.
 * The derived strings below are built only after those checks pass.
 */
package com.melredor.android.core.contacts

import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.ContractVerification
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.ResponseShape

data class ContactsNomineesRoutePlan(
    val intent: ContactsNomineesRouteIntent,
    val surface: ContactsNomineesSurface,
    val featureId: MelreDorFeatureId,
    val endpoint: EndpointSpec,
    val pathParameters: Set<ContactsNomineesPathParameter>,
    val bodyFields: Set<ContactsNomineesField>,
    val guardrails: Set<ContactsNomineesGuardrail>,
    val sourceReferences: Set<ContactsNomineesSourceReference>,
    val blockedPayloads: Set<String>,
    val allowsPayloadDtos: Boolean = false,
) {
    init {
        // Passing true throws IllegalArgumentException, so the field can only ever be false.
        require(!allowsPayloadDtos) {
            "$intent must remain metadata-only until raw payload fixtures are verified."
        }
        require(endpoint.authScope == AuthScope.OwnerBearer) {
            "$intent must stay owner bearer scoped."
        }
        require(endpoint.family == EndpointFamily.ContactsNominees) {
            "$intent must stay in contacts/nominees."
        }
        require(endpoint.responseShape == ResponseShape.PlainJson) {
            "$intent must preserve raw controller response shape."
        }
        require(endpoint.verification == ContractVerification.SwaggerRequired) {
            "$intent must stay fixture-gated."
        }
        // UserId must appear, though other path parameters may come with it.
        require(ContactsNomineesPathParameter.UserId in pathParameters) {
            "$intent must bind the owner user id."
        }
        // An empty set fails here and on the next check, while bodyFields and guardrails may be
        // empty.
        require(sourceReferences.isNotEmpty()) {
            "$intent must keep backend source evidence."
        }
        require(blockedPayloads.isNotEmpty()) {
            "$intent must document blocked backend payloads."
        }
    }

    /**
     * Joins the endpoint method's name and path with one space.
     */
    val routeSignature: String = "${endpoint.method.name} ${endpoint.path}"
    /**
     * linkedSetOf keeps the source set's iteration order, and duplicate wire names collapse into
     * one entry.
     */
    val pathParameterNames: Set<String> = pathParameters.mapTo(linkedSetOf()) { parameter -> parameter.wireName }
    val bodyFieldNames: Set<String> = bodyFields.mapTo(linkedSetOf()) { field -> field.wireName }
}
