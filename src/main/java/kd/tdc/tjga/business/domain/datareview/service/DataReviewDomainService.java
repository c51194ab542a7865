/*
 * Forwards bulk reads and updates of data-review records, keyed by primary-key ids, to
 * DataReviewEntityService. It creates a fresh entity service on every call, so no state is shared
 * between calls and the two methods can be called in any order.
 */
package kd.tdc.tjga.business.domain.datareview.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tjga.business.domain.datareview.entityservice.DataReviewEntityService;

public class DataReviewDomainService {
    public DynamicObject[] querySimpleDynamicObject(List<Long> pkIds) {
        DataReviewEntityService dataReviewEntityService = new DataReviewEntityService();
        return dataReviewEntityService.querySimpleDynamicObject(pkIds);
    }

    public void updateSimpleDynamicObject(DynamicObject[] dynamicObjects) {
        DataReviewEntityService dataReviewEntityService = new DataReviewEntityService();
        dataReviewEntityService.updateSimpleDynamicObject(dynamicObjects);
    }
}
