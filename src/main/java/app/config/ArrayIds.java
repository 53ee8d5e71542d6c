/*
 * Holds a single int constant, names, for other classes.
 */
package app.config;

public final class ArrayIds {
   /**
    * A static final int is inlined into callers at compile time, so changing it means rebuilding
    * them.
    */
   public static final int names = 2130903042;
}
