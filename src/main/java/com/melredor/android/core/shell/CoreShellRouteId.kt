/*
 * Identifiers for shell destinations, used as CoreShellRouteSpec.id and as the snapshot's
 * requested route.
 */
package com.melredor.android.core.shell

enum class CoreShellRouteId {
    HomeDashboard,
    Vault,
    Contacts,
    Rules,
    Settings,
    Profile,
    Security,
    Notifications,
    Billing,
    Logout
}
