/*
 * Renders the executor section: an intro note, an optional notice banner, then one of three
 * branches chosen from current and outage. With a loaded record it shows a hero card, a key/value
 * card of whichever fields are set, and a removal button wired to RemoveAction. After a load
 * failure it shows an error banner whose retry runs LaunchReloadAction. Otherwise it shows an
 * empty-state banner. The mutable states it receives are the same ones those actions are given,
 * and it reads notice and busy during composition, so changes to them redraw the banner and the
 * button.
 */
package com.melredor.android.ui.executor

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.executor.ExecutorConfigDTO
import com.melredor.android.feature.executor.ExecutorRepository
import com.melredor.android.feature.executor.ExecutorTaskDTO
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

/** The record is present, it failed to load, or there is genuinely none. */
internal class ExecutorScreenBody(
    private val current: ExecutorConfigDTO?,
    private val outage: ApiResult.Failure?,
    private val notice: MutableState<String?>,
    private val busy: MutableState<Boolean>,
    private val repository: ExecutorRepository,
    private val removedMessage: String,
    private val removeFailedMessage: String,
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val config: MutableState<ApiResult<ExecutorConfigDTO>>,
    private val tasks: MutableState<ApiResult<List<ExecutorTaskDTO>>>,
) {
    @Composable
    operator fun invoke(column: ColumnScope) {
        // The section title is resolved once and reused as the intro note's title.
        val section = stringResource(R.string.section_executor)
        MelreDorNote(stringResource(R.string.executor_intro), title = section, tone = MelreDorTone.Gold)

        // The banner is emitted only while notice holds a non-null string, and its body is that
        // string.
        notice.value?.let {
            MelreDorBanner(
                title = stringResource(R.string.executor_notice_title),
                body = it,
                tone = MelreDorTone.Blue,
                icon = MelreDorIcon.ALERT,
            )
        }

        when {
            // The record is checked before the failure, so a present record is shown even when
            // outage is also non-null.
            current != null -> {
                // A badge appears only when status is non-null, and it always uses the green tone.
                MelreDorHeroCard(
                    label = stringResource(R.string.executor_current_title),
                    value = current.executorName,
                    subtitle = current.executorEmail,
                    badge = current.status?.let { it to MelreDorTone.Green },
                )

                // Rows keep a fixed order. Name is always first, and each later field adds a row
                // only when it is non-null, so a record with only a name yields a single row.
                MelreDorKeyValueCard(
                    title = stringResource(R.string.executor_current_title),
                    rows = buildList {
                        add(stringResource(R.string.executor_key_name) to current.executorName)
                        current.executorType?.let { add(stringResource(R.string.executor_key_type) to it) }
                        current.executorEmail?.let { add(stringResource(R.string.executor_key_email) to it) }
                        current.executorPhone?.let { add(stringResource(R.string.executor_key_phone) to it) }
                        // The day count is shown through toString, so a value of 30 appears as 30.
                        current.timeLockDays?.let {
                            add(stringResource(R.string.executor_key_timelock) to it.toString())
                        }
                        // The flag maps to the localized yes or no string; a null flag leaves the
                        // row out entirely.
                        current.courtOrderRequired?.let {
                            add(
                                stringResource(R.string.executor_key_court) to stringResource(
                                    if (it) R.string.executor_value_yes else R.string.executor_value_no,
                                ),
                            )
                        }
                        current.status?.let { add(stringResource(R.string.executor_key_status) to it) }
                    },
                )

                // The button is disabled while busy is true, so it cannot start a second removal
                // during an operation. A fresh RemoveAction is built on each recomposition over
                // the same shared states.
                MelreDorButton(
                    label = stringResource(R.string.executor_remove),
                    onClick = RemoveAction(
                        repository = repository,
                        removedMessage = removedMessage,
                        removeFailedMessage = removeFailedMessage,
                        scope = scope,
                        busy = busy,
                        loading = loading,
                        config = config,
                        tasks = tasks,
                        notice = notice,
                    ),
                    variant = MelreDorButtonVariant.Danger,
                    enabled = !busy.value,
                )
            }

            // This branch is reached only when current is null; the failure's message becomes the
            // banner body.
            outage != null -> {
                // Retry runs LaunchReloadAction over the same loading, config and tasks states;
                // busy and notice are not passed to it.
                MelreDorBanner(
                    title = stringResource(R.string.executor_error_title),
                    body = outage.message,
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                    actionLabel = stringResource(R.string.action_retry),
                    onAction = LaunchReloadAction(
                        scope = scope,
                        loading = loading,
                        repository = repository,
                        config = config,
                        tasks = tasks,
                    ),
                )
            }

            else -> {
                // This branch is reached only when current and outage are both null.
                MelreDorBanner(
                    title = stringResource(R.string.executor_none_title),
                    body = stringResource(R.string.executor_none_body),
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.GAVEL,
                )
            }
        }
    }
}
