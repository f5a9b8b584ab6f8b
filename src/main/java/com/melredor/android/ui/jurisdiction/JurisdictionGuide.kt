package com.melredor.android.ui.jurisdiction

/**
 * The three jurisdiction guides.
 * Which sub-guide replaces the main screen. A null openGuide means the main screen is shown.
 */
internal enum class JurisdictionGuide { CROSS_BORDER, REPATRIATION, FIND_ADVISER }
