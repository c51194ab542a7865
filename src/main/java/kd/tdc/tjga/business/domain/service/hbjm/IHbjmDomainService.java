/*
 * Reads the job information kept by the job management application (hbjm).
 */
package kd.tdc.tjga.business.domain.service.hbjm;

import kd.tdc.tjga.common.entity.JobLevelGradeRangeInfo;

public interface IHbjmDomainService {

    static IHbjmDomainService getInstance() {
        return new HbjmDomainServiceImpl();
    }

    /**
     * The job's sequence and its job level and job grade scheme ids; null when there is no such job.
     */
    JobLevelGradeRangeInfo getJobLevelGradeRangeInfoByJobId(long jobId);
}
