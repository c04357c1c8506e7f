package app.layout;

/**
 * Every field has a fixed initializer, so all instances compare equal and share one hash code.
 */
public final class TransitionConfig {
   public final TransitionType type = TransitionType.FADE;
   public final long durationMs = 800L;
   public final SlideEdge direction = SlideEdge.AUTO;
   public final EasingType easing = EasingType.EASE_IN_OUT;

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
