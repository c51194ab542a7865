/*
 * Scheduled job that brings older assessment records up to date in two passes. First it collects
 * the application bill ids of records whose plan id is 0 or whose plan number or name is a single
 * space, and hands them to TJGARecordService.sync. Then it takes records with no enable date,
 * keeps those whose plan is in the completed state, and passes their distinct bill ids to
 * upGradeSync.
 */
package kd.tdc.tjga.business.task;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.tdc.tjga.business.application.service.tjgarecord.TJGARecordService;
import kd.tdc.tjga.business.domain.repository.AssessPlanRepository;
import kd.tdc.tjga.business.domain.repository.tdcs.TJGARecordRepository;
import kd.tdc.tjga.common.enums.AssessPlanStatusEnum;

/**
 * @描述：同步历史版本-职位晋升、晋升申请单数据同步定时任务
 */
public class UpGradeAssessRecordDataTask extends AbstractTask {

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {

        //同步旧数据考核计划id、考核计划名称和考核计划编号
        TJGARecordService tjgaRecordService=new TJGARecordService();
        QFilter planIdFilter=new QFilter("assessplanid","=",0L);
        QFilter planNumberFilter=new QFilter("assessplannumber","="," ");
        QFilter planNameFilter=new QFilter("assessplanname","="," ");
        QFilter planFilter=planIdFilter.or(planNumberFilter).or(planNameFilter);
        // Only applybillid is read, and the three conditions are joined with or, so one unset plan
        // field is enough to select a record.
        DynamicObject[] records = TJGARecordRepository.query("applybillid", new QFilter[]{planFilter});
        // This list is not deduplicated, so a bill with several such records appears several
        // times.
        List<Long> applyBillIds = Arrays.stream(records).map(r -> r.getLong("applybillid")).collect(Collectors.toList());
        tjgaRecordService.sync(applyBillIds);

        QFilter enableDateFilter=new QFilter("enabledate","is null",null);
        String selectFields = String.join(",", Arrays.asList("assessplanid","applybillid"));
        DynamicObject[] allRecords = TJGARecordRepository.query(selectFields, new QFilter[]{enableDateFilter});
        List<Long> planIds = Arrays.stream(allRecords).map(r -> r.getLong("assessplanid")).collect(Collectors.toList());
        QFilter planIdsFilter=new QFilter("id","in",planIds);
        QFilter planStatusFilter=new QFilter("planstatus","=",AssessPlanStatusEnum.COMPLETED.getValue());
        // Plans in any other status are dropped here, and their records are then skipped by the
        // filter below.
        DynamicObject[] needSyncPlans = AssessPlanRepository.queryAssessPlans("id", new QFilter[]{planIdsFilter, planStatusFilter});
        List<Long> needPlanIds = Arrays.stream(needSyncPlans).map(needSyncPlan -> needSyncPlan.getLong("id")).collect(Collectors.toList());
        // distinct keeps each bill once when several of its records share a completed plan.
        List<Long> needSynApplyBillIds = Arrays.stream(allRecords).filter(r -> needPlanIds.contains(r.getLong("assessplanid"))).map(r -> r.getLong("applybillid")).distinct().collect(Collectors.toList());
        tjgaRecordService.upGradeSync(needSynApplyBillIds);
    }
}
