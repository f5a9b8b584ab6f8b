package com.melredor.android.ui.trusts

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.trusts.TrustResponse
import com.melredor.android.feature.trusts.TrustType
import com.melredor.android.feature.trusts.TrustsRepository
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField

import kotlinx.coroutines.CoroutineScope

// Form for creating a new trust: name, terms, jurisdiction and a create button.
internal class TrustsFormBlock(
    private val nameState: MutableState<String>,
    private val termsState: MutableState<String>,
    private val jurisdictionState: MutableState<String>,
    private val dek: ByteArray,
    private val trustTypes: List<TrustType>,
    private val scope: CoroutineScope,
    private val trustTypeIndex: MutableIntState,
    private val trustsRepository: TrustsRepository,
    private val actionError: MutableState<String?>,
    private val result: MutableState<ApiResult<List<TrustResponse>>?>,
) {
    @Composable
    operator fun invoke(column: ColumnScope) {
        // remember has no keys, so this NameChanged is created once for this call site and keeps
        // the first nameState it saw, even if a different holder is passed later.
        MelreDorField(
            label = stringResource(R.string.trusts_name_label),
            value = nameState.value,
            onValueChange = remember { NameChanged(nameState) },
            singleLine = true,
        )
        MelreDorField(
            label = stringResource(R.string.trusts_terms_label),
            value = termsState.value,
            onValueChange = remember { TermsChanged(termsState) },
        )
        // Only the name field sets singleLine here; terms and jurisdiction leave it to
        // MelreDorField's default.
        MelreDorField(
            label = stringResource(R.string.trusts_jurisdiction_label),
            value = jurisdictionState.value,
            onValueChange = remember { JurisdictionChanged(jurisdictionState) },
            placeholder = "CA",
            helper = stringResource(R.string.trusts_jurisdiction_helper),
        )
        // The button is enabled only while the name has a non-whitespace character. CreateTrustAction is
        // not remembered, so it is rebuilt on every recomposition and gets the state holders
        // themselves, not their current values.
        MelreDorButton(
            label = stringResource(R.string.trusts_create_action),
            onClick = CreateTrustAction(
                dek,
                trustTypes,
                scope,
                nameState,
                termsState,
                trustTypeIndex,
                jurisdictionState,
                trustsRepository,
                actionError,
                result,
            ),
            enabled = nameState.value.isNotBlank(),
        )
    }
}
