/*
 * Draws the activity's content as a composable function object. Kind 0 wraps the theme around a
 * remembered kind-1 instance built for the same activity, and kind 1 draws the scaffold for that
 * activity, so one class serves both levels of the tree.
 */
package app.layout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import app.theme.ThemeKt;
import io.ixretia.player.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The activity's content: the app theme around the root screen. Kind 0 is the theme, any other
 * kind the screen inside it.
 */
public final class ActivityContentLambda implements Function2<Composer, Integer, Unit> {
    private final MainActivity activity;
    private final int kind;

    public ActivityContentLambda(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        // When the flags report that nothing changed and the composer may skip, the whole group is
        // skipped and the previous output stays on screen.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else if (kind == 0) {
            // The inner kind-1 instance goes through the composer's remember, so a recomposition
            // reuses it instead of building a new lambda each time.
            ThemeKt.TestAppTheme(false, false,
                    (Function2) ComposableLambdaKt.rememberComposableLambda(-1489127035, true, new ActivityContentLambda(activity, 1), composer, 54),
                    composer, 384, 3);
        } else {
            ScaffoldContentKt.ScaffoldContent(activity, composer, 0);
        }
        return Unit.INSTANCE;
    }
}
