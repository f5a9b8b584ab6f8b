package com.melredor.android.feature.assethealth

import java.time.LocalDate

/**
 * The asset health triage engine: given a list of [AssetHealthItem]s and a reference "today",
 * it emits every actionable alert plus the rollup counts.
 */
object AssetHealthTriage {

  /** Expiring = expiry falls within this many days of today (and is not already past). */
  private const val EXPIRING_WINDOW_DAYS = 30L

  /** An untouched record is flagged stale when it has not been updated in over a year. */
  private const val STALE_AFTER_DAYS = 365L

  /**
   * Alerts sort by the severity enum's declaration order, then by name. An item can yield several
   * alerts, so the counts are alert counts and need not add up to the number of items.
   */
  fun evaluate(items: List<AssetHealthItem>, today: LocalDate = LocalDate.now()): AssetHealthReport {
    val alerts = items
      .flatMap { alertsFor(it, today) }
      .sortedWith(compareBy({ it.severity.ordinal }, { it.name }))

    // An item is healthy only when no alert carries its id. Items that share an id count as
    // unhealthy together.
    val alertedIds = alerts.map { it.itemId }.toSet()
    return AssetHealthReport(
      totalItems = items.size,
      healthyItems = items.count { it.id !in alertedIds },
      alerts = alerts,
      criticalCount = alerts.count { it.severity == AssetHealthSeverity.CRITICAL },
      warningCount = alerts.count { it.severity == AssetHealthSeverity.WARNING },
      infoCount = alerts.count { it.severity == AssetHealthSeverity.INFO },
    )
  }

  private fun alertsFor(item: AssetHealthItem, today: LocalDate): List<AssetHealthAlert> {
    val out = mutableListOf<AssetHealthAlert>()

    item.expiryDate?.let { expiry ->
      when {
        // A past expiry is only EXPIRED and never also EXPIRING. An expiry on today itself counts
        // as EXPIRING.
        expiry.isBefore(today) -> out += alert(item, AssetHealthIssue.EXPIRED, AssetHealthSeverity.CRITICAL)
        // The window is inclusive. With a 30-day window, an expiry exactly 30 days from today
        // warns and one 31 days out does not.
        !expiry.isAfter(today.plusDays(EXPIRING_WINDOW_DAYS)) ->
          out += alert(item, AssetHealthIssue.EXPIRING, AssetHealthSeverity.WARNING)
      }
    }

    item.maturityDate?.let { maturity ->
      if (!maturity.isAfter(today)) {
        // Maturity on or before today counts as matured. Null maturity or expiry dates raise
        // nothing.
        out += alert(item, AssetHealthIssue.MATURED, AssetHealthSeverity.WARNING)
      }
    }

    if (!item.hasNominee) {
      out += alert(item, AssetHealthIssue.NO_NOMINEE, AssetHealthSeverity.WARNING)
    }

    item.lastUpdated?.let { updated ->
      if (updated.isBefore(today.minusDays(STALE_AFTER_DAYS))) {
        // Stale means strictly older than 365 days before today. A null lastUpdated is never
        // stale.
        out += alert(item, AssetHealthIssue.STALE, AssetHealthSeverity.INFO)
      }
    }

    return out
  }

  private fun alert(item: AssetHealthItem, issue: AssetHealthIssue, severity: AssetHealthSeverity) =
    AssetHealthAlert(
      itemId = item.id,
      name = item.name,
      category = item.category,
      issue = issue,
      severity = severity,
    )
}
