/*
 * Names the fields a verification request body may carry, each mapped to the exact key string sent
 * on the wire.
 */
package com.melredor.android.core.verification

enum class VerificationBodyField(val wireName: String) {
    OwnerUserId("ownerUserId"),
    /**
     * Its wire name is userId, not the enum name, so look it up by wireName rather than by name.
     */
    LegacyUserId("userId"),
    Trigger("trigger"),
    Reason("reason"),
    ReportedBy("reportedBy"),
    Jurisdiction("jurisdiction"),
    CaseId("caseId"),
    ContactId("contactId"),
    Response("response"),
    VerificationToken("verificationToken"),
    AdditionalNotes("additionalNotes"),
    RaisedBy("raisedBy"),
    SupportingDocs("supportingDocs"),
}
