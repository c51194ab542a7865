/*
 * Reads and saves the apply bills (tjga_jobrankapply) that go through result approval: by id, by
 * the approval bill they belong to (resultapproval) or by plan.
 */
package kd.tdc.tjga.business.domain.resultapproval.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.tjga.business.domain.repository.JobRankApplyRepository;

public class InitApprovalDomainService {
    public DynamicObject[] querySimpleDynamicObject(List<Long> pkIds) {
        return JobRankApplyRepository.queryJobRankApply(null, new QFilter[]{new QFilter("id", "in", pkIds)});
    }

    public DynamicObject[] queryDynamicObjectByApproval(List<Long> approvalIds) {
        return JobRankApplyRepository.queryJobRankApply(null, new QFilter[]{new QFilter("resultapproval", "in", approvalIds)});
    }

    public DynamicObject[] queryDataByAssessPlanId(Long assessPlanId) {
        return JobRankApplyRepository.queryJobRankApply(null, new QFilter[]{new QFilter("assessplan", "=", assessPlanId)});
    }

    /**
     * Saves the bills and returns the saved objects.
     */
    public DynamicObject[] updateSimpleDynamicObject(DynamicObject[] dynamicObjects) {
        return JobRankApplyRepository.updates(dynamicObjects);
    }
}
