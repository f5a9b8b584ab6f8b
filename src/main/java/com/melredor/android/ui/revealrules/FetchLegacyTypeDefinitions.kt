package com.melredor.android.ui.revealrules

import com.melredor.android.feature.legacy.LegacyObjectRepository

/** The legacy type definitions. */
internal suspend fun fetchLegacyTypeDefinitions(repo: LegacyObjectRepository) = repo.typeDefinitions()
