package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melredor.android.R
import com.melredor.android.feature.portal.PortalProfileUpdateBody
import com.melredor.android.feature.portal.PortalSurfaceContent
import com.melredor.android.feature.portal.PortalSurfaceRepository
import com.melredor.android.feature.portal.PortalSurfaceState
import com.melredor.android.feature.portal.PortalSurfaceViewModel
import com.melredor.android.feature.portal.SupportAction
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorInlineStatus
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.VerticalSpacer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun PortalSurfaceScreen(repository: PortalSurfaceRepository) {
    var state by remember { mutableStateOf<PortalSurfaceState>(PortalSurfaceState.Loading) }
    var draftEmail by remember { mutableStateOf<String?>(null) }
    var draftPhone by remember { mutableStateOf<String?>(null) }
    var draftAddress by remember { mutableStateOf<String?>(null) }
    var draftCountry by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val uriHandler = LocalUriHandler.current

    // Runs a blocking repository call off the main thread.
    fun run(block: () -> Unit): Job = scope.launch {
        withContext(Dispatchers.IO) { block() }
    }

    // The view model is built once per composition entry. Its callbacks keep the repository passed
    // on the first composition. onState writes into the local state, which is what triggers
    // recomposition.
    val viewModel = remember {
        PortalSurfaceViewModel(
            loadNotifications = { repository.notifications() },
            loadProfile = { repository.profile() },
            loadSupport = { repository.support() },
            markRead = { id -> repository.markNotificationRead(id) },
            updateProfile = { body -> repository.updateProfile(body) },
            onState = { state = it },
        )
    }

    // The Unit key makes this load run once when the screen enters composition, not on every
    // recomposition. It is moved to IO because load calls the blocking repository.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            viewModel.load()
        }
    }

    // content is non-null only when the state is PortalSurfaceContent. Loading and error states
    // leave it null.
    val content = state as? PortalSurfaceContent
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.portal_surface_eyebrow),
        title = stringResource(R.string.section_portal_surface),
        onRetry = { run { viewModel.load() } },
        state = when (val current = state) {
            is PortalSurfaceState.Loading -> MelreDorScreenState.Loading
            is PortalSurfaceState.Error -> when {
                // gateClosed is checked before offline, so an error carrying both flags shows the
                // denied screen.
                current.gateClosed -> MelreDorScreenState.Denied(
                    title = stringResource(R.string.portal_surface_gate_title),
                    body = stringResource(R.string.portal_surface_gate_body),
                )
                current.offline -> MelreDorScreenState.Offline(
                    title = stringResource(R.string.state_offline_title),
                    body = stringResource(R.string.portal_offline_body),
                    retryLabel = stringResource(R.string.action_retry),
                )
                else -> MelreDorScreenState.Error(
                    title = stringResource(R.string.portal_surface_error_title),
                    body = current.message,
                    retryLabel = stringResource(R.string.action_retry),
                )
            }
            else -> MelreDorScreenState.Content
        },
    ) {
        // Outside the content state the scaffold body draws nothing, and the scaffold shows its
        // own state view.
        val loaded = content ?: return@MelreDorScreenScaffold

        MelreDorSectionTitle(stringResource(R.string.portal_surface_notifications_title))
        MelreDorBlockColumn {
            // An empty notification list shows the footer text in place of rows.
            if (loaded.notifications.isEmpty()) {
                Text(stringResource(R.string.portal_surface_footer))
            } else {
                loaded.notifications.forEach { row ->
                    MelreDorBlockColumn {
                        Text(row.title)
                        Text(row.message)
                        Text(stringResource(R.string.portal_surface_status_label, row.status))
                        // One pending flag covers every row, so all notification buttons are
                        // disabled while any notification action is in flight.
                        Button(
                            onClick = {
                                run { viewModel.openNotification(row) }
                            },
                            enabled = !loaded.notificationActionPending,
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 48.dp),
                        ) {
                            // The label compares the status string exactly, so only "unread" with
                            // that case gets the mark-read text.
                            Text(
                                if (row.status == "unread") {
                                    stringResource(R.string.portal_surface_mark_read)
                                } else {
                                    stringResource(R.string.portal_surface_open)
                                },
                            )
                        }
                    }
                    VerticalSpacer(8.dp)
                }
            }
        }

        MelreDorSectionTitle(stringResource(R.string.portal_surface_profile_title))
        MelreDorBlockColumn {
            val profile = loaded.profile
            if (profile == null) {
                Text(stringResource(R.string.portal_surface_footer))
            } else {
                Text(stringResource(R.string.portal_surface_first_name, profile.firstName))
                Text(stringResource(R.string.portal_surface_last_name, profile.lastName))
                Text(stringResource(R.string.portal_surface_email, profile.email))
                // A null or blank phone shows the placeholder text instead of an empty value.
                Text(
                    stringResource(
                        R.string.portal_surface_phone,
                        profile.phone?.takeIf { it.isNotBlank() } ?: stringResource(R.string.portal_surface_empty_phone),
                    ),
                )
                Text(
                    stringResource(
                        R.string.portal_surface_country,
                        profile.country?.takeIf { it.isNotBlank() } ?: stringResource(R.string.portal_surface_empty_phone),
                    ),
                )
                VerticalSpacer(8.dp)
                // A null draft means the user has not typed yet. The field shows the loaded value
                // until the first edit, and from then on it shows the draft.
                val emailField = draftEmail ?: profile.email
                androidx.compose.material3.TextField(
                    value = emailField,
                    onValueChange = { draftEmail = it },
                    label = { Text(stringResource(R.string.portal_surface_email, "draft")) },
                    singleLine = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp),
                )
                val phoneField = draftPhone ?: (profile.phone.orEmpty())
                androidx.compose.material3.TextField(
                    value = phoneField,
                    onValueChange = { draftPhone = it },
                    label = { Text(stringResource(R.string.portal_surface_phone, "draft")) },
                    singleLine = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp),
                )
                val addressField = draftAddress ?: (profile.address.orEmpty())
                androidx.compose.material3.TextField(
                    value = addressField,
                    onValueChange = { draftAddress = it },
                    label = { Text(stringResource(R.string.portal_surface_country, "addr")) },
                    singleLine = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp),
                )
                val countryField = draftCountry ?: (profile.country.orEmpty())
                androidx.compose.material3.TextField(
                    value = countryField,
                    onValueChange = { draftCountry = it },
                    label = { Text(stringResource(R.string.portal_surface_country, "country")) },
                    singleLine = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp),
                )
                VerticalSpacer(8.dp)
                // The button is disabled while profileActionPending is set, which blocks a second
                // save while one is still running.
                Button(
                    onClick = {
                        run {
                            // Only edited fields that differ from the loaded profile are sent, and
                            // every other field stays null. An untouched draft is null and stays
                            // null. A nullable profile value is compared as "", matching the
                            // orEmpty shown in its field. So typing into an empty phone field and
                            // clearing it again sends nothing.
                            viewModel.updateProfile(
                                PortalProfileUpdateBody(
                                    email = draftEmail.takeIf { it != profile.email },
                                    phone = draftPhone.takeIf { it != (profile.phone ?: "") },
                                    address = draftAddress.takeIf { it != (profile.address ?: "") },
                                    country = draftCountry.takeIf { it != (profile.country ?: "") },
                                ),
                            )
                            // The drafts are reset only after updateProfile returns, on the same
                            // IO coroutine. The fields then fall back to whatever profile the
                            // current state holds.
                            draftEmail = null
                            draftPhone = null
                            draftAddress = null
                            draftCountry = null
                        }
                    },
                    enabled = !loaded.profileActionPending,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp),
                ) {
                    Text(stringResource(R.string.portal_surface_save))
                }
            }
        }

        MelreDorSectionTitle(stringResource(R.string.portal_surface_support_title))
        MelreDorBlockColumn {
            val support = loaded.support
            if (support == null) {
                Text(stringResource(R.string.portal_surface_footer))
            } else {
                Text(
                    stringResource(
                        R.string.portal_surface_support_status,
                        support.ticketId ?: stringResource(R.string.portal_surface_status_unknown),
                        support.status ?: stringResource(R.string.portal_surface_status_unknown),
                    ),
                )
                VerticalSpacer(8.dp)
                // All three support buttons share supportActionPending, so only one support action
                // can be in flight at a time.
                Button(
                    onClick = {
                        run { viewModel.post(SupportAction.OpenConsole) }
                    },
                    enabled = !loaded.supportActionPending,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp),
                ) {
                    Text(stringResource(R.string.portal_surface_open_ticket))
                }
                VerticalSpacer(8.dp)
                Button(
                    onClick = {
                        run { viewModel.post(SupportAction.Assist) }
                    },
                    enabled = !loaded.supportActionPending,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp),
                ) {
                    Text(stringResource(R.string.portal_surface_assist))
                }
                VerticalSpacer(8.dp)
                Button(
                    onClick = {
                        run { viewModel.post(SupportAction.QueueRequest) }
                    },
                    enabled = !loaded.supportActionPending,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp),
                ) {
                    Text(stringResource(R.string.portal_surface_queue))
                }
                // The pending line appears only while a support action is running, under the
                // buttons it disables.
                if (loaded.supportActionPending) {
                    VerticalSpacer(8.dp)
                    MelreDorInlineStatus(text = stringResource(R.string.portal_surface_pending))
                }
            }
        }
    }
}
