/*
 * Static repository for tjga_assessplan, the assessment plans, served by one shared
 * HRBaseServiceHelper bound to that entity.
 */
package kd.tdc.tjga.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class AssessPlanRepository {
    /**
     * Built once when the class loads and shared by every static call; it is bound to the entity
     * name only.
     */
    private static final HRBaseServiceHelper TJGA_ASSESSPLAN_HELPER = new HRBaseServiceHelper("tjga_assessplan");

    /**
     * A null or empty selectProperties loads complete plans, as updateAssessAndPassNumByPlanIds
     * does before saving them; a field list such as upGradeSync's "effecttime" queries only those
     * properties.
     */
    public static DynamicObject[] queryAssessPlans(String selectProperties, QFilter[] filters) {
        if (HRStringUtils.isEmpty(selectProperties)) {
            return TJGA_ASSESSPLAN_HELPER.loadDynamicObjectArray(filters);
        }
        return TJGA_ASSESSPLAN_HELPER.query(selectProperties, filters);
    }

    public static void save(DynamicObject[] dyns) {
        TJGA_ASSESSPLAN_HELPER.save(dyns);
    }
}
