/*
 * Draws four single-line text fields in a padded, full-width column, each bound to a caller-owned
 * MutableState. Each field reads its state's value and writes every edit straight back, so the
 * caller sees input without any other callback. The class is itself a composable function value,
 * so invoking it inside a composition draws the form. The one enabled flag turns all four fields
 * on or off together.
 */
package com.melredor.android.ui.esign

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace

/**
 * Only references to state holders are kept here. The typed text lives in the caller's state
 * objects, so rebuilding this class keeps the input as long as the same holders are passed in.
 */
internal class RequestFormContent(
    private val enabled: Boolean,
    private val titleState: MutableState<String>,
    private val documentIdState: MutableState<String>,
    private val documentHashState: MutableState<String>,
    private val signersState: MutableState<String>,
) : @Composable() (() -> Unit) {
  @Composable
  override fun invoke() {
    Column(
        modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        horizontalAlignment = Alignment.Start,
    ) {
      // The title field has no helper text, unlike the three fields below it.
      MelreDorField(
          label = stringResource(R.string.esign_form_title_label),
          value = titleState.value,
          onValueChange = { titleState.value = it },
          enabled = enabled,
          singleLine = true,
      )
      MelreDorField(
          label = stringResource(R.string.esign_form_document_label),
          value = documentIdState.value,
          onValueChange = { documentIdState.value = it },
          helper = stringResource(R.string.esign_form_document_helper),
          enabled = enabled,
          singleLine = true,
      )
      MelreDorField(
          label = stringResource(R.string.esign_form_hash_label),
          value = documentHashState.value,
          onValueChange = { documentHashState.value = it },
          helper = stringResource(R.string.esign_form_hash_helper),
          enabled = enabled,
          singleLine = true,
      )
      // Signers are typed as one free-form string here. RequestFormSubmit later splits it into
      // separate addresses.
      MelreDorField(
          label = stringResource(R.string.esign_form_signers_label),
          value = signersState.value,
          onValueChange = { signersState.value = it },
          helper = stringResource(R.string.esign_form_signers_helper),
          enabled = enabled,
          singleLine = true,
      )
    }
  }
}
