/*
 * A job's sequence with the ids of its job level and job grade schemes.
 */
package kd.tdc.tjga.common.entity;

import kd.bos.dataentity.entity.DynamicObject;

public class JobLevelGradeRangeInfo {
    private final DynamicObject jobseq;
    private final Long joblevelScmid;
    private final Long jobgradeScmid;

    public JobLevelGradeRangeInfo(DynamicObject jobseq, Long joblevelScmid, Long jobgradeScmid) {
        this.jobseq = jobseq;
        this.joblevelScmid = joblevelScmid;
        this.jobgradeScmid = jobgradeScmid;
    }

    public DynamicObject getJobseq() {
        return jobseq;
    }

    public Long getJoblevelScmid() {
        return joblevelScmid;
    }

    public Long getJobgradeScmid() {
        return jobgradeScmid;
    }
}
