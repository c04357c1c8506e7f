package app.layout

/**
 * The kind of a widget slide's config.
 */
enum class MediaType {
    CLOCK_WIDGET,
    TICKETING,
    MESSAGE_SLIDER
}
