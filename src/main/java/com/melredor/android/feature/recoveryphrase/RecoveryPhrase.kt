package com.melredor.android.feature.recoveryphrase

import java.security.SecureRandom
import java.text.Normalizer
import java.util.Locale

/**
 * Generates and normalizes recovery phrases drawn from [RecoveryPhraseWordlist] using a
 * cryptographically secure RNG.
 */
object RecoveryPhrase {
    /** Word count of a generated phrase. */
    const val WORD_COUNT = 12

    private val secureRandom = SecureRandom()
    /**
     * NFKC runs before this regex, so a no-break space becomes a plain space that \s matches.
     */
    private val WHITESPACE = Regex("\\s+")

    /** Generates a [WORD_COUNT]-word phrase drawn uniformly from the wordlist. */
    fun generate(random: SecureRandom = secureRandom): String {
        val wordlist = RecoveryPhraseWordlist.WORDS
        // The words are joined by single spaces, so a generated phrase already passes through
        // normalize unchanged.
        return (0 until WORD_COUNT)
            .joinToString(" ") { wordlist[random.nextInt(wordlist.size)] }
    }

    /**
     * Normalizes user-entered phrase input to a canonical form: NFKC Unicode normalization, trimmed,
     * lowercased (ROOT locale), internal whitespace runs collapsed to a single space.
     */
    fun normalize(phrase: String): String =
        Normalizer.normalize(phrase, Normalizer.Form.NFKC)
            .trim()
            .lowercase(Locale.ROOT)
            .replace(WHITESPACE, " ")

    /** Whether [phrase] is plausibly a well-formed phrase: non-blank and exactly [WORD_COUNT] words. */
    fun isWellFormed(phrase: String): Boolean {
        val normalized = normalize(phrase)
        // The emptiness check is needed because "".split(" ") yields one element.
        return normalized.isNotEmpty() && normalized.split(" ").size == WORD_COUNT
    }
}
