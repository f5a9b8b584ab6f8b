package com.melredor.android.feature.readiness

import com.melredor.android.core.network.ApiResult

object ReadinessResolver {
    /**
     * local is true only for engine-derived results.
     */
    data class Readiness(val result: ReadinessResult, val local: Boolean)

    /**
     * Sunucuyu sorgular ([score]); basarili yanit yoksa (hata veya istisna) [probe]'tan
     * yerel olarak turetir ([ReadinessEngine]) ve sonucu yerel olarak etiketler.
     */
    fun resolve(score: () -> ApiResult<ReadinessScoreResponse>, probe: ReadinessProbe): Readiness {
        /**
         * A thrown exception becomes null, so it falls back to the local engine just like a
         * non-Success result.
         */
        val server = runCatching { score() }.getOrNull()
        return if (server is ApiResult.Success) Readiness(server.value.toReadinessResult(), local = false)
        else Readiness(ReadinessEngine.evaluate(probe), local = true)
    }
}
