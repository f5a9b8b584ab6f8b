package com.melredor.android.core.security

/**
 * Classifies each line of revealed item text as sensitive and/or as a seed phrase,
 * so that such lines can be masked.
 */
object ReleasedSecretPolicy {
    private val SEED_WORD_COUNTS = setOf(12, 15, 18, 21, 24)

    private val SECRET_LABEL = Regex(
        "pass|secret|seed|mnemonic|recovery phrase|private key|passphrase|\\bpin\\b|cvv|token|\\bkey\\b",
        RegexOption.IGNORE_CASE,
    )
    /**
     * A single digit or punctuation mark in any word disqualifies the line.
     */
    private val SEED_WORD = Regex("^[a-zA-Z]{3,10}$")
    private val WHITESPACE = Regex("\\s+")

    /**
     * The constant a masked line renders as. It is identical for every line and
     * every length.
     */
    const val MASK = "••••••••"

    data class Line(val text: String, val sensitive: Boolean, val seedPhrase: Boolean)

    fun classify(item: String): List<Line> = item.lines().map { line ->
        val seedPhrase = looksLikeSeedPhrase(line)
        Line(
            text = line,
            seedPhrase = seedPhrase,
            sensitive = seedPhrase || SECRET_LABEL.containsMatchIn(line),
        )
    }

    /**
     * Each call classifies the whole item again.
     */
    fun hasSensitive(item: String): Boolean = classify(item).any(Line::sensitive)

    fun hasSeedPhrase(item: String): Boolean = classify(item).any(Line::seedPhrase)

    fun looksLikeSeedPhrase(line: String): Boolean {
        val words = line.trim().split(WHITESPACE).filter(String::isNotEmpty)
        // Only lines of exactly 12, 15, 18, 21 or 24 words qualify. An empty line has zero words.
        if (words.size !in SEED_WORD_COUNTS) return false
        return words.all { SEED_WORD.matches(it) }
    }
}
