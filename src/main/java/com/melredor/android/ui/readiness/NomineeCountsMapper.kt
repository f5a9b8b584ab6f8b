/*
 * Turns a nominee list into a NomineeCounts value by taking the list size and counting entries
 * whose status reads as verified.
 */
package com.melredor.android.ui.readiness

import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.readiness.NomineeCounts

/** Total nominees + how many are verified (case-insensitive status). */
internal object NomineeCountsMapper : (List<NomineeResponse>) -> NomineeCounts {
    /**
     * An empty list gives total 0 and verified 0, and "verified" in any letter case counts.
     */
    override fun invoke(list: List<NomineeResponse>) = NomineeCounts(
        total = list.size,
        verified = list.count { it.verificationStatus.equals("VERIFIED", ignoreCase = true) },
    )
}
