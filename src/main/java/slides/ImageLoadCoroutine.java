/*
 * Coroutine body that asks Coil to load an image from a URL. invoke makes a fresh instance through
 * create and runs invokeSuspend, which builds the request and hands it to the image loader
 * obtained from the context.
 */
package slides;

import android.content.Context;

import coil.Coil;
import coil.request.ImageRequest;

public final class ImageLoadCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context context;
    public final String url;

    public ImageLoadCoroutine(Context context, String url, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.url = url;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new ImageLoadCoroutine(this.context, this.url, continuation);
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((ImageLoadCoroutine) create((kotlinx.coroutines.CoroutineScope) receiver, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        Context context = this.context;
        // The request is built with crossfade enabled. The same context serves both to build the
        // request and to look up the loader.
        ImageRequest imageBuild = new ImageRequest.Builder(context).data(this.url).crossfade(true).build();
        // enqueue starts the load in the background and returns at once, so the coroutine finishes
        // without waiting for the image or seeing its result.
        Coil.imageLoader(context).enqueue(imageBuild);
        return kotlin.Unit.INSTANCE;
    }
}
