/*
 * Records a yes/no questionnaire answer by replacing the answers map with a copy in which this
 * question's id maps to the checked value.
 */
package com.melredor.android.ui.assets

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.assets.DiscoveryQuestion

internal class QuestionToggleHandler(
    private val questionnaireAnswers: MutableState<Map<String, Boolean>>,
    private val question: DiscoveryQuestion
) : Function1<Boolean, Unit> {
    override fun invoke(checked: Boolean) {
        // The new map is assigned to the state rather than edited in place; for example, {a=true}
        // unchecked for id a becomes {a=false}.
        questionnaireAnswers.value =
            questionnaireAnswers.value
                .toMutableMap().apply { put(question.id, checked) }
    }
}
