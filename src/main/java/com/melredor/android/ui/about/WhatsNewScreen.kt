/*
 * Shows the what's-new screen: it loads the platform configuration when first composed, lists its
 * active announcements and offers fixed shortcuts to other features. A local reload refreshes the
 * configuration on the IO dispatcher. If that fails, it falls back to the repository's current()
 * value and keeps the failure message. Together, the configuration and error values choose whether
 * the scaffold shows loading, error, empty or content. Both retry paths run the same reload in a
 * remembered coroutine scope, and each announcement becomes a row whose colour comes from its
 * severity text.
 */
package com.melredor.android.ui.about

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.BuildConfig
import com.melredor.android.R
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.core.platformconfig.PlatformConfigurationRepository
import com.melredor.android.core.platformconfig.RuntimeAnnouncement
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun WhatsNewScreen(
    platformConfigurationRepository: PlatformConfigurationRepository,
    onOpenSettings: () -> Unit = {},
    onOpenHousehold: () -> Unit = {},
    onOpenWill: () -> Unit = {},
    onOpenTrusts: () -> Unit = {},
    onOpenAiReviews: () -> Unit = {},
) {
    // Null means no configuration is available yet, either before the first load finishes or when
    // refresh failed and current() returned null; remember keeps it across recompositions.
    var configuration by remember { mutableStateOf<PlatformConfiguration?>(null) }
    // A non-null value alongside a non-null configuration means the screen is showing cached,
    // possibly stale data.
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Error is cleared first, so with no configuration the screen drops back to Loading during a
    // retry. An existing configuration is not cleared, so content stays visible while refreshing.
    suspend fun reload() {
        error = null
        // Any exception thrown by refresh() ends up in onFailure instead of escaping the
        // coroutine.
        runCatching { withContext(Dispatchers.IO) { platformConfigurationRepository.refresh() } }
            .onSuccess { configuration = it }
            .onFailure { cause ->
                // Fall back to the cached configuration and surface the failure.
                configuration = platformConfigurationRepository.current()
                // The message may be null or blank; the Error state then uses the default body
                // string.
                error = cause.message
            }
    }

    // The Unit key makes this run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { reload() }

    // orEmpty turns a missing configuration into an empty list, so the count and rows below never
    // deal with null.
    val announcements = configuration?.activeAnnouncements().orEmpty()
    val installedVersion =
        stringResource(R.string.whats_new_version, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE)
    // Branch order matters. Null configuration with null error is Loading. Null configuration with
    // error "timeout" is Error with body "timeout". A loaded configuration with zero announcements
    // is Empty, even if error is set.
    val screenState = when {
        configuration == null && error == null -> MelreDorScreenState.Loading
        configuration == null -> MelreDorScreenState.Error(
            title = stringResource(R.string.whats_new_error_title),
            body = error?.ifBlank { null } ?: stringResource(R.string.whats_new_error_body),
            retryLabel = stringResource(R.string.action_retry),
        )
        // The Empty state's action goes to onEmptyAction, which opens settings.
        announcements.isEmpty() -> MelreDorScreenState.Empty(
            title = stringResource(R.string.whats_new_empty_title),
            body = stringResource(R.string.whats_new_empty_body, installedVersion),
            actionLabel = stringResource(R.string.whats_new_open_settings),
        )
        else -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        title = stringResource(R.string.section_whats_new),
        eyebrow = stringResource(R.string.whats_new_eyebrow),
        state = screenState,
        onRetry = { scope.launch { reload() } },
        onEmptyAction = onOpenSettings,
    ) {
        MelreDorBlockColumn {
            MelreDorBanner(
                title = installedVersion,
                body = stringResource(R.string.whats_new_banner_body, announcements.size),
                tone = MelreDorTone.Blue,
                icon = MelreDorIcon.SPARKLE,
            )
            // Content only renders with a configuration present, so this banner marks cached data
            // shown after a failed refresh.
            if (error != null) {
                MelreDorBanner(
                    title = stringResource(R.string.whats_new_stale_title),
                    body = stringResource(R.string.whats_new_stale_body),
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.WIFI_OFF,
                    actionLabel = stringResource(R.string.action_retry),
                    onAction = { scope.launch { reload() } },
                )
            }
        }

        MelreDorSectionTitle(stringResource(R.string.whats_new_highlights_title))
        MelreDorBlockColumn {
            MelreDorRowsCard(items = announcements.map(RuntimeAnnouncement::toRowItem))
            MelreDorNote(
                body = stringResource(R.string.whats_new_unchanged_body),
                title = stringResource(R.string.whats_new_unchanged_title),
                tone = MelreDorTone.Blue,
            )
        }

        // These shortcuts are the same whatever the configuration holds; each one calls a callback
        // that defaults to doing nothing.
        MelreDorSectionTitle("Explore what's new")
        MelreDorBlockColumn {
            MelreDorRowsCard(
                items = listOf(
                    MelreDorRowItem(
                        title = "Household",
                        subtitle = "Share your plan with the people who live it with you.",
                        icon = MelreDorIcon.USERS,
                        tone = MelreDorTone.Purple,
                        onClick = onOpenHousehold,
                    ),
                    MelreDorRowItem(
                        title = "Will workspace",
                        subtitle = "Draft and organise your will in one place.",
                        icon = MelreDorIcon.GAVEL,
                        tone = MelreDorTone.Gold,
                        onClick = onOpenWill,
                    ),
                    MelreDorRowItem(
                        title = "Trusts",
                        subtitle = "Set up and track trusts alongside your estate.",
                        icon = MelreDorIcon.BRIEFCASE,
                        tone = MelreDorTone.Teal,
                        onClick = onOpenTrusts,
                    ),
                    MelreDorRowItem(
                        title = "AI review",
                        subtitle = "Get a plain-language review of your plan.",
                        icon = MelreDorIcon.EYE,
                        tone = MelreDorTone.Blue,
                        onClick = onOpenAiReviews,
                    ),
                ),
            )
        }
    }
}

/**
 * Severity is trimmed and upper-cased with Locale.ROOT, so " warning " maps to Orange, while null
 * or unrecognised values map to Blue. A blank message gives a row with no subtitle, and the
 * chevron is hidden because these rows have no click action.
 */
private fun RuntimeAnnouncement.toRowItem(): MelreDorRowItem =
    MelreDorRowItem(
        title = title,
        subtitle = message.ifBlank { null },
        icon = MelreDorIcon.SPARKLE,
        tone = when (severity.orEmpty().trim().uppercase(Locale.ROOT)) {
            "CRITICAL" -> MelreDorTone.Red
            "WARNING" -> MelreDorTone.Orange
            "SUCCESS" -> MelreDorTone.Green
            else -> MelreDorTone.Blue
        },
        showChevron = false,
    )
