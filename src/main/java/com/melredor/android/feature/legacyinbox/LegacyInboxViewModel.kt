/*
 * Holds the Legacy Inbox screen state and drives it through injected calls, so it can run against
 * the repository or against fakes. load emits Loading, then builds Content from the settings,
 * fetching pending items only when settings exist and are enabled. A not-connected answer becomes
 * empty Content, and any other failure becomes Error. Actions return their call's result to the
 * caller and refresh the state after success; runScan refreshes whatever the scan returns. Every
 * change goes through emit.
 */
package com.melredor.android.feature.legacyinbox

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isEmptyOk

class LegacyInboxViewModel(
    private val getConfig: () -> ApiResult<LegacyInboxConfig>,
    private val saveConfig: (LegacyInboxConfigRequest) -> ApiResult<LegacyInboxConfig>,
    private val scan: () -> ApiResult<LegacyInboxScanResult>,
    /** Scanning on/off. */
    private val setScanningCall: (Boolean) -> ApiResult<LegacyInboxConfig> = {
        ApiResult.Failure("Scanning cannot be changed")
    },
    private val listItems: () -> ApiResult<List<LegacyInboxItem>>,
    private val importItem: (String) -> ApiResult<LegacyInboxItem>,
    private val dismissItem: (String) -> ApiResult<LegacyInboxItem>,
    private val onStateChange: (LegacyInboxState) -> Unit = {},
) {
    var state: LegacyInboxState = LegacyInboxState.Loading
        private set

    // On success it runs a full load, so the screen passes through Loading instead of using the
    // returned config.
    fun setScanning(enabled: Boolean): ApiResult<LegacyInboxConfig> {
        val result = setScanningCall(enabled)
        if (result is ApiResult.Success) load()
        return result
    }

    fun load() {
        emit(LegacyInboxState.Loading)
        when (val result = getConfig()) {
            is ApiResult.Success -> emit(contentOf(result.value))
            is ApiResult.Failure -> if (result.meansNotConnected()) {
                emit(LegacyInboxState.Content(config = null, items = emptyList()))
            } else {
                emit(LegacyInboxState.Error(result.message))
            }
        }
    }

    fun save(request: LegacyInboxConfigRequest): ApiResult<LegacyInboxConfig> {
        val result = saveConfig(request)
        // A failed save leaves the state as it was; on success the returned config replaces it and
        // the items are fetched again.
        if (result is ApiResult.Success) emit(contentOf(result.value))
        return result
    }

    fun runScan(): ApiResult<LegacyInboxScanResult> {
        // The reload below runs whether or not the scan succeeded.
        val result = scan()
        // A scan adds pending imports; pick them up. The scan outcome itself
        // is carried by the result for the caller to show, not by the state.
        reloadContent()
        return result
    }

    fun `import`(id: String): ApiResult<LegacyInboxItem> = act { importItem(id) }

    fun dismiss(id: String): ApiResult<LegacyInboxItem> = act { dismissItem(id) }

    private fun act(call: () -> ApiResult<LegacyInboxItem>): ApiResult<LegacyInboxItem> {
        val result = call()
        if (result is ApiResult.Success) reloadContent()
        return result
    }

    private fun reloadContent() {
        // Only Content is refreshed; from Loading or Error nothing is fetched, so the returned
        // result is the only feedback.
        val current = state as? LegacyInboxState.Content ?: return
        // The config already held is reused rather than fetched again, so only the items list is
        // refreshed.
        emit(contentOf(current.config))
    }

    private fun contentOf(config: LegacyInboxConfig?): LegacyInboxState.Content {
        // For example, a config with enabled false gives Content with that config, an empty list
        // and no unavailable reason.
        if (config == null || !config.enabled) {
            // Not connected or disabled: no items fetch.
            return LegacyInboxState.Content(config = config, items = emptyList())
        }
        return when (val items = listItems()) {
            is ApiResult.Success -> LegacyInboxState.Content(config, items.value)
            // Inbox unavailable but settings load fine: degrade, don't fail.
            is ApiResult.Failure ->
                LegacyInboxState.Content(config, emptyList(), items.message)
        }
    }

    // load maps this to empty Content rather than Error.
    private fun ApiResult.Failure.meansNotConnected(): Boolean =
        isEmptyOk() || statusCode == 404

    private fun emit(next: LegacyInboxState) {
        // The state is set before the listener runs, so a listener that reads state sees the new
        // value.
        state = next
        onStateChange(next)
    }
}
