/*
 * Shows and edits the user's language, time zone and alive-check frequency, loading and saving
 * them through a PreferencesViewModel that wraps the given repository. The view model pushes each
 * new PreferencesState into local Compose state through its onStateChange callback, and that state
 * picks the scaffold mode: loading, error with retry, empty prompt, or the edit form. The three
 * text fields are local edit buffers seeded from the loaded prefs. Loads, retries and saves all
 * run on the IO dispatcher.
 */
package com.melredor.android.ui.preferences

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
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.preferences.PreferencesRepository
import com.melredor.android.feature.preferences.PreferencesState
import com.melredor.android.feature.preferences.PreferencesViewModel
import com.melredor.android.feature.preferences.UpdatePreferencesRequest
import com.melredor.android.ui.design.MelreDorActionBar
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun PreferencesScreen(preferencesRepository: PreferencesRepository) {
    // Scope tied to this composition, so retry and save coroutines are cancelled when the screen
    // leaves composition.
    val scope = rememberCoroutineScope()
    // Holds the screen's preference state; only the view model's onStateChange callback writes to
    // it.
    var state by remember {
        mutableStateOf<PreferencesState>(PreferencesState.Loading)
    }
    // Set to true when the user taps the empty-state action. Nothing sets it back, so once tapped
    // the empty prompt stays hidden for the life of this composition.
    var editingEmptyState by remember { mutableStateOf(false) }
    // Built once per composition. Its lambdas capture the repository from the first composition,
    // so a different repository passed in later is not used.
    val viewModel = remember {
        PreferencesViewModel(
            fetchPreferences = {
                preferencesRepository.getPreferences()
            },
            savePreferencesCall = { request ->
                preferencesRepository.updatePreferences(request)
            },
            onStateChange = {
                state = it
            },
        )
    }

    // Keyed on Unit, so the first load runs once when the screen enters composition rather than on
    // every recomposition.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            viewModel.load()
        }
    }

    val content = state as? PreferencesState.Content
    val prefs = content?.prefs
    // Keyed on prefs, so these buffers reset, discarding unsaved typing, whenever a different
    // prefs value arrives. Null values become empty strings.
    var language by remember(prefs) { mutableStateOf(prefs?.language.orEmpty()) }
    var timeZone by remember(prefs) { mutableStateOf(prefs?.timeZone.orEmpty()) }
    var frequency by remember(prefs) { mutableStateOf(prefs?.aliveCheckFrequency.orEmpty()) }
    // True only for loaded prefs whose three values are all null or blank. While loading or on
    // error, prefs is null, so this is false.
    val isEmpty = prefs != null &&
        prefs.language.isNullOrBlank() &&
        prefs.timeZone.isNullOrBlank() &&
        prefs.aliveCheckFrequency.isNullOrBlank()

    // The empty state is shown until the user chooses to fill in the preferences.
    val screenState = when (state) {
        is PreferencesState.Loading -> MelreDorScreenState.Loading
        is PreferencesState.Error -> MelreDorScreenState.Error(
            title = stringResource(R.string.preferences_error_title),
            body = (state as PreferencesState.Error).message,
            retryLabel = stringResource(R.string.action_retry),
        )
        else -> when {
            // For example, loaded prefs with language null, timeZone "" and frequency " " show
            // this prompt. After the action is tapped, the form appears with blank fields and Save
            // disabled.
            isEmpty && !editingEmptyState -> MelreDorScreenState.Empty(
                title = stringResource(R.string.preferences_empty_title),
                body = stringResource(R.string.preferences_empty_body),
                actionLabel = stringResource(R.string.preferences_empty_action),
            )
            // Reached for any state other than Loading, Error and Content.
            content == null -> MelreDorScreenState.Loading
            else -> MelreDorScreenState.Content
        }
    }

    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.section_settings),
        title = stringResource(R.string.preferences_title),
        state = screenState,
        onRetry = {
            scope.launch {
                withContext(Dispatchers.IO) {
                    viewModel.load()
                }
            }
        },
        onEmptyAction = remember { { editingEmptyState = true } },
        bottomBar = if (screenState != MelreDorScreenState.Content) null else ({
            // The bar exists only in Content mode. Save is enabled only when all three buffers are
            // non-blank, checked before trimming, so " en " counts as filled and is sent as "en".
            MelreDorActionBar(
                primaryLabel = stringResource(R.string.action_save),
                primaryEnabled = language.isNotBlank() && timeZone.isNotBlank() && frequency.isNotBlank(),
                onPrimary = {
                    val current = prefs
                    if (current != null) {
                        // This runs only when prefs were loaded at click time.
                        // notificationSettings are passed back exactly as loaded, because this
                        // screen does not edit them.
                        scope.launch {
                            withContext(Dispatchers.IO) {
                                viewModel.save(
                                    UpdatePreferencesRequest(
                                        aliveCheckFrequency = frequency.trim(),
                                        language = language.trim(),
                                        timeZone = timeZone.trim(),
                                        notificationSettings = current.notificationSettings,
                                    ),
                                )
                            }
                        }
                    }
                },
            )
        }),
    ) {
        // When there is no content (Loading, Error or any other state), the body draws nothing.
        if (content != null) {
            MelreDorBlockColumn {
                MelreDorNote(
                    stringResource(R.string.preferences_subtitle),
                    tone = MelreDorTone.Blue,
                )
                // The saved flag comes from the Content state emitted by the view model, and the
                // banner shows for as long as it stays true.
                if (content.saved) {
                    MelreDorBanner(
                        stringResource(R.string.preferences_saved),
                        tone = MelreDorTone.Green,
                        icon = MelreDorIcon.CHECK,
                    )
                }
                MelreDorBlockCard {
                    Column(
                        modifier = Modifier.padding(MelreDorSpace.md),
                        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
                    ) {
                        MelreDorField(
                            label = stringResource(R.string.preferences_language),
                            value = language,
                            onValueChange = { language = it },
                            required = true,
                            leadingIcon = MelreDorIcon.GLOBE,
                        )
                        MelreDorField(
                            label = stringResource(R.string.preferences_timezone),
                            value = timeZone,
                            onValueChange = { timeZone = it },
                            required = true,
                            leadingIcon = MelreDorIcon.CLOCK,
                        )
                        MelreDorField(
                            label = stringResource(R.string.preferences_frequency),
                            value = frequency,
                            onValueChange = { frequency = it },
                            required = true,
                            leadingIcon = MelreDorIcon.HEART,
                        )
                    }
                }
            }
        }
    }
}
