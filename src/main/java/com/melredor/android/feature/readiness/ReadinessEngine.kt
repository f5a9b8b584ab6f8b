/*
 * Scores how ready a user's estate is from a ReadinessProbe, returning an overall score, a grade,
 * one row per dimension and a list of gaps to fix. evaluate asks the probe for nine dimensions in
 * a fixed order, and each call goes through safe, so an exception becomes an ApiResult.Failure.
 * fold then turns each Success into a scored, evaluable dimension plus its gaps, and each Failure
 * into a neutral placeholder with no gaps. When all nine have been folded, the overall score is
 * the weighted mean of the evaluable rows, and the gaps are reordered so critical ones come first.
 */
package com.melredor.android.feature.readiness

import com.melredor.android.core.network.ApiResult

/**
 * Pure scoring engine.
 *
 * No Android/Hilt dependencies: give it a [ReadinessProbe] and it folds the results into a
 * [ReadinessResult].
 *
 * Every dimension is [ApiResult]-aware: a Success contributes to the score; a Failure is folded in
 * as [ReadinessDimension.evaluable] = false rather than guessed-as-zero, so one unreachable endpoint
 * never tanks the score.
 */
object ReadinessEngine {

    /**
     * Required document categories. Keywords are substring-matched against each
     * document's classification haystack.
     */
    val REQUIRED_DOCUMENT_TYPES = listOf(
        RequiredDocumentType(
            key = "will", label = "Will", gapTitle = "No will on file",
            hint = "Upload your will so your wishes are never in doubt.",
            keywords = listOf("will", "testament"),
        ),
        RequiredDocumentType(
            key = "power_of_attorney", label = "Power of attorney", gapTitle = "No power of attorney on file",
            hint = "A power of attorney lets someone act for you if you can't.",
            keywords = listOf("power_of_attorney", "power of attorney", "attorney", "poa"),
        ),
        RequiredDocumentType(
            key = "insurance", label = "Insurance policy", gapTitle = "No insurance policy on file",
            hint = "Store your life/health policies so beneficiaries can claim them.",
            keywords = listOf("insurance", "policy"),
        ),
        RequiredDocumentType(
            key = "id", label = "Identity document", gapTitle = "No identity document on file",
            hint = "A passport or national ID speeds up every legal process.",
            keywords = listOf("passport", "identity", "national_id", "national id", "id_card"),
        ),
    )

    /**
     * Compared against the raw completeness fraction, not the rounded percentage: 0.75 raises the
     * profile gap, while exactly 0.8 does not.
     */
    private const val PROFILE_COMPLETE_THRESHOLD = 0.8

    /**
     * The dimension rows and the gaps are both collected by fold in call order, so the order of
     * the blocks below sets the row order and the order of gaps within each severity.
     */
    fun evaluate(probe: ReadinessProbe): ReadinessResult {
        val dims = mutableListOf<ReadinessDimension>()
        val gaps = mutableListOf<ReadinessGap>()

        // Nominees — 40 backups / 60 any.
        fold(probe.safe { nominees() }, dims, gaps) { c ->
            val backup = c.total >= 2
            // A single nominee scores 60, and only two or more reach 100; zero nominees scores 0
            // without counting the backup bonus.
            val score = if (c.total == 0) 0 else (if (backup) 40 else 0) + 60
            // For example, total 3 with verified 1 gives "3 nominees, 1 verified", while total 1
            // with verified 0 gives "1 nominee · no backup".
            val detail = when {
                c.total == 0 -> "No nominees"
                else -> "${c.total} nominee${plural(c.total)}" +
                    (if (c.verified > 0) ", ${c.verified} verified" else "") +
                    (if (!backup) " · no backup" else "")
            }
            Scored(
                "nominees", "Nominees", 2, score, detail,
                gap = when {
                    // The zero case is checked first, so an empty nominee list gets only the
                    // critical gap and not the backup warning as well.
                    c.total == 0 -> gap(GapSeverity.CRITICAL, "No nominee set up",
                        "Your vault can't be inherited without at least one nominee.", ReadinessEngine.ROUTE_NOMINEES)
                    !backup -> gap(GapSeverity.WARNING, "No backup nominee",
                        "If your primary nominee is unavailable, inheritance stalls. Add a second.", ReadinessEngine.ROUTE_NOMINEES)
                    else -> null
                },
            )
        }

        // Vault items — 100 once encrypted items exist.
        fold(probe.safe { vaultItemCount() }, dims, gaps) { n ->
            Scored(
                "vault", "Encrypted vault", 2, if (n > 0) 100 else 0,
                if (n == 0) "Vault is empty" else "$n encrypted item${plural(n)}",
                gap = if (n == 0) gap(GapSeverity.CRITICAL, "Your vault is empty",
                    "Add the accounts, assets and secrets your family should inherit.", ReadinessEngine.ROUTE_VAULT) else null,
            )
        }

        // Recovery:
        //   100 — ready:    enough contacts are ARMED; a recovery attempt can finish.
        //    40 — partial:  some contacts are armed but fewer than `required`, so it is NOT
        //                   recoverable — but it is not zero either.
        //     0 — dormant:  nothing armed.
        fold(probe.safe { recoveryReadiness() }, dims, gaps) { rd ->
            val score = if (rd.ready) 100 else if (rd.armed == 0) 0 else 40
            // The armed == 0 branch is tested before !ready, so a setup with nothing armed reports
            // the missing path rather than the incomplete threshold.
            val g = when {
                rd.armed == 0 -> gap(GapSeverity.CRITICAL, "No recovery path set up",
                    "Add trusted contacts and arm them, so you're never permanently locked out. " +
                        "Saving a contact is not enough — arming is what gives them a piece of your key.",
                    ReadinessEngine.ROUTE_RECOVERY)
                // For example, armed 1 with required 3 scores 40 and produces "Only 1 of the 3
                // contacts needed hold a piece of your key."
                !rd.ready -> gap(GapSeverity.CRITICAL, "Recovery cannot complete yet",
                    "Only ${rd.armed} of the ${rd.required} contacts needed hold a piece of your " +
                        "key. Until that many are armed, a recovery attempt cannot finish.",
                    ReadinessEngine.ROUTE_RECOVERY)
                else -> null
            }
            // This follows the same branch order as the gap, checking armed == 0 before ready.
            val detail = when {
                rd.armed == 0 -> "No armed recovery contact"
                rd.ready -> "${rd.armed} armed recovery contact${plural(rd.armed)}"
                else -> "${rd.armed} of ${rd.required} contacts armed"
            }
            Scored("recovery", "Account recovery", 2, score, detail, gap = g)
        }

        // Executor — 100 configured.
        fold(probe.safe { executorConfigured() }, dims, gaps) { configured ->
            Scored(
                "executor", "Executor", 2, if (configured) 100 else 0,
                if (configured) "Configured" else "No executor configured",
                gap = if (!configured) gap(GapSeverity.CRITICAL, "No executor configured",
                    "Name who will administer your estate — without one, nobody has authority to act.", ReadinessEngine.ROUTE_EXECUTOR) else null,
            )
        }

        // Required documents — proportional; no gap spam when nothing is stored.
        fold(probe.safe { documentHaystacks() }, dims, gaps) { haystacks ->
            val present = REQUIRED_DOCUMENT_TYPES.filter { type -> hasType(haystacks, type) }
            // This is the exact complement of present, with hasType run again for each type.
            val missing = REQUIRED_DOCUMENT_TYPES.filterNot { type -> hasType(haystacks, type) }
            // Math.round of a Double returns a Long, hence toInt; for example, 3 of the 4 required
            // types gives round(75.0) = 75, and 1 of 4 gives 25.
            val score = if (haystacks.isEmpty()) 0 else Math.round(100.0 * present.size / REQUIRED_DOCUMENT_TYPES.size).toInt()
            // This local list shadows the outer gaps; it travels in Scored.gaps, and fold adds it
            // to the shared list. With no files stored there is one warning instead of four
            // missing-type warnings.
            val gaps = when {
                haystacks.isEmpty() -> listOf(gap(GapSeverity.WARNING, "No documents stored",
                    "Upload your will, deeds and policies so they're never lost.", ReadinessEngine.ROUTE_DOCUMENTS))
                else -> missing.map { gap(GapSeverity.WARNING, it.gapTitle, it.hint, ReadinessEngine.ROUTE_DOCUMENTS) }
            }
            Scored(
                "documents", "Documents", 1, score,
                if (haystacks.isEmpty()) "No documents stored"
                else "${present.size}/${REQUIRED_DOCUMENT_TYPES.size} key documents · ${haystacks.size} file${plural(haystacks.size)}",
                gaps = gaps,
            )
        }

        // Protection Check-Ins — 100 when active.
        fold(probe.safe { checkIn() }, dims, gaps) { ci ->
            Scored(
                "alive", "Protection Check-In", 1, if (ci.active) 100 else 0,
                when {
                    // Being overdue changes only this text; an active check-in still scores 100
                    // and raises no gap.
                    !ci.active -> "Not configured"
                    ci.overdue -> "Active · overdue"
                    else -> "Active"
                },
                gap = if (!ci.active) gap(GapSeverity.CRITICAL, "Protection Check-Ins inactive",
                    "Without them, inactivity is never detected and inheritance never triggers.", ReadinessEngine.ROUTE_LIFE_CHECK) else null,
            )
        }

        // Automation rules — 100 once one or more are active.
        fold(probe.safe { rules() }, dims, gaps) { rules ->
            Scored(
                "rules", "Automation rules", 1, if (rules.active > 0) 100 else 0,
                if (rules.active == 0) "No active rules" else "${rules.active} active rule${plural(rules.active)}",
                gap = when {
                    // No rules at all and rules that exist but are all inactive get separate
                    // warnings; the score is 0 in both cases.
                    rules.total == 0 -> gap(GapSeverity.WARNING, "No automation rules",
                        "Rules decide what happens on inactivity — add at least one to automate release.", ReadinessEngine.ROUTE_RULES)
                    rules.active == 0 -> gap(GapSeverity.WARNING, "Automation rules inactive",
                        "You have rules, but none are active — nothing will trigger. Enable one.", ReadinessEngine.ROUTE_RULES)
                    else -> null
                },
            )
        }

        // Profile completeness — weight 1.
        fold(probe.safe { profileCompleteness() }, dims, gaps) { c ->
            val pct = Math.round(100 * c).toInt()
            // The score is the rounded percentage, for example 0.754 becomes 75, and it is used
            // both as the score and in the detail text.
            Scored(
                "profile", "Profile", 1, pct, "$pct% complete",
                gap = if (c < PROFILE_COMPLETE_THRESHOLD) gap(GapSeverity.WARNING, "Complete your profile",
                    "Fill in your contact and identity details so we can protect and reach the right people.", ReadinessEngine.ROUTE_SETTINGS) else null,
            )
        }

        // Consent — weight 1.
        fold(probe.safe { consentActive() }, dims, gaps) { active ->
            Scored(
                "consent", "Consent", 1, if (active) 100 else 0,
                if (active) "Granted & on record" else "Not granted",
                gap = if (!active) gap(GapSeverity.WARNING, "Consent not granted",
                    "Some releases are blocked until you grant data-sharing consent.", ReadinessEngine.ROUTE_CONSENT) else null,
            )
        }

        // Weighted mean over evaluable dims only.
        val evaluable = dims.filter { it.evaluable }
        // Weights are 2 for nominees, vault, recovery and executor and 1 for the other five, so
        // the total is 13 when every probe call succeeds; failed dimensions are filtered out
        // above.
        val totalWeight = evaluable.sumOf { it.weight }
        // For example, all 100 except a 0 for the executor gives (1300 - 200) / 13 ≈ 84.6, which
        // rounds to 85. If every call failed, the weight is 0 and the result is 0, which avoids
        // dividing by zero.
        val overall = if (totalWeight == 0) 0
        else Math.round(evaluable.sumOf { it.score * it.weight }.toDouble() / totalWeight).toInt()

        // sortBy is stable, so critical gaps move to the front and every other severity follows,
        // each keeping the order the dimensions were folded in.
        gaps.sortBy { if (it.severity == GapSeverity.CRITICAL) 0 else 1 }

        return ReadinessResult(overall, ReadinessGrade.of(overall), dims, gaps)
    }

    /**
     * The score lambda runs only on Success, so a failed probe call is never graded; a Failure
     * adds a neutral row and contributes no gaps.
     */
    private inline fun <T> fold(
        result: ApiResult<T>,
        dims: MutableList<ReadinessDimension>,
        gaps: MutableList<ReadinessGap>,
        score: (T) -> Scored,
    ) {
        when (result) {
            is ApiResult.Success -> {
                val s = score(result.value)
                // Successful rows are always marked evaluable, which is the only thing that admits
                // them to the weighted mean.
                dims.add(ReadinessDimension(s.key, s.label, s.weight, s.score, s.detail, evaluable = true))
                gaps.addAll(s.gaps)
            }
            is ApiResult.Failure -> dims.add(neutral(result)) // honest "couldn't check", not a graded 0
        }
    }

    /**
     * This is an intermediate result from each dimension's lambda. The secondary constructor takes
     * at most one nullable gap and wraps it with listOfNotNull, so null becomes an empty list,
     * while the documents block passes a full list.
     */
    private class Scored(
        val key: String,
        val label: String,
        val weight: Int,
        val score: Int,
        val detail: String,
        val gaps: List<ReadinessGap>,
    ) {
        constructor(key: String, label: String, weight: Int, score: Int, detail: String, gap: ReadinessGap?)
            : this(key, label, weight, score, detail, listOfNotNull(gap))
    }

    /**
     * The failure's message is not used, and every failed dimension gets the same key and label,
     * so two failures give two identical "unavailable" rows. Weight 0 and evaluable = false keep
     * these rows out of the mean.
     */
    private fun neutral(failure: ApiResult.Failure): ReadinessDimension =
        ReadinessDimension("unavailable", "Unavailable", 0, 0, "Couldn't load", evaluable = false)

    /**
     * The match is true when any stored text contains any of the type's keywords; String.contains
     * here is case-sensitive, and an empty haystack list matches nothing.
     */
    private fun hasType(haystacks: List<String>, type: RequiredDocumentType): Boolean =
        haystacks.any { hay -> type.keywords.any { hay.contains(it) } }

    private fun gap(severity: GapSeverity, title: String, hint: String, route: String) =
        ReadinessGap(severity, title, hint, route)

    /**
     * Only exactly 1 drops the suffix, so 0 gives "0 files" and 2 gives "2 files".
     */
    private fun plural(n: Int) = if (n == 1) "" else "s"

    /**
     * Any Throwable thrown by the probe call is caught and wrapped as a Failure, with its message
     * or "unavailable" when the message is null, so one failing call cannot stop the other
     * dimensions from being evaluated.
     */
    private inline fun <T> ReadinessProbe.safe(call: ReadinessProbe.() -> ApiResult<T>): ApiResult<T> {
        return try {
            call()
        } catch (t: Throwable) {
            ApiResult.Failure(t.message ?: "unavailable")
        }
    }

    // Route keys used by the gaps for navigation.
    private const val ROUTE_NOMINEES = "nominees"
    private const val ROUTE_VAULT = "vault"
    private const val ROUTE_RECOVERY = "recovery"
    private const val ROUTE_EXECUTOR = "executor"
    private const val ROUTE_DOCUMENTS = "documents"
    /**
     * This route key differs from the "alive" key used for the Protection Check-In dimension row.
     */
    private const val ROUTE_LIFE_CHECK = "lifecheck"
    private const val ROUTE_RULES = "rules"
    private const val ROUTE_SETTINGS = "settings"
    private const val ROUTE_CONSENT = "consent"
}
