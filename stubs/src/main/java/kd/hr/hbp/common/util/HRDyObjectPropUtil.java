/*
 * Stand-in for the host platform's HRDyObjectPropUtil.
 */
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public final class HRDyObjectPropUtil {
    private HRDyObjectPropUtil() {
    }

    public static long getId(DynamicObject dynamicObject) {
        return dynamicObject == null ? 0L : dynamicObject.getLong("id");
    }
}
