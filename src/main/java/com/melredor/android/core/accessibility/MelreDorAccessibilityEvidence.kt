/*
 * Kinds of evidence a rule lists; validationIssues demands SecurityReview for secure content.
 */
package com.melredor.android.core.accessibility

enum class MelreDorAccessibilityEvidence {
    UnitTest,
    ComposeSemanticsTest,
    ManualScreenReview,
    DeviceSettingReview,
    SecurityReview,
}
