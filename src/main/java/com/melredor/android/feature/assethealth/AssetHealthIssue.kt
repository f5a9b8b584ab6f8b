/*
 * The kinds of problem an asset health alert can report.
 */
package com.melredor.android.feature.assethealth

enum class AssetHealthIssue { EXPIRED, EXPIRING, MATURED, NO_NOMINEE, STALE }
