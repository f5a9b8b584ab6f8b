/*
 * Uppercases only the first character of a string; an empty string comes back empty.
 */
package com.melredor.android.ui.recordassignments

private val PartCapitalizer: (String) -> CharSequence = { part ->
    part.replaceFirstChar { it.uppercase() }
}
