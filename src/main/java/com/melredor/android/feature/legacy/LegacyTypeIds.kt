/*
 * Fixed type keys, each paired with the family string it goes with.
 */
package com.melredor.android.feature.legacy

object LegacyTypeIds {
    const val KNOWLEDGE_ITEM: String = "knowledge.item"
    const val KNOWLEDGE_FAMILY: String = "INSTRUCTION"
    const val LIFE_ADMIN_ITEM: String = "lifeadmin.item"
    const val LIFE_ADMIN_FAMILY: String = "DOCUMENT_RECORD"
}
