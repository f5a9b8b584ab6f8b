/*
 * Enumerates the states an audit timeline load can be in.
 */
package com.melredor.android.core.audit

enum class AuditTimelineLoadState {
    Idle,
    Loading,
    Content,
    Empty,
    Error,
}
