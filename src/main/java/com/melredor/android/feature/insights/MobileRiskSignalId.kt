/*
 * Fixed catalogue of the six signals, each with a display title, navigation route and weight; the
 * weights total 100 (20+20+20+15+15+10).
 */
package com.melredor.android.feature.insights

/** User-facing names, navigation routes and score weights of the signals. */
enum class MobileRiskSignalId(val title: String, val route: String, val weight: Int) {
    DocumentIntegrity("Document integrity", "vault-integrity", 20),
    DeviceTrust("Device trust", "device-security", 20),
    SecurityAudit("Security audit", "audit", 20),
    LifeConfidence("Life confidence", "lifecheck", 15),
    Verification("Verification cases", "verification", 15),
    Notifications("Security alerts", "notifications", 10),
}
