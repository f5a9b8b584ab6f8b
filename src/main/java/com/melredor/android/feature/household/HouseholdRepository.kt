package com.melredor.android.feature.household

import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.crypto.VaultKeyHierarchy
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Household API client. Request bodies are serialized with the given Moshi.
 */
class HouseholdRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {

    /**
     * List::class.java loses the element type, so this parameterized type is passed alongside it
     * to decode list responses.
     */
    private val membersType = Types.newParameterizedType(List::class.java, MemberDTO::class.java)
    /**
     * Adapters are built once from the injected Moshi, so a custom instance must be able to
     * serialize these request classes.
     */
    private val createAdapter = moshi.adapter(CreateHouseholdRequest::class.java)
    private val addMemberAdapter = moshi.adapter(AddMemberRequest::class.java)
    private val transitionAdapter = moshi.adapter(MemberTransitionRequest::class.java)
    private val assignAdapter = moshi.adapter(AssignPlaybookRequest::class.java)
    private val assignmentTransitionAdapter = moshi.adapter(AssignmentTransitionRequest::class.java)

    fun mine(): ApiResult<HouseholdDTO> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Household.mine, HouseholdDTO::class.java))

    fun members(): ApiResult<List<MemberDTO>> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Household.members, List::class.java, membersType))

    fun create(request: CreateHouseholdRequest): ApiResult<HouseholdDTO> =
        apiClient.execute(MelreDorApiRequest(
            MelreDorEndpointCatalog.Household.create, HouseholdDTO::class.java, bodyJson = createAdapter.toJson(request),
        ))

    fun addMember(request: AddMemberRequest): ApiResult<MemberDTO> =
        apiClient.execute(MelreDorApiRequest(
            MelreDorEndpointCatalog.Household.addMember, MemberDTO::class.java, bodyJson = addMemberAdapter.toJson(request),
        ))

    /**
     * The enum constant name is the wire value, so renaming a MemberStatus constant changes what
     * the server receives.
     */
    fun transitionMember(memberId: String, status: MemberStatus): ApiResult<MemberDTO> =
        apiClient.execute(MelreDorApiRequest(
            MelreDorEndpointCatalog.Household.transitionMember(memberId), MemberDTO::class.java,
            bodyJson = transitionAdapter.toJson(MemberTransitionRequest(status.name)),
        ))

    // Playbook assignments.

    private val assignmentsType =
        Types.newParameterizedType(List::class.java, PlaybookAssignmentDTO::class.java)

    fun playbookAssignments(): ApiResult<List<PlaybookAssignmentDTO>> =
        apiClient.execute(MelreDorApiRequest(
            MelreDorEndpointCatalog.Household.playbookAssignments, List::class.java, assignmentsType,
        ))

    fun assignPlaybook(playbookId: String, assigneeMemberId: String): ApiResult<PlaybookAssignmentDTO> =
        apiClient.execute(MelreDorApiRequest(
            MelreDorEndpointCatalog.Household.assignPlaybook, PlaybookAssignmentDTO::class.java,
            bodyJson = assignAdapter.toJson(AssignPlaybookRequest(playbookId, assigneeMemberId)),
        ))

    /**
     * This uses the same by-name encoding as transitionMember: AssignmentStatus constant names are
     * sent verbatim.
     */
    fun advanceAssignment(
        householdId: String,
        assignmentId: String,
        status: AssignmentStatus,
    ): ApiResult<PlaybookAssignmentDTO> =
        apiClient.execute(MelreDorApiRequest(
            MelreDorEndpointCatalog.Household.advanceAssignment(householdId, assignmentId),
            PlaybookAssignmentDTO::class.java,
            bodyJson = assignmentTransitionAdapter.toJson(AssignmentTransitionRequest(status.name)),
        ))

    // Encrypted sharing. Release-code wrapping happens on-device; the release code itself is not
    // part of the request.

    private val sharedItemsType =
        Types.newParameterizedType(List::class.java, HouseholdSharedItemDTO::class.java)
    private val shareAdapter = moshi.adapter(ShareHouseholdItemRequest::class.java)

    fun sharedItems(householdId: String): ApiResult<List<HouseholdSharedItemDTO>> =
        apiClient.execute(MelreDorApiRequest(
            MelreDorEndpointCatalog.Household.sharedItems(householdId), List::class.java, sharedItemsType,
        ))

    fun sharedItem(householdId: String, itemId: String): ApiResult<HouseholdSharedItemDTO> =
        apiClient.execute(MelreDorApiRequest(
            MelreDorEndpointCatalog.Household.sharedItem(householdId, itemId), HouseholdSharedItemDTO::class.java,
        ))

    /**
     * Share a vault category into the household.
     *
     * @param memberIds the members to share with (must be non-empty).
     * @param category a [VaultCategory] id.
     * @param dek the caller's unwrapped DEK.
     * @param scope the share scope, sent by name.
     * @param itemRef reference to the shared entry.
     * @param label optional display label; a blank label is sent as none.
     * @return a [HouseholdShareCreation] with the persisted item DTO and the generated release code
     *   as [HouseholdShareCreation.shareCode], or the request's [ApiResult.Failure].
     * @throws IllegalArgumentException if [memberIds] is empty or [category] is not a known id.
     */
    fun shareItem(
        householdId: String,
        itemRef: String,
        category: String,
        memberIds: List<String>,
        dek: ByteArray,
        scope: ShareScope,
        label: String? = null,
    ): ApiResult<HouseholdShareCreation> {
        require(memberIds.isNotEmpty()) { "Pick at least one member to share with" }
        // Both checks run before any key is generated or a request is sent. They throw instead of
        // returning a Failure, and the category must match a VaultCategory id exactly.
        require(VaultCategory.values().any { it.id == category }) {
            "Unknown vault category: $category"
        }
        // Every recipient gets the category key wrapped under the same release code.
        val releaseCode = VaultKeyHierarchy.generateReleaseCode()
        // The key is wrapped once and reused, so every recipient entry carries the identical
        // wrappedKey string.
        val wrappedKey = VaultKeyHierarchy
            .wrapCategoryKeyForRelease(category, releaseCode, dek)
        // This makes one entry per id, and duplicate ids are kept, not merged.
        val recipients = memberIds.map {
            HouseholdShareRecipient(memberId = it, category = category, wrappedKey = wrappedKey)
        }
        // On success the DTO is paired with the plaintext release code, which the request body
        // never contains. On failure that code is discarded, and a retry generates a new one.
        return when (
            val result = apiClient.execute(MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Household.shareItem(householdId),
                responseType = HouseholdSharedItemDTO::class.java,
                bodyJson = shareAdapter.toJson(ShareHouseholdItemRequest(
                    itemRef = itemRef,
                    label = label?.takeIf { it.isNotBlank() },
                    scope = scope.name,
                    recipients = recipients,
                )),
            ))
        ) {
            is ApiResult.Success -> ApiResult.Success(HouseholdShareCreation(result.value, releaseCode))
            is ApiResult.Failure -> result
        }
    }
}
