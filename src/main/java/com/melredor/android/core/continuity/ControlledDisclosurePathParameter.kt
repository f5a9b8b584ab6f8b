/*
 * Four path placeholders, each holding its camelCase key in wireName.
 */
package com.melredor.android.core.continuity

enum class ControlledDisclosurePathParameter(val wireName: String) {
    TaskId("taskId"),
    GrantId("grantId"),
    TransferId("transferId"),
    OutreachId("outreachId"),
}
