package com.melredor.android.ui.legacyhygiene

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyTaxonomyRepository

/** Loads the taxonomy drift, latching the drift-failed flag when it can't be computed. */
internal fun loadTaxonomyDrift(
    taxonomyRepository: LegacyTaxonomyRepository,
    driftFailed: MutableState<Boolean>,
    drift: MutableState<LegacyTaxonomyDrift?>,
) {
    val computed = LegacyTaxonomyDrift.from(
        taxonomyRepository.vaultKeyCategories(),
        taxonomyRepository.clientCryptoCategories(),
    )
    // Neither state is reset here: a null result sets driftFailed and leaves any earlier drift
    // value untouched.
    if (computed == null) {
        driftFailed.value = true
    } else {
        drift.value = computed
    }
}
