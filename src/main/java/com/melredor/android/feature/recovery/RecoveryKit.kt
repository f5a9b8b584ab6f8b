package com.melredor.android.feature.recovery

/**
 * The recovery kit: a plain-text file that lists every share holder together with the recovery phrase
 * printed for them, so the owner can keep one copy somewhere safe.
 */
object RecoveryKit {
    const val FILENAME = "melredor-recovery-kit.txt"
    const val MIME_TYPE = "text/plain"

    /**
     * One share holder as listed in the kit.
     *
     * [phrase] is the printed passphrase the holder enters to release their piece.
     */
    data class Holder(
        val name: String,
        val email: String,
        val phrase: String,
    )

    /**
     * @param ownerEmail   the account these recovery contacts belong to.
     * @param threshold    how many shares rebuild the key.
     * @param holders      one entry per share holder; must not be empty.
     * @param generatedAt  when this kit was made.
     */
    fun build(
        ownerEmail: String,
        threshold: Int,
        holders: List<Holder>,
        generatedAt: String,
    ): String {
        /**
         * The check runs before any text is built, so an empty list throws
         * IllegalArgumentException and no partial kit comes back.
         */
        require(holders.isNotEmpty()) { "A recovery kit with no share holders in it is a blank page." }
        return buildString {
            appendLine("MelreDor recovery kit")
            appendLine("Account: $ownerEmail")
            appendLine("Generated: $generatedAt")
            appendLine()
            appendLine("READ THIS FIRST")
            appendLine(
                "This file contains every recovery phrase for your vault. Anyone who has both this file " +
                    "and access to your MelreDor account can rebuild your vault key. Treat it exactly like " +
                    "the key to your house: keep one copy somewhere only you can reach, and do not email " +
                    "it, sync it, or leave it in a shared folder.",
            )
            appendLine()
            appendLine("HOW RECOVERY WORKS")
            // The piece count comes from holders.size, so each holder is one share. For example, 5
            // holders and a threshold of 3 print "split into 5 pieces. Any 3 of them can rebuild
            // it".
            appendLine(
                "Your vault key was split into ${holders.size} pieces. Any $threshold of them can " +
                    "rebuild it; fewer than $threshold rebuild nothing at all. Each person below holds one " +
                    "piece, sealed under the phrase printed with their name. When you start a recovery, " +
                    "each of them gets a link, enters their phrase, and releases their piece to the device " +
                    "you are recovering onto. Nobody — including MelreDor — can open a piece without its " +
                    "phrase.",
            )
            appendLine()
            appendLine("GIVE EACH PERSON THEIR OWN PHRASE — AND ONLY THEIRS")
            // Entries are numbered from 1, so the first holder is listed as "1.".
            holders.forEachIndexed { i, holder ->
                appendLine()
                appendLine("${i + 1}. ${holder.name}")
                // A blank email leaves out the whole line instead of printing an empty one.
                if (holder.email.isNotBlank()) appendLine("   ${holder.email}")
                // The phrase is written as given, so the returned string holds every phrase in
                // plain text.
                appendLine("   Phrase: ${holder.phrase}")
            }
            appendLine()
            appendLine("IF YOU LOSE A PHRASE")
            appendLine(
                "Nothing can recover it — arm your recovery contacts again in the app, which issues a " +
                    "fresh set of phrases and retires every phrase in this file.",
            )
        }
    }
}
