/*
 * Static Compose screen that shows two cards of fixed text inside the shared scaffold. One covers
 * the user's duty when recording third-party data, the other the limits on Reader access. It holds
 * no state, and its only interaction is the optional back callback.
 */
package com.melredor.android.ui.consent

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorScreenScaffold

/**
 * Explains data_others_* consents.
 */
@Composable
fun ConsentForOthersScreen(onBack: (() -> Unit)? = null) {
    // onBack is handed to the scaffold unchanged, including when it is null. The screen itself
    // never calls it.
    MelreDorScreenScaffold(
        eyebrow = "Consents",
        title = "Other people's data",
        subtitle = "When your vault holds information about other people, they have rights over it too.",
        onBack = onBack,
    ) {
        // The copy cites the data_others_* category by its key, so renaming that category would
        // leave this text stale.
        MelreDorCard(title = "Your responsibility") {
            Text(
                    text =
                        "Only record information about a third party once they have given you " +
                                "permission to do so, and only enter what is needed. The relevant " +
                                "consent category is Data about others (data_others_*): you can " +
                                "record names and basic information, but not other people's live " +
                                "biometric or secondary data, unless they have separately granted " +
                                "that.",
                    style = MaterialTheme.typography.bodyMedium,
            )
        }
        // This card says Reader limits are enforced by policy. The screen only displays that
        // statement and checks nothing itself, so any change to those rules must be made in this
        // text by hand.
        MelreDorCard(title = "Reader boundaries") {
            Text(
                text =
                    "You can have named Readers — authorised professionals, family or similar " +
                            "— and you decide exactly which vault categories each one can see. " +
                            "This is not just product UI: it is enforced by the MelreDor policy " +
                            "itself. A Reader relationship must be specific and scoped to " +
                            "particular categories and roles, broad Reader access across everything " +
                            "is prohibited, comparison or ranking between two Readers is " +
                            "prohibited, and so is automatically generating a message from one " +
                            "Reader's private notes for another. You can remove a Reader at any " +
                            "time; access granted but not exercised simply lapses with the grant.",
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
