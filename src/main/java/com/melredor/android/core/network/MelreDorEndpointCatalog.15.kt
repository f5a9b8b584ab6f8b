package com.melredor.android.core.network

// Nested objects that each hold endpoint specifications for one area of the API (nominee record
// assignments, notification devices, preferences and messages, outreach, owner concerns, owner
// profile and platform configuration).
object MelreDorEndpointCatalog {
    /**
     * Paths in this group have no "/api/v1" prefix, unlike the notification groups, and every
     * entry is marked Verified.
     */
    object NomineeRecordAssignments {
        /**
         * Each val is built once, when its object is first used. Each fun builds a new spec on
         * every call because its path carries an id.
         */
        val list = endpoint(
            method = HttpMethod.GET,
            path = "/nominee/record-assignments",
            auth = AuthScope.OwnerBearer,
            body = BodyKind.None,
            family = EndpointFamily.ContactsNominees,
            contractVerification = ContractVerification.Verified,
        )

        /**
         * PUT with a JSON body to the record's own path. The nominee is not in the path, unlike
         * remove.
         */
        fun assign(recordId: Long) = endpoint(
            method = HttpMethod.PUT,
            path = "/nominee/record-assignments/${positiveIdPathSegment("Record id", recordId)}",
            auth = AuthScope.OwnerBearer,
            body = BodyKind.Json,
            family = EndpointFamily.ContactsNominees,
            contractVerification = ContractVerification.Verified,
            )

        /**
         * The record id is a Long checked by positiveIdPathSegment and the nominee id a String
         * checked by safePathSegment. Record comes before nominee in the path.
         */
        fun remove(recordId: Long, nomineeId: String) = endpoint(
            method = HttpMethod.DELETE,
            path = "/nominee/record-assignments/${positiveIdPathSegment("Record id", recordId)}/${safePathSegment("Nominee id", nomineeId)}",
            auth = AuthScope.OwnerBearer,
            body = BodyKind.None,
            family = EndpointFamily.ContactsNominees,
            contractVerification = ContractVerification.Verified,
            )
    }


    object NotificationDevices {
        /**
         * Positional order is method, path, auth, body, family, as the named calls elsewhere show.
         * Entries written this way, like the rest of NotificationDevices, Notifications and
         * NotificationPreferences, leave response shape and contract verification at endpoint's
         * defaults.
         */
        val register = endpoint(HttpMethod.POST, "/api/v1/notifications/devices/register", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.Notifications)
        val updateToken = endpoint(HttpMethod.PUT, "/api/v1/notifications/devices/token", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.Notifications)
        val list = endpoint(HttpMethod.GET, "/api/v1/notifications/devices", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications)

        fun logout(deviceId: String) = endpoint(
            method = HttpMethod.DELETE,
            path = "/api/v1/notifications/devices/logout/${safePathSegment("Notification device id", deviceId)}",
            auth = AuthScope.OwnerBearer,
            body = BodyKind.None,
            family = EndpointFamily.Notifications,
        )

        /**
         * Both logout and revoke are DELETE calls with the device id as the last segment. Only the
         * literal "logout" segment tells them apart.
         */
        fun revoke(deviceId: String) = endpoint(
            method = HttpMethod.DELETE,
            path = "/api/v1/notifications/devices/${safePathSegment("Notification device id", deviceId)}",
            auth = AuthScope.OwnerBearer,
            body = BodyKind.None,
            family = EndpointFamily.Notifications,
        )
    }


    object NotificationPreferences {
        val mine = endpoint(HttpMethod.GET, "/api/v1/notifications/preferences", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications)
        val update = endpoint(HttpMethod.PUT, "/api/v1/notifications/preferences", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.Notifications)
    }


    object Notifications {
        /**
         * The idempotency key is checked by safePathSegment like any id, since it becomes a single
         * path segment.
         */
        fun byIdempotencyKey(idempotencyKey: String) = endpoint(
            method = HttpMethod.GET,
            path = "/api/v1/notifications/by-idempotency/${safePathSegment("Notification idempotency key", idempotencyKey)}",
            auth = AuthScope.OwnerBearer,
            body = BodyKind.None,
            family = EndpointFamily.Notifications,
        )
        val mine = endpoint(HttpMethod.GET, "/api/v1/notifications/me", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications)
        val unreadCount = endpoint(HttpMethod.GET, "/api/v1/notifications/me/unread-count", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications)
        /**
         * POST with BodyKind.None. The action is carried by the path alone, as with markRead.
         */
        val markAllRead = endpoint(HttpMethod.POST, "/api/v1/notifications/me/read-all", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications)
        val pushToken = endpoint(HttpMethod.POST, "/api/v1/notifications/push-token", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.Notifications)
        fun forUser(userId: String) = endpoint(HttpMethod.GET, "/api/v1/notifications/user/${safePathSegment("Notification user id", userId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications)
        fun markRead(id: String) = endpoint(HttpMethod.POST, "/api/v1/notifications/${safePathSegment("Notification id", id)}/read", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications)
        fun delete(id: String) = endpoint(HttpMethod.DELETE, "/api/v1/notifications/${safePathSegment("Notification id", id)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications)
        fun status(notificationId: String) = endpoint(HttpMethod.GET, "/api/v1/notifications/${safePathSegment("Notification id", notificationId)}/status", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications)
    }


    object Outreach {
        /**
         * Every Outreach entry sets ResponseShape.PlainJson explicitly rather than relying on the
         * default.
         */
        val send = endpoint(HttpMethod.POST, "/nominee/outreach", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees, responseShape = ResponseShape.PlainJson)
        val list = endpoint(HttpMethod.GET, "/nominee/outreach", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees, responseShape = ResponseShape.PlainJson)
        /**
         * This GET and respondToOutreach below share one path and differ by method. Both are
         * Unauthenticated, unlike the rest of Outreach, so the token in the path is the only
         * caller-specific value sent.
         */
        fun viewAcknowledgement(token: String) = endpoint(HttpMethod.GET, "/nominee/outreach/acknowledge/${safePathSegment("Outreach token", token)}", AuthScope.Unauthenticated, BodyKind.None, EndpointFamily.ContactsNominees, responseShape = ResponseShape.PlainJson)
        fun respondToOutreach(token: String) = endpoint(HttpMethod.POST, "/nominee/outreach/acknowledge/${safePathSegment("Outreach token", token)}", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.ContactsNominees, responseShape = ResponseShape.PlainJson)
        /**
         * The outreach id goes through uuidPathSegment, while tokens and ids elsewhere in this
         * file use safePathSegment.
         */
        fun revoke(id: String) = endpoint(HttpMethod.POST, "/nominee/outreach/${uuidPathSegment("Outreach id", id)}/revoke", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees, responseShape = ResponseShape.PlainJson)
    }


    object OwnerConcerns {
        /**
         * Filed under ContactsNominees even though the path is not under "/nominee".
         */
        val list = endpoint(
            method = HttpMethod.GET,
            path = "/concerns",
            auth = AuthScope.OwnerBearer,
            body = BodyKind.None,
            family = EndpointFamily.ContactsNominees,
            contractVerification = ContractVerification.Verified,
        )

        fun resolve(concernId: String) = endpoint(
            method = HttpMethod.POST,
            path = "/concerns/${safePathSegment("Concern id", concernId)}/resolve",
            auth = AuthScope.OwnerBearer,
            body = BodyKind.Json,
            family = EndpointFamily.ContactsNominees,
            contractVerification = ContractVerification.Verified,
        )
    }


    object OwnerProfile {
        /**
         * Every function here passes the owner id through ownerProfilePathSegment before building
         * the path, not through safePathSegment as other groups do. New owner routes should do the
         * same so all "/users/{owner}" paths share one id rule.
         */
        fun detail(ownerId: String) = ownerProfilePathSegment(ownerId).let { owner -> endpoint(HttpMethod.GET, "/users/$owner", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, responseShape = ResponseShape.PlainJson) }
        fun update(ownerId: String) = ownerProfilePathSegment(ownerId).let { owner -> endpoint(HttpMethod.PUT, "/users/$owner", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, responseShape = ResponseShape.PlainJson) }
        /**
         * The only Multipart body in this catalog; profilePicture and deleteProfilePicture use the
         * same path with GET and DELETE.
         */
        fun uploadProfilePicture(ownerId: String) =
            ownerProfilePathSegment(ownerId).let { owner ->
                endpoint(
                    method = HttpMethod.POST,
                    path = "/users/$owner/profile-picture",
                    auth = AuthScope.OwnerBearer,
                    body = BodyKind.Multipart,
                    family = EndpointFamily.OwnerProfile,
                    responseShape = ResponseShape.PlainJson,
                )
            }
        fun profilePicture(ownerId: String) = ownerProfilePathSegment(ownerId).let { owner -> endpoint(HttpMethod.GET, "/users/$owner/profile-picture", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, responseShape = ResponseShape.PlainJson) }
        fun deleteProfilePicture(ownerId: String) =
            ownerProfilePathSegment(ownerId).let { owner ->
                endpoint(
                    method = HttpMethod.DELETE,
                    path = "/users/$owner/profile-picture",
                    auth = AuthScope.OwnerBearer,
                    body = BodyKind.None,
                    family = EndpointFamily.OwnerProfile,
                    responseShape = ResponseShape.PlainJson,
                )
            }
        fun delete(ownerId: String) = ownerProfilePathSegment(ownerId).let { owner -> endpoint(HttpMethod.DELETE, "/users/$owner", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, responseShape = ResponseShape.PlainJson) }
        fun updateStatus(ownerId: String) = ownerProfilePathSegment(ownerId).let { owner -> endpoint(HttpMethod.PATCH, "/users/$owner/status", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, responseShape = ResponseShape.PlainJson) }
        fun kyc(ownerId: String) = ownerProfilePathSegment(ownerId).let { owner -> endpoint(HttpMethod.GET, "/users/$owner/kyc", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, responseShape = ResponseShape.PlainJson) }
        fun updateAvatar(ownerId: String) = ownerProfilePathSegment(ownerId).let { owner -> endpoint(HttpMethod.PUT, "/users/$owner/avatar", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, responseShape = ResponseShape.PlainJson) }

        /**
         * These two preference routes are the only OwnerProfile entries marked Verified.
         */
        fun preferences(ownerId: String) =
            ownerProfilePathSegment(ownerId).let { owner ->
                endpoint(
                    method = HttpMethod.GET,
                    path = "/users/$owner/preferences",
                    auth = AuthScope.OwnerBearer,
                    body = BodyKind.None,
                    family = EndpointFamily.OwnerProfile,
                    responseShape = ResponseShape.PlainJson,
                    contractVerification = ContractVerification.Verified,
                )
            }

        fun updatePreferences(ownerId: String) =
            ownerProfilePathSegment(ownerId).let { owner ->
                endpoint(
                    method = HttpMethod.PUT,
                    path = "/users/$owner/preferences",
                    auth = AuthScope.OwnerBearer,
                    body = BodyKind.Json,
                    family = EndpointFamily.OwnerProfile,
                    responseShape = ResponseShape.PlainJson,
                    contractVerification = ContractVerification.Verified,
                )
            }
    }


    object PlatformConfiguration {
        /**
         * Uses ResponseShape.ApiEnvelope, while the OwnerProfile and Outreach groups use
         * PlainJson.
         */
        val runtime = endpoint(
            method = HttpMethod.GET,
            path = "/api/v1/platform/configuration",
            auth = AuthScope.OwnerBearer,
            body = BodyKind.None,
            family = EndpointFamily.MobileEnhanced,
            responseShape = ResponseShape.ApiEnvelope,
            contractVerification = ContractVerification.Verified,
        )

        /**
         * Same method and path as runtime; only the auth scope differs, so this one sends no owner
         * bearer. If the configuration path changes, change it in both.
         */
        val publicRuntime = endpoint(
            method = HttpMethod.GET,
            path = "/api/v1/platform/configuration",
            auth = AuthScope.Unauthenticated,
            body = BodyKind.None,
            family = EndpointFamily.MobileEnhanced,
            responseShape = ResponseShape.ApiEnvelope,
            contractVerification = ContractVerification.Verified,
        )
    }
}
