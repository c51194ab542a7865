/*
 * Status of an assessment apply bill (tjga_jobrankapply.assessstatus); 40, terminated, is written as a literal.
 */
package kd.tdc.tjga.common.enums;

public enum AssessStatusEnum {
    WAITAPPLY("10"),
    PROCESSING("20"),
    COMPLETED("30");

    private final String value;

    AssessStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
