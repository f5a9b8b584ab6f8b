/*
 * Pairs a non-null kind with a list of disclosure entries.
 */
package com.melredor.android.feature.portal

data class DisclosureGroup(val kind: String, val entries: List<DisclosureEntryDto>)
