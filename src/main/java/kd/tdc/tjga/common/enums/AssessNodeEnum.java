/*
 * Node an assessment apply bill stands at (tjga_jobrankapply.assessnode).
 */
package kd.tdc.tjga.common.enums;

public enum AssessNodeEnum {
    DATAREVIEW("10"),
    RESULT_APPROVAL("20");

    private final String value;

    AssessNodeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
