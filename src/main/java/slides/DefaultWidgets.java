package slides;

public final class DefaultWidgets extends CustomWidgetState {

    /**
     * A single shared instance; this class adds no members of its own to CustomWidgetState.
     */
    public static final DefaultWidgets instance = new DefaultWidgets();
}
