/*
 * UI state for consent lists: loading, the loaded consents, or an error message.
 */
package com.melredor.android.feature.consent

sealed interface ConsentState { object Loading: ConsentState; data class Content(val consents: List<ConsentResponse>): ConsentState; data class Error(val message: String): ConsentState }
