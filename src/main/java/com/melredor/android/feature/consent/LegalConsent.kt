/*
 * Builds the legal-agreement consent request from an acceptance time and a marketing choice. The
 * signature joins VERSION and the acceptance time with "@", and the legal text records both along
 * with whether emails were opted in or declined.
 */
package com.melredor.android.feature.consent

object LegalConsent {
  const val VERSION = "2026-09-01"
  const val TYPE_LEGAL_AGREEMENT = "LEGAL_AGREEMENT"

  /**
   * Policies and expiresAt keep their null defaults here.
   */
  fun request(userId: String, acceptedAt: String, marketing: Boolean): CreateConsentRequest =
      CreateConsentRequest(
          userId = userId,
          consentType = TYPE_LEGAL_AGREEMENT,
          legalText = legalText(acceptedAt, marketing),
          signature = "$VERSION@$acceptedAt",
      )

  fun legalText(acceptedAt: String, marketing: Boolean): String =
      "MelreDor Terms of Service and Privacy Policy, version $VERSION, accepted $acceptedAt. " +
          "Product and security emails: ${if (marketing) "opted in" else "declined"}."
}
