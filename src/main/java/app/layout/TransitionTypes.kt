package app.layout

/**
 * How one item gives way to the next in a zone.
 */
enum class TransitionType {
    NONE, FADE, SLIDE, PUSH, ZOOM_IN, ZOOM_OUT, SCALE, ROTATE,
    FLIP_HORIZONTAL, FLIP_VERTICAL, WIPE, CROSSFADE, SPIRAL, CUBE_ROTATE, GLITCH
}

/**
 * The side a slide or push moves toward; AUTO moves left.
 */
enum class SlideEdge { AUTO, LEFT, RIGHT }

enum class EasingType { LINEAR, EASE_IN_OUT, EASE_IN, EASE_OUT, SPRING, BOUNCE, ELASTIC, OVERSHOOT }
