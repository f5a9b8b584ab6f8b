package com.melredor.android.feature.assets

import com.melredor.android.core.platformconfig.PlatformConfiguration
import java.util.Locale

/**
 * Static asset-type picker options with an optional platform-config override.
 *
 * The [AssetType] enum stays the type contract and options always submit canonical values. When the
 * platform asset catalog is active the picker is restricted to creatable types and labels may be
 * overridden; labels are display-only and never change the submitted value.
 */
object AssetTypeCatalog {
    /**
     * Labels come from the enum name, for example BANK_ACCOUNT gives "Bank account".
     */
    private val staticOptions: List<AssetTypeOption> =
        AssetType.values().map { AssetTypeOption(assetType = it.name, label = humanise(it.name)) }

    fun createOptions(configuration: PlatformConfiguration): List<AssetTypeOption> {
        val catalog = configuration.assetCatalog
        // When the catalog is inactive, every enum type is offered with its humanised label.
        if (!catalog.active) {
            return staticOptions
        }
        return staticOptions
            .mapNotNull { option ->
                if (catalog.canCreate(option.assetType)) {
                    // A null override keeps the humanised label, and assetType always stays the
                    // enum name.
                    option.copy(label = catalog.labelFor(option.assetType) ?: option.label)
                } else {
                    null
                }
            }
    }

    /**
     * Locale.ROOT keeps the capitalisation the same whatever the device locale.
     */
    private fun humanise(value: String): String =
        value
            .lowercase()
            .replace('_', ' ')
            .replaceFirstChar { ch -> ch.titlecase(Locale.ROOT) }
}
