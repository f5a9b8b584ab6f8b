/*
 * Holds one accessibility rule as an immutable value, and the init block rejects unusable rules at
 * construction by throwing IllegalArgumentException. It requires a plain id, non-blank text,
 * non-empty sets, and manual screen review for any rule that blocks rendered UI.
 */
package com.melredor.android.core.accessibility

import com.melredor.android.core.feature.MelreDorFeatureId

data class MelreDorAccessibilityRule(
    val id: String,
    val domain: MelreDorAccessibilityDomain,
    val title: String,
    val requirement: String,
    val appliesTo: Set<MelreDorFeatureId>,
    val evidence: Set<MelreDorAccessibilityEvidence>,
    val sourceReferences: Set<String>,
    val reviewChecklist: List<String>,
    val blocksRenderedUi: Boolean = true,
) {
    init {
        // matches needs the whole id to fit, so "contrast.text-1" passes while "Contrast" or "a_b"
        // throws.
        require(id.matches(Regex("[a-z0-9.-]+"))) { "Accessibility rule ids must be stable wire names." }
        require(title.isNotBlank()) { "$id must have a readable title." }
        require(requirement.isNotBlank()) { "$id must describe the requirement." }
        require(appliesTo.isNotEmpty()) { "$id must declare at least one affected feature." }
        require(evidence.isNotEmpty()) { "$id must declare verification evidence." }
        require(sourceReferences.isNotEmpty()) { "$id must keep source evidence visible." }
        require(reviewChecklist.isNotEmpty()) { "$id must include reviewer checklist items." }
        // isNotEmpty above lets "" or " " entries through, so each item is checked on its own.
        require(reviewChecklist.none(String::isBlank)) { "$id has a blank checklist item." }
        // blocksRenderedUi defaults to true, so a rule that leaves it unset must list
        // ManualScreenReview.
        if (blocksRenderedUi) {
            require(MelreDorAccessibilityEvidence.ManualScreenReview in evidence) {
                "$id blocks rendered UI but does not require manual screen review."
            }
        }
    }
}
