package com.melredor.android.ui.profile

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.profile.KycView
import com.melredor.android.feature.profile.ProfileRepository
import com.melredor.android.feature.profile.ProfileState
import com.melredor.android.feature.profile.ProfileViewModel
import com.melredor.android.feature.profile.ProfileWriteController
import com.melredor.android.feature.profile.UserResponse
import com.melredor.android.ui.design.MelreDorActionBar
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.Pair

@Composable
fun ProfileScreen(
    profileRepository: ProfileRepository,
    writeController: ProfileWriteController,
    onOpenDataRights: () -> Unit = {},
    onAccountDeleted: () -> Unit = {},
    // Optional entry points into identity documents and statutory IDs.
    onOpenExtendedProfile: (() -> Unit)? = null,
    onOpenIdentityDocuments: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Typed confirmation guards the irreversible account erasure.
    var confirmDelete by remember { mutableStateOf(false) }
    var deletePhrase by remember { mutableStateOf("") }
    var deleteBusy by remember { mutableStateOf(false) }
    var deleteNotice by remember { mutableStateOf<String?>(null) }
    var state by remember { mutableStateOf<ProfileState>(ProfileState.Loading) }
    var loading by remember { mutableStateOf(false) }
    var replayMessage by remember { mutableStateOf<String?>(null) }
    var editingEmpty by remember { mutableStateOf(false) }
    var photoNotice by remember { mutableStateOf<String?>(null) }
    var photoBusy by remember { mutableStateOf(false) }
    var statusBusy by remember { mutableStateOf(false) }
    var statusNotice by remember { mutableStateOf<String?>(null) }
    // KYC review state; null until fetched.
    var kyc by remember { mutableStateOf<KycView?>(null) }
    // Built once per composition, so its lambdas keep the repository and controller passed on
    // first composition. Later arguments are not picked up.
    val viewModel = remember {
        ProfileViewModel(
            loadProfile = { profileRepository.getCurrentProfile() },
            setProfile = { writeController.save(it) },
            setAvatar = { writeController.setAvatar(it) },
            render = { state = it },
        )
    }
    suspend fun reload() {
        loading = true
        try {
            // Loading blocks, so it runs off the main thread.
            withContext(Dispatchers.IO) { viewModel.load() }
        } finally {
            // Cleared in finally so a failed load cannot leave Save disabled and showing progress.
            loading = false
        }
    }
    // Runs once when the screen enters composition. KYC is fetched only after reload finishes. If
    // load throws, the exception leaves this effect and KYC is not fetched.
    LaunchedEffect(Unit) {
        reload()
        kyc = withContext(Dispatchers.IO) { fetchKyc(profileRepository) }
    }

    // Android Photo Picker; no media permission needed.
    val picker =
        rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) {
                scope.launch { applyProfilePhoto(context, uri, state, viewModel) }
            }
        }
    // Resolved here because stringResource is composable and can't be called from inside the
    // upload coroutine.
    val photoFailedMessage = stringResource(R.string.profile_full_photo_failed)
    val photoTypeMessage = stringResource(R.string.profile_full_photo_bad_type)
    val fullPhotoPicker =
        rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri == null) return@rememberLauncherForActivityResult
            scope.launch {
                uploadFullPhoto(
                    context,
                    uri,
                    photoTypeMessage,
                    photoFailedMessage,
                    { photoBusy = it },
                    { photoNotice = it },
                    profileRepository,
                    { loading = it },
                    viewModel,
                )
            }
        }

    val content = state as? ProfileState.Content
    val profile = content?.profile

    // Form fields, reset whenever the loaded profile changes. They are remembered
    // in every state so the composition stays stable.
    var name by remember(profile) { mutableStateOf(profile?.name ?: "") }
    var phone by remember(profile) { mutableStateOf(profile?.phone ?: "") }
    var dob by remember(profile) { mutableStateOf(profile?.dob ?: "") }
    var country by remember(profile) { mutableStateOf(profile?.country ?: "") }
    var address by remember(profile) { mutableStateOf(profile?.address ?: "") }

    // Empty = a profile exists but name, phone and email are all blank; the empty
    // action opens the form.
    val blank =
        profile?.let {
            // Only a loaded profile can be blank. With no profile this is false, so the empty
            // prompt never hides a loading or error state.
            it.name.isNullOrBlank() &&
                it.phone.isNullOrBlank() &&
                it.email.isNullOrBlank()
        } ?: false
    // Branch order matters. Loading and Error win over everything, and the empty prompt wins over
    // a loaded profile. Any state other than Content that reaches content == null renders as
    // loading.
    val screenState =
        when {
            state is ProfileState.Loading -> {
                MelreDorScreenState.Loading
            }
            state is ProfileState.Error -> {
                MelreDorScreenState.Error(
                    title = stringResource(R.string.profile_error_title),
                    body = (state as ProfileState.Error).message,
                    retry = stringResource(R.string.action_retry),
                )
            }
            // The empty prompt stays until its action sets editingEmpty. Nothing here sets it back
            // to false, so the form then stays visible even if the profile is still blank.
            blank && !editingEmpty -> {
                MelreDorScreenState.Empty(
                    title = stringResource(R.string.profile_empty_title),
                    body = stringResource(R.string.profile_empty_body),
                    action = stringResource(R.string.profile_empty_action),
                )
            }
            content == null -> {
                MelreDorScreenState.Loading
            }
            else -> {
                MelreDorScreenState.Content
            }
        }

    MelreDorScreenScaffold(
        title = stringResource(R.string.profile_title),
        subtitle = stringResource(R.string.profile_subtitle),
        state = screenState,
        onRetry = { scope.launch { reload() } },
        onEdit = { editingEmpty = true },
        actionBar =
            if (screenState == MelreDorScreenState.Content && profile != null) {
                {
                    // Save needs a non-blank name and phone and no load in progress. The other
                    // fields may be empty.
                    MelreDorActionBar(
                        label = stringResource(R.string.action_save),
                        onClick = {
                            saveProfile(
                                profile,
                                scope,
                                viewModel,
                                name,
                                phone,
                                dob,
                                country,
                                address,
                            )
                        },
                        enabled = !loading && name.isNotBlank() && phone.isNotBlank(),
                        loading = loading,
                    )
                }
            } else {
                null
            },
    ) {
        // Re-checked here so the blocks below receive non-null content and profile.
        if (content == null || profile == null) return@MelreDorScreenScaffold
        MelreDorBlockColumn {
            profileHeroBlock(
                profile = profile,
                content = content,
                kyc = kyc,
                name = name,
                picker = picker,
                scope = scope,
                viewModel = viewModel,
                context = context,
                writeController = writeController,
                replayMessage = replayMessage,
                loading = loading,
            )
        }

        MelreDorSectionTitle(stringResource(R.string.profile_full_photo_heading))
        MelreDorBlockColumn {
            photoBlock(
                profile = profile,
                photoNotice = photoNotice,
                photoBusy = photoBusy,
                fullPhotoPicker = fullPhotoPicker,
                scope = scope,
                profileRepository = profileRepository,
                onLoadingChange = { loading = it },
                viewModel = viewModel,
            )
        }

        // The KYC section is absent until the fetch returns a review, and stays absent if it
        // returns null.
        kyc?.let { review: KycView ->
            MelreDorSectionTitle(stringResource(R.string.profile_kyc_heading))
            MelreDorBlockColumn {
                kycReviewBlock(review)
            }
        }

        // Identity documents and statutory IDs, shown only when their entry points are given.
        val identityRows =
            buildList {
                onOpenExtendedProfile?.let {
                    add(
                        MelreDorRowItem(
                            title = "Additional details",
                            subtitle = "Statutory IDs and family details your nominees may need",
                            icon = MelreDorIcon.USER,
                            tone = MelreDorTone.Blue,
                            onClick = it,
                        ),
                    )
                }
                onOpenIdentityDocuments?.let {
                    add(
                        MelreDorRowItem(
                            title = "Identity documents",
                            subtitle = "Passport, licence and IDs — sealed on this device",
                            icon = MelreDorIcon.CARD,
                            tone = MelreDorTone.Blue,
                            onClick = it,
                        ),
                    )
                }
            }
        // The section heading is shown only when at least one entry point produced a row.
        if (identityRows.isNotEmpty()) {
            MelreDorSectionTitle("Identity & records")
            MelreDorBlockColumn {
                identityBlock(identityRows)
            }
        }

        MelreDorSectionTitle(stringResource(R.string.profile_account_heading))
        MelreDorBlockColumn {
            accountBlock(
                profile = profile,
                statusNotice = statusNotice,
                statusBusy = statusBusy,
                scope = scope,
                profileRepository = profileRepository,
                onLoadingChange = { loading = it },
                viewModel = viewModel,
            )
        }

        MelreDorSectionTitle(stringResource(R.string.profile_delete_heading))
        MelreDorBlockColumn {
            deleteBlock(
                onOpenDataRights = onOpenDataRights,
                deleteNotice = deleteNotice,
                deleteBusy = deleteBusy,
                deletePhrase = deletePhrase,
                confirmDelete = confirmDelete,
            )
        }

        MelreDorSectionTitle(stringResource(R.string.profile_details_heading))
        MelreDorBlockColumn {
            detailsBlock(
                profile = profile,
                name = name,
                phone = phone,
                dob = dob,
                country = country,
                address = address,
            )
        }
    }

    if (confirmDelete) {
        DeleteAccountDialog(
            phrase = deletePhrase,
            busy = deleteBusy,
            onPhraseChange = { deletePhrase = it },
            onConfirm = {
                confirmDelete = false
                deletePhrase = ""
                scope.launch {
                    // The dialog is already closed and the phrase cleared before deletion starts.
                    // Progress and failures surface through deleteBusy and deleteNotice in the
                    // delete block.
                    runAccountDeletion(
                        onAccountDeleted = onAccountDeleted,
                        context = context,
                        onBusyChange = { deleteBusy = it },
                        onNoticeChange = { deleteNotice = it },
                        profileRepository = profileRepository,
                    )
                }
            },
            onDismiss = { confirmDelete = false; deletePhrase = "" },
        )
    }

}

@Composable
private fun DeleteAccountDialog(
    phrase: String,
    busy: Boolean,
    onPhraseChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Confirm is enabled only when the typed text, trimmed of surrounding spaces, equals this
    // phrase exactly, including case.
    val required = stringResource(R.string.profile_delete_confirm_phrase)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { dialogTitle() },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(MelreDorSpace.M)) {
                Text(stringResource(R.string.profile_delete_confirm_body))
                // Shown before the field so the export advice is read before the phrase is typed.
                Text(stringResource(R.string.erase_confirm_export_first))
                MelreDorField(
                    label =
                        stringResource(
                            R.string.erase_confirm_type_label,
                            required,
                        ),
                    value = phrase,
                    onValueChange = onPhraseChange,
                    enabled = !busy,
                )
            }
        },
        confirmButton = {
            TextButton(
                enabled = !busy && phrase.trim() == required,
                onClick = onConfirm,
            ) { deleteConfirmButtonText() }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                cancelButtonText()
            }
        },
    )
}

// File name shown by the content provider, or a fallback when it has none.
private fun displayNameFor(context: Context, uri: Uri): String =
    context.contentResolver
        .query(uri, arrayOf("_display_name"), null, null, null)
        ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
        ?.takeIf { it.isNotBlank() }
        ?: "profile-photo.jpg"

/**
 * Only non-blank fields become facts, always in this order. A profile with just a country yields a
 * single ("Country", value) pair.
 */
private fun profileMemberFacts(profile: UserResponse): List<Pair<String, String>> =
    buildList {
        profile.dob?.takeIf { it.isNotBlank() }?.let {
            // Shows day, short month and year. An unparseable value is shown as stored.
            add("Date of birth" to formatProfileDate(it, "dd MMM yyyy"))
        }
        profile.createdAt?.takeIf { it.isNotBlank() }?.let {
            // Only month and year are shown. createdAt may be a full timestamp, which
            // formatProfileDate cuts to its date.
            add("Member since" to formatProfileDate(it, "MMM yyyy"))
        }
        profile.country?.takeIf { it.isNotBlank() }?.let {
            add("Country" to it)
        }
        // Root locale avoids locale-specific case rules. A value such as "ACTIVE" is shown as
        // "Active".
        profile.status?.takeIf { it.isNotBlank() }?.let { status ->
            add("Status" to status.lowercase(Locale.ROOT).replaceFirstChar { it.uppercase(Locale.ROOT) })
        }
    }

// Formats the leading ISO date of raw; returns raw unchanged when it can't be parsed.
private fun formatProfileDate(raw: String, pattern: String): String =
    runCatching {
        // take(10) keeps only the yyyy-MM-dd prefix, so a full timestamp still parses as a date.
        // Any other shape throws and falls back to raw. Locale.ENGLISH keeps month abbreviations
        // the same whatever the device language.
        LocalDate.parse(raw.take(10)).format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH))
    }.getOrDefault(raw)
