package app.layout;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * The transition of an item. The default is an 800 ms fade, eased in and out. An item sets its own
 * through its custom properties transition, transitionDuration (ms), transitionDirection and
 * transitionEasing, named as the enums are; a missing or unknown value keeps the default.
 */
public final class TransitionConfig {
   public final TransitionType type;
   public final long durationMs;
   public final SlideEdge direction;
   public final EasingType easing;

   public TransitionConfig() {
      this(null);
   }

   public TransitionConfig(Map<String, String> properties) {
      Map<String, String> p = properties == null ? Collections.emptyMap() : properties;
      this.type = pick(TransitionType.class, p.get("transition"), TransitionType.FADE);
      long duration = 800L;
      try {
         duration = Long.parseLong(p.getOrDefault("transitionDuration", "800").trim());
      } catch (NumberFormatException e) {
      }
      this.durationMs = duration;
      this.direction = pick(SlideEdge.class, p.get("transitionDirection"), SlideEdge.AUTO);
      this.easing = pick(EasingType.class, p.get("transitionEasing"), EasingType.EASE_IN_OUT);
   }

   private static <E extends Enum<E>> E pick(Class<E> type, String name, E fallback) {
      try {
         return name == null ? fallback : Enum.valueOf(type, name.trim().toUpperCase(Locale.ROOT).replace('-', '_'));
      } catch (IllegalArgumentException e) {
         return fallback;
      }
   }

   // Fades, zooms and scales run one way only; slides and pushes move left unless set to RIGHT.
   public final boolean isFadeIn() {
      return true;
   }

   public final boolean isZoomIn() {
      return true;
   }

   public final boolean isZoomOut() {
      return true;
   }

   public final boolean isScaleIn() {
      return true;
   }

   public final boolean isSlideIn() {
      return this.direction != SlideEdge.RIGHT;
   }

   public final boolean isPushLeft() {
      return this.direction != SlideEdge.RIGHT;
   }

   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof TransitionConfig) {
            TransitionConfig config = (TransitionConfig)other;
            if (this.type != config.type || this.durationMs != config.durationMs || this.direction != config.direction || this.easing != config.easing) {
               return false;
            }

            return true;
         }

         return false;
      } else {
         return true;
      }
   }

   public final int hashCode() {
      TransitionType type = this.type;
      long duration = this.durationMs;
      int directionHash = this.direction.hashCode();
      // Combines the fields with multiplier 31. The long duration is folded to an int by XOR of
      // its high and low halves, so 800 stays 800.
      return (this.easing.hashCode() + (directionHash + ((int)(duration ^ duration >>> 32) + type.hashCode() * 31) * 31) * 31) * 31;
   }

   public final String toString() {
      TransitionType type = this.type;
      long durationMs = this.durationMs;
      SlideEdge direction = this.direction;
      EasingType easing = this.easing;
      // customProperties is always printed as null.
      return "TransitionConfig(type=" + type + ", durationMs=" + durationMs + ", direction=" + direction + ", easing=" + easing + ", customProperties=" + null + ")";
   }
}
