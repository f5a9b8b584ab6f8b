/*
 * Renders the legacy CSV import column from state and a file-picker launcher that the caller
 * supplies, so the caller owns all the state. Sections appear in a fixed order: guidance note,
 * locked banner, creatable types, default-country field, picker button, then the read-error
 * banner. The composable reads fileName, staging and readError, and writes only defaultCountry.
 * The DEK decides two things at once: it shows the locked banner and it disables picking.
 */
package com.melredor.android.ui.legacy

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.platformconfig.RuntimeAssetCatalog
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** The import column body: how-it-works guidance, the locked banner, the
 *  creatable legacy types, the default-country field, the picker and the
 *  error banner. */
internal class LegacyCsvImportColumn(
    private val dek: ByteArray?,
    private val definitions: List<LegacyTypeDefinitionDto>,
    private val assetCatalog: RuntimeAssetCatalog,
    private val defaultCountry: MutableState<String>,
    private val fileName: MutableState<String?>,
    private val staging: MutableState<Boolean>,
    private val picker: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val readError: MutableState<String?>,
) {
    /**
     * As an invoke operator, an instance is called like a composable function, for example
     * LegacyCsvImportColumn(...)() inside a parent composable.
     */
    @Composable
    operator fun invoke() {
        MelreDorNote(
            title = stringResource(R.string.legacy_import_how_title),
            body = stringResource(R.string.legacy_import_how_body),
            tone = MelreDorTone.Blue,
        )

        // A null dek shows this banner, and the same condition disables the picker button below,
        // so the user cannot pick a file while the vault is locked.
        if (dek == null) {
            MelreDorBanner(
                title = stringResource(R.string.subvault_locked),
                body = stringResource(R.string.legacy_import_locked_body),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.LOCK,
            )
        }

        // Only definitions whose typeKey the catalog allows creating are listed, as
        // typeKey-to-label rows; if none qualify, the whole card is omitted.
        val creatable = definitions.filter { assetCatalog.canCreate(it.typeKey) }
        if (creatable.isNotEmpty()) {
            MelreDorKeyValueCard(
                title = stringResource(R.string.legacy_import_types_title),
                rows = creatable.map { it.typeKey to it.label },
            )
        }

        // The change lambda is remembered once, so its identity stays stable across
        // recompositions, and it writes straight into the shared state; typing "fra" stores "FR".
        MelreDorField(
            label = stringResource(R.string.legacy_import_default_country),
            value = defaultCountry.value,
            // Upper-cased and cut to two letters.
            onValueChange = remember {
                { value: String -> defaultCountry.value = value.uppercase().take(2) }
            },
            helper = stringResource(R.string.legacy_import_default_country_helper),
            leadingIcon = MelreDorIcon.GLOBE,
        )

        // Once fileName is set, the label switches to the pick-other text with that name. The
        // launch filters by CSV_MIME_TYPES, and the button stays disabled while staging is true or
        // dek is null.
        MelreDorButton(
            label =
                fileName.value?.let { stringResource(R.string.legacy_import_pick_other, it) }
                    ?: stringResource(R.string.legacy_import_pick),
            onClick = { picker.launch(CSV_MIME_TYPES) },
            variant = MelreDorButtonVariant.Secondary,
            enabled = dek != null && !staging.value,
        )

        // The banner appears only while readError holds a message, and this composable never
        // clears it.
        readError.value?.let {
            MelreDorBanner(
                title = it,
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
            )
        }
    }
}
