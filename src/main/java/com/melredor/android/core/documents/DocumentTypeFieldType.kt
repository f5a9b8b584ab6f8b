/*
 * Enumerates the value kinds a typed document field may hold.
 */
package com.melredor.android.core.documents

enum class DocumentTypeFieldType { TEXT, DATE, NUMBER, SELECT }
