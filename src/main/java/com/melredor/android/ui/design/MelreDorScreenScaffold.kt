/*
 * Builds screens from a blue header over one LazyColumn whose body is chosen by a
 * MelreDorScreenState. Content runs the caller's list builder, while Loading, Empty, Error,
 * Offline and Denied each become a single list item drawn through a shared status block.
 * MelreDorScreenScaffold adapts plain column content by wrapping it in one item of the lazy
 * scaffold, so both entry points share header sizing, padding and state handling. Status blocks
 * read LocalSupportEscalation from the composition, and when a handler is provided and the tone is
 * red, which here only Error uses, a support button hands the error's trace id to it.
 */
package com.melredor.android.ui.design

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melredor.android.R
import com.melredor.android.ui.icons.MelreDorIcon

/** Support escalation handler; null when no escalation is available. */
val LocalSupportEscalation =
    staticCompositionLocalOf<((String?) -> Unit)?> { null }

/**
 * Blue-header screen scaffold for a single block of column content — a thin wrapper over
 * [MelreDorLazyScreenScaffold] that places [content] in one list item.
 */
@Composable
fun MelreDorScreenScaffold(
    modifier: Modifier = Modifier,
    title: String? = null,
    eyebrow: String? = null,
    subtitle: String? = null,
    onBack: (() -> Unit)? = null,
    backLabel: String? = null,
    headerActions: @Composable (() -> Unit)? = null,
    hasHero: Boolean = false,
    state: MelreDorScreenState = MelreDorScreenState.Content,
    onRetry: (() -> Unit)? = null,
    onEmptyAction: (() -> Unit)? = null,
    bottomBar: @Composable (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // All parameters except content are forwarded unchanged; listState and reverseLayout take the
    // lazy scaffold's defaults, so this variant always uses a freshly remembered list state and
    // top-down layout.
    MelreDorLazyScreenScaffold(
        modifier = modifier,
        title = title,
        eyebrow = eyebrow,
        subtitle = subtitle,
        onBack = onBack,
        backLabel = backLabel,
        headerActions = headerActions,
        hasHero = hasHero,
        state = state,
        onRetry = onRetry,
        onEmptyAction = onEmptyAction,
        bottomBar = bottomBar,
    ) {
        // The whole caller column becomes one lazy item, so it is composed as a single unit rather
        // than lazily item by item.
        item { scaffoldContent(content) }
    }
}

/**
 * Blue-header screen scaffold. Renders the header, a single [LazyColumn], and the
 * loading/empty/error/offline/denied states. [bottomBar], if given, is pinned below the list
 * (for example [MelreDorActionBar]).
 */
@Composable
fun MelreDorLazyScreenScaffold(
    modifier: Modifier = Modifier,
    title: String? = null,
    eyebrow: String? = null,
    subtitle: String? = null,
    onBack: (() -> Unit)? = null,
    backLabel: String? = null,
    headerActions: @Composable (() -> Unit)? = null,
    hasHero: Boolean = false,
    state: MelreDorScreenState = MelreDorScreenState.Content,
    onRetry: (() -> Unit)? = null,
    onEmptyAction: (() -> Unit)? = null,
    bottomBar: @Composable (() -> Unit)? = null,
    listState: LazyListState = rememberLazyListState(),
    reverseLayout: Boolean = false,
    content: LazyListScope.() -> Unit,
) {
    // Hero takes priority over subtitle: with hasHero true the hero height is used even when a
    // subtitle is also given; a subtitle alone picks the subtitle height, and neither gives the
    // plain height.
    val headerHeight =
        when {
            hasHero -> MelreDorSize.headerWithHero
            subtitle != null -> MelreDorSize.headerWithSubtitle
            else -> MelreDorSize.headerPlain
        }

    Box(modifier = modifier.fillMaxSize().background(MelreDorPalette.canvas)) {
        Column(modifier = Modifier.fillMaxSize()) {
            MelreDorBlueHeader(
                title = title,
                eyebrow = eyebrow,
                subtitle = subtitle,
                onBack = onBack,
                backLabel = backLabel,
                height = headerHeight,
                actions = headerActions,
            )
            // weight(1f) gives the list only the space left between the header and the bottom bar,
            // so the bar stays pinned instead of scrolling away; with a hero the top padding is
            // zero so the first item meets the header directly.
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth().imePadding(),
                state = listState,
                contentPadding =
                    PaddingValues(
                        top = if (hasHero) 0.dp else MelreDorSpace.l,
                        bottom = MelreDorSpace.xxl,
                    ),
                reverseLayout = reverseLayout,
                verticalArrangement = Arrangement.spacedBy(MelreDorSpace.blockGap),
            ) {
                // Only the Content branch calls the caller's builder; every other state replaces
                // the screen's items with exactly one status item, so no screen content shows
                // while loading or on failure.
                when (state) {
                    MelreDorScreenState.Loading ->
                        item { loadingContent() }
                    MelreDorScreenState.Content -> content()
                    is MelreDorScreenState.Empty ->
                        item { emptyContent(state, onEmptyAction) }
                    is MelreDorScreenState.Error ->
                        item { errorContent(state, onRetry) }
                    is MelreDorScreenState.Offline ->
                        item { offlineContent(state, onRetry) }
                    is MelreDorScreenState.Denied ->
                        item { deniedContent(state) }
                }
            }
            // Composed after the weighted list in the same Column, so the bar sits below the list
            // and keeps its own measured height.
            bottomBar?.invoke()
        }
    }
}

/**
 * Status block for the non-content states, with an optional action and, for red tones, a support
 * escalation button.
 */
@Composable
private fun MelreDorStateBlock(
    title: String,
    body: String,
    icon: MelreDorIcon,
    tone: MelreDorTone,
    actionLabel: String?,
    onAction: (() -> Unit)?,
    traceId: String? = null,
) {
    // Read at composition time; with no provider the default null hides the support button for
    // every tone.
    val support = LocalSupportEscalation.current
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = MelreDorSpace.xxl),
    ) {
        MelreDorStatusBlock(title = title, body = body, icon = icon, tone = tone)
        // Both a label and a callback are required; for example an Empty state with an actionLabel
        // but no onEmptyAction shows no action button.
        if (actionLabel != null && onAction != null) {
            Spacer(Modifier.height(MelreDorSpace.xxl))
            MelreDorButton(
                label = actionLabel,
                onClick = onAction,
                modifier = Modifier.padding(horizontal = MelreDorSpace.screen),
                variant = MelreDorButtonVariant.Secondary,
            )
        }
        // Only the Red tone offers escalation, so Empty, Offline and Denied never show this button
        // even when a handler is provided.
        if (support != null && tone == MelreDorTone.Red) {
            Spacer(Modifier.height(MelreDorSpace.m))
            val supportLabel = stringResource(R.string.support_escalate_action)
            // Keyed on both the handler and the trace id, the click lambda is reused across
            // recompositions and rebuilt when either changes, so the button always sends the
            // current trace id, which may be null.
            androidx.compose.runtime.remember(support, traceId) {
                { support(traceId) }
            }.let { sendSupport ->
                MelreDorButton(
                    label = supportLabel,
                    onClick = sendSupport,
                    modifier = Modifier.padding(horizontal = MelreDorSpace.screen),
                    variant = MelreDorButtonVariant.Ghost,
                )
            }
        }
    }
}

/** Pinned bottom bar with a primary and an optional secondary action. */
@Composable
fun MelreDorActionBar(
    primaryLabel: String,
    onPrimary: () -> Unit,
    modifier: Modifier = Modifier,
    primaryEnabled: Boolean = true,
    primaryLoading: Boolean = false,
    primaryVariant: MelreDorButtonVariant = MelreDorButtonVariant.Primary,
    secondaryLabel: String? = null,
    onSecondary: (() -> Unit)? = null,
) {
    // The surface background is applied before the navigation bar and screen padding, so the color
    // fills behind the system bar inset while the buttons sit above it.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .background(MelreDorPalette.surface)
                .navigationBarsPadding()
                .padding(MelreDorSpace.screen),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.sm),
    ) {
        MelreDorButton(
            label = primaryLabel,
            onClick = onPrimary,
            variant = primaryVariant,
            enabled = primaryEnabled,
            loading = primaryLoading,
        )
        // The secondary button appears only when both its label and callback are given; it is
        // always the Secondary variant and has no enabled or loading control.
        if (secondaryLabel != null && onSecondary != null) {
            MelreDorButton(
                label = secondaryLabel,
                onClick = onSecondary,
                variant = MelreDorButtonVariant.Secondary,
            )
        }
    }
}

/** Full-width column with screen padding and block spacing. */
@Composable
fun MelreDorBlockColumn(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Uses the same blockGap as the scaffold's list spacing, so blocks inside one item are spaced
    // like separate list items.
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = MelreDorSpace.screen),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.blockGap),
        content = content,
    )
}

/** The Content state's single list item: the caller's column with screen padding and block spacing. */
@Composable
private fun scaffoldContent(content: @Composable ColumnScope.() -> Unit) {
    MelreDorBlockColumn(content = content)
}

@Composable
private fun loadingContent() {
    // Loading shows skeleton rows instead of the caller's content, with the same horizontal screen
    // padding as content blocks.
    MelreDorSkeletonList(modifier = Modifier.padding(horizontal = MelreDorSpace.screen))
}

@Composable
private fun emptyContent(state: MelreDorScreenState.Empty, onEmptyAction: (() -> Unit)?) {
    // Blue tone with the Empty state's own label; the action runs onEmptyAction, not onRetry.
    MelreDorStateBlock(
        title = state.title,
        body = state.body,
        icon = MelreDorIcon.FILE,
        tone = MelreDorTone.Blue,
        actionLabel = state.actionLabel,
        onAction = onEmptyAction,
    )
}

// Red, so the support escalation button can follow with the trace id.
@Composable
private fun errorContent(state: MelreDorScreenState.Error, onRetry: (() -> Unit)?) {
    // This is the only state that passes a trace id, so the support button can report which
    // failure the user saw; the retry button still needs both retryLabel and onRetry.
    MelreDorStateBlock(
        title = state.title,
        body = state.body,
        icon = MelreDorIcon.ALERT,
        tone = MelreDorTone.Red,
        actionLabel = state.retryLabel,
        onAction = onRetry,
        traceId = state.traceId,
    )
}

@Composable
private fun offlineContent(state: MelreDorScreenState.Offline, onRetry: (() -> Unit)?) {
    // Offline shares onRetry with Error but uses the gray tone and no trace id, so it can retry
    // but never offers escalation.
    MelreDorStateBlock(
        title = state.title,
        body = state.body,
        icon = MelreDorIcon.WIFI_OFF,
        tone = MelreDorTone.Gray,
        actionLabel = state.retryLabel,
        onAction = onRetry,
    )
}

@Composable
private fun deniedContent(state: MelreDorScreenState.Denied) {
    // Denied passes neither label nor callback and uses the orange tone, so it renders as a status
    // message with no button of any kind.
    MelreDorStateBlock(
        title = state.title,
        body = state.body,
        icon = MelreDorIcon.LOCK,
        tone = MelreDorTone.Orange,
        actionLabel = null,
        onAction = null,
    )
}
