/*
 * Renders the recording part of the message screen from state holders that the caller owns and
 * passes in, and sends recorder button taps back into that same state. Starting goes through
 * startOrRequest, which either starts the recorder or asks for the microphone permission.
 * Stopping, discarding and starting each copy the recorder's resulting phase into phase, so the
 * card and the failure banner recompose together. Saving only clears the passphrase and raises
 * askingForPassphrase, leaving the save itself to whatever watches that flag.
 */
package com.melredor.android.ui.memories

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Recording section of the "Record a message" screen: the status banner, the recorder controls and
 * the banners shown when the microphone permission is refused or the recording fails to start.
 */
private class RecordMessageContent(
    private val message: MutableState<String?>,
    private val messageTone: MutableState<MelreDorTone>,
    private val phase: MutableState<AudioMessageRecorder.Phase>,
    private val busy: MutableState<Boolean>,
    private val context: Context,
    private val requestMicrophone: ManagedActivityResultLauncher<String, Boolean>,
    private val recorder: AudioMessageRecorder,
    private val permissionRefused: MutableState<Boolean>,
    private val passphrase: MutableState<String>,
    private val askingForPassphrase: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Shown only while message is non-null; a green tone gets the check icon and every other
        // tone gets the alert icon.
        message.value?.let {
            MelreDorBanner(
                title = it,
                tone = messageTone.value,
                icon = if (messageTone.value == MelreDorTone.Green)
                    MelreDorIcon.CHECK
                else
                    MelreDorIcon.ALERT,
            )
        }

        // onStop and onDiscard store the phase the recorder reports instead of choosing one here,
        // so phase never drifts from the recorder's own state.
        RecorderCard(
            phase = phase.value,
            busy = busy.value,
            onStart = {
                startOrRequest(
                    context = context,
                    launcher = requestMicrophone,
                    recorder = recorder,
                    permissionRefused = permissionRefused,
                    message = message,
                    phase = phase,
                )
            },
            onStop = { phase.value = recorder.stop() },
            onSave = remember {
                {
                    // remember keeps one lambda instance across recompositions; the passphrase is
                    // emptied before the prompt opens, so the prompt starts blank.
                    passphrase.value = ""
                    askingForPassphrase.value = true
                }
            },
            onDiscard = {
                recorder.discard()
                phase.value = recorder.phase
            },
        )

        // Stays visible while permissionRefused is true; startOrRequest resets it once a start
        // finds the permission granted.
        if (permissionRefused.value) {
            MelreDorBanner(
                title = stringResource(R.string.record_message_denied_title),
                body = stringResource(R.string.record_message_denied_body),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            )
        }

        // Driven only by phase, so the banner disappears as soon as a new start, a stop or a
        // discard replaces Failed.
        if (phase.value == AudioMessageRecorder.Phase.Failed) {
            MelreDorBanner(
                title = "The recording didn't start",
                body = "Another app may be holding the microphone. Close it, then try again.",
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
            )
        }
    }
}

/**
 * Starts recording when the microphone permission is already granted, clearing a stale refusal
 * notice and any earlier message first; otherwise asks for the permission through [launcher].
 */
private fun startOrRequest(
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    recorder: AudioMessageRecorder,
    permissionRefused: MutableState<Boolean>,
    message: MutableState<String?>,
    phase: MutableState<AudioMessageRecorder.Phase>,
) {
    val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
        PackageManager.PERMISSION_GRANTED
    if (granted) {
        permissionRefused.value = false
        // Clearing the earlier message keeps an old status banner from sitting above a fresh
        // recording.
        message.value = null
        // The recorder's returned phase, Failed included, goes straight into phase, and that phase
        // drives the card and the failure banner.
        phase.value = recorder.start(context)
    } else {
        // This only asks for the permission; the Boolean answer comes back through the launcher
        // later, so recorder, phase and message are left untouched here.
        launcher.launch(Manifest.permission.RECORD_AUDIO)
    }
}
