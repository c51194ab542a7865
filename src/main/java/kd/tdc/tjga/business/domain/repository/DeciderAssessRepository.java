/*
 * Static repository for tjga_deciderassess records, all served by one shared HRBaseServiceHelper
 * bound to that entity. Callers can create a blank object, fill it and save it, then read records
 * back by id or by filters, or delete one by id.
 */
package kd.tdc.tjga.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class DeciderAssessRepository {
    private static final HRBaseServiceHelper TJGA_DECIDERASSESS_HELPER = new HRBaseServiceHelper("tjga_deciderassess");

    public static void save(DynamicObject[] dyns) {
        TJGA_DECIDERASSESS_HELPER.save(dyns);
    }

    public static void saveOne(DynamicObject dyn) {
        TJGA_DECIDERASSESS_HELPER.saveOne(dyn);

    }

    public static DynamicObject generateEmptyDynamicObject() {
        return TJGA_DECIDERASSESS_HELPER.generateEmptyDynamicObject();
    }

    public static DynamicObject queryOneById(String selectFields, Object pkId) {
        return TJGA_DECIDERASSESS_HELPER.queryOne(selectFields, pkId);
    }

    public static DynamicObject[] query(String selectFields, QFilter[] qFilters) {
        // Uses isBlank, so a whitespace-only field list also falls back to loading full objects
        // rather than running a projected query.
        if (HRStringUtils.isBlank(selectFields)) {
            return TJGA_DECIDERASSESS_HELPER.loadDynamicObjectArray(qFilters);
        }
        return TJGA_DECIDERASSESS_HELPER.query(selectFields, qFilters);
    }

    public static DynamicObject queryOne(String selectFields, QFilter[] qFilters) {
        // Returns only one record with the listed fields, even when several match the filters.
        return TJGA_DECIDERASSESS_HELPER.queryOne(selectFields, qFilters);
    }

    public static void deleteById(Long id) {
        TJGA_DECIDERASSESS_HELPER.deleteOne(id);
    }
}
