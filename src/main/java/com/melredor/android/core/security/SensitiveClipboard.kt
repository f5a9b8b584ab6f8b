/*
 * Copies a secret to the system clipboard, flagging it sensitive on Android 13 and later, then
 * posts a main-looper task that runs after SensitiveClipboardPolicy.ClearAfterMillis. That task
 * rereads the first clip item and clears only when the policy agrees, so a newer copy by the user
 * is kept.
 */
package com.melredor.android.core.security

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle

object SensitiveClipboard {
    fun copy(context: Context, label: String, secret: String) {
        // With no ClipboardManager the method returns, copying nothing and scheduling no clear.
        val clipboard = context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        val clip = ClipData.newPlainText(label, secret)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            clip.description.extras = PersistableBundle().apply {
                putBoolean("android.content.extra.IS_SENSITIVE", true)
            }
        }
        clipboard.setPrimaryClip(clip)
        Handler(Looper.getMainLooper()).postDelayed({
            clearIfStillOurs(clipboard, secret)
        }, SensitiveClipboardPolicy.ClearAfterMillis)
    }

    private fun clearIfStillOurs(clipboard: ClipboardManager, secret: String) {
        // A read failure or an empty clip becomes null, which the policy treats as clearable.
        val current = runCatching {
            clipboard.primaryClip
                ?.takeIf { it.itemCount > 0 }
                ?.getItemAt(0)
                ?.text
                ?.toString()
        }.getOrNull()
        if (!SensitiveClipboardPolicy.shouldClear(current, secret)) return
        runCatching {
            // clearPrimaryClip needs API 28, so older versions overwrite the clip with an empty
            // one instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                clipboard.clearPrimaryClip()
            } else {
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
            }
        }
    }
}
