/*
 * Lays out the country and vault name fields in a padded, evenly spaced column. Each field reads
 * from and writes straight back to a MutableState that the caller owns, so edits show up wherever
 * that state is read. Error text comes from the caller's map and is only displayed here; nothing
 * in this function checks or sets it.
 */
package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView

@Composable
internal fun FormContent(
    country: MutableState<String>,
    title: MutableState<String>,
    errors: MutableState<Map<String, String>>,
) {
    Column(
        Modifier.fillMaxWidth().padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        horizontalAlignment = Alignment.Start,
    ) {
        MelreDorField(
            stringResource(R.string.legacy_vault_country_label),
            country.value,
            remember { { value: String -> country.value = value } },
            singleLine = true,
            trailing = { MelreDorIconView(MelreDorIcon.GLOBE, contentDescription = null) },
        )
        MelreDorField(
            stringResource(R.string.legacy_vault_name_label),
            title.value,
            remember { { value: String -> title.value = value } },
            helper = stringResource(R.string.legacy_vault_name_helper),
            error = errors.value["__title"],
            singleLine = true,
            trailing = { MelreDorIconView(MelreDorIcon.LOCK, contentDescription = null) },
        )
    }
}
