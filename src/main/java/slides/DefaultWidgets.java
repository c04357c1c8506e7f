package slides;

public final class DefaultWidgets extends ErrorCardLambda {

    /**
     * A single shared instance; this class adds no members of its own to ErrorCardLambda.
     */
    public static final DefaultWidgets instance = new DefaultWidgets();
}
