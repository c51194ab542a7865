/*
 * Result of an assessment apply bill (tjga_jobrankapply.assessresult); 30, terminated, is written as a literal.
 */
package kd.tdc.tjga.common.enums;

public enum AssessResultEnum {
    PASS("10");

    private final String value;

    AssessResultEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
