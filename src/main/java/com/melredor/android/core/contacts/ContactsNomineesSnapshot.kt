/*
 * Holds one immutable state of the owner's contacts and nominees screen, checked by the init block
 * on construction. The derived properties drop duplicate ids, sort contacts by priority and then
 * id, and look up selections in those lists. normalized() stores the derived lists in a new copy,
 * puts the owner id in canonical form, and drops selections that no longer match.
 */
package com.melredor.android.core.contacts

import java.util.UUID

data class ContactsNomineesSnapshot(
    val hasOwnerSession: Boolean,
    val ownerUserId: String? = null,
    val surface: ContactsNomineesSurface = ContactsNomineesSurface.Contacts,
    val loadState: ContactsNomineesLoadState = ContactsNomineesLoadState.Idle,
    val contacts: List<OwnerContactSummary> = emptyList(),
    val nominees: List<OwnerNomineeSummary> = emptyList(),
    val selectedContactId: Long? = null,
    val selectedNomineeId: Long? = null,
    val inFlightActions: Set<ContactsNomineesAction> = emptySet(),
    val errorCopyKey: ContactsNomineesErrorCopyKey? = null,
    val safeErrorMessage: String? = null,
) {
    /**
     * Any failed check throws IllegalArgumentException, so every copy(), including the one in
     * normalized(), runs these checks again.
     */
    init {
        require(ownerUserId == null || isUuid(ownerUserId)) {
            "Owner user id must be a UUID when present."
        }
        require(selectedContactId == null || selectedContactId > 0L) {
            "Selected contact id must be positive when present."
        }
        require(selectedNomineeId == null || selectedNomineeId > 0L) {
            "Selected nominee id must be positive when present."
        }
        // An empty set passes, but one action whose isRouted is false rejects the whole snapshot.
        require(inFlightActions.all(ContactsNomineesAction::isRouted)) {
            "Only routed contacts/nominees actions can be in flight."
        }
    }

    /**
     * This is recomputed on each access. distinctBy keeps the first entry for each id before
     * sorting, so ids 5 (priority 1), 3 (priority 1) and 5 (priority 0) become 3 then 5, and the
     * later priority-0 entry is dropped.
     */
    val orderedContacts: List<OwnerContactSummary>
        get() = contacts
            .distinctBy(OwnerContactSummary::id)
            .sortedWith(compareBy<OwnerContactSummary> { it.priority }.thenBy { it.id })

    /**
     * Keeps the input order, unlike contacts.
     */
    val orderedNominees: List<OwnerNomineeSummary>
        get() = nominees.distinctBy(OwnerNomineeSummary::id)

    val selectedContact: OwnerContactSummary?
        get() = orderedContacts.firstOrNull { it.id == selectedContactId }

    val selectedNominee: OwnerNomineeSummary?
        get() = orderedNominees.firstOrNull { it.id == selectedNomineeId }

    val hasContacts: Boolean
        get() = orderedContacts.isNotEmpty()

    val hasNominees: Boolean
        get() = orderedNominees.isNotEmpty()

    fun normalized(): ContactsNomineesSnapshot {
        val normalizedContacts = orderedContacts
        val normalizedNominees = orderedNominees
        return copy(
            ownerUserId = ownerUserId?.let { UUID.fromString(it.trim()).toString() },
            contacts = normalizedContacts,
            nominees = normalizedNominees,
            // Selections that no longer match an entry are cleared.
            selectedContactId = selectedContactId?.takeIf { selected ->
                normalizedContacts.any { it.id == selected }
            },
            selectedNomineeId = selectedNomineeId?.takeIf { selected ->
                normalizedNominees.any { it.id == selected }
            },
        )
    }
}
