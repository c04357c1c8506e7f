package slides;

/**
 * Adds nothing to CustomWidgetState. Being abstract, it is only usable through subclasses.
 */
public abstract class AbstractWidgetBase extends CustomWidgetState {}
