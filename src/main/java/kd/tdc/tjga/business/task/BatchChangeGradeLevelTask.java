/*
 * Scheduled job that carries out batch job grade and level changes whose effective date has
 * passed. It loads submitted and audited batch bills not yet marked complete and gathers their
 * change entries. It looks up each entry's employee in one batch call to get the company, then
 * sends one personal change request per due entry to the hpfs person change service. Each entry's
 * result is written back onto the entry, each bill's changed and total counts are recomputed, and
 * a bill is marked complete when every entry has changed. All bills are saved together at the end.
 */
package kd.tdc.tjga.business.task;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.tdc.tjga.business.application.external.ChgService;
import kd.tdc.tjga.business.domain.repository.BatchChangeJobRepository;
import kd.tdc.tjga.business.domain.service.hrpi.IHrpiDomainService;
import kd.tdc.tjga.common.constants.QuickChangeConstants;

/**
 * @Description 任务-批量职位等级调整到期生效
 */
public class BatchChangeGradeLevelTask extends AbstractTask implements QuickChangeConstants {

    private static final Log logger = LogFactory.getLog(BatchChangeGradeLevelTask.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> taskParams) throws KDException {
        // 查询出当前时间 >=“变动生效日期”，且明细状态为“0-待生效”，同时单据状态为“C”、审批状态为“C”、变动是否完成为“0-否”的单据数据，逐条明细执行人员变动。
        // 如果一条单据内只有一条明细单据，且明细单据的“职位等级变动明细”中的状态为“生效成功”时，该单据的变动是否完成自动改为“1-是”；如果一条单据有两条或多条明细，当明细中的状态为“生效成功”的数据条数=这条单据中的明细总数，则该单据的变动是否完成自动改为“1-是”
        Date nowDateTime = HRDateTimeUtils.getNowDateTime();
        QFilter billStatus = new QFilter("billstatus", "=", "C");
        QFilter auditStatus = new QFilter("auditstatus", "=", "C");
        QFilter changeOver = new QFilter("changeover", "=", "0");
        // The date and status filters apply to fields of the changeentry collection, so a bill
        // qualifies when it has a matching entry, yet every entry of that bill is still loaded and
        // has to be checked again below.
        QFilter effectFilter = new QFilter("changeentry.changeeffdate", "<=", nowDateTime);
        QFilter changeStatus = new QFilter("changeentry.changestatus", "=", "0");
        DynamicObject[] batchJobObj = BatchChangeJobRepository.queryBatchJob(null, new QFilter[]{billStatus, auditStatus, changeOver, effectFilter, changeStatus});
        // Nothing is due, so the task returns before any service call or save.
        if (HRArrayUtils.isEmpty(batchJobObj)) {
            return;
        }
        // 记录所有的entryObj至一个集合中，方便后边进行批量查询
        List<DynamicObject> allEntryObjs = new ArrayList<>(16);
        // Entries from all bills go into one flat list so that employee relations can be fetched
        // in a single query instead of once per entry.
        for (DynamicObject jobObj : batchJobObj) {
            DynamicObjectCollection entryObj = jobObj.getDynamicObjectCollection("changeentry");
            if (HRCollUtil.isEmpty(entryObj)) {
                continue;
            }
            allEntryObjs.addAll(entryObj);
        }

        if (HRCollUtil.isEmpty(allEntryObjs)) {
            return;
        }

        // 批量查询受雇人的任职关系
        List<Long> employeeIds = allEntryObjs.stream().map(e -> e.getLong("employee.id")).collect(Collectors.toList());
        IHrpiDomainService hrpiDomainService = IHrpiDomainService.getInstance();
        // The map is keyed by employee id, and an employee missing from it simply gets no company
        // value below.
        Map<Long, DynamicObject> mainEmpposorgrels = hrpiDomainService.getEmpposorgrelByEmployeeIds(employeeIds, "employee,company");
        for (DynamicObject entryObj : allEntryObjs) {
            // 生效日期晚于当前时间或明细状态不是“0-待生效”的明细跳过
            Date effectDate = entryObj.getDate("changeeffdate");
            // Because whole bills are loaded, an entry dated after nowDateTime, or one already
            // changed on an earlier run, may sit beside a due one; only entries that are due and
            // still in changestatus 0 run now, the later ones wait for a later run.
            if (nowDateTime.before(effectDate) || !"0".equals(entryObj.getString("changestatus"))) {
                continue;
            }
            Map<String, Object> map = new HashMap<>(16);
            // 员工ID
            map.put("personId", entryObj.getLong("person.id"));
            // 受雇人ID
            Long employeeId = entryObj.getLong("employee.id");
            map.put("employeeId", employeeId);
            // 变动操作ID
            map.put("chgActionId", 1360L);
            // 应用标识
            map.put("appId", "tjga");
            // 变动生效时间
            map.put("effectTime", effectDate.getTime());
            // The request map is passed to ChgService.queryPersonInfo with the entry's position
            // relation id before valueMap is attached and the request is sent.
            new ChgService().queryPersonInfo(entryObj.getLong("talentfileentry.empposrel.id"), map);
            // 字段值map
            Map<String, Object> valueMap = new HashMap<>(16);
            // 公司
            DynamicObject dynamicObject = mainEmpposorgrels.get(employeeId);
            // The company is set only when the batch lookup returned a relation for this employee.
            if (!HRObjectUtils.isEmpty(dynamicObject)) {
                valueMap.put("1310_S_empjobrel_company", dynamicObject.getLong("company.id"));
            }
            // HRBU
            valueMap.put("1310_S_empjobrel_hrbu", entryObj.getLong("hrbu.id"));
            // 职位
            valueMap.put("1310_S_empjobrel_job", entryObj.getLong("job.id"));
            // 职位职等体系
            valueMap.put("1310_S_empjobrel_jobgradescm", entryObj.getLong("jobgradescm.id"));
            // 职位职等
            valueMap.put("1310_S_empjobrel_jobgrade", entryObj.getLong("jobgrade.id"));
            // 职位职级体系
            valueMap.put("1310_S_empjobrel_joblevelscm", entryObj.getLong("joblevelscm.id"));
            // 职位职级
            valueMap.put("1310_S_empjobrel_joblevel", entryObj.getLong("joblevel.id"));
            // 职位体系
            if (!HRObjectUtils.isEmpty(entryObj.getDynamicObject("job"))) {
                // Values derived from the job come from the referenced job object and are skipped
                // when the entry has no job.
                valueMap.put("1310_S_empjobrel_jobscm", entryObj.getDynamicObject("job").getLong("jobscm.id"));
            }
            // 职位序列
            // 职位族
            // 职位类
            DynamicObject jobObj = entryObj.getDynamicObject("job");
            if (!HRObjectUtils.isEmpty(jobObj)) {
                valueMap.put("1310_S_empjobrel_jobseq", jobObj.getLong("jobseq.id"));
                valueMap.put("1310_S_empjobrel_jobfamily", jobObj.getLong("jobfamily.id"));
                valueMap.put("1310_S_empjobrel_jobclass", jobObj.getLong("jobclass.id"));
            }
            // 变动类型
            valueMap.put("1310_S_empjobrel_variationtype", 102030L);
            // 结束日期
            valueMap.put("1310_S_empjobrel_enddate", HRDateTimeUtils.getSysMaxDate());
            // The field values travel as a nested map under valueMap, beside the person, employee,
            // action and effective time keys.
            map.put("valueMap", valueMap);
            logger.info("BatchChangeGradeLevelTask.begin");
            // One remote call is made per entry, and a failed entry does not stop the loop for the
            // others.
            Map<String, Object> chgResult = (Map<String, Object>) HRMServiceHelper.invokeHRService("hpfs", "IHPFSPersonChgService", "executeActionPersonalChange", new Object[]{map});
            logger.info("BatchChangeGradeLevelTask.end");
            // The response must hold a Boolean under success, which is unboxed here.
            boolean success = (Boolean) chgResult.get("success");
            // 变动失败
            if (!success) {
                String errorMsg = (String) chgResult.get("errorMsg");
                logger.info("BatchChangeGradeLevelTask.error map value:{}", map.toString());
                logger.error("BatchChangeGradeLevelTask.error error:{}", errorMsg);
                // On failure the entry gets synresult 2 and keeps its changestatus, so it still
                // matches the changestatus 0 filter on the next run.
                entryObj.set("synresult", "2");
                continue;
            }
            // Only a successful call marks the entry as changed, which is what the completion
            // count below counts.
            entryObj.set("synresult", "1");
            entryObj.set("changestatus", "1");
        }

        // 更新单据状态
        for (DynamicObject gradeLevelObj : batchJobObj) {
            DynamicObjectCollection dynamicObjectCollection = gradeLevelObj.getDynamicObjectCollection("changeentry");
            if (HRCollUtil.isEmpty(dynamicObjectCollection)) {
                continue;
            }
            // This counts every entry with changestatus 1, including ones changed on earlier runs.
            Long changedNum = dynamicObjectCollection.stream()
                    .filter(d -> "1".equals(d.getString("changestatus"))).count();
            gradeLevelObj.set("changednum", changedNum.intValue());
            gradeLevelObj.set("totalnum", dynamicObjectCollection.size());
            // 判断是否完成变动
            if (changedNum.intValue() == dynamicObjectCollection.size()) {
                gradeLevelObj.set("changeover", "1");
            }
        }
        // 执行保存操作
        BatchChangeJobRepository.updates(batchJobObj);
    }
}
