/*
 * Lists the support actions that SupportHelpMetadata must plan a route for.
 */
package com.melredor.android.core.support

enum class SupportHelpRouteIntent {
    ContactConfig,
    SystemStatus,
    FaqList,
    FaqSearch,
    FaqDetail,
    MarkFaqHelpful,
    MarkFaqNotHelpful,
}
