/*
 * Tracks a load as Idle, Loading, or one of Content, Empty and Error.
 */
package com.melredor.android.core.continuity

enum class ControlledDisclosureLoadState {
    Idle,
    Loading,
    Content,
    Empty,
    Error,
}
