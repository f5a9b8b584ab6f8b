/*
 * Unchecked exception carrying an integer reason; it passes no message to RuntimeException.
 */
package com.melredor.android.ui.documents

internal class PreviewUnsupported(val reason: Int) : RuntimeException()
