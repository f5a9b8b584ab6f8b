/*
 * Wraps MelreDorApiClient calls for a user's profile, status, avatar, profile picture, KYC view
 * and account deletion. Each call is built as a MelreDorApiRequest from a
 * MelreDorEndpointCatalog.OwnerProfile endpoint and a response class. Write calls serialize their
 * body with a Moshi adapter created once per repository. The session-bound variants get the user
 * id from the stored owner session and delegate to the id-taking methods. Without a session they
 * return an Authentication failure and make no request. Picture uploads pass local type and size
 * checks, then go through executeMultipart.
 */
package com.melredor.android.feature.profile

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.network.MultipartUpload
import com.melredor.android.core.session.OwnerToken
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionStore
import com.melredor.android.feature.auth.OperationResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The moshi parameter is used only to build the three adapters below and is not kept as a field.
 */
class ProfileRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Built once here and reused for every request body of its type.
     */
    private val updateAdapter = moshi.adapter(UserUpdateRequest::class.java)
    private val avatarAdapter = moshi.adapter(AvatarUpdateRequest::class.java)
    private val statusAdapter = moshi.adapter(UserStatusUpdateRequest::class.java)

    fun getProfile(userId: String): ApiResult<UserResponse> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.OwnerProfile.detail(userId), UserResponse::class.java),
    )

    /**
     * The request object is serialized as given; unlike updateStatus, nothing here trims or caps
     * its fields.
     */
    fun updateProfile(userId: String, request: UserUpdateRequest): ApiResult<UserResponse> = apiClient.execute(
        MelreDorApiRequest(
            MelreDorEndpointCatalog.OwnerProfile.update(userId), UserResponse::class.java,
            bodyJson = updateAdapter.toJson(request),
        ),
    )

    // A blank reason is sent as null; a longer one is cut to MAX_STATUS_REASON characters.
    fun updateStatus(userId: String, status: SelfSettableUserStatus, reason: String?): ApiResult<UserResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                MelreDorEndpointCatalog.OwnerProfile.updateStatus(userId), UserResponse::class.java,
                bodyJson = statusAdapter.toJson(
                    UserStatusUpdateRequest(
                        status = status.name,
                        reason = reason?.trim()?.takeIf { it.isNotEmpty() }?.take(MAX_STATUS_REASON),
                    ),
                ),
            ),
        )

    fun updateAvatar(userId: String, request: AvatarUpdateRequest): ApiResult<UserResponse> = apiClient.execute(
        MelreDorApiRequest(
            MelreDorEndpointCatalog.OwnerProfile.updateAvatar(userId), UserResponse::class.java,
            bodyJson = avatarAdapter.toJson(request),
        ),
    )

    /**
     * Checks run before any network call: a disallowed type or size throws
     * IllegalArgumentException from require instead of returning an ApiResult.Failure.
     */
    fun uploadProfilePicture(
        userId: String,
        fileName: String,
        mimeType: String,
        bytes: ByteArray,
    ): ApiResult<ProfilePictureResponse> {
        // This is an exact string match against ALLOWED_PHOTO_TYPES, so for example "image/JPEG"
        // or "image/jpg" is rejected.
        require(mimeType in ALLOWED_PHOTO_TYPES) { "A profile picture must be a JPEG, PNG or WebP image." }
        // MAX_PHOTO_BYTES is 5 * 1024 * 1024 = 5,242,880. An empty array or one of 5,242,881 bytes
        // fails, while exactly 5,242,880 bytes passes.
        require(bytes.isNotEmpty() && bytes.size <= MAX_PHOTO_BYTES) {
            "A profile picture must be between 1 byte and 5 MB."
        }
        // The bytes go as the multipart part named PHOTO_PART with the caller's file name and MIME
        // type; the request itself carries no JSON body.
        return apiClient.executeMultipart(
            MelreDorApiRequest(
                MelreDorEndpointCatalog.OwnerProfile.uploadProfilePicture(userId),
                ProfilePictureResponse::class.java,
            ),
            MultipartUpload(PHOTO_PART, fileName, mimeType, bytes),
        )
    }

    fun getProfilePicture(userId: String): ApiResult<ProfilePictureResponse> = apiClient.execute(
        MelreDorApiRequest(
            MelreDorEndpointCatalog.OwnerProfile.profilePicture(userId),
            ProfilePictureResponse::class.java,
        ),
    )

    /**
     * With Unit as the response type, a success carries no data, only the outcome.
     */
    fun deleteProfilePicture(userId: String): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.OwnerProfile.deleteProfilePicture(userId), Unit::class.java),
    )

    fun getKyc(userId: String): ApiResult<KycView> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.OwnerProfile.kyc(userId), KycView::class.java),
    )

    /**
     * When currentUserId returns null, the elvis branch yields the shared authentication failure
     * and no request is sent.
     */
    fun getCurrentProfile(): ApiResult<UserResponse> = currentUserId()?.let(::getProfile) ?: ownerSessionRequired()

    fun updateCurrentProfile(request: UserUpdateRequest): ApiResult<UserResponse> =
        currentUserId()?.let { updateProfile(it, request) } ?: ownerSessionRequired()

    fun updateCurrentStatus(status: SelfSettableUserStatus, reason: String?): ApiResult<UserResponse> =
        currentUserId()?.let { updateStatus(it, status, reason) } ?: ownerSessionRequired()

    /**
     * ownerSessionRequired is typed for UserResponse, so methods returning other result types
     * build the same Failure inline.
     */
    fun getCurrentKyc(): ApiResult<KycView> = currentUserId()?.let(::getKyc) ?: ApiResult.Failure(
        message = OWNER_SESSION_REQUIRED,
        category = ErrorCategory.Authentication,
    )

    fun updateCurrentAvatar(request: AvatarUpdateRequest): ApiResult<UserResponse> =
        currentUserId()?.let { updateAvatar(it, request) } ?: ownerSessionRequired()

    fun uploadCurrentProfilePicture(
        fileName: String,
        mimeType: String,
        bytes: ByteArray,
    ): ApiResult<ProfilePictureResponse> =
        currentUserId()?.let { uploadProfilePicture(it, fileName, mimeType, bytes) } ?: ApiResult.Failure(
            message = OWNER_SESSION_REQUIRED,
            category = ErrorCategory.Authentication,
        )

    fun getCurrentProfilePicture(): ApiResult<ProfilePictureResponse> =
        currentUserId()?.let(::getProfilePicture) ?: ApiResult.Failure(
            message = OWNER_SESSION_REQUIRED,
            category = ErrorCategory.Authentication,
        )

    fun deleteCurrentProfilePicture(): ApiResult<Unit> =
        currentUserId()?.let(::deleteProfilePicture) ?: ApiResult.Failure(
            message = OWNER_SESSION_REQUIRED,
            category = ErrorCategory.Authentication,
        )

    /**
     * Account deletion exists only in this session-bound form, so the user id always comes from
     * the owner session and never from a caller argument.
     */
    fun deleteCurrentAccount(): ApiResult<OperationResponse> =
        currentUserId()?.let { userId ->
            apiClient.execute(
                MelreDorApiRequest(MelreDorEndpointCatalog.OwnerProfile.delete(userId), OperationResponse::class.java),
            )
        } ?: ApiResult.Failure(
            message = OWNER_SESSION_REQUIRED,
            category = ErrorCategory.Authentication,
        )

    /**
     * Yields null when there is no owner session, no access token, or the subject lookup gives
     * null. Any of these makes each session-bound method fail with ErrorCategory.Authentication.
     */
    private fun currentUserId(): String? =
        sessionStore.read(SessionKind.Owner)?.accessToken?.let(OwnerToken::subject)

    private fun ownerSessionRequired(): ApiResult<UserResponse> = ApiResult.Failure(
        message = OWNER_SESSION_REQUIRED,
        category = ErrorCategory.Authentication,
    )

    /**
     * The photo and status limits are public, so callers can check input against the same values;
     * only the failure message is private.
     */
    companion object {
        private const val OWNER_SESSION_REQUIRED = "MelreDor owner session is required"
        const val PHOTO_PART = "photo"
        val ALLOWED_PHOTO_TYPES = setOf("image/jpeg", "image/png", "image/webp")
        const val MAX_PHOTO_BYTES = 5 * 1024 * 1024
        const val MAX_STATUS_REASON = 500
    }
}
