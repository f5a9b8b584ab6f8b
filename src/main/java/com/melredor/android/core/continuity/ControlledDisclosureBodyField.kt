/*
 * Lists named body fields, each constant carrying in wireName its own name in camelCase, with the
 * first letter lowered.
 */
package com.melredor.android.core.continuity

/**
 * All 32 wireName strings differ, even near pairs such as wrappedKeys, wrappedKey and keys, so a
 * lookup by string finds at most one constant.
 */
enum class ControlledDisclosureBodyField(val wireName: String) {
    ExecutorName("executorName"),
    ExecutorType("executorType"),
    ExecutorEmail("executorEmail"),
    ExecutorPhone("executorPhone"),
    TimeLockDays("timeLockDays"),
    CourtOrderRequired("courtOrderRequired"),
    Title("title"),
    Description("description"),
    Category("category"),
    DueDate("dueDate"),
    OrderIndex("orderIndex"),
    Status("status"),
    ContactName("contactName"),
    ContactEmail("contactEmail"),
    Scope("scope"),
    BreakGlassCodeHash("breakGlassCodeHash"),
    WrappedKeys("wrappedKeys"),
    RecipientId("recipientId"),
    Label("label"),
    ExpiryDays("expiryDays"),
    Keys("keys"),
    WrappedKey("wrappedKey"),
    EncryptedItems("encryptedItems"),
    RecipientEmail("recipientEmail"),
    AssetRef("assetRef"),
    AssetName("assetName"),
    AssetCategory("assetCategory"),
    WrappedPayload("wrappedPayload"),
    Note("note"),
    RecipientName("recipientName"),
    NomineeId("nomineeId"),
    PersonalNote("personalNote"),
}
