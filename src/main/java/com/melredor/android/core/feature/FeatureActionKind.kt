/*
 * Declares twenty-one constants without properties; each is identified only by its name and
 * declaration-order ordinal.
 */
package com.melredor.android.core.feature

enum class FeatureActionKind {
    Open,
    Create,
    Read,
    Update,
    Delete,
    Verify,
    Upload,
    Download,
    Release,
    Approve,
    Revoke,
    Export,
    Pay,
    Chat,
    Configure,
    Recover,
    Transfer,
    Cancel,
    Simulate,
    Notify,
    Review,
}
