package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.feature.legacy.migration.LegacyStore
import com.melredor.android.ui.legacy.LegacyStoreMigrationCard
import com.melredor.android.ui.legacy.LegacyVaultScreen
import com.melredor.android.ui.vault.rememberVaultDek

// Route that shows a family's legacy vault together with its store migration card.
@Composable
private fun LegacyFamilyRoute(
    container: AppContainer,
    family: String,
    stores: List<LegacyStore>,
    platformConfiguration: PlatformConfiguration,
    onOpenReview: () -> Unit,
) {
    // The key may be null. This one remembered value feeds both the screen and the card's unlocked
    // flag, so the two always agree on lock state.
    val dek = rememberVaultDek()
    // The migration card gets only whether a key exists, never the key itself, and is drawn in the
    // screen's content slot.
    LegacyVaultScreen(
        legacyObjectRepository = container.legacyObjectRepository,
        nomineesRepository = container.nomineesRepository,
        revealRulesRepository = container.revealRulesRepository,
        documentsRepository = container.documentsRepository,
        dek = dek,
        platformConfiguration = platformConfiguration,
        onOpenReview = onOpenReview,
        family = family,
        documentUploader = container.documentUploader,
        content = {
            LegacyStoreMigrationCard(container.legacyStoreMigrationEngine, stores, vaultUnlocked = dek != null)
        },
    )
}
