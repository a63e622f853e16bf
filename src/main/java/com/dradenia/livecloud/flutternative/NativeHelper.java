/*
 * Declares an empty final class with no fields or methods.
 */
package com.dradenia.livecloud.flutternative;

public final class NativeHelper {

}
