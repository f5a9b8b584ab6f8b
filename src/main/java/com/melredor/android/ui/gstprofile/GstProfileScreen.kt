/*
 * Shows a GST profile screen that loads the profile and saves edits through a GstProfileViewModel
 * built from the repository's get and update calls. The view model reports back through its
 * onStateChange callback, and that callback is the only thing that writes the local state. That
 * state is mapped to the scaffold's Loading, Error or Content mode. Loading runs once on entry and
 * again from retry, both on the IO dispatcher, and saving sends trimmed form values while a local
 * flag locks the button.
 */
package com.melredor.android.ui.gstprofile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.melredor.android.feature.gstprofile.GstProfile
import com.melredor.android.feature.gstprofile.GstProfileRepository
import com.melredor.android.feature.gstprofile.GstProfileUpdateRequest
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * GST invoices — the registered details (GSTIN, legal name, registered address) that
 * appear on invoices.
 *
 * When a profile exists its details render as a labelled key/value card with a verified
 * status chip; when none exists a status block invites the user to add them. The form
 * below edits the details and saves them through [GstProfileViewModel].
 */
@Composable
fun GstProfileScreen(
    repository: GstProfileRepository,
    onBack: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Starts as Loading, so the scaffold shows its loading mode until the view model reports a
    // first state.
    var state by remember { mutableStateOf<GstProfileState>(GstProfileState.Loading) }
    // Kept apart from the view-model state; it is true only while the launched save coroutine
    // runs, and it drives the button's disabled and loading look.
    var saving by remember { mutableStateOf(false) }

    // Remembered without keys, so the view model and its lambdas are built once and keep the
    // repository from the first composition even if a different one is passed later.
    val viewModel = remember {
        GstProfileViewModel(
            fetchProfile = { repository.get() },
            saveProfile = { request -> repository.update(request) },
            onStateChange = { state = it },
        )
    }

    // The Unit key makes the load run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { reload(viewModel) }

    val content = state as? GstProfileState.Content
    val profile = content?.profile
    // True only for a Content state whose profile has a non-blank GSTIN; a profile with a null
    // GSTIN but a legal name still counts as having no profile.
    val hasProfile = profile?.gstin.isNullOrBlank().not()

    // Capture-form fields, seeded from an existing profile and editable on first capture.
    // Keyed on the profile so they pick up the loaded values (or clear to blank) when it
    // arrives, rather than only seeding once at mount.
    var gstin by remember(profile) { mutableStateOf(profile?.gstin ?: "") }
    var legalName by remember(profile) { mutableStateOf(profile?.legalName ?: "") }
    var address by remember(profile) { mutableStateOf(profile?.address ?: "") }
    // Validation and the save request use trimmed copies, while the fields keep the raw text the
    // user typed.
    val g = gstin.trim()
    val n = legalName.trim()
    val a = address.trim()
    // Length is checked after trimming, so a 16-character entry whose last character is a space
    // trims to 15 and passes.
    val canSubmit = g.length == 15 && n.isNotEmpty() && a.isNotEmpty()

    // Every state other than Loading and Error falls to Content, which shows the slot below.
    val screenState = when (val loading = state) {
        is GstProfileState.Loading -> MelreDorScreenState.Loading
        is GstProfileState.Error -> MelreDorScreenState.Error(
            title = "Couldn't load your GST profile",
            body = loading.message,
            retryLabel = "Try again",
        )
        else -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        title = "GST profile",
        eyebrow = "Business billing",
        subtitle = "The registered details that appear on your invoices",
        onBack = onBack,
        state = screenState,
        onRetry = { scope.launch { reload(viewModel) } },
    ) {
        // Also smart-casts content and profile to non-null for the code below; a Content state
        // without a profile renders an empty slot.
        if (content == null || profile == null) return@MelreDorScreenScaffold

        MelreDorBlockColumn {
            if (hasProfile) {
                // A GST profile exists — surface its verification status and details.
                MelreDorStatusChip(
                    label = if (profile.verified) "Verified" else "Unverified",
                    tone = if (profile.verified) MelreDorTone.Green else MelreDorTone.Orange,
                )
                // Rows come from gstDetailPairs, so blank fields are left out rather than shown
                // empty.
                MelreDorKeyValueCard(
                    rows = gstDetailPairs(profile),
                    title = "On your invoices",
                    columns = 1,
                )
            } else {
                MelreDorStatusBlock(
                    title = "No GST profile yet",
                    body = "Add your GSTIN and registered details so a proper GST " +
                        "invoice is raised for every payment.",
                    icon = MelreDorIcon.BUILDING,
                    tone = MelreDorTone.Gray,
                )
            }
        }

        MelreDorSectionTitle(if (hasProfile) "Update your GST details" else "Add your GST details")
        MelreDorBlockColumn {
            MelreDorBlockCard {
                Column(
                    modifier = Modifier.padding(MelreDorSpace.md),
                    verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
                ) {
                    MelreDorField(
                        label = "GSTIN",
                        value = gstin,
                        onValueChange = { gstin = it },
                        helper = "15-character GST identification number",
                        leadingIcon = MelreDorIcon.BUILDING,
                    )
                    MelreDorField(
                        label = "Legal name",
                        value = legalName,
                        onValueChange = { legalName = it },
                        leadingIcon = MelreDorIcon.USER,
                    )
                    MelreDorField(
                        label = "Registered address",
                        value = address,
                        onValueChange = { address = it },
                        leadingIcon = MelreDorIcon.PIN,
                    )
                    // The saved flag comes from the view model's Content state, so the banner
                    // stays until a later state clears it.
                    if (content.saved) {
                        MelreDorBanner(
                            title = "GST details saved",
                            tone = MelreDorTone.Green,
                            icon = MelreDorIcon.CHECK,
                        )
                    }
                    // Gated on the raw text being non-empty, so an untouched field shows no
                    // warning; three spaces pass that gate but trim to length 0, so the warning
                    // appears.
                    if (gstin.isNotEmpty() && g.length != 15) {
                        MelreDorBanner(
                            title = "A GSTIN is exactly 15 characters",
                            tone = MelreDorTone.Orange,
                            icon = MelreDorIcon.ALERT,
                        )
                    }
                    MelreDorButton(
                        label = "Save GST details",
                        onClick = {
                            scope.launch {
                                // Set on the composition scope's thread before the IO switch, so
                                // the button locks before the request starts.
                                saving = true
                                withContext(Dispatchers.IO) {
                                    // The request carries the trimmed values computed at this
                                    // recomposition, so it holds exactly what canSubmit validated.
                                    viewModel.save(
                                        GstProfileUpdateRequest(gstin = g, legalName = n, address = a),
                                    )
                                }
                                saving = false
                            }
                        },
                        enabled = canSubmit && !saving,
                        loading = saving,
                    )
                }
            }
        }

        MelreDorBlockColumn {
            MelreDorBanner(
                title = "Why we collect this",
                body = "The GSTIN and registered details here print as the seller " +
                    "block on every GST invoice we raise, so your returns and " +
                    "input credit line up cleanly.",
                tone = MelreDorTone.Purple,
                icon = MelreDorIcon.INFO,
            )
        }
    }
}

/**
 * Shared by the first-load effect and the retry action, so both take the same off-main-thread
 * path.
 */
private suspend fun reload(viewModel: GstProfileViewModel) {
    // Runs load() on the IO dispatcher, off the main thread.
    withContext(Dispatchers.IO) { viewModel.load() }
}

/**
 * Builds rows in a fixed GSTIN, legal name, address order, skipping null or blank values; a
 * profile with a GSTIN and an address but no legal name yields two rows.
 */
private fun gstDetailPairs(profile: GstProfile): List<Pair<String, String>> = buildList {
    profile.gstin?.takeIf { it.isNotBlank() }?.let { add("GSTIN" to it) }
    profile.legalName?.takeIf { it.isNotBlank() }?.let { add("Legal name" to it) }
    profile.address?.takeIf { it.isNotBlank() }?.let { add("Registered address" to it) }
}
