package slides;

import android.content.Context;

import coil.Coil;
import coil.request.ImageRequest;

/**
 * Coroutine block that queues one image request for url on Coil's shared image loader for the
 * given context.
 */
public final class ImageLoadCoroutine extends G1.i_2 implements O1.e {
    public final Context context;
    public final String url;

    public ImageLoadCoroutine(Context context, String url, E1.d_2 continuation) {
        super(2, continuation);
        this.context = context;
        this.url = url;
    }

    @Override
    public final E1.d_2 create(Object value, E1.d_2 continuation) {
        return new ImageLoadCoroutine(this.context, this.url, continuation);
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((ImageLoadCoroutine) create((X1.z_2) receiver, (E1.d_2) completion)).invokeSuspend(A1.q.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        F1.a_2 coroutineSingletons = F1.a_2.COROUTINE_SUSPENDED;
        B2.h_2.A(result);
        Context context = this.context;
        // No target is set, so this request draws nothing itself. enqueue returns without waiting
        // for the load to finish.
        ImageRequest imageBuild = new ImageRequest.Builder(context).data(this.url).crossfade(true).build();
        Coil.imageLoader(context).enqueue(imageBuild);
        return A1.q.a;
    }
}
