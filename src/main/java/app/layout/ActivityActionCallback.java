/*
 * A Kotlin no-argument function object that drives MainActivity from a callback. invoke branches
 * on the kind fixed at construction and touches only the activity: its view model, its menu dialog
 * flag or its showNumberOverlay state. Every branch returns Unit.INSTANCE.
 */
package app.layout;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import io.ixretia.player.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs one activity action chosen by kind: 0 reloads or refreshes the layout, 1 shows the menu
 * dialog, 2 refreshes, 3 hides the menu. Any other kind clears showNumberOverlay.
 */
public final class ActivityActionCallback implements Function0<Unit> {
   public final int kind;
   public final MainActivity activity;
   public ActivityActionCallback(MainActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   public final Unit invoke() {
      int kind = this.kind;
      Unit unit = Unit.INSTANCE;
      MainActivity activity = this.activity;
      // The cases are out of numeric order and default sits in the middle. This is harmless
      // because every branch returns and none falls through.
      switch (kind) {
          case 3: {
              Log.d("PlaylistApp", "Menu dismissed");
              activity.setMenuDialogVisible(false);
              return unit;
          }
          default:
              activity.showNumberOverlay.setValue(Boolean.FALSE);
              return unit;
          case 2: {
              Log.d("PlaylistApp", "Refreshing layout");
              activity.getViewModel().refreshLayout();
              return unit;
          }
              case 0: {
                  Log.d("PlaylistApp", "🔄 Layout refresh requested via callback");
                  // Kind 0 reads a pending layout code from the app's private preferences file, so
                  // another screen can leave a code there before firing this callback.
                  SharedPreferences preferences = activity.getSharedPreferences("io.ixretia.player.PREFERENCES", Context.MODE_PRIVATE);
                  String layoutCode = preferences.getString("layout_code", (String)null);
                  Layout layout = activity.getViewModel().getLayout();
                  // A stored code wins only when it is non-empty and differs from the current
                  // layout's code; a missing layout counts as null. With "CD34" stored and layout
                  // "AB12" loaded, CD34 is fetched. With "AB12" stored, or an empty or absent
                  // value, the current layout is only refreshed.
                  if (layoutCode != null && layoutCode.length() > 0 && !layoutCode.equals(layout != null ? layout.code : null)) {
                      Log.d("PlaylistApp", "🔄 New layout code found in preferences: " + layoutCode + ", loading new layout");
                      activity.getViewModel().loadLayoutByCode(layoutCode);
                      // The key is removed after loadLayoutByCode is called, so the next kind-0
                      // call falls back to a plain refresh. apply() writes the removal
                      // asynchronously.
                      preferences.edit().remove("layout_code").apply();
                  } else {
                      Log.d("PlaylistApp", "🔄 No new layout code, refreshing current layout");
                      activity.getViewModel().refreshLayout();
                  }

                  return unit;
              }
                  case 1: {
                      activity.setMenuDialogVisible(true);
                  return unit;
                  }
      }
   }
}
