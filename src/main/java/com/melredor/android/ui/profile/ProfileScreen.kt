/*
 * Loads the signed-in user's profile through a ProfileViewModel whose state callback writes into a
 * local Compose state, then maps that state onto the shared scaffold as loading, error, empty or
 * content. Form field states are keyed on the loaded profile, so every successful reload resets
 * them, and the bottom-bar save action reads those same state objects. Photo picking, account
 * status, KYC review and deletion each keep their own busy and notice states, which are passed as
 * MutableState objects to the section helpers so those helpers can read and write them. Account
 * deletion runs only after a dialog accepts a typed phrase. The top-level helpers reload with a
 * loading flag, read a provider's display name, and build labelled member facts with lenient date
 * formatting.
 */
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
import androidx.compose.runtime.MutableState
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

/**
 * Holds every piece of screen state in remember blocks with no keys, so each value lives for as
 * long as this composition does. Sections receive the state holders rather than plain values. A
 * null entry-point callback hides the row for that destination, and the identity section
 * disappears entirely when both are null.
 */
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
    // Coroutines launched from this scope are cancelled when the screen leaves composition, and
    // that includes picker handling, retries and deletion.
    val scope = rememberCoroutineScope()
    // Typed confirmation guards the irreversible account erasure.
    val confirmDeleteState = remember { mutableStateOf(false) }
    // The delegate is used by the dialog callbacks at the end. DeleteSection receives the
    // underlying state object instead.
    var confirmDelete by confirmDeleteState
    val deletePhraseState = remember { mutableStateOf("") }
    var deletePhrase by deletePhraseState
    val deleteBusyState = remember { mutableStateOf(false) }
    // This is read-only here; DeleteAccountAction writes it through deleteBusyState while deletion
    // runs.
    val deleteBusy by deleteBusyState
    val deleteNoticeState = remember { mutableStateOf<String?>(null) }
    // Starts as Loading so the scaffold shows progress before the first fetch. After that, only
    // the view model's onStateChange callback replaces it.
    val profileState = remember { mutableStateOf<ProfileState>(ProfileState.Loading) }
    var state by profileState
    val loadingState = remember { mutableStateOf(false) }
    val loading by loadingState
    val replayMessageState = remember { mutableStateOf<String?>(null) }
    // Once true, a blank profile shows the form instead of the empty state. Because the value is
    // not keyed, it stays true across later reloads in the same composition.
    var editingEmpty by remember { mutableStateOf(false) }
    val photoNoticeState = remember { mutableStateOf<String?>(null) }
    val photoBusyState = remember { mutableStateOf(false) }
    val statusBusyState = remember { mutableStateOf(false) }
    val statusNoticeState = remember { mutableStateOf<String?>(null) }
    // KYC review state; null until fetched.
    val kycState = remember { mutableStateOf<KycView?>(null) }
    var kyc by kycState
    // Created once per composition. The lambdas capture the repository and controller from the
    // first composition, so if the caller passes different instances later, this view model does
    // not use them.
    val viewModel = remember {
        ProfileViewModel(
            fetchProfile = { profileRepository.getCurrentProfile() },
            saveProfileCall = { writeController.save(it) },
            updateAvatarCall = { writeController.setAvatar(it) },
            onStateChange = { state = it },
        )
    }
    // Runs once, when the screen enters composition. The KYC fetch starts only after reload
    // returns, because the two calls are sequential, and kyc stays null if the loader yields
    // nothing.
    LaunchedEffect(Unit) {
        reload(loadingState, viewModel)
        kyc = withContext(Dispatchers.IO) { loadCurrentKyc(profileRepository) }
    }

    // Android Photo Picker; no media permission needed.
    val picker =
        rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) {
                // A null uri means the user closed the picker, and that case does nothing.
                scope.launch { handlePickedAvatar(context, uri, profileState, viewModel) }
            }
        }
    // These strings are resolved during composition because stringResource is composable and
    // cannot be called from the picker callback or the coroutine.
    val photoFailedMessage = stringResource(R.string.profile_full_photo_failed)
    val photoTypeMessage = stringResource(R.string.profile_full_photo_bad_type)
    val fullPhotoPicker =
        rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri == null) return@rememberLauncherForActivityResult
            scope.launch {
                handleFullPhoto(
                    context,
                    uri,
                    photoTypeMessage,
                    photoFailedMessage,
                    photoBusyState,
                    photoNoticeState,
                    profileRepository,
                    loadingState,
                    viewModel,
                )
            }
        }

    // This is null in the Loading and Error states and in any other non-Content state, so profile
    // is null there too.
    val content = state as? ProfileState.Content
    val profile = content?.profile

    // Form fields, reset whenever the loaded profile changes. They are remembered
    // in every state so the composition stays stable.
    val nameState = remember(profile) { mutableStateOf(profile?.name ?: "") }
    // Reading name and phone here means the save button's enabled flag is recomputed on every
    // keystroke.
    val name by nameState
    val phoneState = remember(profile) { mutableStateOf(profile?.phone ?: "") }
    val phone by phoneState
    val dobState = remember(profile) { mutableStateOf(profile?.dob ?: "") }
    val countryState = remember(profile) { mutableStateOf(profile?.country ?: "") }
    val addressState = remember(profile) { mutableStateOf(profile?.address ?: "") }

    // Empty = a profile exists but name, phone and email are all blank; the empty
    // action opens the form.
    val blank =
        profile?.let {
            // A profile counts as blank only when all three fields are null or whitespace. For
            // example, name "  ", phone null and email "" gives true, while a missing profile
            // gives false.
            it.name.isNullOrBlank() &&
                it.phone.isNullOrBlank() &&
                it.email.isNullOrBlank()
        } ?: false
    // The branch order matters. Loading and Error win first, and the blank check runs before the
    // content check. For example, a Content state with blank fields and editingEmpty false shows
    // Empty, and after the empty action it falls through to Content.
    val screenState =
        when {
            state is ProfileState.Loading -> {
                MelreDorScreenState.Loading
            }
            state is ProfileState.Error -> {
                MelreDorScreenState.Error(
                    title = stringResource(R.string.profile_error_title),
                    body = (state as ProfileState.Error).message,
                    retryLabel = stringResource(R.string.action_retry),
                )
            }
            blank && !editingEmpty -> {
                MelreDorScreenState.Empty(
                    title = stringResource(R.string.profile_empty_title),
                    body = stringResource(R.string.profile_empty_body),
                    actionLabel = stringResource(R.string.profile_empty_action),
                )
            }
            // This covers any state that is not Content, which the earlier branches did not catch.
            content == null -> {
                MelreDorScreenState.Loading
            }
            else -> {
                MelreDorScreenState.Content
            }
        }

    // Retry reruns the same reload used at startup, and the empty action only flips editingEmpty,
    // which re-evaluates screenState.
    MelreDorScreenScaffold(
        title = stringResource(R.string.profile_title),
        subtitle = stringResource(R.string.profile_subtitle),
        state = screenState,
        onRetry = { scope.launch { reload(loadingState, viewModel) } },
        onEmptyAction = { editingEmpty = true },
        bottomBar =
            if (screenState == MelreDorScreenState.Content && profile != null) {
                {
                    // Save is enabled only when nothing is loading and both name and phone have
                    // non-whitespace text. For example, name "Ana" with phone "" stays disabled.
                    MelreDorActionBar(
                        primaryLabel = stringResource(R.string.action_save),
                        onPrimary = saveClickAction(
                            profile,
                            scope,
                            viewModel,
                            nameState,
                            phoneState,
                            dobState,
                            countryState,
                            addressState,
                        ),
                        primaryEnabled = !loading && name.isNotBlank() && phone.isNotBlank(),
                        primaryLoading = loading,
                    )
                }
            } else {
                // There is no bottom bar in the loading, error or empty states, or when no profile
                // is loaded.
                null
            },
    ) {
        // The scaffold may still call this body outside the content state. Returning early keeps
        // every section below from running without a profile, and it lets profile be used as
        // non-null.
        if (content == null || profile == null) return@MelreDorScreenScaffold
        // The main block gets the state holders for kyc, name, loading and the replay message, so
        // it can update them directly.
        MelreDorBlockColumn(
            content = ProfileBlockColumnContent(
                profile = profile,
                content = content,
                kyc = kycState,
                name = nameState,
                picker = picker,
                scope = scope,
                viewModel = viewModel,
                context = context,
                writeController = writeController,
                replayMessage = replayMessageState,
                loading = loadingState,
            ),
        )

        MelreDorSectionTitle(stringResource(R.string.profile_full_photo_heading))
        MelreDorBlockColumn {
            with(
                ProfilePhotoContent(
                    profile = profile,
                    photoNotice = photoNoticeState,
                    photoBusy = photoBusyState,
                    fullPhotoPicker = fullPhotoPicker,
                    scope = scope,
                    profileRepository = profileRepository,
                    loading = loadingState,
                    viewModel = viewModel,
                ),
            ) { Content() }
        }

        // The KYC section appears only after the fetch in the launched effect has produced a
        // non-null view.
        kyc?.let { review: KycView ->
            MelreDorSectionTitle(stringResource(R.string.profile_kyc_heading))
            MelreDorBlockColumn {
                with(KycReviewContent(review)) { Content() }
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
        // The section title is shown only when at least one entry point was supplied.
        if (identityRows.isNotEmpty()) {
            MelreDorSectionTitle("Identity & records")
            MelreDorBlockColumn {
                with(IdentityRowsContent(identityRows)) { Content() }
            }
        }

        MelreDorSectionTitle(stringResource(R.string.profile_account_heading))
        MelreDorBlockColumn {
            AccountStatusSection(
                profile = profile,
                statusNoticeState = statusNoticeState,
                statusBusyState = statusBusyState,
                scope = scope,
                profileRepository = profileRepository,
                loadingState = loadingState,
                viewModel = viewModel,
            )
        }

        MelreDorSectionTitle(stringResource(R.string.profile_delete_heading))
        MelreDorBlockColumn {
            DeleteSection(
                onOpenDataRights = onOpenDataRights,
                deleteNoticeState = deleteNoticeState,
                deleteBusyState = deleteBusyState,
                deletePhraseState = deletePhraseState,
                confirmDeleteState = confirmDeleteState,
            )
        }

        MelreDorSectionTitle(stringResource(R.string.profile_details_heading))
        MelreDorBlockColumn {
            with(
                ProfileBlockLambda(
                    profile = profile,
                    nameState = nameState,
                    phoneState = phoneState,
                    dobState = dobState,
                    countryState = countryState,
                    addressState = addressState,
                ),
            ) { Content() }
        }
    }

    // The dialog is placed outside the scaffold body, so it appears whenever the flag is true,
    // whatever the screen state.
    if (confirmDelete) {
        DeleteAccountDialog(
            phrase = deletePhrase,
            busy = deleteBusy,
            onPhraseChange = { deletePhrase = it },
            onConfirm = {
                confirmDelete = false
                deletePhrase = ""
                scope.launch {
                    // onConfirm clears the flag and the phrase before this launch, so the dialog
                    // closes at once. Progress and outcome then come only through deleteBusyState
                    // and deleteNoticeState.
                    DeleteAccountAction(
                        onAccountDeleted = onAccountDeleted,
                        context = context,
                        deleteBusy = deleteBusyState,
                        deleteNotice = deleteNoticeState,
                        profileRepository = profileRepository,
                    ).deleteAccount()
                }
            },
            onDismiss = { confirmDelete = false; deletePhrase = "" },
        )
    }

}

/**
 * The confirm button is enabled only while not busy and when the typed text, with leading and
 * trailing whitespace trimmed, equals the required phrase exactly, including case. Dismissing or
 * cancelling leaves the decision to onDismiss.
 */
@Composable
private fun DeleteAccountDialog(
    phrase: String,
    busy: Boolean,
    onPhraseChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The required phrase comes from resources, so it follows the app's locale. It is also shown
    // inside the field label so the user knows what to type.
    val required = stringResource(R.string.profile_delete_confirm_phrase)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.profile_delete_heading)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(MelreDorSpace.M)) {
                Text(stringResource(R.string.profile_delete_confirm_body))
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
            ) { Text(stringResource(R.string.profile_delete_action)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.action_cancel))
            }
        },
    )
}

/**
 * Reloads the profile off the main thread, holding [loading] true meanwhile.
 */
internal suspend fun reload(loading: MutableState<Boolean>, viewModel: ProfileViewModel) {
    // The flag is raised before the switch to IO so the save button and loading indicator react
    // immediately.
    loading.value = true
    try {
        // Loading blocks, so it runs off the main thread.
        withContext(Dispatchers.IO) { viewModel.load() }
    } finally {
        // The finally block clears the flag even when load throws or the coroutine is cancelled.
        // The exception itself still propagates to the caller.
        loading.value = false
    }
}

// File name shown by the content provider, or a fallback when it has none.
internal fun displayNameFor(context: Context, uri: Uri): String =
    context.contentResolver
        .query(uri, arrayOf("_display_name"), null, null, null)
        ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
        ?.takeIf { it.isNotBlank() }
        ?: "profile-photo.jpg"

/**
 * Builds label and value pairs in a fixed order: birth date, member since, country, status. Any
 * field that is null or blank is skipped, so the list can be empty. Status is lowercased and then
 * capitalised, so "PENDING_REVIEW" becomes "Pending_review".
 */
internal fun profileMemberFacts(profile: UserResponse): List<Pair<String, String>> =
    buildList {
        profile.dob?.takeIf { it.isNotBlank() }?.let {
            add("Date of birth" to formatProfileDate(it, "dd MMM yyyy"))
        }
        profile.createdAt?.takeIf { it.isNotBlank() }?.let {
            add("Member since" to formatProfileDate(it, "MMM yyyy"))
        }
        profile.country?.takeIf { it.isNotBlank() }?.let {
            add("Country" to it)
        }
        profile.status?.takeIf { it.isNotBlank() }?.let { status ->
            add("Status" to status.lowercase(Locale.ROOT).replaceFirstChar { it.uppercase(Locale.ROOT) })
        }
    }

// Formats the leading ISO date of raw; returns raw unchanged when it can't be parsed.
private fun formatProfileDate(raw: String, pattern: String): String =
    runCatching {
        // take(10) keeps the yyyy-MM-dd prefix of a longer timestamp. Input that is shorter or not
        // in ISO form throws, and runCatching then returns the raw text. Locale.ENGLISH fixes the
        // month abbreviations whatever the device locale is.
        LocalDate.parse(raw.take(10)).format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH))
    }.getOrDefault(raw)
