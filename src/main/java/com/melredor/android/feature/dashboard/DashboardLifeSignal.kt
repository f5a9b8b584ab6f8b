package com.melredor.android.feature.dashboard

/**
 * Life Signal summary shown on the dashboard.
 */
data class DashboardLifeSignal(val healthy: Boolean, val nextCheckAt: String?)
