/*
 * Holds a shared int zero constant for other code to reference.
 */
package app.constants;

public class Defaults {

    private static final Integer ZERO_BOXED = 0;

    public static final int ZERO = 0;
}
