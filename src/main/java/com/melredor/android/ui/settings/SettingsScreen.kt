/*
 * Renders the settings screen. It builds a SettingsViewModel that loads the current profile and
 * handles logout, and keeps the load state and the search text in remembered Compose state. It
 * then lays out the sections inside the scaffold. The trimmed search text filters a fixed list of
 * control categories by title or subtitle. The plain-language controls and danger-zone blocks
 * appear only while the search is blank. The hero section, search field and matched-content block
 * receive the MutableState objects themselves, so they read and write the same state this screen
 * observes.
 */
package com.melredor.android.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.platformconfig.RuntimeAppVersion
import com.melredor.android.feature.auth.OwnerAuthCoordinator
import com.melredor.android.feature.profile.ProfileRepository
import com.melredor.android.feature.settings.SettingsState
import com.melredor.android.feature.settings.SettingsViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun SettingsScreen(
    profileRepository: ProfileRepository,
    authCoordinator: OwnerAuthCoordinator,
    onOpenRoute: (String) -> Unit,
    onLoggedOut: () -> Unit,
    appVersion: RuntimeAppVersion? = null,
) {
    // Kept as a MutableState object so it can be passed to the hero section, while the delegate
    // below is used for reads and writes here; both refer to the same state.
    val settingsState = remember { mutableStateOf<SettingsState>(SettingsState.Loading) }
    var state by settingsState
    val queryState = remember { mutableStateOf("") }
    var query by queryState
    // Created once per entry into composition; because remember has no keys, the lambdas keep the
    // profileRepository and authCoordinator from the first composition. Each onStateChange call
    // writes `state`, which triggers recomposition.
    val viewModel = remember {
        SettingsViewModel(
            fetchProfile = { profileRepository.getCurrentProfile() },
            logoutCall = { authCoordinator.logout() },
            onStateChange = { state = it },
        )
    }
    // Passed to the hero and account blocks so they can launch coroutines that are cancelled when
    // the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so the load runs once each time the screen enters composition. It runs on the
    // IO dispatcher, so `onStateChange` may write `state` from a background thread.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // Name and email are non-null only in the Content state; while loading they are null.
    val content = state as? SettingsState.Content
    val profileName = content?.profileName
    val profileEmail = content?.email

    // Only Loading maps to the scaffold's loading state; every other SettingsState is shown as
    // content.
    MelreDorScreenScaffold(
        eyebrow = "Profile",
        title = stringResource(R.string.section_settings),
        subtitle = stringResource(R.string.settings_subtitle),
        state = if (state is SettingsState.Loading) MelreDorScreenState.Loading else MelreDorScreenState.Content,
    ) {
        MelreDorBlockColumn {
            SettingsHeroSection(
                name = profileName,
                email = profileEmail,
                appVersion = appVersion,
                state = settingsState,
                scope = scope,
                viewModel = viewModel,
            )
        }

        MelreDorBlockColumn {
            SettingsSearchField(query = queryState)
        }

        // Trimming lets padded input match, so " sec " becomes "sec" and matches the Security row
        // by its title.
        val normalizedQuery = query.trim()
        // Rebuilt on every recomposition, with fresh click lambdas each time.
        val categories = settingsControlCategories(onOpenRoute)
        val visibleCategories = if (normalizedQuery.isBlank()) {
            categories
        } else {
            // Matching ignores case, and a row qualifies on its title or its subtitle. The `==
            // true` makes a null subtitle count as no match. For example, "data" matches "Privacy
            // and data" by title and "Export everything" by subtitle.
            categories.filter { row ->
                row.title.contains(normalizedQuery, ignoreCase = true) ||
                    row.subtitle?.contains(normalizedQuery, ignoreCase = true) == true
            }
        }
        MelreDorSectionTitle("Everything you control")
        MelreDorBlockColumn {
            SettingsMatchedContent(matchedCategories = visibleCategories, query = queryState)
        }

        // The sections after this block render whatever the query is; only these two are hidden
        // while searching.
        if (normalizedQuery.isBlank()) {
            MelreDorSectionTitle("Your controls, in plain words")
            MelreDorBlockColumn {
                SettingsScreenBlocks.controlsSection(this)
            }

            MelreDorSectionTitle("Danger zone")
            MelreDorBlockColumn {
                SettingsScreenBlocks.dangerZoneSection(this)
            }
        }

        MelreDorSectionTitle(stringResource(R.string.settings_group_account))
        MelreDorBlockColumn {
            SettingsNavRows(onOpenRoute)
        }

        MelreDorSectionTitle(stringResource(R.string.settings_group_config))
        MelreDorBlockColumn {
            with(NotificationNavBlock(onOpenRoute)) { Content() }
        }

        MelreDorSectionTitle(stringResource(R.string.settings_group_security))
        MelreDorBlockColumn {
            with(SecurityNavBlock(onOpenRoute)) { Content() }
        }

        MelreDorSectionTitle("Legal & policies")
        MelreDorBlockColumn {
            with(TermsBlock(onOpenRoute)) { Content() }
        }

        MelreDorSectionTitle(stringResource(R.string.settings_group_data_legal))
        MelreDorBlockColumn {
            with(
                AccountBlock(
                    onOpenRoute = onOpenRoute,
                    scope = scope,
                    viewModel = viewModel,
                    onLoggedOut = onLoggedOut,
                ),
            ) { Content() }
        }
    }
}

@Composable
internal fun AppVersionPolicyBanner(appVersion: RuntimeAppVersion?) {
    // Nothing is drawn when no app version is supplied.
    val decision = appVersion?.versionGate() ?: return
    // Nothing is drawn unless an update is required or recommended. When both flags are set,
    // required wins for the title, body, tone and icon.
    if (!decision.required && !decision.recommended) return
    val title = stringResource(
        if (decision.required) R.string.platform_update_required_title
        else R.string.platform_update_available_title,
    )
    // A non-null message from the decision replaces the default body string.
    val body = decision.message ?: stringResource(
        if (decision.required) R.string.platform_update_required_body
        else R.string.platform_update_available_body,
    )
    MelreDorBanner(
        title = title,
        body = body,
        tone = if (decision.required) MelreDorTone.Red else MelreDorTone.Blue,
        icon = if (decision.required) MelreDorIcon.ALERT else MelreDorIcon.DOWNLOAD,
    )
}

/**
 * Resolves both string resources into a row. The click lambda is remembered, keyed on the callback
 * and route, so the same instance survives recomposition until either of them changes.
 */
@Composable
internal fun navRow(
    titleRes: Int,
    bodyRes: Int,
    icon: MelreDorIcon,
    tone: MelreDorTone,
    route: String,
    onOpenRoute: (String) -> Unit,
): MelreDorRowItem {
    val currentTitleRes = titleRes
    val currentBodyRes = bodyRes
    val currentIcon = icon
    val currentTone = tone
    val currentRoute = route
    val currentOnOpenRoute = onOpenRoute
    return MelreDorRowItem(
        title = stringResource(currentTitleRes),
        subtitle = stringResource(currentBodyRes),
        icon = currentIcon,
        tone = currentTone,
        onClick = remember(currentOnOpenRoute, currentRoute) { { currentOnOpenRoute(currentRoute) } },
    )
}

/**
 * Returns 13 fixed rows with hard-coded English text. Three of them (privacy, export and delete)
 * open the same "datarights" route.
 */
private fun settingsControlCategories(
    onOpenRoute: (String) -> Unit,
): List<MelreDorRowItem> {
    // Local builder that captures onOpenRoute; unlike navRow, its click lambda is not remembered.
    fun row(
        title: String,
        subtitle: String,
        icon: MelreDorIcon,
        tone: MelreDorTone,
        route: String,
    ) = MelreDorRowItem(
        title = title,
        subtitle = subtitle,
        icon = icon,
        tone = tone,
        onClick = { onOpenRoute(route) },
    )

    return listOf(
        row("Profile and identity", "Name, number, PAN and address", MelreDorIcon.USER, MelreDorTone.Navy, "profile"),
        row("Security", "App lock, passkey, devices and sessions", MelreDorIcon.SHIELD, MelreDorTone.Navy, "securitycenter"),
        row("Notifications", "What we send, when, and on which road", MelreDorIcon.BELL, MelreDorTone.Orange, "notificationpreferences"),
        row("Life Signal", "How often we check, and what counts", MelreDorIcon.HEART, MelreDorTone.Teal, "settings/alive-signals"),
        row("Release rules", "Who must agree, and the wait before anything opens", MelreDorIcon.GAVEL, MelreDorTone.Purple, "disclosurepolicy"),
        row("People and roles", "The people you named, and what each one can do", MelreDorIcon.USERS, MelreDorTone.Green, "nominees"),
        row("Keys and recovery", "Your recovery kit and the ways back in", MelreDorIcon.KEY, MelreDorTone.Gold, "recoveryphrase"),
        row("Privacy and data", "What we may do, and what we never can", MelreDorIcon.LOCK, MelreDorTone.Blue, "datarights"),
        row("Plan and billing", "Your plan, payment method and invoices", MelreDorIcon.CARD, MelreDorTone.Navy, "billing"),
        row("Storage", "What is using space, against your plan", MelreDorIcon.DATABASE, MelreDorTone.Teal, "storage"),
        row("Export everything", "Take a full copy of your data with you", MelreDorIcon.DOWNLOAD, MelreDorTone.Blue, "datarights"),
        row("Delete my account", "Close the account and destroy the keys", MelreDorIcon.TRASH, MelreDorTone.Red, "datarights"),
        row("Help and support", "Reach a person, Monday to Saturday", MelreDorIcon.HELP, MelreDorTone.Green, "support"),
    )
}
