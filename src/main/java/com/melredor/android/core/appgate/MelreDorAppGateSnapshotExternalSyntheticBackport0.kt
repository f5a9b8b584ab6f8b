/*
 * Declares an empty class with no members, state or behavior.
 */
package com.melredor.android.core.appgate

class MelreDorAppGateSnapshotExternalSyntheticBackport0
