/*
 * Submits a new trust from the form state. The trimmed name and any non-blank terms are encrypted
 * with dek, a create request is built, and the form fields are cleared. The repository call then
 * runs on the IO dispatcher inside the given scope. On success, result is handed to reload; on any
 * other outcome the typed values are put back. actionError is set from every outcome, so it
 * returns to null unless the call gave a Failure.
 */
package com.melredor.android.ui.trusts

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.melredor.android.core.crypto.BankAccountCrypto
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.trusts.TrustCreateRequest
import com.melredor.android.feature.trusts.TrustResponse
import com.melredor.android.feature.trusts.TrustType
import com.melredor.android.feature.trusts.TrustsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class CreateTrustAction(
    private val dek: ByteArray,
    private val trustTypes: List<TrustType>,
    private val scope: CoroutineScope,
    private val name: MutableState<String>,
    private val terms: MutableState<String>,
    private val trustTypeIndex: MutableIntState,
    private val jurisdiction: MutableState<String>,
    private val trustsRepository: TrustsRepository,
    private val actionError: MutableState<String?>,
    private val result: MutableState<ApiResult<List<TrustResponse>>?>,
) : () -> Unit {
    override fun invoke() {
        val trailName = BankAccountCrypto.encryptField(name.value.trim(), dek, "trusts")
        // Blank terms become null rather than an encrypted empty string.
        val trailTerms = terms.value.trim().takeIf { it.isNotBlank() }
            ?.let { BankAccountCrypto.encryptField(it, dek, "trusts") }
        // trustTypeIndex must be a valid position in trustTypes, or this throws before any field
        // is cleared.
        val trustType = trustTypes[trustTypeIndex.intValue].name
        // Jurisdiction is sent as plain trimmed text, or null when blank.
        val trailJurisdiction = jurisdiction.value.trim().takeIf { it.isNotBlank() }
        val request =
            TrustCreateRequest(
                trailName,
                trailTerms,
                trustType,
                trailJurisdiction,
            )
        // The fields are cleared before the call, so a second tap cannot send the same trust again,
        // and the typed input is put back if create fails.
        val typed = listOf(name.value, terms.value, jurisdiction.value)
        name.value = ""
        terms.value = ""
        jurisdiction.value = ""
        scope.launch {
            val created = withContext(Dispatchers.IO) { trustsRepository.create(request) }
            actionError.value = (created as? ApiResult.Failure)?.message
            if (created is ApiResult.Success) {
                reload(scope, trustsRepository, result)
            } else {
                // This restores the untrimmed text; the indices follow the order used in listOf
                // above.
                name.value = typed[0]
                terms.value = typed[1]
                jurisdiction.value = typed[2]
            }
        }
    }
}
