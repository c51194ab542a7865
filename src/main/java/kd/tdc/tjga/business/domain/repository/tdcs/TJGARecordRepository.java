/*
 * Static repository for tdcs_tjgarecord, the assessment records kept one per apply bill, served by
 * one shared HRBaseServiceHelper bound to that entity.
 */
package kd.tdc.tjga.business.domain.repository.tdcs;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class TJGARecordRepository {
    private static final HRBaseServiceHelper TDCS_TJGARECORD_HELPER = new HRBaseServiceHelper("tdcs_tjgarecord");

    public static DynamicObject[] query(String selectFields, QFilter[] qFilters) {
        // An empty field list loads complete records.
        if (HRStringUtils.isEmpty(selectFields)) {
            return TDCS_TJGARECORD_HELPER.loadDynamicObjectArray(qFilters);
        }
        return TDCS_TJGARECORD_HELPER.query(selectFields, qFilters);
    }

    public static void save(DynamicObject[] dyns) {
        TDCS_TJGARECORD_HELPER.save(dyns);
    }

    public static DynamicObject generateEmptyDynamicObject() {
        return TDCS_TJGARECORD_HELPER.generateEmptyDynamicObject();
    }
}
