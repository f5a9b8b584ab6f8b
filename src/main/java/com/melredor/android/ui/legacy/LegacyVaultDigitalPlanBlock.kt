/*
 * Composes the digital-plan part of the vault screen from state the caller owns. It shows a gray
 * loading banner while linksLoading is true, then the plan that LegacyReviewCentre.digitalPlan
 * builds from the current rows, definitions, titles and executors. Every input is a MutableState
 * read during composition, so any change to rows, definitions, links or nominees recomposes the
 * block and rebuilds the plan.
 */
package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyRelationshipResponse
import com.melredor.android.feature.legacy.LegacyReviewCentre
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import androidx.compose.ui.res.stringResource
import com.melredor.android.R

/** Digital plan block: a loading banner while links load, then the digital plan section. */
internal class LegacyVaultDigitalPlanBlock(
    private val titles: Map<String, String>,
    private val linksLoading: MutableState<Boolean>,
    private val rows: MutableState<List<LegacyObjectResponse>>,
    private val definitions: MutableState<List<LegacyTypeDefinitionDto>>,
    private val links: MutableState<Map<String, List<LegacyRelationshipResponse>>>,
    private val nominees: MutableState<List<NomineeResponse>>,
    private val openObjectId: MutableState<String?>,
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The banner only adds to the block, so the plan section below is still composed while
        // links load.
        if (linksLoading.value) {
            MelreDorBanner(
                title = stringResource(R.string.state_loading),
                tone = MelreDorTone.Gray,
                icon = MelreDorIcon.CLOCK,
            )
        }
        // Executors are derived from the relationship links to nominees.
        val digital = LegacyReviewCentre.digitalPlan(
            objects = rows.value,
            definitions = definitions.value,
            titles = titles,
            digitalExecutors = digitalExecutors(links.value, nominees.value),
        )
        // The row callback is remembered without keys, so one instance is reused across
        // recompositions, holding the openObjectId state given at first composition.
        LegacyDigitalPlanSection(digital, remember { LegacyDigitalPlanRowOpen(openObjectId) })
    }
}
