/*
 * Lists the accessibility areas, and validationIssues requires a rule to cover each one.
 */
package com.melredor.android.core.accessibility

enum class MelreDorAccessibilityDomain {
    DynamicType,
    TalkBackSemantics,
    TouchTarget,
    Contrast,
    ReducedMotion,
    SecureContent,
    StateFeedback,
    FocusOrder,
}
