package com.melredor.android.ui.portal

import android.content.Context
import android.net.Uri
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.portal.ClaimKitFile
import com.melredor.android.feature.portal.ClaimKitRepository
import java.io.IOException

/**
 * Downloads the claim kit PDF and writes it to a document URI.
 */
class ClaimKitSaver(
    private val repository: ClaimKitRepository,
    private val notAPdf: String,
    private val couldNotWrite: String,
) {

    /**
     * Fetches the kit and turns a successful body that is no PDF into a failure.
     */
    fun fetch(claimId: String): ApiResult<ByteArray> {
        val result = repository.kitPdf(claimId)
        // Only a successful body is checked; a repository failure passes through unchanged.
        if (result is ApiResult.Success && !ClaimKitFile.looksLikePdf(result.value)) {
            return ApiResult.Failure(notAPdf)
        }
        return result
    }

    /**
     * Writes [bytes] to [destination].
     *
     * A null stream, an I/O fault or a security fault all read as one failure.
     */
    fun writeTo(context: Context, destination: Uri, bytes: ByteArray): ClaimKitOutcome {
        return try {
            // A null stream returns Failed from the whole function, so Saved is never reached.
            val stream = context.contentResolver.openOutputStream(destination)
                ?: return ClaimKitOutcome.Failed(couldNotWrite)
            // use closes the stream even when write throws, so a caught IOException leaves no
            // stream open.
            stream.use { it.write(bytes) }
            ClaimKitOutcome.Saved
        } catch (e: IOException) {
            ClaimKitOutcome.Failed(couldNotWrite)
        } catch (e: SecurityException) {
            ClaimKitOutcome.Failed(couldNotWrite)
        }
    }
}

/** How writing the claim kit to the chosen document ended. */
sealed interface ClaimKitOutcome {
    object Saved : ClaimKitOutcome

    data class Failed(val message: String) : ClaimKitOutcome
}
