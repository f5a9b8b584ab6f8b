package com.melredor.android.ui.memories

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.os.ParcelFileDescriptor
import java.io.ByteArrayOutputStream

/**
 * AAC recording for voice memos. Audio is streamed through an in-process
 * [ParcelFileDescriptor] pipe into memory, so no intermediate file is written.
 *
 * Bounded by a five-minute [MediaRecorder] duration limit and an 8 MiB drain cap.
 */
class AudioMessageRecorder {

    /** Recorder lifecycle. */
    enum class Phase { Idle, Recording, Recorded, Failed }

    /** Current lifecycle phase. */
    var phase: Phase = Phase.Idle
        private set

    /** Write end the recorder encodes into; closed on [stop] to flush the stream. */
    private var writeSide: ParcelFileDescriptor? = null

    /** Collected AAC bytes. */
    private var sink: ByteArrayOutputStream? = null

    private var recorder: MediaRecorder? = null
    private var drain: Thread? = null

    /**
     * Starts recording. Returns [Phase.Recording] on success, [Phase.Failed] on
     * a synchronous setup error.
     */
    fun start(context: Context): Phase {
        // Releases any earlier session before a new one starts.
        discard()
        phase = runCatching {
            val pipe = ParcelFileDescriptor.createPipe()
            val collected = ByteArrayOutputStream()
            val reader = Thread {
                ParcelFileDescriptor.AutoCloseInputStream(pipe[0]).use { stream ->
                    val chunk = ByteArray(CHUNK_BYTES)
                    var total = 0
                    // Capping at 8 MiB (8,388,608 bytes) can overshoot by at most one 8192-byte
                    // chunk. Five minutes at 96 kbit/s is about 3,600,000 bytes, so the cap is not
                    // normally reached.
                    while (total < MAX_BYTES) {
                        val read = stream.read(chunk)
                        // A read of -1 (end of stream) comes once the write side is closed in
                        // stop.
                        if (read <= 0) break
                        collected.write(chunk, 0, read)
                        total += read
                    }
                }
            }
            val created = newRecorder(context).apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioChannels(CHANNELS)
                setAudioSamplingRate(SAMPLE_RATE_HZ)
                setAudioEncodingBitRate(BIT_RATE)
                setMaxDuration(MAX_DURATION_MS)
                setOutputFile(pipe[1].fileDescriptor)
            }
            // Held before prepare and start, so a failure there is released by releaseAll.
            recorder = created
            writeSide = pipe[1]
            drain = reader
            sink = collected
            // The reader must be draining before the encoder writes, or a full pipe buffer would
            // block the recorder.
            reader.start()
            created.prepare()
            created.start()
            Phase.Recording
        }.getOrElse {
            releaseAll()
            Phase.Failed
        }
        return phase
    }

    /**
     * Stops the recorder, flushes the stream (closing the write side), and
     * drains the pipe so the take is collected. Returns the terminal phase.
     */
    fun stop(): Phase {
        // MediaRecorder.stop throws if no valid audio was produced. Any such error is swallowed,
        // and the empty sink below turns it into Failed.
        runCatching { recorder?.stop() }
        runCatching { recorder?.release() }
        recorder = null
        // Closing the write end gives the reader end of stream, so the join below can finish; the
        // wait is capped at two seconds.
        runCatching { writeSide?.close() }
        writeSide = null
        runCatching { drain?.join(DRAIN_TIMEOUT_MS) }
        drain = null
        val captured = sink?.takeIf { it.size() > 0 }
        phase = if (captured != null) Phase.Recorded else Phase.Failed
        // The sink is kept only on Recorded, so take returns bytes only after a non-empty
        // recording.
        if (captured == null) sink = null
        return phase
    }

    /** The recorded AAC bytes, or null if nothing usable was captured. */
    fun take(): ByteArray? = sink?.takeIf { it.size() > 0 }?.toByteArray()

    /** Cancels any recording in progress and releases all resources. */
    fun discard() {
        releaseAll()
        phase = Phase.Idle
    }

    private fun releaseAll() {
        runCatching { recorder?.release() }
        recorder = null
        runCatching { writeSide?.close() }
        writeSide = null
        runCatching { drain?.join(DRAIN_TIMEOUT_MS) }
        drain = null
        sink = null
    }

    @Suppress("DEPRECATION")
    private fun newRecorder(context: Context): MediaRecorder =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else MediaRecorder()

    companion object {
        /** Five-minute ceiling. */
        const val MAX_DURATION_MS = 300_000

        private const val MAX_BYTES = 8 * 1024 * 1024
        private const val CHUNK_BYTES = 8192
        private const val BIT_RATE = 96_000
        private const val SAMPLE_RATE_HZ = 44_100
        private const val CHANNELS = 1
        private const val DRAIN_TIMEOUT_MS = 2_000L
    }
}
