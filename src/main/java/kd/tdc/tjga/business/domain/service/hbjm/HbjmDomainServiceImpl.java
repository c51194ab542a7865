/*
 * Reads the job information from the hbjm entities, finding a job's schemes the way the batch
 * grade and level bill finds them.
 */
package kd.tdc.tjga.business.domain.service.hbjm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.tdc.tjga.business.domain.repository.HbjmRepository;
import kd.tdc.tjga.business.formservice.BatchChangeGradeLevelFormService;
import kd.tdc.tjga.common.entity.JobLevelGradeRangeInfo;

public class HbjmDomainServiceImpl implements IHbjmDomainService {

    @Override
    public JobLevelGradeRangeInfo getJobLevelGradeRangeInfoByJobId(long jobId) {
        DynamicObject[] jobs = HbjmRepository.queryJobByFilter(new QFilter[]{new QFilter("id", QCP.equals, jobId)}, null);
        if (HRArrayUtils.isEmpty(jobs)) {
            return null;
        }
        BatchChangeGradeLevelFormService formService = new BatchChangeGradeLevelFormService();
        return new JobLevelGradeRangeInfo(jobs[0].getDynamicObject("jobseq"),
                formService.getJobGradeOrLevelScm(jobs[0], "joblevelscm"), formService.getJobGradeOrLevelScm(jobs[0], "jobgradescm"));
    }
}
