/*
 * Sorts free-form notification type strings into preference categories by keyword and reports
 * whether a category is on in a preferences draft. Each category carries the field that toggles
 * it, its default, and its keywords. General has no field and no keywords, and it is the fallback.
 * Classification walks a fixed list, so the first matching category wins.
 */
package com.melredor.android.core.notifications

/**
 * Notification categories that can be toggled through notification preferences.
 */
enum class NotificationPreferenceCategory(
    val field: NotificationPreferenceField?,
    val defaultEnabled: Boolean,
    private val keywords: Set<String> = emptySet(),
) {
    AliveCheck(
        field = NotificationPreferenceField.AliveCheckEnabled,
        defaultEnabled = true,
        keywords = setOf("ALIVE", "INCAPAC", "VACATION"),
    ),
    Security(
        field = NotificationPreferenceField.SecurityEnabled,
        defaultEnabled = true,
        keywords = setOf("SECURITY", "LOGIN", "FRAUD", "DEVICE", "RISK", "VERIFICATION"),
    ),
    Billing(
        field = NotificationPreferenceField.BillingEnabled,
        defaultEnabled = true,
        keywords = setOf("BILLING", "PAYMENT", "SUBSCRIPTION", "INVOICE"),
    ),
    Claims(
        field = NotificationPreferenceField.ClaimsEnabled,
        defaultEnabled = true,
        keywords = setOf("CLAIM", "NOMINEE", "INHERITANCE", "SHARE", "ACCESS", "RELEASE"),
    ),
    Support(
        field = NotificationPreferenceField.SupportEnabled,
        defaultEnabled = true,
        keywords = setOf("SUPPORT", "TICKET", "CHAT"),
    ),
    Marketing(
        field = NotificationPreferenceField.MarketingEnabled,
        defaultEnabled = false,
        keywords = setOf("MARKETING", "PROMO", "ANNOUNCEMENT"),
    ),
    General(
        field = null,
        defaultEnabled = true,
    );

    companion object {
        /**
         * Order breaks ties: "SECURITY_CLAIM" contains SECURITY and CLAIM, and Security is checked
         * first, so it wins. General is left out because it has no keywords.
         */
        private val orderedDeliveryCategories = listOf(
            AliveCheck,
            Security,
            Billing,
            Claims,
            Support,
            Marketing,
        )

        /**
         * Classifies a notification type by the first category whose keyword it contains,
         * falling back to [General].
         */
        fun fromNotificationType(type: String?): NotificationPreferenceCategory {
            // Null, empty or whitespace-only input becomes an empty string and returns General.
            // Uppercasing lets "payment_failed" match the keyword PAYMENT.
            val normalizedType = type?.trim().orEmpty().uppercase()
            if (normalizedType.isBlank()) {
                return General
            }
            // The match is by substring, so "DEVICE_LOGIN" resolves to Security. A type that
            // contains no keyword falls back to General.
            return orderedDeliveryCategories
                .firstOrNull { category -> category.keywords.any(normalizedType::contains) }
                ?: General
        }
    }

    /**
     * This reads the draft's flag for the category; defaultEnabled is not consulted here.
     */
    fun isEnabled(preferences: NotificationPreferencesDraft): Boolean = when (this) {
        AliveCheck -> preferences.aliveCheckEnabled
        Security -> preferences.securityEnabled
        Billing -> preferences.billingEnabled
        Claims -> preferences.claimsEnabled
        Support -> preferences.supportEnabled
        Marketing -> preferences.marketingEnabled
        // General has no preference field, so it can never be turned off.
        General -> true
    }
}
