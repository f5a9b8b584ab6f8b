package com.melredor.android.feature.consent

import com.melredor.android.core.session.SessionKeyValueStore

/** Stores the legal consent accepted during signup as a "|"-separated entry until it is cleared. */
class SignupConsentStore(private val store: SessionKeyValueStore) {
  fun record(consent: PendingLegalConsent): Boolean =
      store.write(KEY, listOf(consent.version, consent.acceptedAt, consent.marketing).joinToString(SEPARATOR))

  /**
   * Any part count other than three yields null. Marketing is true only for exactly "true" and
   * reads false otherwise.
   */
  fun pending(): PendingLegalConsent? =
      store.read(KEY)?.split(SEPARATOR)?.let { parts ->
        if (parts.size != 3) null else PendingLegalConsent(parts[0], parts[1], parts[2].toBooleanStrictOrNull() == true)
      }

  fun clear(): Boolean = store.remove(KEY)

  private companion object {
    // Renaming the key orphans entries stored under the old one.
    const val KEY = "melredor.legal.pending.v1"
    const val SEPARATOR = "|"
  }
}
