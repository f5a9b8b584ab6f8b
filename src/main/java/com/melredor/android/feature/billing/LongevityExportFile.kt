/*
 * Serializes a SealedLongevityExport to two-space-indented JSON with one shared Moshi adapter,
 * then writes it as UTF-8 bytes to a content URI; write calls serialize, so the file holds exactly
 * the serialize output.
 */
package com.melredor.android.feature.billing

import android.content.Context
import android.net.Uri
import com.melredor.android.core.crypto.SealedLongevityExport
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Longevity 匯出 envelope 的序列化與寫出。
 */
object LongevityExportFile {

    /** 建議檔名。 */
    const val FILENAME = "melredor-longevity-export.json"

    /** 匯出檔的 MIME 型別。 */
    const val MIME_TYPE = "application/json"

    /**
     * Built once per process; KotlinJsonAdapterFactory lets Moshi bind Kotlin constructor
     * properties by reflection.
     */
    private val adapter: JsonAdapter<SealedLongevityExport> = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(SealedLongevityExport::class.java)
        .indent("  ")

    /** 把匯出結果序列化為縮排的 JSON。 */
    fun serialize(sealed: SealedLongevityExport): String = adapter.toJson(sealed)

    /**
     * 把序列化後的 JSON 寫進 [destination]。
     * @return 寫出成功回 true；無法開啟輸出串流或發生例外時回 false。
     */
    fun write(context: Context, destination: Uri, sealed: SealedLongevityExport): Boolean =
        runCatching {
            // A null stream makes the comparison false; use closes the stream even if writing
            // throws, and runCatching maps that throw to false.
            context.contentResolver.openOutputStream(destination)?.use { out ->
                out.write(serialize(sealed).toByteArray(Charsets.UTF_8))
            } != null
        }.getOrDefault(false)
}
