/*
 * Static repository for tjga_jobrankapply, the job rank assessment apply bills, served by one
 * shared HRBaseServiceHelper bound to that entity.
 */
package kd.tdc.tjga.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class JobRankApplyRepository {
    private static final HRBaseServiceHelper TJGA_JOBRANKAPPLY_HELPER = new HRBaseServiceHelper("tjga_jobrankapply");

    public static DynamicObject[] queryJobRankApply(String selectProperties, QFilter[] filters) {
        // An empty field list loads complete objects; otherwise only the named properties are
        // queried.
        if (HRStringUtils.isEmpty(selectProperties)) {
            return TJGA_JOBRANKAPPLY_HELPER.loadDynamicObjectArray(filters);
        }
        return TJGA_JOBRANKAPPLY_HELPER.query(selectProperties, filters);
    }

    public static DynamicObject[] updates(DynamicObject[] dynamicObjects) {
        return TJGA_JOBRANKAPPLY_HELPER.update(dynamicObjects);
    }
}
