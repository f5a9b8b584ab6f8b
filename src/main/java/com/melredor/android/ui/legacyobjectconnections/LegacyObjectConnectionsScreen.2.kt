/*
 * Lets a `MutableState` act as a `by` property delegate for each state type the legacy object
 * connections screen keeps: every getter returns `value` and every setter assigns it, so a
 * delegated `var` reads and writes the Compose snapshot state directly. `perform` moves a plain
 * blocking block off the caller's thread onto the IO dispatcher inside the given scope.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyDeliveryAttemptStateResponse
import com.melredor.android.feature.legacy.LegacyRelationshipResponse
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Small accessors that read and write the Compose state delegates used by the legacy
// object connections screen, plus a helper that runs a block on the IO dispatcher
// within a given scope.
private operator fun MutableState<LegacyObjectConnectionsState>.getValue(
    thisRef: Any?,
    property: KProperty<*>
): LegacyObjectConnectionsState = value

/**
 * Assigning through `value` lets Compose record the write and recompose readers; `thisRef` and
 * `property` are ignored, so one state object can back any property.
 */
private operator fun MutableState<LegacyObjectConnectionsState>.setValue(
    thisRef: Any?,
    property: KProperty<*>,
    value: LegacyObjectConnectionsState
) {
    this.value = value
}

private operator fun MutableState<LegacyGraphState>.getValue(
    thisRef: Any?,
    property: KProperty<*>
): LegacyGraphState = value

private operator fun MutableState<LegacyGraphState>.setValue(
    thisRef: Any?,
    property: KProperty<*>,
    value: LegacyGraphState
) {
    this.value = value
}

private operator fun MutableState<LegacyActionProgress>.getValue(
    thisRef: Any?,
    property: KProperty<*>
): LegacyActionProgress = value

private operator fun MutableState<LegacyActionProgress>.setValue(
    thisRef: Any?,
    property: KProperty<*>,
    value: LegacyActionProgress
) {
    this.value = value
}

private operator fun MutableState<LegacyDeliveryAttemptStateResponse>.getValue(
    thisRef: Any?,
    property: KProperty<*>
): LegacyDeliveryAttemptStateResponse = value

private operator fun MutableState<LegacyDeliveryAttemptStateResponse>.setValue(
    thisRef: Any?,
    property: KProperty<*>,
    value: LegacyDeliveryAttemptStateResponse
) {
    this.value = value
}

/**
 * Returns at once without suspending; the launched `Job` is dropped, so the block can only be
 * cancelled through the scope, and an exception thrown by the block goes to the scope's handling.
 */
private fun CoroutineScope.perform(block: () -> Unit) {
    // The block is not `suspend`, so blocking I/O inside it ties up an IO thread rather than the
    // caller's thread.
    launch { withContext(Dispatchers.IO) { block() } }
}

private operator fun MutableState<Boolean>.getValue(thisRef: Any?, property: KProperty<*>): Boolean = value

private operator fun MutableState<Boolean>.setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
    this.value = value
}

private operator fun MutableState<String>.getValue(thisRef: Any?, property: KProperty<*>): String = value

private operator fun MutableState<String>.setValue(thisRef: Any?, property: KProperty<*>, value: String) {
    this.value = value
}

/**
 * Null is a valid stored value here and is returned as is, with no default.
 */
private operator fun MutableState<LegacyRelationshipResponse?>.getValue(
    thisRef: Any?,
    property: KProperty<*>
): LegacyRelationshipResponse? = value

private operator fun MutableState<LegacyRelationshipResponse?>.setValue(
    thisRef: Any?,
    property: KProperty<*>,
    value: LegacyRelationshipResponse?
) {
    this.value = value
}

/**
 * Like the relationship delegate, a null `PendingRemoval` is stored and returned unchanged.
 */
private operator fun MutableState<PendingRemoval?>.getValue(thisRef: Any?, property: KProperty<*>): PendingRemoval? = value

private operator fun MutableState<PendingRemoval?>.setValue(
    thisRef: Any?,
    property: KProperty<*>,
    value: PendingRemoval?
) {
    this.value = value
}
