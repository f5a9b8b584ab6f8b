/*
 * Lists five load states: idle, loading, content, empty and error.
 */
package com.melredor.android.core.rules

enum class RulesEngineLoadState {
    Idle,
    Loading,
    Content,
    Empty,
    Error,
}
