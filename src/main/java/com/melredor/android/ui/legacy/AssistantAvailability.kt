package com.melredor.android.ui.legacy

/**
 * Assistant availability states; [Unknown] carries the message of a failed check.
 */
internal sealed interface AssistantAvailability {
    /**
     * Shown while the check has not finished; it carries no message.
     */
    object Checking : AssistantAvailability

    object Enabled : AssistantAvailability

    object Disabled : AssistantAvailability

    /** Availability could not be established. */
    data class Unknown(val message: String) : AssistantAvailability
}
