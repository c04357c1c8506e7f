package slides

/**
 * The clock styles a clock widget can show; ClockSlide picks one from the item's clockStyle.
 */
enum class ClockType {
    DIGITAL,
    ANALOG,
    DIGITAL_WITH_DATE,
    BINARY,
    LCD,
    RETRO,
    WORD_CLOCK,
    FLIP_CLOCK,
    NEON,
    MATRIX,
    MINIMALIST,
    CORPORATE
}
