/*
 * Holds a zero constant; static setup also creates a PlaylistCallback with argument 0 and discards
 * it.
 */
package app.util2;

public abstract class Sentinels {
    public static final int zero;
    static {
        zero = 0;
        new PlaylistCallback(0);
    }
}
