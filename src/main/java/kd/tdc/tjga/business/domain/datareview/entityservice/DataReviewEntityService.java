/*
 * Reads and saves the apply bills (tjga_jobrankapply) that go through data review.
 */
package kd.tdc.tjga.business.domain.datareview.entityservice;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.tjga.business.domain.repository.JobRankApplyRepository;

public class DataReviewEntityService {
    /**
     * Loads complete bills for the given ids; ids with no bill are simply absent from the result.
     */
    public DynamicObject[] querySimpleDynamicObject(List<Long> pkIds) {
        return JobRankApplyRepository.queryJobRankApply(null, new QFilter[]{new QFilter("id", "in", pkIds)});
    }

    /**
     * Writes the bills back through JobRankApplyRepository.updates and drops the objects that call
     * returns.
     */
    public void updateSimpleDynamicObject(DynamicObject[] dynamicObjects) {
        JobRankApplyRepository.updates(dynamicObjects);
    }
}
