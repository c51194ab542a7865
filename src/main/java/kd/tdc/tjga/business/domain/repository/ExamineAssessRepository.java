/*
 * Static repository for tjga_examineassess records, built on one shared HRBaseServiceHelper.
 * Callers create blank objects and save them singly or in bulk, then read records by filter or
 * remove them by filter.
 */
package kd.tdc.tjga.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class ExamineAssessRepository {
    private static final HRBaseServiceHelper TJGA_EXAMINEASSESS_HELPER = new HRBaseServiceHelper("tjga_examineassess");

    public static void save(DynamicObject[] dyns) {
        TJGA_EXAMINEASSESS_HELPER.save(dyns);
    }

    public static void saveOne(DynamicObject dyn) {
        TJGA_EXAMINEASSESS_HELPER.saveOne(dyn);
    }

    public static DynamicObject generateEmptyDynamicObject() {
        return TJGA_EXAMINEASSESS_HELPER.generateEmptyDynamicObject();
    }

    public static DynamicObject[] queryExamineAssess(String selectProperties, QFilter[] qFilters) {

        // A blank or whitespace-only field list loads complete objects; any other value limits the
        // query to those fields.
        if (HRStringUtils.isBlank(selectProperties)) {
            return TJGA_EXAMINEASSESS_HELPER.loadDynamicObjectArray(qFilters);
        }
        return TJGA_EXAMINEASSESS_HELPER.query(selectProperties, qFilters);
    }

    public static DynamicObject queryOneExamineAssess(String selectProperties, QFilter[] qFilters) {
        return TJGA_EXAMINEASSESS_HELPER.queryOne(selectProperties, qFilters);
    }

    /**
     * Removes every record that matches all the given filters, so the filters alone decide how
     * much is deleted.
     */
    public static void deleteByFilter(QFilter[] filters) {
        TJGA_EXAMINEASSESS_HELPER.deleteByFilter(filters);
    }
}
