/*
 * Applies approved job, grade and level changes to employees by calling the HR personnel change
 * service once per record, then saving all records in one batch. For each record it builds a
 * request map with person, employee and file ids and a valueMap of job relation fields, which
 * queryPersonInfo and queryJobInfo fill in further. A failed call is recorded in the record's
 * syncstatus rather than thrown, so later records are still processed.
 */
package kd.tdc.tjga.business.application.external;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.tdc.tjga.business.domain.repository.tdcs.TJGARecordRepository;
import kd.tdc.tjga.business.domain.service.hbjm.IHbjmDomainService;
import kd.tdc.tjga.common.entity.JobLevelGradeRangeInfo;
import kd.tdc.tjga.common.enums.tjgarecord.TjgaRecordSyncStatusEnum;

public class ChgService {
    /**
     * Sent as chgActionId in every change request.
     */
    private static final Long CHG_ACTION_ID = 1370L;
    private static final Log LOGGER = LogFactory.getLog(ChgService.class);

    /**
     * effectTime is only logged. Each request takes its effect time from the record's own
     * enabledate.
     */
    public void effectChg(Date effectTime, DynamicObject[] records) {
        LOGGER.info("effectChg.size{}, effecttime:{}", records.length, effectTime);
        Arrays.stream(records).forEach(this::effectChg);
        // Saves all records only after every one has had its syncstatus set in memory.
        TJGARecordRepository.save(records);
    }

    private void effectChg(DynamicObject record) {
        Map<String, Object> map = new HashMap<>(16);
        map.put("personId", record.getLong("person.id"));
        map.put("employeeId", record.getLong("employee.id"));
        // Adds cmpEmpId, depEmpId and erManFileId when a matching file is found.
        queryPersonInfo(record.getLong("talentfile.empposrel.id"), map);
        map.put("chgActionId", CHG_ACTION_ID);
        // Sent as epoch milliseconds.
        map.put("effectTime", record.getDate("enabledate").getTime());
        Map<String, Object> valueMap = new HashMap<>(16);
        valueMap.put("1310_S_empjobrel_enddate", HRDateTimeUtils.getSysMaxDate());
        valueMap.put("1310_S_empjobrel_variationtype", 102030L);
        valueMap.put("1310_S_empjobrel_jobgrade", record.getLong("applygrade.id"));
        valueMap.put("1310_S_empjobrel_joblevel", record.getLong("applylevel.id"));
        // Organization, position and company come from the talent file. Job, scheme, family and
        // class come from the applied job.
        valueMap.put("1310_S_empjobrel_hrbu", record.getLong("talentfile.org.id"));
        valueMap.put("1310_S_empjobrel_position", record.getLong("talentfile.position.id"));
        valueMap.put("1310_S_empjobrel_jobscm", record.getLong("applyjob.jobscm.id"));
        valueMap.put("1310_S_empjobrel_jobfamily", record.getLong("applyjob.jobfamily.id"));
        valueMap.put("1310_S_empjobrel_job", record.getLong("applyjob.id"));
        valueMap.put("1310_S_empjobrel_company", record.getLong("talentfile.company.id"));
        valueMap.put("1310_S_empjobrel_jobclass", record.getLong("applyjob.jobclass.id"));
        queryJobInfo(record.getLong("applyjob.id"), valueMap);
        map.put("valueMap", valueMap);
        LOGGER.info("effectChg.begin");
        // Calls the hpfs personnel change service synchronously. Its result map supplies success
        // and errorMsg.
        Map<String, Object> chgResult = (Map<String, Object>) HRMServiceHelper.invokeHRService("hpfs", "IHPFSPersonChgService", "executeActionPersonalChange", new Object[]{map});
        LOGGER.info("effectChg.end");
        boolean success = (boolean) chgResult.get("success");
        if (!success) {
            String errorMsg = (String) chgResult.get("errorMsg");
            LOGGER.error("effectChg.error error:{}", errorMsg);
            // The error is only logged and marked on the record, so the remaining records
            // continue.
            record.set("syncstatus", TjgaRecordSyncStatusEnum.FAIL_SYNC.getCode());
        } else {
            record.set("syncstatus", TjgaRecordSyncStatusEnum.SUCCESS_SYNC.getCode());
        }
    }

    /**
     * Reads the single hspm_ermanfile whose empposrel matches the given id. If none is found, the
     * map gets none of the three keys.
     */
    public void queryPersonInfo(long empOrgRelId, Map<String, Object> map) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hspm_ermanfile");
        QFilter qFilter = new QFilter("empposrel", "=", empOrgRelId);
        DynamicObject dyn = serviceHelper.queryOne("cmpemp, depemp, boid", qFilter);
        if (!HRObjectUtils.isEmpty(dyn)) {
            map.put("cmpEmpId", dyn.getLong("cmpemp.id"));
            map.put("depEmpId", dyn.getLong("depemp.id"));
            map.put("erManFileId", dyn.getLong("boid"));
        }
    }

    /**
     * Adds the job sequence and the job level and grade scheme ids for the job, and adds nothing
     * when no range info exists.
     */
    private void queryJobInfo(long jobId, Map<String, Object> valueMap) {
        JobLevelGradeRangeInfo jobLevelGradeRangeInfo = IHbjmDomainService.getInstance().getJobLevelGradeRangeInfoByJobId(jobId);
        if (!HRObjectUtils.isEmpty(jobLevelGradeRangeInfo)) {
            valueMap.put("1310_S_empjobrel_jobseq", jobLevelGradeRangeInfo.getJobseq().getLong("id"));
            valueMap.put("1310_S_empjobrel_joblevelscm", jobLevelGradeRangeInfo.getJoblevelScmid());
            valueMap.put("1310_S_empjobrel_jobgradescm", jobLevelGradeRangeInfo.getJobgradeScmid());
        }
    }
}
