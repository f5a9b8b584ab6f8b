/*
 * Loads the access rules of one fixed document as a suspending function object, which a caller
 * runs inside a coroutine scope to get the repository's result.
 */
package com.melredor.android.ui.documents

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.vault.AccessRuleResponse

import kotlinx.coroutines.CoroutineScope

class AccessRulesLoad(
    private val documentsRepository: DocumentsRepository,
    private val doc: DocumentSummary,
) : suspend (CoroutineScope) -> ApiResult<List<AccessRuleResponse>> {
    override suspend fun invoke(scope: CoroutineScope): ApiResult<List<AccessRuleResponse>> {
        // The repository's ApiResult, whether success or failure, is passed back unchanged.
        return documentsRepository.listAccessRules(doc.documentId)
    }
}
