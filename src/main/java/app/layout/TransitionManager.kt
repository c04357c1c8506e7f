/*
 * Renders a widget's current item with an animated transition whenever that item changes. The
 * dispatcher builds a TransitionConfig from the item's custom properties and routes by transition
 * type to one composable per effect. Some effects hand Compose's AnimatedContent or Crossfade a
 * transform built on a tween whose duration and easing come from that config. The others keep a
 * remembered displayed item and drive one float with animateFloatAsState, feeding it to rotate,
 * scale, alpha or graphicsLayer. There the incoming item changes the animation target, and the
 * finished listener runs once each animation ends.
 */
package app.layout

import android.util.Log
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.EaseInOutElastic
import androidx.compose.animation.core.EaseOutBack
import androidx.compose.animation.core.EaseOutBounce
import androidx.compose.animation.core.EaseOutElastic
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.IntOffset
import kotlin.math.sin

/**
 * Holds no fields. Every function takes the item, config, modifier and content lambda from its
 * caller, and any per-widget state sits in remember slots of the calling composition.
 */
object TransitionManager {

    /**
     * Builds a tween with the configured duration and the easing picked by the config.
     */
    private fun <T> tweenSpecForTransition(config: TransitionConfig): TweenSpec<T> {
        // Narrowed with toInt because tween takes a whole millisecond count, so any fractional
        // part of durationMs is dropped.
        val dur = config.durationMs.toInt()
        // Used as an expression with no else branch, so the when must cover every EasingType; a
        // new constant will not compile until it is mapped here.
        return when (config.easing) {
            // T is inferred at each call site, so one config yields a TweenSpec<Float> for alpha
            // and scale or a TweenSpec<IntOffset> for slides.
            EasingType.LINEAR -> tween(dur, easing = LinearEasing)

            EasingType.EASE_IN_OUT -> tween(dur, easing = FastOutSlowInEasing)

            EasingType.EASE_IN -> tween(dur, easing = FastOutLinearInEasing)

            EasingType.EASE_OUT -> tween(dur, easing = LinearOutSlowInEasing)

            // SPRING is still a fixed-length tween on an elastic curve, not a physics spring, so
            // it ends exactly at the configured duration.
            EasingType.SPRING -> tween(dur, easing = EaseInOutElastic)

            EasingType.BOUNCE -> tween(dur, easing = EaseOutBounce)

            EasingType.ELASTIC -> tween(dur, easing = EaseOutElastic)

            // EaseOutBack passes the target before settling, so values driven by it briefly exceed
            // their end value.
            EasingType.OVERSHOOT -> tween(dur, easing = EaseOutBack)
        }
    }

    /**
     * Same easing mapping as [tweenSpecForTransition].
     */
    private fun <T> tweenSpecForEasing(config: TransitionConfig): TweenSpec<T> {
        // Truncates the duration the same way, so one config gives the same timing from either
        // builder.
        val dur = config.durationMs.toInt()
        return when (config.easing) {
            EasingType.LINEAR -> tween(dur, easing = LinearEasing)

            EasingType.EASE_IN_OUT -> tween(dur, easing = FastOutSlowInEasing)

            EasingType.EASE_IN -> tween(dur, easing = FastOutLinearInEasing)

            EasingType.EASE_OUT -> tween(dur, easing = LinearOutSlowInEasing)

            EasingType.SPRING -> tween(dur, easing = EaseInOutElastic)

            EasingType.BOUNCE -> tween(dur, easing = EaseOutBounce)

            EasingType.ELASTIC -> tween(dur, easing = EaseOutElastic)

            EasingType.OVERSHOOT -> tween(dur, easing = EaseOutBack)
        }
    }

    /**
     * Wraps the widget content in the transition of the item's [TransitionConfig],
     * animating whenever [widgetState] changes. Unlisted types fall back to a fade.
     */
    @Composable
    fun animatedTransition(
        widgetState: SequentialItem,
        modifier: Modifier,
        content: @Composable (state: SequentialItem) -> Unit
    ) {
        // A fresh config is built on every call. The remember(config) blocks below reuse their
        // spec only while it equals the previous one.
        val config = TransitionConfig(widgetState.customProperties)
        // Sits in a composable body, so it logs on every recomposition of the caller, not only
        // when the item changes.
        Log.d(
            "TransitionManager",
            "🎬 AnimatedTransition called: type=${config.type}, duration=${config.durationMs}ms, direction=${config.direction}, targetState=${widgetState.url}"
        )
        // Each branch is a separate call site in the composition. Switching the type for the same
        // widget therefore drops the remembered state of the previous effect and starts fresh.
        when (config.type) {
            TransitionType.NONE ->        directTransition(widgetState, modifier, content)
            TransitionType.FADE -> fadeTransition(widgetState,config,  modifier, content)
            TransitionType.SLIDE -> slideTransition(widgetState,config,  modifier, content)
            TransitionType.PUSH -> pushTransition(widgetState,config,  modifier, content)
            TransitionType.ZOOM_IN -> zoomInTransition(widgetState,config,  modifier, content)
            TransitionType.ZOOM_OUT -> zoomOutTransition(widgetState,config,  modifier, content)
            TransitionType.SCALE -> scaleTransition(widgetState,config,  modifier, content)
            TransitionType.ROTATE -> rotateTransition(widgetState, config, modifier, content)
            TransitionType.FLIP_HORIZONTAL -> flipHorizontalTransition(widgetState,config,  modifier, content)
            TransitionType.FLIP_VERTICAL -> flipVerticalTransition(widgetState,config,  modifier, content)
            TransitionType.WIPE -> wipeTransition(widgetState,config,  modifier, content)
            TransitionType.CROSSFADE -> crossfadeTransition(widgetState, config, modifier, content)
            TransitionType.SPIRAL -> spiralTransition(widgetState, config, modifier, content)

            TransitionType.CUBE_ROTATE ->cubeRotateTransition(widgetState, config, modifier, content)

            TransitionType.GLITCH ->glitchTransition(widgetState, config, modifier, content)

            else ->fadeTransition(widgetState, config,  modifier, content)
        }
    }

    // =========================================================================
    // TRANSITION IMPLEMENTATIONS – AnimatedContent
    // =========================================================================

    /**
     * Direct: shows the new state immediately without any animation.
     */
    @Composable
    fun directTransition(
        widgetState: SequentialItem,
        modifier: Modifier,
        content: @Composable (SequentialItem) -> Unit
    ){
        // With no animation container, a new item replaces the old one in the same frame and
        // nothing of the old item stays composed.
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            content(widgetState)
        }
    }

    /**
     * Fade: the current content fades out while the new one fades in.
     */
    @Composable
    fun fadeTransition(
        widgetState: SequentialItem,
        config: TransitionConfig,
        modifier: Modifier,
        content: @Composable (SequentialItem) -> Unit
    ) {
        // Remembered on config, so the lambda is rebuilt only when the new config differs from the
        // last one by equals. AnimatedContent invokes it in its transition scope each time
        // targetState changes.
        val transitionSpec: AnimatedContentTransitionScope<SequentialItem>.() -> ContentTransform
            = remember(config) {
            {
                // Typed Float because fadeIn and fadeOut animate alpha.
                val spec = tweenSpecForTransition<Float>(config)
                if (config.isFadeIn)
                {
                    fadeIn(animationSpec = spec) togetherWith fadeOut(animationSpec = spec)
                }
                else
                {
                    fadeIn(animationSpec = spec) togetherWith fadeOut(animationSpec = spec)
                }
            }
        }

        // AnimatedContent compares items by equals. During a transition the outgoing item's
        // content stays composed next to the incoming one, so content must tolerate two live
        // copies.
        AnimatedContent(
            targetState = widgetState,
            modifier = modifier,
            transitionSpec = transitionSpec
        ) { state ->
            content(state)
        }
    }

    /**
     * Zoom in: the new content scales up from 0.8 while the current one grows to 1.2 and fades out.
     */
    @Composable
    fun zoomInTransition(
        widgetState: SequentialItem,
        config: TransitionConfig,
        modifier: Modifier,
        content: @Composable (SequentialItem) -> Unit
    ) {
        // For example, the incoming content starts at 80% of its size and reaches 100%, while the
        // outgoing one goes from 100% to 120%. Both share one tween, so they finish together.
        val transitionSpec: AnimatedContentTransitionScope<SequentialItem>.() -> ContentTransform
            = remember(config) {
            {
                val spec = tweenSpecForTransition<Float>(config)
                if (config.isZoomIn)
                {
                    (scaleIn(animationSpec = spec, initialScale = 0.8f) + fadeIn(animationSpec = spec)) togetherWith
                            (scaleOut(animationSpec = spec, targetScale = 1.2f) + fadeOut(animationSpec = spec))
                }
                else
                {
                    (scaleIn(animationSpec = spec, initialScale = 0.8f) + fadeIn(animationSpec = spec)) togetherWith
                            (scaleOut(animationSpec = spec, targetScale = 1.2f) + fadeOut(animationSpec = spec))
                }
            }
        }

        // scaleIn and scaleOut use their default centre origin here, so the zoom grows and shrinks
        // about the middle of the box.
        AnimatedContent(
            targetState = widgetState,
            modifier = modifier,
            transitionSpec = transitionSpec
        ) { state ->

            content(state)
        }
    }

    /**
     * Zoom out: the new content shrinks from 1.2 while the current one shrinks to 0.8 and fades out.
     */
    @Composable
    fun zoomOutTransition(
        widgetState: SequentialItem,
        config: TransitionConfig,
        modifier: Modifier,
        content: @Composable (SequentialItem) -> Unit
    ) {
        // This is the zoom in reversed: the incoming content settles from 120% down to 100%, and
        // the outgoing content shrinks from 100% to 80%.
        val transitionSpec: AnimatedContentTransitionScope<SequentialItem>.() -> ContentTransform
            = remember(config) {
            {
                val spec = tweenSpecForTransition<Float>(config)
                if (config.isZoomOut)
                {
                    (scaleIn(animationSpec = spec, initialScale = 1.2f) + fadeIn(animationSpec = spec)) togetherWith
                            (scaleOut(animationSpec = spec, targetScale = 0.8f) + fadeOut(animationSpec = spec))
                }
                else
                {
                    (scaleIn(animationSpec = spec, initialScale = 1.2f) + fadeIn(animationSpec = spec)) togetherWith
                            (scaleOut(animationSpec = spec, targetScale = 0.8f) + fadeOut(animationSpec = spec))
                }
            }
        }

        AnimatedContent(
            targetState = widgetState,
            modifier = modifier,
            transitionSpec = transitionSpec
        ) { state ->
            content(state)
        }
    }

    /**
     * Scale: the new content scales up from 0.5 with a crossfade.
     */
    @Composable
    fun scaleTransition(
        widgetState: SequentialItem,
        config: TransitionConfig,
        modifier: Modifier,
        content: @Composable (SequentialItem) -> Unit
    ) {
        // A 200 px box starts its incoming content at 100 px, while the outgoing content only
        // grows to 220 px; both fade on the same tween.
        val transitionSpec: AnimatedContentTransitionScope<SequentialItem>.() -> ContentTransform
            = remember(config) {
            {
                val spec = tweenSpecForTransition<Float>(config)
                if (config.isScaleIn)
                {
                    (scaleIn(animationSpec = spec, initialScale = 0.5f) + fadeIn(spec)) togetherWith
                            (scaleOut(animationSpec = spec, targetScale = 1.1f) + fadeOut(spec))
                }
                else
                {
                    (scaleIn(animationSpec = spec, initialScale = 0.5f) + fadeIn(spec)) togetherWith
                            (scaleOut(animationSpec = spec, targetScale = 1.1f) + fadeOut(spec))
                }
            }
        }

        AnimatedContent(
            targetState = widgetState,
            modifier = modifier,
            transitionSpec = transitionSpec
        ) { state ->

            content(state)
        }
    }

    /**
     * Slide: horizontal slide in/out, direction taken from the config.
     */
    @Composable
    fun slideTransition(
        widgetState: SequentialItem,
        config: TransitionConfig,
        modifier: Modifier,
        content: @Composable (SequentialItem) -> Unit
    ) {
        val transitionSpec: AnimatedContentTransitionScope<SequentialItem>.() -> ContentTransform
            = remember(config) {
            {
                // Typed IntOffset because slides animate a pixel offset. The offset lambdas
                // receive the full content width, so { it } means one width to the right and { -it
                // } one width to the left.
                val spec = tweenSpecForTransition<IntOffset>(config)
                // When true, new content enters from the right and old content leaves to the left.
                // When false, both reverse: at width 400, the new content starts at -400 and the
                // old one ends at +400.
                if (config.isSlideIn)
                {
                    slideInHorizontally(animationSpec = spec, initialOffsetX = { it }) togetherWith
                            slideOutHorizontally(animationSpec = spec, targetOffsetX = { -it })
                }
                else
                {
                    slideInHorizontally(animationSpec = spec, initialOffsetX = { -it }) togetherWith
                            slideOutHorizontally(animationSpec = spec, targetOffsetX = { it })
                }
            }
        }

        AnimatedContent(
            targetState = widgetState,
            modifier = modifier,
            transitionSpec = transitionSpec
        ){ state ->

            content(state)
        }
    }

    /**
     * Push: the new content pushes the current one out horizontally.
     */
    @Composable
    fun pushTransition(
        widgetState: SequentialItem,
        config: TransitionConfig,
        modifier: Modifier,
        content: @Composable (SequentialItem) -> Unit
    ) {
        val transitionSpec: AnimatedContentTransitionScope<SequentialItem>.() -> ContentTransform
            = remember(config) {
            {
                val spec = tweenSpecForTransition<IntOffset>(config)

                // These offset pairs match slideTransition's; only the flag that picks the
                // direction differs.
                if (config.isPushLeft)
                {
                    slideInHorizontally(animationSpec = spec, initialOffsetX = { it }) togetherWith
                            slideOutHorizontally(animationSpec = spec, targetOffsetX = { -it })
                }
                else
                {
                    slideInHorizontally(animationSpec = spec, initialOffsetX = { -it }) togetherWith
                            slideOutHorizontally(animationSpec = spec, targetOffsetX = { it })
                }
            }
        }

        AnimatedContent(
            targetState = widgetState,
            modifier = modifier,
            transitionSpec = transitionSpec
        ){ state ->
            content(state)
        }
    }

    /**
     * Rotate: spins the box a full turn whenever the state changes, then shows the new state.
     */
    @Composable
    fun rotateTransition(
        widgetState: SequentialItem,
        config: TransitionConfig,
        modifier: Modifier,
        content: @Composable (SequentialItem) -> Unit
    ) {
        // Holds the item actually drawn. It lags behind widgetState until a spin completes.
        val displayedState = remember { mutableStateOf(widgetState) }

        // The target is derived, not stored. A new item makes it 360, and the spin runs with the
        // old item still shown. The listener then stores the new item, the target falls to 0, and
        // the box turns back while showing it.
        val targetRotation = if (displayedState.value == widgetState) 0f else 360f
        val speced = tweenSpecForTransition<Float>(config)
        val animatedRotation = animateFloatAsState(
            targetValue = targetRotation,
            animationSpec = speced,
            finishedListener = {
                displayedState.value = widgetState
            }
        )

        // rotate is a graphics layer about the box centre, so layout size is unchanged and rotated
        // corners can draw outside the bounds.
        val animatedModifier = modifier.rotate(animatedRotation.value)
        Box(modifier = animatedModifier, contentAlignment = Alignment.Center) {
            // Draws displayedState rather than widgetState, so the old item keeps turning until
            // the listener swaps it in.
            content(displayedState.value)
        }
    }

    /**
     * FlipHorizontal: rotates around the Y axis via graphicsLayer.
     * FlipVertical: rotates around the X axis via graphicsLayer.
     * Content is only drawn while the rotation is at most 90 degrees.
     */
    @Composable
    fun flipHorizontalTransition(
        widgetState: SequentialItem,
        config: TransitionConfig,
        modifier: Modifier,
        content: @Composable (SequentialItem) -> Unit
    ) {
        // State currently shown while the flip runs
        val displayedState = remember { mutableStateOf(widgetState) }
        // The effect below toggles this once per new item, and its value, not the item, picks the
        // 0 or 90 degree target.
        val flipState = remember { mutableStateOf(false) }
        // cameraDistance is in pixels. Scaling by density keeps the perspective alike across
        // screens; for example, 12 at density 3 gives 36.
        val density = androidx.compose.ui.platform.LocalDensity.current

        // The effect below also runs on first composition, so the first target is 90 degrees. The
        // displayed state is replaced when the turn reaches 90 degrees, and the target then drops
        // back to 0, so the new state turns in.
        val targetFlip = if (flipState.value) 90f else 0f
        val speced = tweenSpecForTransition<Float>(config)
        // The finished listener is a StateUpdater given the incoming item, the toggle, the
        // displayed holder and the number 1. The vertical flip, cube and glitch pass 2, 3 and 0.
        val animatedFlip = animateFloatAsState(
            targetValue = targetFlip,
            animationSpec = speced,
            finishedListener = StateUpdater(widgetState, flipState, displayedState, 1)
        )

        // Keyed on widgetState, so the toggle flips on first entry and once per item that differs
        // by equals. An equal item arriving again does not restart it.
        LaunchedEffect(widgetState) {
            flipState.value = !flipState.value
        }

        // Remembered on the State object and density, not on the angle. The angle is read inside
        // the layer block, so each frame's rotation is applied in the layer phase.
        val layer = remember(animatedFlip, density) {{it: GraphicsLayerScope ->
            it.rotationY = animatedFlip.value
            it.cameraDistance = 12f * density.density
        }}
        val animatedModifier = modifier.graphicsLayer(layer)

        Box(modifier = animatedModifier, contentAlignment = Alignment.Center) {
            // Hide the content once it has turned past its edge
            if (animatedFlip.value <= 90f) {
                // Content is hidden only while the value is above 90. An overshooting easing such
                // as OVERSHOOT or ELASTIC can pass 90 and blank the box for those frames.
                content(displayedState.value)
            }
        }
    }

    /**
     * Same flow as the horizontal flip, but the layer turns about the X axis, so the content tips
     * top over bottom.
     */
    @Composable
    fun flipVerticalTransition(
        widgetState: SequentialItem,
        config: TransitionConfig,
        modifier: Modifier,
        content: @Composable (SequentialItem) -> Unit
    ) {
        // State currently shown while the flip runs
        val displayedState = remember { mutableStateOf(widgetState) }
        val flipState = remember { mutableStateOf(false) }
        val density = androidx.compose.ui.platform.LocalDensity.current

        // Same toggle rules as the horizontal flip: the first composition targets 90 degrees, and
        // the swap happens at 90 before the return to 0.
        val targetFlip = if (flipState.value) 90f else 0f
        val speced = tweenSpecForTransition<Float>(config)
        val animatedFlip = animateFloatAsState(
            targetValue = targetFlip,
            animationSpec = speced,
            finishedListener = StateUpdater(widgetState, flipState, displayedState, 2)
        )

        LaunchedEffect(widgetState) {
            flipState.value = !flipState.value
        }

        val layer = remember(animatedFlip, density) {{it : GraphicsLayerScope ->
            it.rotationX = animatedFlip.value
            it.cameraDistance = 12f * density.density
        }}
        val animatedModifier = modifier.graphicsLayer(layer)


        Box(modifier = animatedModifier, contentAlignment = Alignment.Center) {
            // Same visibility rule as the horizontal flip: only angles of 90 or less are drawn.
            if (animatedFlip.value <= 90f) {
                content(displayedState.value)
            }
        }
    }

    /**
     * Cube rotate: turns the box to -90 degrees around the Y axis and back.
     */
    @Composable
    fun cubeRotateTransition(
        widgetState: SequentialItem,
        config: TransitionConfig,
        modifier: Modifier,
        content: @Composable (SequentialItem) -> Unit
    ) {
        val displayedState = remember { mutableStateOf(widgetState) }
        val flipState = remember { mutableStateOf(false) }
        val density = androidx.compose.ui.platform.LocalDensity.current

        // Like the flip, but turning to -90 degrees
        val targetFlip = if (flipState.value) -90f else 0f
        val speced = tweenSpecForTransition<Float>(config)
        // Runs the flip sequence with the number 3 passed to StateUpdater.
        val animatedFlip = animateFloatAsState(
            targetValue = targetFlip,
            animationSpec = speced,
            finishedListener = StateUpdater(widgetState, flipState, displayedState, 3)
        )

        LaunchedEffect(widgetState) {
            flipState.value = !flipState.value
        }

        val layer = remember(animatedFlip, density) {{it : GraphicsLayerScope ->
            it.rotationY = animatedFlip.value
            it.cameraDistance = 12f * density.density
        }}
        val animatedModifier = modifier.graphicsLayer(layer)


        // Draws at every angle. Unlike the flips, there is no 90 degree visibility check, so
        // content stays visible through the whole turn.
        Box(modifier = animatedModifier, contentAlignment = Alignment.Center) {
            content(displayedState.value)
        }
    }

    /**
     * Glitch: jitters and dims the content while the glitch value animates.
     */
    @Composable
    fun glitchTransition(
        widgetState: SequentialItem,
        config: TransitionConfig,
        modifier: Modifier,
        content: @Composable (SequentialItem) -> Unit
    ) {
        val displayedState = remember { mutableStateOf(widgetState) }
        // A Float rather than a Boolean so it can serve directly as the animation target: 0 at
        // rest and 1 while glitching.
        val glitchState = remember { mutableStateOf(0f) }

        // glitchState is set to 1 by the effect below; at the end of that run the listener swaps
        // the state and drops it back to 0.
        val targetGlitch = glitchState.value
        val speced = tweenSpecForTransition<Float>(config)
        val animatedGlitch = animateFloatAsState(
            targetValue = targetGlitch,
            animationSpec = speced,
            finishedListener = StateUpdater(widgetState, glitchState, displayedState, 0)
        )

        // Writes 1 for each new item. If the value is already 1, the write changes nothing, so
        // this effect starts no new animation.
        LaunchedEffect(widgetState) {
            glitchState.value = 1f
        }

        // Oscillating offsets scaled by the glitch progress
        val waveX = sin(animatedGlitch.value * 20f) * 10f
        // At progress 0.5, waveX = sin(10)·10 ≈ -5.44, so X ≈ -2.72 px. At progress 1, sin(20)·10
        // ≈ 9.13 px. At rest, both the wave and the offset factor give 0.
        val glitchOffsetX = animatedGlitch.value * waveX
        val waveY = kotlin.math.cos(animatedGlitch.value * 15f) * 5f
        // At progress 0.5, waveY = cos(7.5)·5 ≈ 1.73, so Y ≈ 0.87 px. At progress 1, it is about
        // -3.80 px.
        val glitchOffsetY = animatedGlitch.value * waveY

        // Alpha runs from 1 at rest to 0.7 at full glitch; at 0.5 it is 0.85.
        val glitchAlpha = 1f - animatedGlitch.value * 0.3f
        // Keyed on the three computed values, so a new layer block is built on every frame the
        // glitch value moves. Those values are read in composition, so each frame recomposes.
        val layer = remember(glitchOffsetX, glitchOffsetY, glitchAlpha) {{it : GraphicsLayerScope ->
            it.translationX = glitchOffsetX
            it.translationY = glitchOffsetY
            it.alpha = glitchAlpha
        }}
        val animatedModifier = modifier.graphicsLayer(layer)


        Box(modifier = animatedModifier, contentAlignment = Alignment.Center) {
            // Shows the held item, which changes only when the listener runs, not when the effect
            // fires.
            content(displayedState.value)
        }
    }

    /**
     * Wipe: the new content slides in from the left over the current one, with a fade.
     */
    @Composable
    fun wipeTransition(
        widgetState: SequentialItem,
        config: TransitionConfig,
        modifier: Modifier,
        content: @Composable (SequentialItem) -> Unit
    ){
        // The direction ignores the config: incoming content always starts one width to the left,
        // and outgoing content always leaves one width to the right.
        val transitionSpec: AnimatedContentTransitionScope<SequentialItem>.() -> ContentTransform
            = remember(config) {
            {
                val spec = tweenSpecForTransition<IntOffset>(config)
                // A second spec is needed because the fade animates a Float alpha while the slide
                // animates an IntOffset. Both share duration and easing, so position and opacity
                // finish together.
                val fadeSpec = tweenSpecForTransition<Float>(config)
                (slideInHorizontally(animationSpec = spec, initialOffsetX = { -it }) + fadeIn(fadeSpec)) togetherWith
                        (slideOutHorizontally(animationSpec = spec, targetOffsetX = { it }) + fadeOut(fadeSpec))
            }
        }

        AnimatedContent(
            targetState = widgetState,
            modifier = modifier,
            transitionSpec = transitionSpec
        ) { state ->
            content(state)
        }
    }

    // =========================================================================
    // TRANSITION IMPLEMENTATIONS – Crossfade
    // =========================================================================

    // Crossfade between the old and the new content.
    @Composable
    fun crossfadeTransition(
        widgetState: SequentialItem,
        config: TransitionConfig,
        modifier: Modifier,
        content: @Composable (SequentialItem) -> Unit,
    ) {
        val speced = tweenSpecForTransition<Float>(config)
        // Crossfade keys children on targetState by equals and only fades alpha between old and
        // new. Unlike AnimatedContent, it does not move or resize them.
        Crossfade(
            targetState = widgetState,
            modifier = modifier,
            animationSpec = speced,
            content = {state -> content(state)}
        )
    }

    // =========================================================================
    // TRANSITION IMPLEMENTATIONS – CUSTOM EFFECTS
    // =========================================================================

    // SPIRAL: spins 720 degrees around the center while shrinking and fading out.
    @Composable
    fun spiralTransition(
        widgetState: SequentialItem,
        config: TransitionConfig,
        modifier: Modifier,
        content: @Composable (SequentialItem) -> Unit,
    ) {
        // Plays the same role as displayedState in rotateTransition: it is the item drawn while
        // the spin runs.
        val spinState = remember { mutableStateOf(widgetState) }
        // The target is 1 while the drawn item matches the incoming one and 0 while a new item
        // waits. On a change, the old item spins down to 0; the listener then stores the new item,
        // and the target returns to 1 so it spins up.
        val targetAlpha = if (spinState.value == widgetState) 1f else 0f
        val speced = tweenSpecForTransition<Float>(config)

        val animatedSpin = animateFloatAsState(
            targetValue = targetAlpha,
            animationSpec = speced,
            finishedListener = {
                spinState.value = widgetState
            }
        )

        // At progress 1 the values are 720 degrees, scale 1 and alpha 1. At 0.5 they are 360
        // degrees, scale 0.6 and alpha 0.5. At 0 they are 0 degrees, scale 0.2 and alpha 0.
        val rotationZ = animatedSpin.value * 720f
        val scale = 0.2f + animatedSpin.value * 0.8f  // from 20% to 100%
        val alpha = animatedSpin.value

        // Scale and rotate both pivot on the box centre, so the content spins and shrinks in
        // place.
        val animatedModifier = modifier
            .scale(scale)
            .rotate(rotationZ)
            .alpha(alpha)
        Box(modifier = animatedModifier, contentAlignment = Alignment.Center) {
            // Draws the held item, so the old item finishes spinning out before the new one
            // appears.
            content(spinState.value)
        }
    }
}
