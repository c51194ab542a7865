/*
 * Scheduled job that applies the changes behind passed assessments once their plan's effective
 * date has arrived. It finds application bills that meet four conditions: the plan is assessing or
 * completed, the plan's effective time is on or before today, the assessment is completed, and the
 * result is pass. It then loads the record rows tied to those bills that are still waiting to sync
 * or failed to sync. ChgService applies those records with today's date, and afterwards the plans
 * of the selected bills have their assessed and passed counts refreshed.
 */
package kd.tdc.tjga.business.task;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.tdc.tjga.business.application.assessplan.AssessPlanApplicationService;
import kd.tdc.tjga.business.application.external.ChgService;
import kd.tdc.tjga.business.domain.repository.JobRankApplyRepository;
import kd.tdc.tjga.business.domain.repository.tdcs.TJGARecordRepository;
import kd.tdc.tjga.common.enums.AssessPlanStatusEnum;
import kd.tdc.tjga.common.enums.AssessResultEnum;
import kd.tdc.tjga.common.enums.AssessStatusEnum;
import kd.tdc.tjga.common.enums.tjgarecord.TjgaRecordSyncStatusEnum;

/**
* @类名：AssessResultEffectTask
* @描述：定时任务-生效时间触发生效操作
*/
public class AssessResultEffectTask extends AbstractTask {

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {

        // Both services are created fresh on each run, so the task keeps no state between runs.
        AssessPlanApplicationService assessPlanApplicationService =new AssessPlanApplicationService();
        ChgService chgService=new ChgService();

        //当前日期
        Date currDate = HRDateTimeUtils.truncateDate(new Date());
        //计划状态
        List<String> planStatusList= Arrays.asList(AssessPlanStatusEnum.ASSESSING.getValue(),AssessPlanStatusEnum.COMPLETED.getValue());
        QFilter planStatus=new QFilter("assessplan.planstatus","in",planStatusList);
        //计划生效日期不晚于当前日期
        QFilter planEffectTime=new QFilter("assessplan.effecttime","<=",currDate);

        QFilter assessStatus=new QFilter("assessstatus","=",AssessStatusEnum.COMPLETED.getValue());
        QFilter assessRes=new QFilter("assessresult", "=",AssessResultEnum.PASS.getValue());

        //查询考核通过的申请单，对其待同步或同步失败的记录执行变动生效
        String selectField="id,assessplan";
        // The four filters are combined, so a bill must meet every condition, and only its id and
        // plan are read.
        DynamicObject[] dyns = JobRankApplyRepository.queryJobRankApply(selectField, new QFilter[]{planEffectTime, planStatus,assessStatus,assessRes});
        List<Long> applyBillIds = Arrays.stream(dyns).map(row -> row.getLong("id")).collect(Collectors.toList());
        QFilter syncStatusQFilter = new QFilter("syncstatus", "in", Arrays.asList(TjgaRecordSyncStatusEnum.WAIT_SYNC.getCode(), TjgaRecordSyncStatusEnum.FAIL_SYNC.getCode()));
        QFilter applyBillQFilter = new QFilter("applybillid", "in", applyBillIds);
        // Records with any other sync status are left out, while failed records stay selectable
        // and are passed again on later runs.
        DynamicObject[] records = TJGARecordRepository.query("", new QFilter[]{applyBillQFilter, syncStatusQFilter});

        chgService.effectChg(currDate,records);
        // Plan ids are taken once per bill, so a plan with several passed bills appears several
        // times in the list.
        List<Long> planIds = Arrays.stream(dyns).map(row -> row.getLong("assessplan.id")).collect(Collectors.toList());
        assessPlanApplicationService.updateAssessAndPassNumByPlanIds(planIds);
    }
}
