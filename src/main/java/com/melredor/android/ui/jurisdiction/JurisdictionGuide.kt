package com.melredor.android.ui.jurisdiction

/** The three jurisdiction guides. */
private enum class JurisdictionGuide { CROSS_BORDER, REPATRIATION, FIND_ADVISER }
