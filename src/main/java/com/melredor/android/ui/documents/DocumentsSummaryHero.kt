/*
 * Shows the documents hero card, with the document count as its value and a storage line built
 * from the shared usage state. storageFraction turns that usage into the progress value, and
 * heroBadge turns it into the badge.
 */
package com.melredor.android.ui.documents

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.documents.StorageUsageResponse
import com.melredor.android.ui.design.MelreDorHeroCard

class DocumentsSummaryHero(
    private val documents: List<DocumentSummary>,
    private val storageUsageState: MutableState<StorageUsageResponse?>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        val storageUsage = storageUsageState.value
        val fraction = storageFraction(storageUsage)
        // A null usage shows the encryption note. A positive limit shows used of limit, with both
        // sizes passed through humanFileSize. A limit of zero or below reads as no limit, with a
        // dash when the plan name is null.
        val storageHint = when {
            storageUsage == null -> "Sealed on this device before upload. MelreDor stores ciphertext only."
            storageUsage.limitBytes > 0 ->
                "${humanFileSize(storageUsage.usedBytes)} used of ${humanFileSize(storageUsage.limitBytes)}"
            else -> "No storage limit on the ${storageUsage.plan ?: "—"} plan"
        }
        MelreDorHeroCard(
            label = "Encrypted documents",
            value = documents.size.toString(),
            subtitle = storageHint,
            badge = heroBadge(fraction),
            progress = fraction,
            progressLabel = if (fraction == null) null else "Storage used",
        )
    }
}
