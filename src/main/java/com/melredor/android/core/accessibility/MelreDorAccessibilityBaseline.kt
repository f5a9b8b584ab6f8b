/*
 * Defines the accessibility baseline as data plus self-checks. It holds a fixed list of rules,
 * each tied to a domain, the evidence it requires and its review steps. It also computes a
 * contrast ratio for every design color role. The rule() helper stamps every rule with the full
 * customer feature set, so rulesFor returns either all rules or none. validationIssues
 * cross-checks the rules, design tokens and contrast pairs and reports each problem as a message.
 * contrastRatio and relativeLuminance implement the WCAG formula that contrastPairs uses when the
 * object initializes.
 */
package com.melredor.android.core.accessibility

import com.melredor.android.core.design.MelreDorColorRole
import com.melredor.android.core.design.MelreDorDesignTokens
import com.melredor.android.core.feature.MelreDorFeatureCatalog
import com.melredor.android.core.feature.MelreDorFeatureId
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Object initialization runs top to bottom: customerFeatureIds, then rules, then contrastPairs, so
 * each property may only read the ones declared above it.
 */
object MelreDorAccessibilityBaseline {
    const val backlogId = "AND-X-003"
    /**
     * Floor in dp that the design token touch targets are checked against in validationIssues; the
     * 56 below is the preferred comfort size, checked the same way.
     */
    const val minimumTouchTargetDp = 48
    const val preferredTouchTargetDp = 56
    /**
     * 2.0 corresponds to the 200 percent font scale named in the dynamic-type rule.
     */
    const val maximumSupportedFontScale = 2.0f
    /**
     * WCAG ratio thresholds: normal text needs 4.5:1 and large text 3:1; a ratio ranges from 1 for
     * identical luminance to 21 for black on white.
     */
    const val minimumNormalTextContrast = 4.5
    const val minimumLargeTextContrast = 3.0

    /**
     * Must stay declared before rules, because rule() reads it while rules is being built and
     * moving it below would leave it uninitialized at that point. Converting to a set drops
     * duplicate ids.
     */
    private val customerFeatureIds = MelreDorFeatureCatalog.customerFeatures.map { it.id }.toSet()

    /**
     * Each entry needs a unique id, together they must cover every domain, and the secure-content
     * rule must keep SecurityReview evidence, or validationIssues reports it.
     */
    val rules: List<MelreDorAccessibilityRule> = listOf(
        rule(
            id = "android.a11y.dynamic-type",
            domain = MelreDorAccessibilityDomain.DynamicType,
            title = "Honor Android font scale",
            requirement = "Rendered screens must use scalable text styles, avoid fixed text clipping, and remain usable at 200 percent font scale.",
            evidence = setOf(
                MelreDorAccessibilityEvidence.UnitTest,
                MelreDorAccessibilityEvidence.DeviceSettingReview,
                MelreDorAccessibilityEvidence.ManualScreenReview,
            ),
            sourceReferences = setOf(
                "Digital-Vault-Guardian:artifacts/safevault/components/UI.tsx",
                "lifewynand:app/src/main/java/com/melredor/android/core/design/MelreDorPrimitives.kt",
                "lifewynand:app/src/test/java/com/melredor/android/core/accessibility/ComposeAccessibilityGateTest.kt",
            ),
            reviewChecklist = listOf(
                "Increase Android font scale to 200 percent and verify primary actions remain reachable.",
                "Do not hide legal, consent, recovery, or security copy behind truncation.",
            ),
        ),
        rule(
            id = "android.a11y.touch-targets",
            domain = MelreDorAccessibilityDomain.TouchTarget,
            title = "Preserve minimum touch targets",
            requirement = "Interactive elements must provide at least 48dp touch targets and prefer 56dp for primary actions.",
            evidence = setOf(
                MelreDorAccessibilityEvidence.UnitTest,
                MelreDorAccessibilityEvidence.ComposeSemanticsTest,
                MelreDorAccessibilityEvidence.ManualScreenReview,
            ),
            sourceReferences = setOf(
                "Digital-Vault-Guardian:artifacts/safevault/components/UI.tsx",
                "lifewynand:app/src/main/java/com/melredor/android/core/design/MelreDorDesignTokens.kt",
                "lifewynand:app/src/test/java/com/melredor/android/core/accessibility/ComposeAccessibilityGateTest.kt",
            ),
            reviewChecklist = listOf(
                "Confirm every clickable row, icon, and destructive action keeps a 48dp minimum hit area.",
                "Use hit slop or padded containers for compact icon-only controls.",
            ),
        ),
        rule(
            id = "android.a11y.talkback-semantics",
            domain = MelreDorAccessibilityDomain.TalkBackSemantics,
            title = "Expose TalkBack labels and roles",
            requirement = "Icon-only, loading, secure reveal, destructive, and navigation controls must expose meaningful content descriptions and roles.",
            evidence = setOf(
                MelreDorAccessibilityEvidence.UnitTest,
                MelreDorAccessibilityEvidence.ComposeSemanticsTest,
                MelreDorAccessibilityEvidence.ManualScreenReview,
            ),
            sourceReferences = setOf(
                "Digital-Vault-Guardian:artifacts/safevault/components/ErrorFallback.tsx",
                "Digital-vault-UI:artifacts/lifeguard/src/components/layout/AppShell.tsx",
                "lifewynand:app/src/main/java/com/melredor/android/core/design/MelreDorComponentModels.kt",
            ),
            reviewChecklist = listOf(
                "Verify TalkBack announces action purpose instead of only icon names.",
                "Confirm loading and error states announce whether interaction is paused.",
            ),
        ),
        rule(
            id = "android.a11y.contrast",
            domain = MelreDorAccessibilityDomain.Contrast,
            title = "Meet WCAG contrast for design tokens",
            requirement = "Every committed container/content color pair must meet 4.5:1 contrast for normal text.",
            evidence = setOf(
                MelreDorAccessibilityEvidence.UnitTest,
                MelreDorAccessibilityEvidence.ManualScreenReview,
            ),
            sourceReferences = setOf(
                "lifewynand:app/src/main/java/com/melredor/android/core/design/MelreDorDesignTokens.kt",
                "lifewynand:app/src/test/java/com/melredor/android/core/accessibility/RenderedThemeContrastTest.kt",
                "Digital-vault-UI:artifacts/lifeguard/src/features/protection/ProtectionCenterPage.tsx",
            ),
            reviewChecklist = listOf(
                "Run contrast checks before adding or changing design tokens.",
                "Avoid using severity color as text on unrelated surfaces unless the pair is tested.",
            ),
        ),
        rule(
            id = "android.a11y.reduced-motion",
            domain = MelreDorAccessibilityDomain.ReducedMotion,
            title = "Respect reduced motion settings",
            requirement = "Motion, haptics, timers, and shimmer states must be optional and must not hide auth, consent, or vault progress.",
            evidence = setOf(
                MelreDorAccessibilityEvidence.DeviceSettingReview,
                MelreDorAccessibilityEvidence.ManualScreenReview,
            ),
            sourceReferences = setOf(
                "Digital-Vault-Guardian:artifacts/safevault/app/onboarding/index.tsx",
                "Digital-Vault-Guardian:artifacts/safevault/app/rules/builder.tsx",
            ),
            reviewChecklist = listOf(
                "Enable remove-animations/device reduced-motion settings and recheck onboarding, auth, and vault transitions.",
                "Never require a timed animation to complete before critical copy or controls become available.",
            ),
        ),
        rule(
            id = "android.a11y.secure-content",
            domain = MelreDorAccessibilityDomain.SecureContent,
            title = "Protect secure content in accessibility copy",
            requirement = "Recovery phrases, OTPs, tokens, vault secrets, and hidden values must not be placed in content descriptions, announcements, logs, or clipboard copy unless the owner explicitly reveals/copies them.",
            evidence = setOf(
                MelreDorAccessibilityEvidence.UnitTest,
                MelreDorAccessibilityEvidence.SecurityReview,
                MelreDorAccessibilityEvidence.ManualScreenReview,
            ),
            sourceReferences = setOf(
                "Digital-Vault-Guardian:artifacts/safevault/components/VaultUnlockGate.tsx",
                "Digital-Vault-Guardian:artifacts/safevault/app/nominee-portal/crypto.tsx",
                "lifewynand:app/src/main/java/com/melredor/android/core/security/Redactor.kt",
            ),
            reviewChecklist = listOf(
                "Review every reveal/copy action for explicit owner intent and masked default state.",
                "Keep sensitive values out of semantic labels and prefer purpose-based labels such as 'Copy recovery code'.",
            ),
        ),
        rule(
            id = "android.a11y.state-feedback",
            domain = MelreDorAccessibilityDomain.StateFeedback,
            title = "Announce loading, error, and offline states",
            requirement = "Loading, validation, offline, expired-session, and payment-required states must have stable copy keys and assistive announcements without exposing raw backend messages.",
            evidence = setOf(
                MelreDorAccessibilityEvidence.UnitTest,
                MelreDorAccessibilityEvidence.ComposeSemanticsTest,
                MelreDorAccessibilityEvidence.ManualScreenReview,
            ),
            sourceReferences = setOf(
                "Digital-Vault-Guardian:artifacts/safevault/components/ErrorFallback.tsx",
                "lifewynand:app/src/main/java/com/melredor/android/core/network/MelreDorErrorTaxonomy.kt",
                "lifewynand:app/src/main/java/com/melredor/android/core/design/MelreDorComponentModels.kt",
            ),
            reviewChecklist = listOf(
                "Confirm loading indicators expose whether the screen is blocked or background-refreshing.",
                "Confirm errors use stable user-facing copy and do not announce raw backend payloads.",
            ),
        ),
        rule(
            id = "android.a11y.focus-order",
            domain = MelreDorAccessibilityDomain.FocusOrder,
            title = "Keep focus order predictable",
            requirement = "Top bars, dialogs, forms, secure reveal controls, and destructive confirmations must follow visual order and return focus after dismissal.",
            evidence = setOf(
                MelreDorAccessibilityEvidence.ComposeSemanticsTest,
                MelreDorAccessibilityEvidence.ManualScreenReview,
            ),
            sourceReferences = setOf(
                "Digital-Vault-Guardian:artifacts/safevault/components/ConfirmModal.tsx",
                "Digital-Vault-Guardian:artifacts/safevault/app/vault/[id].tsx",
            ),
            reviewChecklist = listOf(
                "Navigate with TalkBack and keyboard/D-pad through dialogs, tabs, forms, and list actions.",
                "Verify destructive confirmations trap focus until the owner confirms or cancels.",
            ),
        ),
    )

    /**
     * One pair per color role, computed once when the object loads, in enum declaration order.
     * Whether a pair passes is decided by MelreDorContrastPair's passesNormalText, not here.
     */
    val contrastPairs: List<MelreDorContrastPair> = MelreDorColorRole.values().map { role ->
        MelreDorContrastPair(
            role = role,
            contrastRatio = contrastRatio(role.argb, role.contentArgb),
        )
    }

    /**
     * Because rule() gives every rule the full customer feature set, this returns all rules for a
     * customer feature and an empty list for any other id.
     */
    fun rulesFor(featureId: MelreDorFeatureId): List<MelreDorAccessibilityRule> {
        return rules.filter { rule -> featureId in rule.appliesTo }
    }

    /**
     * Runs every check in turn and collects all failures rather than stopping at the first; an
     * empty list means no check failed.
     */
    fun validationIssues(): List<String> {
        val issues = mutableListOf<String>()
        // Only token sizes below the constants fail; equal values pass, e.g. 48 against 48.
        if (MelreDorDesignTokens.touchTargets.minimumSizeDp < minimumTouchTargetDp) {
            issues += "Design tokens must not undercut the accessibility touch target minimum."
        }
        if (MelreDorDesignTokens.touchTargets.preferredComfortSizeDp < preferredTouchTargetDp) {
            issues += "Design tokens should preserve the preferred 56dp comfort target."
        }

        // Duplicates shrink the set, e.g. ids [a, b, a] give a set of 2 against a list of 3.
        val ids = rules.map { it.id }
        if (ids.toSet().size != ids.size) issues += "Accessibility rule ids must be unique."

        // Takes the set difference against all enum values, so adding a domain constant without a
        // matching rule makes this report it by name.
        val coveredDomains = rules.map { it.domain }.toSet()
        val missingDomains = MelreDorAccessibilityDomain.values().toSet() - coveredDomains
        if (missingDomains.isNotEmpty()) {
            issues += "Accessibility baseline is missing domains: ${missingDomains.joinToString { it.name }}."
        }

        // Since rule() gives every rule the whole customer set, this only fails if the rule list
        // is empty or a rule stops carrying that set.
        val coveredFeatures = rules.flatMap { it.appliesTo }.toSet()
        val missingFeatures = customerFeatureIds - coveredFeatures
        if (missingFeatures.isNotEmpty()) {
            issues += "Accessibility baseline does not cover customer features: ${missingFeatures.joinToString {
                it.wireName
            }}."
        }

        // Adds one message per failing color role, each naming the role.
        contrastPairs.filterNot { it.passesNormalText }.forEach { pair ->
            issues += "${pair.role.name} color pair must meet 4.5:1 contrast."
        }

        // Needs at least one rule that is both in the SecureContent domain and lists
        // SecurityReview; dropping that evidence from the secure-content rule triggers the
        // message.
        if (rules.none {
            it.domain == MelreDorAccessibilityDomain.SecureContent &&
                MelreDorAccessibilityEvidence.SecurityReview in it.evidence
        }
        ) {
            issues += "Secure accessibility copy must require security review."
        }

        return issues
    }

    /**
     * Argument order does not matter because the lighter luminance always goes on top. Example:
     * white 0xFFFFFFFF against black 0xFF000000 gives luminances 1.0 and 0.0, so (1.0 + 0.05) /
     * (0.0 + 0.05) = 21.
     */
    fun contrastRatio(firstArgb: Long, secondArgb: Long): Double {
        val first = relativeLuminance(firstArgb)
        val second = relativeLuminance(secondArgb)
        val lighter = max(first, second)
        val darker = min(first, second)
        // The 0.05 offset keeps the divisor above zero for pure black. Mid gray 0xFF808080 has
        // luminance of about 0.216, so against white it gives 1.05 / 0.266 ≈ 3.95, which passes
        // the large-text threshold but not the normal-text one.
        return (lighter + 0.05) / (darker + 0.05)
    }

    /**
     * Every rule built here gets appliesTo set to customerFeatureIds, so no rule can target only a
     * subset of features.
     */
    private fun rule(
        id: String,
        domain: MelreDorAccessibilityDomain,
        title: String,
        requirement: String,
        evidence: Set<MelreDorAccessibilityEvidence>,
        sourceReferences: Set<String>,
        reviewChecklist: List<String>,
    ): MelreDorAccessibilityRule = MelreDorAccessibilityRule(
        id = id,
        domain = domain,
        title = title,
        requirement = requirement,
        appliesTo = customerFeatureIds,
        evidence = evidence,
        sourceReferences = sourceReferences,
        reviewChecklist = reviewChecklist,
    )

    // WCAG relative luminance from the linearized sRGB channels.
    private fun relativeLuminance(argb: Long): Double {
        // Reads one 8-bit channel at the given bit offset: 16 is red, 8 green and 0 blue. The
        // alpha byte at 24 is never read, so transparency does not affect the result.
        fun channel(shift: Int): Double {
            val value = ((argb shr shift) and 0xFF) / 255.0
            // Values at or below 0.03928 use the linear segment and values above it use the gamma
            // curve. For example, 128 / 255 ≈ 0.502 becomes ((0.502 + 0.055) / 1.055)^2.4 ≈ 0.216.
            return if (value <= 0.03928) value / 12.92 else ((value + 0.055) / 1.055).pow(2.4)
        }
        // The weights sum to 1, so luminance runs from 0 for black to 1 for white, with green
        // weighted most.
        return 0.2126 * channel(16) + 0.7152 * channel(8) + 0.0722 * channel(0)
    }
}
