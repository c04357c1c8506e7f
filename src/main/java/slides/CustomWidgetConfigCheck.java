/*
 * Runs as a coroutine body. invoke builds a fresh copy through create and runs its invokeSuspend,
 * which checks that the widget id, download URL and class name are all present. When they are, it
 * logs the widget details and launches CustomWidgetLoader in the captured scope. When any is null,
 * it logs what is missing and puts an ErrorState into loadState. The block has no suspension point
 * of its own, so it finishes in one pass and does not wait for the launched loader.
 */
package slides;

import android.content.Context;
import android.util.Log;

import androidx.compose.runtime.MutableState;

/**
 * Coroutine block that checks a custom widget's configuration, then passes loading on to
 * CustomWidgetLoader or reports the missing fields through loadState.
 */
public final class CustomWidgetConfigCheck extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    /**
     * Required; null sends the block to the error branch.
     */
    public final String widgetId;

    /**
     * Required; in the error log its value appears only as present or missing.
     */
    public final String downloadUrl;

    /**
     * Required; logged in both branches.
     */
    public final String className;

    /**
     * Only logged; it takes no part in the presence check.
     */
    public final String widgetName;

    /**
     * Only logged, like widgetName.
     */
    public final String version;

    /**
     * The loader is launched as a child of this scope, so its lifetime follows the scope rather
     * than this block.
     */
    public final kotlinx.coroutines.CoroutineScope scope;

    /**
     * Written here only when configuration is missing; otherwise it is handed to the loader.
     */
    public final MutableState loadState;

    public final Context context;

    /**
     * Not touched here; it is passed through to the loader.
     */
    public final MutableState widgetContent;

    public CustomWidgetConfigCheck(String widgetId, String downloadUrl, String className, String widgetName, String version, kotlinx.coroutines.CoroutineScope scope, MutableState loadState, Context context, MutableState widgetContent, kotlin.coroutines.Continuation continuation) {
        // Arity 2 matches the Function2 shape of receiver plus continuation.
        super(2, continuation);
        this.widgetId = widgetId;
        this.downloadUrl = downloadUrl;
        this.className = className;
        this.widgetName = widgetName;
        this.version = version;
        this.scope = scope;
        this.loadState = loadState;
        this.context = context;
        this.widgetContent = widgetContent;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        // Copies every captured value into a new instance bound to the given continuation.
        return new CustomWidgetConfigCheck(this.widgetId, this.downloadUrl, this.className, this.widgetName, this.version, this.scope, this.loadState, this.context, this.widgetContent, continuation);
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        // The receiver must be a CoroutineScope and completion a Continuation, or the casts throw
        // ClassCastException.
        return ((CustomWidgetConfigCheck) create((kotlinx.coroutines.CoroutineScope) receiver, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the block was resumed with a failure result, before any check runs.
        kotlin.ResultKt.throwOnFailure(result);
        String url = this.downloadUrl;
        String widgetClass = this.className;
        String id = this.widgetId;
        // Example: with id and url set but className null, control takes the else branch, logs
        // "className: null" and sets the error state.
        if (id != null && url != null && widgetClass != null) {
            Log.d("CustomWidgetSlide", "🚀 Loading custom widget:");
            Log.d("CustomWidgetSlide", "   ID: ".concat(id));
            Log.d("CustomWidgetSlide", "   Name: ".concat(this.widgetName));
            Log.d("CustomWidgetSlide", "   Version: ".concat(this.version));
            Log.d("CustomWidgetSlide", "   Class: ".concat(widgetClass));
            // CustomWidgetLoader receives the same context, id, url, class and both states, with a
            // default context and start.
            kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CustomWidgetLoader(this.context, this.widgetId, this.downloadUrl, this.className, this.loadState, this.widgetContent));
        } else {
            Log.e("CustomWidgetSlide", "❌ Missing custom widget configuration");
            Log.e("CustomWidgetSlide", "   widgetId: " + id);
            Log.e("CustomWidgetSlide", "   downloadUrl: " + (url != null ? "present" : "missing"));
            Log.e("CustomWidgetSlide", "   className: " + widgetClass);
            // This replaces whatever loadState held. No loader is launched, so widgetContent keeps
            // its previous value.
            this.loadState.setValue(new ErrorState("Missing widget configuration. Please check widget setup in the dashboard."));
        }
        return kotlin.Unit.INSTANCE;
    }
}
