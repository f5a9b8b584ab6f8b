/*
 * Builds the search form for AI review documents: three text fields each read and write their own
 * nullable string state, and a search button passes those same states, the result state, the
 * repository, the scope and the error callback to a SearchSubmitAction. The caller owns every
 * state, so the form holds none of its own.
 */
package com.melredor.android.ui.aireview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.aireview.AiReviewRepository
import com.melredor.android.feature.aireview.DocumentMetadataResponse
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope

@Composable
private fun AiReviewSearchSectionContent(
    docType: MutableState<String?>,
    tag: MutableState<String?>,
    family: MutableState<String?>,
    scope: CoroutineScope,
    onError: (String) -> Unit,
    repository: AiReviewRepository,
    results: MutableState<ApiResult<List<DocumentMetadataResponse>>?>,
) {
  Column(
      Modifier.fillMaxWidth().padding(MelreDorSpace.md),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
  ) {
    // A null state shows as an empty field; the first keystroke stores a non-null string, so
    // clearing the field afterwards leaves an empty string in the state rather than null.
    MelreDorField(
        label = stringResource(R.string.aireview_field_doctype),
        value = docType.value.orEmpty(),
        onValueChange = remember { { value: String -> docType.value = value } },
        leadingIcon = MelreDorIcon.FILE,
    )
    Spacer(Modifier.height(MelreDorSpace.m))
    // Each change handler is remembered without keys, so it keeps writing to the state holder it
    // captured on first composition; callers must keep passing the same MutableState instances.
    MelreDorField(
        label = stringResource(R.string.aireview_field_tag),
        value = tag.value.orEmpty(),
        onValueChange = remember { { value: String -> tag.value = value } },
    )
    Spacer(Modifier.height(MelreDorSpace.m))
    MelreDorField(
        label = stringResource(R.string.aireview_field_family),
        value = family.value.orEmpty(),
        onValueChange = remember { { value: String -> family.value = value } },
    )
    Spacer(Modifier.height(MelreDorSpace.l))
    // The action receives the very holders the fields write to, so anything typed is reachable
    // through them when the button is pressed.
    MelreDorButton(
        label = stringResource(R.string.aireview_search),
        onClick =
            SearchSubmitAction(
                scope = scope,
                onError = onError,
                repository = repository,
                docType = docType,
                tag = tag,
                family = family,
                results = results,
            ),
    )
  }
}
