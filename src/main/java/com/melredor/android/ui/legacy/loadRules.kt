/*
 * Suspends while the repository lists reveal rules, returning that result unchanged.
 */
package com.melredor.android.ui.legacy

import com.melredor.android.feature.revealrules.RevealRulesRepository

private suspend fun loadRules(revealRulesRepository: RevealRulesRepository) =
    revealRulesRepository.list()
