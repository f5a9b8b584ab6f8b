/*
 * Renders the asset discovery questionnaire: an intro note, one toggle per planner question bound
 * to a shared answers map, and then a single outcome for the leads. The caller supplies both lead
 * lists and all mutable state. This class only reads the lead lists and forwards the busy flag,
 * message and list states unchanged to each DiscoveryLeadCard.
 */
package com.melredor.android.ui.assets

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.assets.AssetDiscoveryQuestionnairePlanner
import com.melredor.android.feature.assets.AssetResponse
import com.melredor.android.feature.assets.AssetsRepository
import com.melredor.android.feature.assets.DiscoveryLead
import com.melredor.android.feature.assets.DiscoveryQuestion
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope

/**
 * Holds no state of its own. Every MutableState is owned by the caller, so toggles and lead
 * actions write back to the same objects the caller observes.
 */
internal class QuestionnaireBlockContent(
    private val questionnaireLeads: List<DiscoveryLead>,
    private val remainingQuestionnaireLeads: List<DiscoveryLead>?,
    private val questionnaireAnswers: MutableState<Map<String, Boolean>>,
    private val busy: MutableState<Boolean>,
    private val assetsRepository: AssetsRepository,
    private val scope: CoroutineScope,
    private val actionMessage: MutableState<String?>,
    private val updatedMessage: String,
    private val updateFailedMessage: String,
    private val pending: MutableState<ApiResult<List<AssetResponse>>?>,
    private val confirmed: MutableState<ApiResult<List<AssetResponse>>?>,
) {
    @Composable
    operator fun invoke(
        columnScope: ColumnScope,
    ) {
        MelreDorNote(
            body = stringResource(R.string.assets_questionnaire_body),
            tone = MelreDorTone.Blue,
        )
        MelreDorToggleCard(
            entries = AssetDiscoveryQuestionnairePlanner.questions.map { question: DiscoveryQuestion ->
                val selected = questionnaireAnswers.value[question.id] == true
                MelreDorToggleEntry(
                    title = question.prompt,
                    checked = selected,
                    onCheckedChange = remember(question) { QuestionToggleHandler(questionnaireAnswers, question) },
                )
            },
        )

        // Branch order matters. An empty questionnaireLeads wins over everything, so empty leads
        // with a null remaining list show the none note rather than the blocked banner. The null
        // check must also come before the isEmpty check, which relies on the smart cast the null
        // check provides.
        when {
            questionnaireLeads.isEmpty() -> MelreDorNote(
                body = stringResource(R.string.assets_leads_none),
                tone = MelreDorTone.Gray,
            )

            // No list of remaining leads: show the blocked banner instead.
            remainingQuestionnaireLeads == null -> MelreDorBanner(
                title = stringResource(R.string.assets_leads_blocked_title),
                body = stringResource(R.string.assets_leads_blocked_body),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            )

            // A remaining list that is non-null but empty shows the covered note in green.
            remainingQuestionnaireLeads.isEmpty() -> MelreDorNote(
                body = stringResource(R.string.assets_leads_covered),
                tone = MelreDorTone.Green,
            )

            else -> remainingQuestionnaireLeads.forEach { lead: DiscoveryLead ->
                MelreDorBlockCard {
                    // Each remaining lead gets its own card, but every card receives the same busy
                    // flag, message state and list states.
                    DiscoveryLeadCard(
                        lead = lead,
                        busy = busy,
                        assetsRepository = assetsRepository,
                        scope = scope,
                        actionMessage = actionMessage,
                        updatedMessage = updatedMessage,
                        updateFailedMessage = updateFailedMessage,
                        pending = pending,
                        confirmed = confirmed,
                    )
                }
            }
        }
    }
}
