/*
 * Application service of the assessment plans (tjga_assessplan).
 */
package kd.tdc.tjga.business.application.assessplan;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.tjga.business.domain.repository.AssessPlanRepository;
import kd.tdc.tjga.business.domain.repository.JobRankApplyRepository;
import kd.tdc.tjga.common.enums.AssessResultEnum;
import kd.tdc.tjga.common.enums.AssessStatusEnum;

public class AssessPlanApplicationService {

    /**
     * Counts, for each plan, its apply bills whose assessment is completed (assessnum) and those of
     * them that passed (passnum), and saves both counts on the plan.
     */
    public void updateAssessAndPassNumByPlanIds(List<Long> planIds) {
        DynamicObject[] plans = AssessPlanRepository.queryAssessPlans(null, new QFilter[]{new QFilter("id", "in", planIds)});
        DynamicObject[] completedBills = JobRankApplyRepository.queryJobRankApply("assessplan,assessresult", new QFilter[]{
                new QFilter("assessplan", "in", planIds), new QFilter("assessstatus", "=", AssessStatusEnum.COMPLETED.getValue())});
        for (DynamicObject plan : plans) {
            long planId = plan.getLong("id");
            plan.set("assessnum", Arrays.stream(completedBills).filter(bill -> bill.getLong("assessplan.id") == planId).count());
            plan.set("passnum", Arrays.stream(completedBills).filter(bill -> bill.getLong("assessplan.id") == planId
                    && AssessResultEnum.PASS.getValue().equals(bill.getString("assessresult"))).count());
        }
        AssessPlanRepository.save(plans);
    }
}
