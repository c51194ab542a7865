/*
 * Small string helpers shared by the form services.
 */
package kd.tdc.tjga.common.util;

import java.util.Arrays;

public class CommUtils {

    /**
     * Joins the given strings in order; a null adds nothing.
     */
    public static String appendStr(String... strs) {
        StringBuilder builder = new StringBuilder();
        Arrays.stream(strs).filter(str -> str != null).forEach(builder::append);
        return builder.toString();
    }

    /**
     * Whether str equals any of the candidates.
     */
    public static boolean anyMatchStr(String str, String[] candidates) {
        return Arrays.asList(candidates).contains(str);
    }
}
