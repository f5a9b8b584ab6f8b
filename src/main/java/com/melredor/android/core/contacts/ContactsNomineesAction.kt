/*
 * Pairs each contacts/nominees state action with the route intent it triggers, or with null when
 * the action is handled locally. isRouted is derived from that pairing. The companion splits the
 * entries into routed and local-only sets, both kept in declaration order, and routedFor uses the
 * routed set to map an intent back to its action.
 */
package com.melredor.android.core.contacts

enum class ContactsNomineesAction(
    val routeIntent: ContactsNomineesRouteIntent?,
) {
    CreateContact(ContactsNomineesRouteIntent.CreateContact),
    RefreshContacts(ContactsNomineesRouteIntent.ListContacts),
    UpdateContact(ContactsNomineesRouteIntent.UpdateContact),
    DeleteContact(ContactsNomineesRouteIntent.DeleteContact),
    CreateNominee(ContactsNomineesRouteIntent.CreateNominee),
    RefreshNominees(ContactsNomineesRouteIntent.ListNominees),
    UpdateNominee(ContactsNomineesRouteIntent.UpdateNominee),
    DeleteNominee(ContactsNomineesRouteIntent.DeleteNominee),
    DismissError(null),
    ClearForSessionChange(null),
    SelectSurface(null);

    val isRouted: Boolean
        get() = routeIntent != null

    companion object {
        val routedActions: Set<ContactsNomineesAction> = entries.filterTo(LinkedHashSet()) { it.isRouted }
        val localOnlyActions: Set<ContactsNomineesAction> = entries.filterTo(LinkedHashSet()) { !it.isRouted }

        /**
         * Returns the first routed action whose intent matches, so ListNominees gives
         * RefreshNominees; throws IllegalArgumentException when no action carries the intent.
         */
        fun routedFor(intent: ContactsNomineesRouteIntent): ContactsNomineesAction {
            return routedActions.firstOrNull { action -> action.routeIntent == intent }
                ?: throw IllegalArgumentException("No contacts/nominees state action maps to $intent.")
        }
    }
}
