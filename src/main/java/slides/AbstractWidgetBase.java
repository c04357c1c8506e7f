package slides;

/**
 * Adds nothing to ErrorCardLambda. Being abstract, it is only usable through subclasses.
 */
public abstract class AbstractWidgetBase extends ErrorCardLambda {}
