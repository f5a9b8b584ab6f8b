/*
 * Shows the longevity guarantee fetched once per repository and, when selfCustodialExportEnabled
 * is set, an export form. The Export button's handler from exportClickAction receives both
 * passphrases, the pendingExport slot and the saveExport launcher. The launcher's callback expects
 * a SealedLongevityExport to be waiting in pendingExport. It takes and clears that export, then
 * saveLongevityExport writes it to the chosen uri and reports through exporting, exportError and
 * exportMessage.
 */
package com.melredor.android.ui.billing

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.foundation.text.KeyboardOptions
import com.melredor.android.core.crypto.SealedLongevityExport
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.billing.BillingRepository
import com.melredor.android.feature.billing.LongevityExportFile
import com.melredor.android.feature.billing.LongevityGuarantee
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorPrimaryButton
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStatusText
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The longevity guarantee and, when the server offers it, the self-custodial export: the legacy
 * manifest is sealed under a passphrase typed twice and saved to a file the owner picks.
 */
@Composable
internal fun LongevitySection(billingRepository: BillingRepository) {
    // Context handed to saveLongevityExport for writing to the chosen uri.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Null means still loading; the whole ApiResult is kept so a failure can show its message.
    val guarantee = remember { mutableStateOf<ApiResult<LongevityGuarantee>?>(null) }
    val passphrase = remember { mutableStateOf("") }
    val confirmPassphrase = remember { mutableStateOf("") }
    // Drives the button spinner; cleared here when the picker is cancelled.
    val exporting = remember { mutableStateOf(false) }
    // Chooses the red alert banner over the green check banner for exportMessage.
    val exportError = remember { mutableStateOf(false) }
    val exportMessage = remember { mutableStateOf<String?>(null) }
    // Holds the sealed export between the button press and the picker's return.
    val pendingExport = remember { mutableStateOf<SealedLongevityExport?>(null) }
    val saveExport = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument(LongevityExportFile.MIME_TYPE)) { uri ->
        val export = pendingExport.value
        // Cleared before use, so a later picker callback cannot write the same export again.
        pendingExport.value = null
        if (uri != null && export != null) {
            // The write runs in the composition scope and reports through the three status states.
            scope.launch { saveLongevityExport(context, export, uri, exporting, exportError, exportMessage) }
        } else {
            // The picker was cancelled: nothing was written.
            exporting.value = false
        }
    }

    // Keyed on the repository, so the fetch reruns only when a different repository instance is
    // passed.
    LaunchedEffect(billingRepository) {
        // longevityFetchTask runs on the IO dispatcher, and its result replaces the loading null.
        guarantee.value = withContext(Dispatchers.IO) { longevityFetchTask(billingRepository) }
    }

    MelreDorSectionTitle(title = "Longevity guarantee")
    // Null both while loading and after a failure; the rest of the section needs a success.
    val loaded = (guarantee.value as? ApiResult.Success)?.value
    // Success renders nothing here; its content is the card below.
    when (val result = guarantee.value) {
        null -> MelreDorStatusText(text = "Loading…")
        is ApiResult.Failure -> MelreDorStatusText(text = result.message)
        is ApiResult.Success -> Unit
    }
    // Stops rendering, so neither card nor the export banner appears until the guarantee has
    // loaded.
    if (loaded == null) return
    // Bullets list the commitments then the key escrow summary if any: ["A","B"] plus "C" gives "•
    // A\n• B\n• C".
    MelreDorCard(
        title = "Your data outlives your subscription",
        subtitle = loaded.version?.let { "Version $it" },
        description = (loaded.commitments + listOfNotNull(loaded.keyEscrowSummary)).joinToString("\n") { "• $it" },
    )
    // Without the server's export flag only the guarantee card is shown.
    if (!loaded.selfCustodialExportEnabled) return
    MelreDorCard(
        title = "Export your legacy data",
        description = "The export is encrypted with a passphrase only you know. Keep it safe: MelreDor cannot recover it.",
    ) {
        // passphraseUpdate builds the change handler around the passphrase state.
        MelreDorField(
            value = passphrase.value,
            onValueChange = passphraseUpdate(passphrase),
            label = "Passphrase",
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        )
        // The mismatch error appears only once the confirm field has text, so an empty confirm
        // field stays quiet.
        MelreDorField(
            value = confirmPassphrase.value,
            onValueChange = confirmPassphraseUpdate(confirmPassphrase),
            label = "Confirm passphrase",
            error = if (confirmPassphrase.value.isNotEmpty() && confirmPassphrase.value != passphrase.value) {
                "The passphrases do not match."
            } else {
                null
            },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        )
        // Enabled only for a non-empty, matching pair: "abc"/"abc" enables, "abc"/"abd" or ""/""
        // does not.
        MelreDorPrimaryButton(
            text = "Export",
            enabled = passphrase.value.isNotEmpty() && passphrase.value == confirmPassphrase.value,
            loading = exporting.value,
            onClick = exportClickAction(
                scope, exporting, exportMessage, passphrase, confirmPassphrase, saveExport, billingRepository,
                exportError, pendingExport,
            ),
        )
    }
    // The banner shows whenever a message is set; exportError picks red with the alert icon or
    // green with the check icon.
    exportMessage.value?.let { message ->
        MelreDorBanner(
            title = message,
            tone = if (exportError.value) MelreDorTone.Red else MelreDorTone.Green,
            icon = if (exportError.value) MelreDorIcon.ALERT else MelreDorIcon.CHECK,
        )
    }
}
