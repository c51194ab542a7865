/*
 * Status of an assessment plan (tjga_assessplan.planstatus).
 */
package kd.tdc.tjga.common.enums;

public enum AssessPlanStatusEnum {
    ASSESSING("20"),
    COMPLETED("30");

    /**
     * The code kept in planstatus. Compare it with getValue(), since codes such as "20" and "30"
     * are strings.
     */
    private final String value;

    AssessPlanStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
