/*
 * Builds `EndpointSpec` records that pair an HTTP method and path with an auth scope, a body kind,
 * a family, an optional response shape and a contract-verification state. Fixed routes are stored
 * as `val`s inside nested catalog objects. Each id-bearing route appears twice: once as a template
 * whose path keeps the `{placeholder}` text literally, and once as a function that builds the
 * concrete path from a caller-supplied id. Every entry, template and function routes through
 * `endpoint`, which forwards unchanged to the data class constructor, and every entry here uses
 * `AuthScope.OwnerBearer`.
 */
package com.melredor.android.core.network

/**
 * Value record compared by its fields, so two specs built from the same arguments are equal.
 * `responseShape` stays null unless a shape is passed. `contractVerification` starts as `Pending`
 * unless a caller overrides it.
 */
data class EndpointSpec(
    val method: HttpMethod,
    val path: String,
    val authScope: AuthScope,
    val bodyKind: BodyKind,
    val family: EndpointFamily,
    val responseShape: ResponseShape? = null,
    val contractVerification: ContractVerification = ContractVerification.Pending,
)

/**
 * The single construction point for every spec in this catalog. Its defaults mirror the
 * constructor's, so omitting `responseShape` or `contractVerification` here gives the same result
 * as omitting them on `EndpointSpec`.
 */
internal fun endpoint(
    method: HttpMethod,
    path: String,
    authScope: AuthScope,
    bodyKind: BodyKind,
    family: EndpointFamily,
    responseShape: ResponseShape? = null,
    contractVerification: ContractVerification = ContractVerification.Pending,
): EndpointSpec = EndpointSpec(
    method = method,
    path = path,
    authScope = authScope,
    bodyKind = bodyKind,
    family = family,
    responseShape = responseShape,
    contractVerification = contractVerification,
)

// Describes a path that still carries a {placeholder} segment.
internal fun template(
    method: HttpMethod,
    path: String,
    authScope: AuthScope,
    bodyKind: BodyKind,
    family: EndpointFamily,
    responseShape: ResponseShape? = null,
): EndpointSpec = endpoint(
    method = method,
    path = path,
    authScope = authScope,
    bodyKind = bodyKind,
    family = family,
    responseShape = responseShape,
    contractVerification = ContractVerification.Pending,
)

// Endpoint specifications for nominee, ownership transfer, outreach and credential routes.
object MelreDorEndpointCatalog {
    /**
     * Groups every nominee route under `EndpointFamily.ControlledDisclosure`. Constant templates
     * and the id-taking functions below describe the same method, path shape and body kind
     * pairwise, so a change to one side needs the matching change on the other.
     */
    object ControlledDisclosure {
        /**
         * Upsert, get and remove share one path and differ only by method. Only the POST carries a
         * JSON body.
         */
        val UpsertExecutor = endpoint(HttpMethod.POST, "/nominee/executor", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ControlledDisclosure)
        val GetExecutor = endpoint(HttpMethod.GET, "/nominee/executor", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)
        val RemoveExecutor = endpoint(HttpMethod.DELETE, "/nominee/executor", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)
        val ListExecutorTasks = endpoint(HttpMethod.GET, "/nominee/executor/tasks", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)
        val CreateExecutorTask = endpoint(HttpMethod.POST, "/nominee/executor/tasks", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ControlledDisclosure)
        /**
         * The path keeps `{taskId}` as literal text. `updateExecutorTask` builds the same route
         * with a real id inserted.
         */
        val UpdateExecutorTaskTemplate = template(HttpMethod.PUT, "/nominee/executor/tasks/{taskId}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ControlledDisclosure)
        /**
         * Differs from the task update route only by the trailing `/status` segment and the PATCH
         * method. Both carry JSON.
         */
        val UpdateExecutorTaskStatusTemplate = template(HttpMethod.PATCH, "/nominee/executor/tasks/{taskId}/status", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ControlledDisclosure)
        val DeleteExecutorTaskTemplate = template(HttpMethod.DELETE, "/nominee/executor/tasks/{taskId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)

        /**
         * Emergency access follows the same POST/GET/DELETE pattern on one path as the executor
         * entries above.
         */
        val UpsertEmergencyAccess = endpoint(HttpMethod.POST, "/nominee/emergency", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ControlledDisclosure)
        val GetEmergencyAccess = endpoint(HttpMethod.GET, "/nominee/emergency", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)
        val RevokeEmergencyAccess = endpoint(HttpMethod.DELETE, "/nominee/emergency", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)

        /**
         * The two list-level routes share one path. Revocation targets a single grant through the
         * `{grantId}` template or `revokeLivingShare`.
         */
        val CreateLivingShare = endpoint(HttpMethod.POST, "/nominee/living-shares", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ControlledDisclosure)
        val ListLivingShares = endpoint(HttpMethod.GET, "/nominee/living-shares", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)
        val RevokeLivingShareTemplate = template(HttpMethod.DELETE, "/nominee/living-shares/{grantId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)

        /**
         * Only this entry and `UpsertRevealRule` are marked `Verified`. `DeleteRevealRuleTemplate`
         * and `deleteRevealRule` both end up `Pending`, because `template` forces `Pending` and
         * the function leaves the default in place.
         */
        val ListRevealRules = endpoint(HttpMethod.GET, "/nominee/reveal-rules", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure, contractVerification = ContractVerification.Verified)
        /**
         * Upsert here uses PUT on the collection path. The executor and emergency upserts use POST
         * instead.
         */
        val UpsertRevealRule = endpoint(HttpMethod.PUT, "/nominee/reveal-rules", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ControlledDisclosure, contractVerification = ContractVerification.Verified)
        val DeleteRevealRuleTemplate = template(HttpMethod.DELETE, "/nominee/reveal-rules/{ruleId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)

        /**
         * The outgoing and incoming listings are fixed segments under the same prefix as
         * `{transferId}`. In the path text alone, `outgoing` sits where an id would go in the
         * detail template.
         */
        val InitiateOwnershipTransfer = endpoint(HttpMethod.POST, "/nominee/ownership-transfer", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ControlledDisclosure)
        val OutgoingOwnershipTransfers = endpoint(HttpMethod.GET, "/nominee/ownership-transfer/outgoing", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)
        val IncomingOwnershipTransfers = endpoint(HttpMethod.GET, "/nominee/ownership-transfer/incoming", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)
        val OwnershipTransferDetailTemplate = template(HttpMethod.GET, "/nominee/ownership-transfer/{transferId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)
        /**
         * Accept carries a JSON body, while decline and cancel send none, even though all three
         * are POSTs on sibling paths.
         */
        val AcceptOwnershipTransferTemplate = template(HttpMethod.POST, "/nominee/ownership-transfer/{transferId}/accept", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ControlledDisclosure)
        val DeclineOwnershipTransferTemplate = template(HttpMethod.POST, "/nominee/ownership-transfer/{transferId}/decline", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)
        val CancelOwnershipTransferTemplate = template(HttpMethod.POST, "/nominee/ownership-transfer/{transferId}/cancel", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)

        /**
         * `ResponseShape.PlainJson` is passed positionally as the sixth argument. The nominee
         * entries outside the outreach group leave `responseShape` null.
         */
        val SendOutreach = endpoint(HttpMethod.POST, "/nominee/outreach", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ControlledDisclosure, ResponseShape.PlainJson)
        val ListOutreach = endpoint(HttpMethod.GET, "/nominee/outreach", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure, ResponseShape.PlainJson)
        /**
         * Revocation is a POST to a `/revoke` sub-path rather than a DELETE. It keeps the
         * `PlainJson` shape, which `revokeOutreach` repeats explicitly.
         */
        val RevokeOutreachTemplate = template(HttpMethod.POST, "/nominee/outreach/{outreachId}/revoke", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure, ResponseShape.PlainJson)

        /**
         * The id and the label "Reveal rule id" go to `uuidPathSegment`, and whatever string it
         * returns becomes the final path segment. For a returned segment S, the path is
         * `/nominee/reveal-rules/S`. The result is `Pending`, unlike the `Verified` list and
         * upsert entries.
         */
        fun deleteRevealRule(ruleId: String): EndpointSpec = endpoint(
            method = HttpMethod.DELETE,
            path = "/nominee/reveal-rules/${uuidPathSegment("Reveal rule id", ruleId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.ControlledDisclosure,
        )

        /**
         * Mirrors `UpdateExecutorTaskTemplate`, with the checked segment in place of `{taskId}`.
         * The method is PUT with a JSON body.
         */
        fun updateExecutorTask(taskId: String): EndpointSpec = endpoint(
            method = HttpMethod.PUT,
            path = "/nominee/executor/tasks/${uuidPathSegment("Executor task id", taskId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.ControlledDisclosure,
        )

        /**
         * Uses the same segment builder and label as `updateExecutorTask`, then appends `/status`.
         * The method is PATCH with a JSON body.
         */
        fun updateExecutorTaskStatus(taskId: String): EndpointSpec = endpoint(
            method = HttpMethod.PATCH,
            path = "/nominee/executor/tasks/${uuidPathSegment("Executor task id", taskId)}/status",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.ControlledDisclosure,
        )

        /**
         * Same path as `updateExecutorTask`, but with the DELETE method and no body.
         */
        fun deleteExecutorTask(taskId: String): EndpointSpec = endpoint(
            method = HttpMethod.DELETE,
            path = "/nominee/executor/tasks/${uuidPathSegment("Executor task id", taskId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.ControlledDisclosure,
        )

        /**
         * Matches `RevokeLivingShareTemplate`, with the grant id passed through `uuidPathSegment`
         * under its own label.
         */
        fun revokeLivingShare(grantId: String): EndpointSpec = endpoint(
            method = HttpMethod.DELETE,
            path = "/nominee/living-shares/${uuidPathSegment("Living share grant id", grantId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.ControlledDisclosure,
        )

        /**
         * The returned segment replaces `{transferId}`. The plain GET carries no body.
         */
        fun ownershipTransferDetail(transferId: String): EndpointSpec = endpoint(
            method = HttpMethod.GET,
            path = "/nominee/ownership-transfer/${uuidPathSegment("Ownership transfer id", transferId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.ControlledDisclosure,
        )

        /**
         * Only the accept action carries a JSON body among the three transfer actions.
         */
        fun acceptOwnershipTransfer(transferId: String): EndpointSpec = endpoint(
            method = HttpMethod.POST,
            path = "/nominee/ownership-transfer/${uuidPathSegment("Ownership transfer id", transferId)}/accept",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.ControlledDisclosure,
        )

        /**
         * Same shape as `acceptOwnershipTransfer`, but ending in `/decline` and sending no body.
         */
        fun declineOwnershipTransfer(transferId: String): EndpointSpec = endpoint(
            method = HttpMethod.POST,
            path = "/nominee/ownership-transfer/${uuidPathSegment("Ownership transfer id", transferId)}/decline",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.ControlledDisclosure,
        )

        /**
         * Same shape as decline, ending in `/cancel`.
         */
        fun cancelOwnershipTransfer(transferId: String): EndpointSpec = endpoint(
            method = HttpMethod.POST,
            path = "/nominee/ownership-transfer/${uuidPathSegment("Ownership transfer id", transferId)}/cancel",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.ControlledDisclosure,
        )

        /**
         * Sets `responseShape` by name, so the spec equals what `RevokeOutreachTemplate` would
         * give once its placeholder is filled.
         */
        fun revokeOutreach(outreachId: String): EndpointSpec = endpoint(
            method = HttpMethod.POST,
            path = "/nominee/outreach/${uuidPathSegment("Nominee outreach id", outreachId)}/revoke",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.ControlledDisclosure,
            responseShape = ResponseShape.PlainJson,
        )
    }

    /**
     * Credential routes are filed under `EndpointFamily.VaultDocuments` and take numeric ids. No
     * template constants exist for them.
     */
    object Credentials {
        /**
         * `List` and `Create` share a path and are told apart only by method and body kind.
         */
        val List = endpoint(HttpMethod.GET, "/api/v1/credentials", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val Create = endpoint(HttpMethod.POST, "/api/v1/credentials", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)

        /**
         * The `Long` id is turned into its decimal text first. For example, 42 becomes "42" and -7
         * becomes "-7". That text goes to `safePathSegment` with the label "Credential id", and
         * its return value becomes the last segment.
         */
        fun item(id: Long): EndpointSpec = endpoint(
            method = HttpMethod.GET,
            path = "/api/v1/credentials/${safePathSegment("Credential id", id.toString())}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.VaultDocuments,
        )

        /**
         * Same path as `item`, but PUT with a JSON body.
         */
        fun update(id: Long): EndpointSpec = endpoint(
            method = HttpMethod.PUT,
            path = "/api/v1/credentials/${safePathSegment("Credential id", id.toString())}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.VaultDocuments,
        )

        /**
         * Same path as `item`, but DELETE with no body.
         */
        fun delete(id: Long): EndpointSpec = endpoint(
            method = HttpMethod.DELETE,
            path = "/api/v1/credentials/${safePathSegment("Credential id", id.toString())}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.VaultDocuments,
        )
    }
}
