package com.melredor.android.feature.dashboard

/**
 * Minimal profile shape the dashboard depends on.
 */
data class DashboardProfile(val name: String?, val email: String?)
