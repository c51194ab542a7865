/*
 * Static persistence helper for tjga_batchjob records. Every method goes through one shared
 * HRBaseServiceHelper bound to that entity, offering filtered reads and bulk updates of records
 * the caller has already loaded and changed.
 */
package kd.tdc.tjga.business.domain.repository;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tjga.common.constants.QuickChangeConstants;

public class BatchChangeJobRepository implements QuickChangeConstants {
    private static final HRBaseServiceHelper TJGA_BATCHJOBHELPER = new HRBaseServiceHelper("tjga_batchjob");

    public static DynamicObject[] queryBatchJob(String selectProperties, QFilter[] filters) {
        // An empty field list loads complete objects; otherwise only the named properties are
        // queried.
        if (HRStringUtils.isEmpty(selectProperties)) {
            return TJGA_BATCHJOBHELPER.loadDynamicObjectArray(filters);
        }
        return TJGA_BATCHJOBHELPER.query(selectProperties, filters);
    }

    /**
     * 批量更新实体数据集合
     *
     * @param dynamicObjects 动态实体集合
     */
    public static void updates(Collection<DynamicObject> dynamicObjects) {
        // Copies the collection into an array so that both overloads reach the same helper update
        // call.
        TJGA_BATCHJOBHELPER.update(dynamicObjects.toArray(new DynamicObject[0]));
    }

    public static void updates(DynamicObject[] dynamicObjects) {
        TJGA_BATCHJOBHELPER.update(dynamicObjects);
    }
}
