package com.melredor.android.feature.portal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isDisclosureGateClosed
import com.melredor.android.core.network.isOffline

/**
 * Coordinates the portal surfaces:
 *
 *  - Profile and support load independently of the feed. A broken read there
 *    never blanks the feed.
 *  - The profile write is gated on a successful READ of the profile, since
 *    [PortalSurfaceRepository.updateProfile] overwrites the stored details.
 *  - Mutations are funneled through [run], which ignores a new call while
 *    one is working, so a double tap cannot fire two requests.
 */
public class PortalSurfaceViewModel(
    private val notificationsCall: () -> ApiResult<List<PortalNotificationDto>>,
    private val profileCall: () -> ApiResult<PortalProfileDto>,
    private val supportCall: () -> ApiResult<PortalSupportDto>,
    private val markReadCall: (String) -> ApiResult<PortalNotificationDto>,
    private val updateProfileCall: (PortalProfileUpdateBody) -> ApiResult<PortalProfileDto>,
    private val onStateChange: (PortalSurfaceState) -> Unit = {},
) {
    public var state: PortalSurfaceState = PortalSurfaceState.Loading
        private set

    /**
     * Loads the feed, profile and support. Only a feed failure is fatal to the
     * screen; the others are flagged as unavailable.
     */
    public fun load() {
        // Loading goes out first, so after a successful mutation the old content is replaced,
        // along with its working flag and action message.
        emit(PortalSurfaceState.Loading)

        val feed = notificationsCall()
        // A feed failure replaces the whole screen with Error, and profile and support are then
        // never requested.
        if (feed is ApiResult.Failure) {
            emit(PortalSurfaceState.Error(feed.message, feed.isOffline(), feed.isDisclosureGateClosed()))
            return
        }
        // Any other result leaves the state at Loading.
        if (feed !is ApiResult.Success) return

        // These run one after the other, after the feed; a failure of either only sets its
        // unavailable flag.
        val profile = profileCall()
        val support = supportCall()

        // createdAt is compared as a string, newest first; an entry without one sorts as "" and
        // lands last. unreadCount covers the whole feed.
        emit(
            PortalSurfaceContent(
                notifications = feed.value.sortedByDescending { it.createdAt ?: "" },
                unreadCount = feed.value.count { it.unread },
                profile = if (profile is ApiResult.Success) profile.value else PortalProfileDto(),
                profileUnavailable = profile is ApiResult.Failure,
                support = if (support is ApiResult.Success) support.value else null,
                supportUnavailable = support is ApiResult.Failure,
            ),
        )
    }

    public fun markRead(id: String) {
        val current = currentContent() ?: return
        run(current) { markReadCall(id) }
    }

    /**
     * Refuses the write while the profile read failed, so a save built from
     * empty fallbacks cannot overwrite the stored details.
     */
    public fun updateProfile(body: PortalProfileUpdateBody) {
        val current = currentContent() ?: return
        if (current.profileUnavailable) {
            emit(current.copy(actionMessage = PROFILE_UNREAD))
            return
        }
        run(current) { updateProfileCall(body) }
    }

    private fun run(current: PortalSurfaceContent, call: () -> ApiResult<*>) {
        // current was read from state, so a second tap during a call sees working = true and stops
        // here.
        if (current.working) return
        emit(current.copy(working = true, actionMessage = null))
        // Success reloads everything. Failure restores the content from before the call, with
        // working cleared and the error shown.
        when (val result = call()) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(current.copy(working = false, actionMessage = result.message))
        }
    }

    private fun currentContent(): PortalSurfaceContent? = state as? PortalSurfaceContent

    private fun emit(next: PortalSurfaceState) {
        state = next
        onStateChange(next)
    }

    public companion object {
        public const val PROFILE_UNREAD: String =
            "Your details could not be read, so saving now would overwrite them with blanks. Try again first."
    }
}
