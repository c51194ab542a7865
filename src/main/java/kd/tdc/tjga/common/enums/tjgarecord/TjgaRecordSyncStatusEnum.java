/*
 * Sync status of an assessment record (tdcs_tjgarecord.syncstatus): whether its change reached the person.
 */
package kd.tdc.tjga.common.enums.tjgarecord;

public enum TjgaRecordSyncStatusEnum {
    WAIT_SYNC("0"),
    SUCCESS_SYNC("1"),
    FAIL_SYNC("2");

    private final String code;

    TjgaRecordSyncStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
