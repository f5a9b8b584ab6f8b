/*
 * Holds the fixed owner-profile route table: five plans, one per OwnerProfileRouteIntent value,
 * each pairing an intent with an endpoint built on the {ownerId} template and a backend controller
 * path. A set of method-and-path signatures sits beside the plans. ownerPathParameters turns a raw
 * owner id into the value that fills that template.
 */
package com.melredor.android.core.profile

import com.melredor.android.core.network.MelreDorEndpointCatalog

object OwnerProfileMetadata {
    /**
     * Built once, when the object is first accessed. Each plan checks its endpoint in init, so a
     * catalog entry with the wrong family, auth scope or response shape makes that first access
     * throw instead of failing later.
     */
    val routePlans = listOf(
        OwnerProfileRoutePlan(
            intent = OwnerProfileRouteIntent.ReadProfile,
            endpoint = MelreDorEndpointCatalog.OwnerProfile.detail("{ownerId}"),
            sourceController = "identity-bundle/src/main/java/com/example/digitalvault/users/controller/UserController.java",
        ),
        OwnerProfileRoutePlan(
            intent = OwnerProfileRouteIntent.UpdateProfile,
            endpoint = MelreDorEndpointCatalog.OwnerProfile.update("{ownerId}"),
            sourceController = "identity-bundle/src/main/java/com/example/digitalvault/users/controller/UserController.java",
        ),
        OwnerProfileRoutePlan(
            intent = OwnerProfileRouteIntent.UpdateInlineAvatar,
            endpoint = MelreDorEndpointCatalog.OwnerProfile.updateAvatar("{ownerId}"),
            sourceController = "identity-bundle/src/main/java/com/example/digitalvault/users/controller/UserController.java",
        ),
        OwnerProfileRoutePlan(
            intent = OwnerProfileRouteIntent.ReadPreferences,
            endpoint = MelreDorEndpointCatalog.OwnerProfile.preferences("{ownerId}"),
            sourceController = "identity-bundle/src/main/java/com/example/digitalvault/users/controller/PreferenceController.java",
        ),
        OwnerProfileRoutePlan(
            intent = OwnerProfileRouteIntent.UpdatePreferences,
            endpoint = MelreDorEndpointCatalog.OwnerProfile.updatePreferences("{ownerId}"),
            sourceController = "identity-bundle/src/main/java/com/example/digitalvault/users/controller/PreferenceController.java",
        ),
    )

    /**
     * Signatures are written as METHOD plus path with the same {ownerId} placeholder. Because this
     * is a set, duplicates collapse and order carries no meaning.
     */
    val parkedRouteSignatures = setOf(
        "POST /users",
        "PATCH /users/{ownerId}/status",
        "PUT /users/{ownerId}/kyc",
        "POST /users/{ownerId}/profile-picture",
        "GET /users/{ownerId}/profile-picture",
        "DELETE /users/{ownerId}/profile-picture",
        "POST /users/{ownerId}/data-rights/export",
        "GET /users/{ownerId}/data-rights/export/{exportId}",
        "POST /users/{ownerId}/data-rights/deletion",
        "GET /users/{ownerId}/data-rights/deletion",
        "DELETE /users/{ownerId}/data-rights/deletion",
        "DELETE /users/{ownerId}",
    )

    const val ownerGuard =
        "identity-bundle/src/main/java/com/example/digitalvault/users/security/OwnerGuard.java"
    /**
     * These two repeat the literals passed as sourceController above, so editing one does not
     * change the plans.
     */
    const val userController =
        "identity-bundle/src/main/java/com/example/digitalvault/users/controller/UserController.java"
    const val preferenceController =
        "identity-bundle/src/main/java/com/example/digitalvault/users/controller/PreferenceController.java"

    /**
     * Trims the id and rejects blank or slash-containing values, then keys the result by
     * JwtSubject's template name. For example, "  u42 " yields {ownerId=u42}, while "u/42" or "
     * " throws IllegalArgumentException.
     */
    fun ownerPathParameters(ownerId: String): Map<String, String> {
        val normalizedOwnerId = ownerId.trim()
        require(normalizedOwnerId.isNotBlank()) { "Owner id cannot be blank." }
        require('/' !in normalizedOwnerId) { "Owner id cannot contain path separators." }
        return mapOf(OwnerProfilePathBinding.JwtSubject.templateName to normalizedOwnerId)
    }
}
