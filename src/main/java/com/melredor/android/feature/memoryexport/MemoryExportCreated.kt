/*
 * Server reply after an export is created, holding its id and status.
 */
package com.melredor.android.feature.memoryexport

data class MemoryExportCreated(val exportId: String, val status: String)
