/*
 * Route strings for report destinations. ReportsScreen hands one of these to onOpenRoute when a
 * row is tapped.
 */
package com.melredor.android.ui.reports

object ReportRoutes {
    const val EstateReport = "estatereport"
    const val AssetHealth = "asset-health"
    const val DocumentHealth = "document-health"
    const val VaultIntegrity = "vault-integrity"
    const val PolicySync = "policysync"
    const val Escalations = "escalations"
    const val MobileRiskInsights = "mobile-risk-insights"
    const val Watchtower = "watchtower"
}
