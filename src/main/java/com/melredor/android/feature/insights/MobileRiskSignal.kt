/*
 * One assessed signal; its title and route are read from its id rather than stored.
 */
package com.melredor.android.feature.insights

data class MobileRiskSignal(
    val id: MobileRiskSignalId,
    val severity: MobileRiskSeverity,
    val headline: String,
    val detail: String,
) {
    val title: String get() = id.title
    val route: String get() = id.route
}
