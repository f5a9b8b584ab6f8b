/*
 * Defines the reveal rule strings and target role names for this feature and turns either into
 * readable labels, falling back to generated or raw text for values it does not know.
 */
package com.melredor.android.feature.revealrules

import java.util.Locale

/**
 * Category reveal rule values and the roles a rule can target, with their display labels.
 */
object RevealRules {
    const val VISIBLE_NOW = "VISIBLE_NOW"
    const val REVEAL_EXISTENCE_AFTER_EVENT = "REVEAL_EXISTENCE_AFTER_EVENT"
    const val REVEAL_AFTER_APPROVAL = "REVEAL_AFTER_APPROVAL"
    const val NEVER = "NEVER"

    /**
     * Holds each of the four rule constants, and label maps every one of them to fixed text.
     */
    val ALL = listOf(VISIBLE_NOW, REVEAL_EXISTENCE_AFTER_EVENT, REVEAL_AFTER_APPROVAL, NEVER)

    val ROLES = listOf(
        "EXECUTOR",
        "DIGITAL_EXECUTOR",
        "GUARDIAN",
        "EMERGENCY_CONTACT",
        "FINANCIAL_REPRESENTATIVE",
        "POA_FINANCIAL",
        "DOCUMENT_CUSTODIAN",
        "BUSINESS_SUCCESSOR",
        "BENEFICIARY",
    )

    /**
     * A rule string outside ALL is returned unchanged, so an unknown value still shows something.
     */
    fun label(rule: String): String = when (rule) {
        VISIBLE_NOW -> "Visible now"
        REVEAL_EXISTENCE_AFTER_EVENT -> "Existence only, after event"
        REVEAL_AFTER_APPROVAL -> "Only after approval"
        NEVER -> "Never"
        else -> rule
    }

    /** Null knowledgeRole means the rule applies to all roles. */
    fun roleLabel(role: String?): String = when {
        role == null -> "All roles"
        // Other roles are title-cased word by word, so DIGITAL_EXECUTOR becomes Digital Executor;
        // POA_FINANCIAL is special-cased because that path would give Poa Financial.
        role == "POA_FINANCIAL" -> "Financial power of attorney"
        else -> role.split('_').joinToString(" ") { it.take(1) + it.drop(1).lowercase(Locale.ROOT) }
    }
}
