/*
 * Draws the top of the search screen: a hero card that shows either the searchable item count or
 * the match count, with a lock badge, and a warning banner when the loaded corpus is marked
 * partial. The needle, both counts, dek and loaded are fixed when the object is built, while query
 * is read during composition for the subtitle. The failure, offline and corpus states and the
 * repositories are not read here; they are only passed to reload when the banner's retry button is
 * pressed.
 */
package com.melredor.android.ui.search

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Hero card with result count and lock badge, plus a retry banner for partial loads.
internal class SearchScreenBody(
    private val needle: String,
    private val searchableCount: Int,
    private val resultCount: Int,
    private val dek: ByteArray?,
    private val loaded: SearchCorpus?,
    private val query: MutableState<String>,
    private val scope: CoroutineScope,
    private val failure: MutableState<String?>,
    private val offline: MutableState<Boolean>,
    private val corpus: MutableState<SearchCorpus?>,
    private val legacyObjectRepository: LegacyObjectRepository,
    private val documentsRepository: DocumentsRepository,
    private val nomineesRepository: NomineesRepository
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        val heroLabel = stringResource(R.string.search_hero_label)
        // An empty needle means no search is active, so the total is shown: with needle "", 40
        // searchable and 3 results, the card shows 40, while any non-empty needle shows 3.
        val heroValue = if (needle.isEmpty()) searchableCount.toString() else resultCount.toString()
        // The results subtitle quotes query.value trimmed rather than needle, so the quoted text
        // can differ from the needle that decided which branch is taken.
        val heroSub = if (needle.isEmpty())
            stringResource(R.string.search_hero_sub_idle)
        else
            stringResource(R.string.search_hero_sub_results, query.value.trim())
        // A null dek gives the locked badge in orange, and any key that is present gives the
        // unlocked badge in green.
        val badge = if (dek == null) {
            stringResource(R.string.search_badge_locked) to MelreDorTone.Orange
        } else {
            stringResource(R.string.search_badge_unlocked) to MelreDorTone.Green
        }
        MelreDorHeroCard(
            label = heroLabel,
            value = heroValue,
            subtitle = heroSub,
            badge = badge
        )
        // The banner shows only when a corpus has loaded and flags itself as partial; while loaded
        // is null, nothing is drawn below the card.
        if (loaded != null && loaded.partial) {
            // Retry starts reload in scope and returns at once; this body does not hide the banner
            // by itself.
            MelreDorBanner(
                title = stringResource(R.string.search_partial_title),
                body = stringResource(R.string.search_partial_body),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.action_retry),
                onAction = { scope.launch { reload(failure, offline, corpus, legacyObjectRepository, documentsRepository, nomineesRepository) } }
            )
        }
    }
}
