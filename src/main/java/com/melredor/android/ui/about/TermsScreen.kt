/*
 * Shows the user's legal-agreement acceptance record above a static terms summary and links.
 * Consent records are fetched once through the repository on the IO dispatcher and held in
 * remembered state, where null means "not loaded yet". The scaffold shows Loading only while that
 * state is null, and Content for any result, success or failure. Both retry paths rerun the same
 * fetch and overwrite the state, which recomposes the screen. Managing consent is not done here
 * but handed back to the caller through onOpenConsent.
 */
package com.melredor.android.ui.about

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.consent.ConsentRepository
import com.melredor.android.feature.consent.ConsentResponse
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun TermsScreen(
    consentRepository: ConsentRepository,
    onOpenConsent: () -> Unit,
) {
    // Holds the whole fetch result, not just the list, so the body can tell a failed load from a
    // successful load with no matching record.
    val consents = remember { mutableStateOf<ApiResult<List<ConsentResponse>>?>(null) }
    val scope = rememberCoroutineScope()
    val uriHandler = LocalUriHandler.current

    // Keyed on Unit, so the fetch runs once when the screen enters composition and is not repeated
    // on recomposition.
    LaunchedEffect(Unit) {
        consents.value = withContext(Dispatchers.IO) { consentRepository.listConsents() }
    }

    val loaded = consents.value
    // Non-null only for a successful load containing a consent typed LEGAL_AGREEMENT; loading,
    // failure, an empty list or no match all give null, and if several match only the first is
    // shown.
    val record = (loaded as? ApiResult.Success<List<ConsentResponse>>)
        ?.value
        ?.firstOrNull { it.consentType == "LEGAL_AGREEMENT" }

    // A null state gives Loading; once any result arrives, success or failure, the state is
    // Content.
    MelreDorScreenScaffold(
        title = stringResource(R.string.section_terms),
        eyebrow = stringResource(R.string.terms_eyebrow),
        state = if (loaded == null) MelreDorScreenState.Loading else MelreDorScreenState.Content,
        onRetry = {
            scope.launch {
                // The state is not cleared before refetching, so the previous result stays on
                // screen until the new one replaces it.
                consents.value = withContext(Dispatchers.IO) { consentRepository.listConsents() }
            }
        },
    ) {
        MelreDorBlockColumn {
            // Failure is checked first; the else branch then covers a successful load without a
            // legal-agreement record.
            when {
                loaded is ApiResult.Failure -> {
                    MelreDorBanner(
                        title = stringResource(R.string.terms_record_unavailable_title),
                        body = stringResource(R.string.terms_record_unavailable_body),
                        tone = MelreDorTone.Orange,
                        icon = MelreDorIcon.ALERT,
                        actionLabel = stringResource(R.string.action_retry),
                        onAction = {
                            scope.launch {
                                // Same fetch as the scaffold retry, offered inline because a
                                // failure still renders as Content.
                                consents.value = withContext(Dispatchers.IO) { consentRepository.listConsents() }
                            }
                        },
                    )
                }
                record != null -> {
                    val accepted = record
                    MelreDorKeyValueCard(
                        title = stringResource(R.string.terms_record_title),
                        rows = buildList {
                            // The version row is a fixed literal, not read from the record; status
                            // and acceptance rows are added only when those fields are non-null,
                            // so the card has one to three rows.
                            add(stringResource(R.string.terms_key_version) to "2026-09-01")
                            accepted.status?.let { add(stringResource(R.string.terms_key_status) to it) }
                            accepted.activeAt?.let { add(stringResource(R.string.terms_key_accepted) to it) }
                        },
                        columns = 1,
                    )
                }
                else -> {
                    MelreDorBanner(
                        title = stringResource(R.string.terms_none_title),
                        body = stringResource(R.string.terms_none_body),
                        tone = MelreDorTone.Blue,
                        icon = MelreDorIcon.BOOK,
                    )
                }
            }
        }

        // The summary and link sections do not depend on the fetch and render whatever its
        // outcome.
        MelreDorSectionTitle(title = stringResource(R.string.terms_summary_title))
        MelreDorBlockColumn {
            Text(stringResource(R.string.terms_body1), style = MaterialTheme.typography.bodyMedium)
            Text(stringResource(R.string.terms_body2), style = MaterialTheme.typography.bodyMedium)
            Text(stringResource(R.string.terms_body3), style = MaterialTheme.typography.bodyMedium)
            Text(stringResource(R.string.terms_body4), style = MaterialTheme.typography.bodyMedium)
            Text(stringResource(R.string.terms_body5), style = MaterialTheme.typography.bodyMedium)
            Text(stringResource(R.string.terms_body6), style = MaterialTheme.typography.bodyMedium)
        }

        MelreDorSectionTitle(title = stringResource(R.string.terms_full_title))
        MelreDorBlockColumn {
            // Opening goes through the composition's URI handler, so the platform chooses the app
            // that shows the page.
            MelreDorButton(
                label = stringResource(R.string.terms_open_terms),
                variant = MelreDorButtonVariant.Secondary,
                onClick = { uriHandler.openUri(TERMS_URL) },
            )
            MelreDorButton(
                label = stringResource(R.string.terms_open_privacy),
                variant = MelreDorButtonVariant.Secondary,
                onClick = { uriHandler.openUri(PRIVACY_URL) },
            )
            // Navigation to consent management is left to the caller.
            MelreDorButton(
                label = stringResource(R.string.terms_manage_action),
                variant = MelreDorButtonVariant.Ghost,
                onClick = onOpenConsent,
            )
            // Informational note only; it carries no action.
            MelreDorNote(
                title = stringResource(R.string.terms_decline_title),
                body = stringResource(R.string.terms_decline_body),
                tone = MelreDorTone.Gray,
            )
        }
    }
}

private const val TERMS_URL = "https://app.example/terms"

private const val PRIVACY_URL = "https://app.example/privacy"
