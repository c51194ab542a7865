/*
 * Bill status of a result approval bill (tjga_resultapproval.billstatus).
 */
package kd.tdc.tjga.common.enums;

public enum AuditStatusEnum {
    STATUS_DISCARD("H");

    private final String code;

    AuditStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
