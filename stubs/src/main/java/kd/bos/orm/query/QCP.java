/*
 * Stand-in for the host platform's QCP: the compare operators of a QFilter.
 */
package kd.bos.orm.query;

public final class QCP {
    public static final String equals = "=";
    public static final String not_equals = "!=";
    public static final String large_than = ">";
    public static final String in = "in";
    public static final String not_in = "not in";
    public static final String not_is_null = "is not null";

    private QCP() {
    }
}
