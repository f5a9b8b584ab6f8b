package com.melredor.android.ui.legacyhygiene

/** Sentence-case a taxonomy word ("passkey" → "Passkey"). */
internal object HumanizeWord : (String) -> CharSequence {
    override fun invoke(word: String): CharSequence {
        // Lowercasing first turns "PASSKEY" into "Passkey"; an empty word stays empty.
        val lower = word.lowercase()
        return lower.replaceFirstChar { it.uppercase() }
    }
}
