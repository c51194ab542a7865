/*
 * Checks employees for conflicts and prepares data for batch job grade and level adjustment bills.
 * getProcessingDataErrorMsg builds one message per talent file that names the conflicting bill. It
 * first looks at job rank assessment applications that are pending, or completed but not yet
 * synced, and then at other adjustment bills whose entries are still waiting; showProcessingEmp
 * and isInProcessing pass these results back to the form. The row checks return the offending
 * entries as "name number" items joined by "、", or an empty string when none match. Termination
 * runs in two steps: showTerminatePage opens the reason dialog, and terminateBill later closes the
 * waiting entries, abandons any running workflow and saves the bills.
 */
package kd.tdc.tjga.business.formservice;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.workflow.exception.WFEngineException;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDyObjectPropUtil;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;
import kd.tdc.tjga.business.domain.repository.BatchChangeJobRepository;
import kd.tdc.tjga.business.domain.repository.HbjmRepository;
import kd.tdc.tjga.business.domain.repository.JobRankApplyRepository;
import kd.tdc.tjga.business.domain.repository.TalentFileRepository;
import kd.tdc.tjga.business.domain.repository.tdcs.TJGARecordRepository;
import kd.tdc.tjga.common.constants.QuickChangeConstants;
import kd.tdc.tjga.common.enums.AssessPlanStatusEnum;
import kd.tdc.tjga.common.enums.AssessStatusEnum;
import kd.tdc.tjga.common.enums.tjgarecord.TjgaRecordSyncStatusEnum;
import kd.tdc.tjga.common.util.CommUtils;

/**
 * 批量职级职等调整表单服务
 */
public class BatchChangeGradeLevelFormService implements QuickChangeConstants {

    private final static Log logger = LogFactory.getLog(BatchChangeGradeLevelFormService.class);

    /**
     * 获取员工是否在处理中
     *
     * @param plugin        AbstractFormPlugin
     * @param talentFileIds 人才档案ID
     * @return 加入失败的员工ID
     */
    public Collection<Long> showProcessingEmp(AbstractFormPlugin plugin, Collection<Long> talentFileIds) {
        // A null or empty input is returned as it is, so the caller gets back exactly what it
        // passed and no query runs.
        if (HRCollUtil.isEmpty(talentFileIds)) {
            return talentFileIds;
        }
        // The current bill number is passed on so that this bill's own entries are not reported as
        // a conflict with another adjustment bill.
        String billno = plugin.getView().getModel().getDataEntity().getString("billno");
        // 获取处理中信息
        Map<Long, String> allErrorMsgMap = this.getProcessingDataErrorMsg(talentFileIds, billno);
        // When no employee is in a process, the result is the empty key set of that map, so the
        // caller sees zero failed employees and no dialog is shown.
        if (HRMapUtils.isEmpty(allErrorMsgMap)) {
            return allErrorMsgMap.keySet();
        }

        // 若有处理中信息，则提示错误信息
        String title = ResManager.loadKDString("共{0}条数据，添加成功{1}条，失败{2}条。",
                "BatchChangeGradeLevelFromService_4", "tdc-tjga-business",
                talentFileIds.size(), talentFileIds.size() - allErrorMsgMap.size(), allErrorMsgMap.size());
        new TjgaFormService().showBosOperationResult(title, allErrorMsgMap.values(), plugin);
        // Returns only the failed ids, so the caller must subtract these from its own selection to
        // find the employees that can be added.
        return allErrorMsgMap.keySet();
    }

    /**
     * 获取处理中的错误信息
     *
     * @param talentFileIds 人才档案ID
     * @param billno        批量职级职等调整单据
     * @return 每个员工对应的错误映射
     */
    public Map<Long, String> getProcessingDataErrorMsg(Collection<Long> talentFileIds, String billno) {
        // Keyed by talent file id. The adjustment bill messages are added after the assessment
        // messages, so when an employee appears in both, the adjustment bill message replaces the
        // other.
        Map<Long, String> resultMap = new HashMap<>();

        // 所有职级申请的任职资格
        Map<Long, String> rankApplyBillMap = this.rankApplyBill(talentFileIds);
        // 员工已处于职级评定流程中，单据编码为{1}，请重新选择。
        String inEmpProcessingErrMsg = ResManager.loadKDString("{0}：员工已处于职级评定流程中，单据编码为{1}，请重新选择。",
                "BatchChangeGradeLevelFromService_1", "tdc-tjga-business");
        // Each map value is a bill number that becomes the {1} placeholder. The employee's name
        // and number fill the {0} placeholder.
        resultMap.putAll(this.appendErrorMsg(rankApplyBillMap, inEmpProcessingErrMsg));

        // 所有批量调整的员工
        Map<Long, String> batchChangeMap = this.batchChangeJob(talentFileIds, billno);
        // 员工已处于批量职级职等调整流程中，单据编码为{1}，请重新选择。
        String inBatchProcessingErrMsg = ResManager.loadKDString("{0}：员工已处于批量职级职等调整流程中，单据编码为{1}，请重新选择。",
                "BatchChangeGradeLevelFromService_2", "tdc-tjga-business");
        resultMap.putAll(this.appendErrorMsg(batchChangeMap, inBatchProcessingErrMsg));

        return resultMap;
    }

    /**
     * 拼装错误信息
     *
     * @param map      待分类的数据
     * @param errorMsg 对应数据的错误信息
     * @return 拼装好的错误信息
     */
    public Map<Long, String> appendErrorMsg(Map<Long, String> map, String errorMsg) {
        // The result only ever holds ids whose talent file was found with a non-empty name and
        // number. Ids that cannot be resolved are dropped silently, so they never count as failed.
        Map<Long, String> errorMsgMap = new HashMap<>(16);
        if (!HRMapUtils.isEmpty(map)) {
            Map<Long, String> nameAndNumberMap = queryTalentFile(map.keySet());
            for (Map.Entry<Long, String> entry : map.entrySet()) {
                String nameAndNumber = nameAndNumberMap.get(entry.getKey());
                if (HRStringUtils.isNotEmpty(nameAndNumber)) {
                    // Placeholders are replaced with plain string substitution rather than
                    // resource formatting. For example, an entry 101 → "TJ001" with nameAndNumber
                    // "N 001" turns "{0}: ... {1} ..." into "N 001: ... TJ001 ...".
                    errorMsgMap.put(entry.getKey(), errorMsg.replace("{0}", nameAndNumber).replace("{1}", entry.getValue()));
                }
            }
        }
        return errorMsgMap;
    }

    private Map<Long, String> queryTalentFile(Collection<Long> talentFileIds) {
        // Only name and number are requested; the id is read from each returned object for the map
        // key.
        DynamicObject[] talentFileObjs = new TalentFileRepository().queryTalentFileInfoById(talentFileIds, "name,number");
        if (HRArrayUtils.isEmpty(talentFileObjs)) {
            return new HashMap<>();
        } else {
            // Builds "name number" for each id, and the merge function keeps the first row when an
            // id appears twice, so duplicate rows never raise an exception.
            return Arrays.stream(talentFileObjs)
                    .collect(Collectors.toMap(k -> k.getLong("id"), v -> CommUtils.appendStr(v.getString("name"), " ", v.getString("number")), (k1, k2) -> k1));
        }
    }

    /**
     * 获取已经在处理的调整流程
     *
     * @param talentFileIds 待判断数据
     * @param billno        批量职级职等调整单
     * @return 返回流程中数据的对应错误信息
     */
    public Map<Long, String> batchChangeJob(Collection<Long> talentFileIds, String billno) {
        QFilter status = new QFilter("billstatus", "not in", "");
        // 明细人员在需要调整的数据中，确保可以查询到单据
        QFilter talentFile = new QFilter("changeentry.talentfileentry.id", "in", talentFileIds);
        // 明细人员正在进行调整
        QFilter changeStatus = new QFilter("changeentry.changestatus", "=", "0");
        List<QFilter> filters = Lists.newArrayList(status, talentFile, changeStatus);
        if (HRStringUtils.isNotEmpty(billno)) {
            // 不是当前单据
            filters.add(new QFilter("billno", "not in", billno));
        }
        Set<Long> talentFileSet = talentFileIds.stream().collect(Collectors.toSet());
        // batchJobEntry returns null when no bill matches, and the isEmpty check below handles
        // that case as well as an empty list.
        List<DynamicObject> entryObjs = this.batchJobEntry(filters.toArray(new QFilter[0]), talentFileSet);
        if (HRCollUtil.isEmpty(entryObjs)) {
            return new HashMap<>();
        }
        // Maps each talent file id to the bill number copied onto the entry row. When the same
        // employee is in several bills, the first row found decides which bill number is shown.
        return entryObjs.stream().collect(Collectors.toMap(k -> k.getLong("talentfileentry.id"),
                v -> v.getString("billnoentry"), (k1, k2) -> k1));
    }

    /**
     * 批量职级职等调整单明细
     *
     * @param filters        过滤信息
     * @param talentFileSet  员工数据
     * @return 每个员工对应的批量职级职等调整单明细
     */
    public List<DynamicObject> batchJobEntry(QFilter[] filters, Set<Long> talentFileSet) {
        // 查询调整单
        DynamicObject[] dynamicObjects = BatchChangeJobRepository.queryBatchJob(null, filters);
        if (HRArrayUtils.isEmpty(dynamicObjects)) {
            // Returns null, not an empty list, when no bill matches; callers must check for null
            // before streaming the result.
            return null;
        }
        // 获取明细信息
        List<DynamicObject> allEntryObj = new ArrayList<>(16);
        Arrays.stream(dynamicObjects).forEach(d -> {
            // The bill number is read from the header because entry rows do not carry it. It is
            // copied onto each row below so that rows from different bills can still be told apart
            // once they are flattened into one list.
            String billno = d.getString("billno");
            DynamicObjectCollection dynamicObjectCollection = d.getDynamicObjectCollection("changeentry");
            if (HRCollUtil.isNotEmpty(dynamicObjectCollection)) {
                // Only rows whose employee is in talentFileSet and whose change is still waiting
                // (changestatus "0") are kept. The peek call writes the "billnoentry" value onto
                // the loaded entry objects themselves, so those rows carry that property afterwards.
                List<DynamicObject> collect = dynamicObjectCollection.stream()
                        .filter(row -> talentFileSet.contains(row.getLong("talentfileentry.id"))
                                && "0".equals(row.getString("changestatus")))
                        .peek(row -> row.set("billnoentry", billno))
                        .collect(Collectors.toList());
                allEntryObj.addAll(collect);
            }
        });

        return allEntryObj;
    }

    /**
     * 获取处于职级评定流程中的员工
     *
     * @param talentFileIds 人才档案id
     * @return map 每个人员对应的任职资格评估申请单
     */
    public Map<Long, String> rankApplyBill(Collection<Long> talentFileIds) {
        // Keyed by talent file id and valued with the bill number of the conflicting assessment
        // application. An empty map means no conflict.
        Map<Long, String> resultMap = new HashMap<>();
        //Step 1：获取人员的人才基础信息
        DynamicObject[] talentHisArrObj = new TalentFileRepository().getTalentHisId(talentFileIds, "id,boid");
        if (HRArrayUtils.isEmpty(talentHisArrObj)) {
            return resultMap;
        }
        //Step 2：以人才基础信息id为过滤条件，查询任职资格评估申请单
        List<Long> talentHisIds = Arrays.stream(talentHisArrObj)
                .map(d -> d.getLong("id"))
                .collect(Collectors.toList());
        // Translates history id to talent file id. When a history id repeats, the first boid is
        // kept.
        Map<Long, Long> talentIdMap = Arrays.stream(talentHisArrObj)
                .collect(Collectors.toMap(k -> k.getLong("id"), v -> v.getLong("boid"), (k1, k2) -> k1));
        Map<Long, String> tempMap = new HashMap<>();
        //获取所有待申请或处理中的任职资格评估申请单
        tempMap.putAll(this.processingRankApplyBill(talentHisIds));
        //获取所有已完成任职资格评估申请单中，未同步或者同步失败的单据
        tempMap.putAll(this.completedRankApplyBill(talentHisIds));

        //转换单据对应的人才档案信息到映射表
        for (Map.Entry<Long, Long> entry : talentIdMap.entrySet()) {
            if (tempMap.get(entry.getKey()) != null) {
                resultMap.put(entry.getValue(), tempMap.get(entry.getKey()));
            }
        }
        return resultMap;
    }

    /**
     * 评估状态为待申请或处理中的任职资格评估申请单
     * @param talentFileIds 人才档案人才基础信息id集合
     */
    public Map<Long, String> processingRankApplyBill(Collection<Long> talentFileIds) {
        // Despite the parameter name, rankApplyBill calls this with talent history ids, which are
        // the values stored in the talentfileid field.
        DynamicObject[] dyns = this.queryJobRankApply(talentFileIds, Lists.newArrayList(
                AssessStatusEnum.WAITAPPLY.getValue(),
                AssessStatusEnum.PROCESSING.getValue()));
        if (HRArrayUtils.isNotEmpty(dyns)) {
            return Arrays.stream(dyns)
                    .collect(Collectors.toMap(k -> k.getLong("talentfileid_id"), v -> v.getString("billno"), (k1, k2) -> k1));
        }
        return new HashMap<>();
    }

    /**
     * 查询评估状态为完成的任职资格评估申请单
     * @param talentFileIds 人才档案id集合
     */
    public Map<Long, String> completedRankApplyBill(Collection<Long> talentFileIds) {

        // A completed application still blocks the employee until its record has been synced, so
        // completed bills are checked in two steps: this query, then the record lookup below.
        DynamicObject[] dyns = this.queryJobRankApply(talentFileIds, Lists.newArrayList(
                AssessStatusEnum.COMPLETED.getValue()));

        if (HRArrayUtils.isEmpty(dyns)) {
            return new HashMap<>();
        }

        // The application ids are used to find the related TJGA records.
        List<Long> applyBillIds = Arrays.stream(dyns).map(row -> row.getLong("id"))
                .collect(Collectors.toList());
        //过滤记录，已申请未同步或者同步失败
        QFilter syncStatusQFilter = new QFilter("syncstatus", "in",
                Arrays.asList(TjgaRecordSyncStatusEnum.WAIT_SYNC.getCode(), TjgaRecordSyncStatusEnum.FAIL_SYNC.getCode()));
        QFilter applyBillQFilter = new QFilter("applybillid", "in", applyBillIds);
        // Only records that are waiting to sync or failed to sync are loaded. A record that has
        // already synced, or no record at all, leaves the application out of the result.
        DynamicObject[] records = TJGARecordRepository.query("talentfile", new QFilter[]{applyBillQFilter, syncStatusQFilter});

        if (HRArrayUtils.isEmpty(records)) {
            return new HashMap<>();
        }

        //单据对应人才档案信息
        Set<Long> recordTalentFileSet = Arrays.stream(records)
                .map(r -> r.getLong("talentfile.id"))
                .collect(Collectors.toSet());

        return Arrays.stream(dyns).filter(d -> recordTalentFileSet.contains(d.getLong("talentfileid_id")))
                .collect(Collectors.toMap(k -> k.getLong("talentfileid_id"), v -> v.getString("billno"), (k1, k2) -> k1));
    }

    /**
     * 查询任职资格评估申请单
     * @param talentFileIds 人才档案id集合
     * @param assessStatusList 申请单状态list
     */
    private DynamicObject[] queryJobRankApply(Collection<Long> talentFileIds, List<String> assessStatusList) {
        //评估流程状态
        List<String> planStatusList = Arrays.asList(AssessPlanStatusEnum.ASSESSING.getValue(), AssessPlanStatusEnum.COMPLETED.getValue());
        // Only applications whose assessment plan is assessing or completed are considered.
        // Applications in plans with any other status never block an employee.
        QFilter planStatus = new QFilter("assessplan.planstatus", "in", planStatusList);
        //申请单状态
        QFilter assessStatus = new QFilter("assessstatus", "in", assessStatusList);
        //需要查询的字段集合
        String selectField = "id,talentfileid,billno";
        //过滤记录，只查询人才档案在评估范围内的数据
        QFilter talentFileFilter = new QFilter("talentfileid", "in", talentFileIds);
        // The result keeps only the id, talentfileid and billno fields; talentfileid_id is read
        // from it afterwards.
        return JobRankApplyRepository.queryJobRankApply(selectField, new QFilter[]{planStatus, assessStatus, talentFileFilter});
    }

    /**
     * 获取已经离职的员工
     *
     * @param entryObj 批量调整明细数据
     * @return 已离职员工
     */
    public String empDimission(DynamicObjectCollection entryObj) {
        String dimissionName = "";
        // All person ids are collected so that the external status check runs once for the whole
        // collection rather than once per row.
        List<Long> personIds = entryObj.stream()
                .map(obj -> obj.getLong("person.id"))
                .collect(Collectors.toList());

        // 调用外部接口，查询员工离职状态
        Map<Long, Boolean> dimissionMap = ExternalService.checkEmployeeStatusByPersonIds(personIds);

        for (DynamicObject row : entryObj) {
            Long id = row.getLong("person.id");
            // Only a status of false in the returned map flags the row. A person missing from the
            // map, or with a null status, is treated as not departed.
            if (dimissionMap.get(id) != null && !dimissionMap.get(id)) {
                // Each flagged row extends the same string. For example, two rows give "A 001、B
                // 002".
                dimissionName = this.getNameAndNumber(dimissionName, row);
            }
        }

        return dimissionName;
    }


    /**
     * 将已取的id对应的名字和编号放到集合中
     *
     * @param allNameAndNum 集合字符串
     * @param row           每行id数据
     * @return 集合字符串
     */
    private String getNameAndNumber(String allNameAndNum, DynamicObject row) {
        //字符串格式固定
        String nameNumStr = CommUtils.appendStr(row.getString("person.name"), " ",
                row.getString("person.number"));
        // The first item has no separator; later items are joined with "、". Starting from "" with
        // "A 001", then adding "B 002", gives "A 001、B 002".
        allNameAndNum = HRStringUtils.isEmpty(allNameAndNum) ? CommUtils.appendStr(nameNumStr)
                : CommUtils.appendStr(allNameAndNum, "、", nameNumStr);
        return allNameAndNum;
    }

    /**
     * 获取已经在处理的调整流程
     *
     * @param entryObj 批量调整明细数据
     * @return 返回流程中数据的对应错误信息
     */
    public String isInProcessing(DynamicObjectCollection entryObj, String billno) {
        // 查询数据
        List<Long> talentFiles = entryObj.stream()
                .map(obj -> obj.getLong("talentfileentry.id"))
                .collect(Collectors.toList());
        // The same conflict check as showProcessingEmp, applied to the rows already on the bill
        // and excluding this bill itself.
        Map<Long, String> allErrorMsgMap = this.getProcessingDataErrorMsg(talentFiles, billno);
        if (HRMapUtils.isEmpty(allErrorMsgMap)) {
            return "";
        }
        // 转换错误信息，按顺序返回一条错误信息
        for (DynamicObject row : entryObj) {
            String errorMsg = allErrorMsgMap.get(row.getLong("talentfileentry.id"));
            if (HRStringUtils.isNotEmpty(errorMsg)) {
                return errorMsg;
            }
        }

        return "";
    }

    /**
     * 获取调整后职级职等均为空的员工
     *
     * @param entryObj 批量调整明细
     * @return 返回流程中数据的对应错误信息
     */
    public String gradeAndLevelBothEmpty(DynamicObjectCollection entryObj) {
        String allNameNumStr = "";
        for (DynamicObject row : entryObj) {
            // Only a row where both the target grade and the target level are empty is flagged; a
            // row with just one of them filled in passes.
            if (HRObjectUtils.isEmpty(row.get("jobgrade")) && HRObjectUtils.isEmpty(row.get("joblevel"))) {
                allNameNumStr = this.getNameAndNumber(allNameNumStr, row);
            }
        }

        return allNameNumStr;
    }

    /**
     * 调整前后信息一致
     *
     * @param entryObj 批量调整明细
     * @return 返回流程中数据的对应错误信息
     */
    public String sameValue(DynamicObjectCollection entryObj) {
        String allNameNumStr = "";
        for (DynamicObject row : entryObj) {
            // Concatenates the target job, grade scheme, grade, level scheme and level ids into
            // one string. The fields prefixed with "b" hold the values before the change and are
            // built the same way.
            String afterData = CommUtils.appendStr(row.getString("job.id"),
                    row.getString("jobgradescm.id"), row.getString("jobgrade.id"),
                    row.getString("joblevelscm.id"), row.getString("joblevel.id"));
            String beforeData = CommUtils.appendStr(row.getString("bjob.id"),
                    row.getString("bjobgradescm.id"), row.getString("bjobgrade.id"),
                    row.getString("bjoblevelscm.id"), row.getString("bjoblevel.id"));
            // A row is flagged only when its before-string is not empty and the two strings are
            // equal, so a row with no recorded before values is never reported as unchanged.
            if (HRStringUtils.isNotEmpty(beforeData) && beforeData.equals(afterData)) {
                allNameNumStr = this.getNameAndNumber(allNameNumStr, row);
            }
        }
        return allNameNumStr;
    }

    /**
     * 调整前有值，调整后没值，不允许
     *
     * @param entryObj  批量调整明细
     * @param beforeKey 调整前key
     * @param afterKey  调整后key
     * @return 返回流程中数据的对应错误信息
     */
    public String afterEmptyBeforeHaveValue(DynamicObjectCollection entryObj, String beforeKey, String afterKey) {
        String allNameNumStr = "";
        for (DynamicObject row : entryObj) {
            // Flags a row whose before field has a value while its after field is empty. The
            // caller chooses the pair of keys, so one method covers each field that is checked
            // this way.
            if (!HRObjectUtils.isEmpty(row.get(beforeKey)) && HRObjectUtils.isEmpty(row.get(afterKey))) {
                allNameNumStr = this.getNameAndNumber(allNameNumStr, row);
            }
        }

        return allNameNumStr;
    }

    /**
     * 通用终止原因页面
     *
     * @param plugin 当前界面
     */
    public void showTerminatePage(AbstractFormPlugin plugin, String actionId) {
        FormShowParameter showParameter = new FormShowParameter();
        // Opens the shared reason form. The custom parameters "lbl_final" and "details" supply the
        // warning text and the reason label shown inside it.
        showParameter.setFormId("tjga_allreasonwithexp");
        String finallbl = ResManager.loadKDString("终止后，单据中调整状态为“待调整”的员工的调整流程将全部终止，且不可撤销，确定继续吗？",
                "BatchChangeGradeLevelFromService_5", "tdc-tjga-business");
        showParameter.setCustomParam("lbl_final", finallbl);

        String details = ResManager.loadKDString("终止原因", "BatchChangeGradeLevelFromService_6",
                "tdc-tjga-business");
        showParameter.setCustomParam("details", details);
        showParameter.setCaption(ResManager.loadKDString("终止流程", "BatchChangeGradeLevelFromService_7",
                "tdc-tjga-business"));
        // The actionId is returned in the close callback to the calling plugin. The plugin must
        // use it to pick up the entered reason and then call terminateBill.
        showParameter.setCloseCallBack(new CloseCallBack(plugin, actionId));
        // Modal, so the user must confirm or cancel before going back to the bill list.
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        plugin.getView().showForm(showParameter);
    }

    /**
     * 获取处理中的单据
     *
     * @param idList 批量调整id集合
     * @return 处理中的单据
     */
    public List<DynamicObject> getProcessingBills(List<Long> idList) {
        // Sized to the number of requested ids, which is the largest possible result.
        List<DynamicObject> processingData = new ArrayList<>(idList.size());
        QFilter idsFilter = new QFilter("id", "in", idList);
        DynamicObject[] dynamicObjects = BatchChangeJobRepository
                .queryBatchJob(null, new QFilter[]{idsFilter});
        for (DynamicObject dataEntity : dynamicObjects) {
            String billStatus = dataEntity.getString("billstatus");
            // 单据状态为B、G、D时直接添加
            if (CommUtils.anyMatchStr(billStatus, new String[]{"B", "G", "D"})) {
                processingData.add(dataEntity);
            } else {
                DynamicObjectCollection entryObj = dataEntity.getDynamicObjectCollection("changeentry");
                // 单据状态为C且存在调整状态为待调整的明细
                if ("C".equals(billStatus) && HRCollUtil.isNotEmpty(entryObj)) {
                    List<DynamicObject> collect = entryObj.stream()
                            .filter(e -> "0".equals(e.getString("changestatus")))
                            .collect(Collectors.toList());
                    if (HRCollUtil.isNotEmpty(collect)) {
                        processingData.add(dataEntity);
                    }
                }
            }
        }
        return processingData;
    }

    public Boolean isExistsWaitChangeData(Long id) {
        // Queries a single bill by id. The method returns true as soon as any of its entries has
        // change status "0", and false when the bill is missing or has no such entry.
        QFilter idFilter = new QFilter("id", "in", id);
        DynamicObject[] dynamicObjects = BatchChangeJobRepository.queryBatchJob(null, new QFilter[]{idFilter});
        for (DynamicObject dataEntity : dynamicObjects) {
            DynamicObjectCollection entryObj = dataEntity.getDynamicObjectCollection("changeentry");
            if (HRCollUtil.isNotEmpty(entryObj)) {
                List<DynamicObject> collect = entryObj.stream()
                        .filter(e -> "0".equals(e.getString("changestatus")))
                        .collect(Collectors.toList());
                if (HRCollUtil.isNotEmpty(collect)) {
                    return Boolean.TRUE;
                }
            }
        }
        return Boolean.FALSE;
    }

    /**
     * 批量调整单据终止流程
     *
     * @param details         终止原因
     * @param processingBills 终止的单据
     */
    public void terminateBill(Object details, List<DynamicObject> processingBills) {
        // A null or empty reason becomes "", and that choice decides the bill status set below.
        String terReason = HRObjectUtils.isEmpty(details) ? "" : details.toString();
        // Taken once, so every bill terminated in this call gets the same termination time.
        Date currentDate = HRDateTimeUtils.getNowDateTime();
        // 终止所有处理中的调整单
        for (DynamicObject processingBill : processingBills) {
            Long id = processingBill.getLong("id");
            // 获取待调整的明细
            DynamicObjectCollection dynamicObjectCollection = processingBill
                    .getDynamicObjectCollection("changeentry");
            // Only entries still waiting, with change status "0", are terminated. Entries that
            // have already been processed keep their status.
            List<DynamicObject> waitChangeObjList = dynamicObjectCollection.stream()
                    .filter(e -> "0".equals(e.getString("changestatus")))
                    .collect(Collectors.toList());
            // 没有待调整明细的单据跳过
            if (HRCollUtil.isEmpty(waitChangeObjList)) {
                // A bill with no waiting entry is left unchanged, but it is still part of the list
                // saved at the end.
                continue;
            }

            // 设置终止人
            processingBill.set("terminater", RequestContext.get().getCurrUserId());
            // 设置终止时间
            processingBill.set("terminatetime", currentDate);
            // 设置终止原因
            processingBill.set("terreason", terReason);
            // 根据是否填写终止原因设置单据状态
            String billStatus = HRStringUtils.isEmpty(terReason) ? "E" : "F";
            processingBill.set("billstatus", billStatus);
            processingBill.set("auditstatus", "F");
            // 所有待调整设置为已终止
            dynamicObjectCollection.stream()
                    .filter(e -> "0".equals(e.getString("changestatus")))
                    .forEach(e -> e.set("changestatus", "2"));
            // 审批中的单据终止工作流
            try {
                // Only bills with a workflow instance running under their id are abandoned. Bills
                // without a running workflow are simply updated.
                if (WorkflowServiceHelper.inProcess(id.toString())) {
                    WorkflowServiceHelper.abandonByBusienssKey(id.toString());
                }
            } catch (WFEngineException e) {
                logger.error("execute abandonByBusienssKey error:", e);
                String showMsg = ResManager.loadKDString("职级职等终止失败：{0}，详细信息可查看日志。",
                        "BatchChangeGradeLevelFromService_3", "tdc-tjga-business", e.getMessage());
                // A workflow failure stops the loop and the method before the save below runs, so
                // none of the bills in this call are saved, including the ones already changed in
                // memory.
                throw new KDBizException(showMsg);
            }
        }

        // Every bill passed in is saved in one call, including any that were skipped because they
        // had no waiting entry.
        BatchChangeJobRepository.updates(processingBills);
    }

    /**
     * 拼接职位序列/职位族/职位类名称
     *
     * @param jobObj 当前修改行
     */
    public String getAfterSeqFailyClass(DynamicObject jobObj) {
        if (!HRObjectUtils.isEmpty(jobObj)) {
            // Each missing name is shown as "-". For example, a job with only sequence "S" and
            // class "C" gives "S/-/C".
            String jobSeqName = HRStringUtils.isEmpty(jobObj.getString("jobseq.name")) ?
                    "-" : jobObj.getString("jobseq.name");
            String jobFamilyName = HRStringUtils.isEmpty(jobObj.getString("jobfamily.name")) ?
                    "-" : jobObj.getString("jobfamily.name");
            String jobClassName = HRStringUtils.isEmpty(jobObj.getString("jobclass.name")) ?
                    "-" : jobObj.getString("jobclass.name");
            return CommUtils.appendStr(jobSeqName, "/", jobFamilyName, "/", jobClassName);
        }

        // A null or empty job gives an empty string, so the column is left blank.
        return "";
    }

    /**
     * 获取职级或职等方案
     *
     * @param jobObj    工作附加信息
     * @param fieldName 字段名称
     * @return 职级或职等方案id
     */
    public Long getJobGradeOrLevelScm(DynamicObject jobObj, String fieldName) {
        if (HRObjectUtils.isEmpty(jobObj)) {
            // A result of 0 means no scheme was found; the caller must treat 0 as "no scheme"
            // rather than as an id.
            return 0L;
        }

        // 只进行特定字段查询
        if (!CommUtils.anyMatchStr(fieldName, new String[]{"jobgradescm", "joblevelscm"})) {
            return 0L;
        }

        // The job's lowest grade or lowest level entry is checked first. If it is set, the scheme
        // that contains that entry is returned, and the job family and job scheme lookups below
        // are skipped.
        String scmIdField = "jobgradescm".equals(fieldName) ? "lowjobgrade.id" : "lowjoblevel.id";
        Long lowJobGradeOrLevelId = jobObj.getLong(scmIdField);
        if (lowJobGradeOrLevelId != null && lowJobGradeOrLevelId != 0) {
            // Finds the scheme whose entry rows include the lowest entry id, which gives the
            // scheme that the job's grade range belongs to.
            QFilter[] filters = {new QFilter("entryentity.id", "in", lowJobGradeOrLevelId)};
            DynamicObject jobGradeOrLevelScmObj = "jobgradescm".equals(fieldName) ? HbjmRepository.queryJobScmByFilter(filters)
                    : HbjmRepository.queryJobLevelScmByFilter(filters);
            return HRDyObjectPropUtil.getId(jobGradeOrLevelScmObj);
        }

        // 优先按职位体系和职位族查询
        Long jobScmId = jobObj.getLong("jobscm.id");
        Long jobFamilyId = jobObj.getLong("jobfamily.id");
        // The second choice applies when the job has both a job scheme and a family. In that case
        // the grade or level scheme defined for that family within the scheme is used.
        if (jobScmId != null && jobScmId != 0 && jobFamilyId != null && jobFamilyId != 0) {
            DynamicObject jobFamilyScmObj = HbjmRepository.queryJobFamilyScmByScmIdAndFamily(jobScmId, jobFamilyId, fieldName);
            if (!HRObjectUtils.isEmpty(jobFamilyScmObj) &&
                    !HRObjectUtils.isEmpty(jobFamilyScmObj.getDynamicObject(fieldName))) {
                return HRDyObjectPropUtil.getId(jobFamilyScmObj.getDynamicObject(fieldName));
            }
        }

        // The last choice is the scheme set directly on the job scheme. It is reached when the
        // family lookup returns nothing or finds no scheme.
        if (jobScmId != null && jobScmId != 0) {
            DynamicObject jobScmObj = HbjmRepository.queryJobScm(jobScmId, fieldName);
            if (!HRObjectUtils.isEmpty(jobScmObj) &&
                !HRObjectUtils.isEmpty(jobScmObj.getDynamicObject(fieldName))) {
                return HRDyObjectPropUtil.getId(jobScmObj.getDynamicObject(fieldName));
            }
        }

        return 0L;
    }

    /**
     * 获取选择区间的id
     *
     * @param jobObj   获取选中区间信息
     * @param lowKey   获取低值key
     * @param highKey  获取高值key
     * @param sortKey  获取排序key
     * @param scmObj   获取数据信息
     * @return 区间值
     */
    public List<Long> getGradeOrLevelRangeIds(DynamicObject jobObj, String lowKey, String highKey, String sortKey, DynamicObject scmObj) {
        // 高低值均存在时，按顺序取区间内的值，否则取所有值
        Long lowLongValue = jobObj.getLong(lowKey);
        // The range is applied only when both bounds are non-null and non-zero. If either one is
        // missing, every entry of the scheme is returned.
        Long highLongValue = jobObj.getLong(highKey);
        Boolean isExistsValue = lowLongValue != null
                && highLongValue != null
                && lowLongValue != 0L
                && highLongValue != 0L;
        // 筛选id
        List<Long> filterIds = new ArrayList<>(8);
        if (isExistsValue) {
            // The entries are sorted by the caller's sort field, so the range follows that order
            // rather than the stored row order.
            List<DynamicObject> orderList = scmObj.getDynamicObjectCollection("entryentity").stream()
                    .sorted(Comparator.comparing(d -> d.getInt(sortKey)))
                    .collect(Collectors.toList());
            // The flag is switched on before a row is added and off after it, so both bounds are
            // included. For example, sorted ids 11, 12, 13, 14 with low 12 and high 13 give [12,
            // 13]. When low equals high, only that single id is returned.
            boolean isRange = false;
            for (DynamicObject rowObj : orderList) {
                Long entryId = rowObj.getLong("id");
                if (entryId.equals(lowLongValue)) {
                    isRange = true;
                }

                // If the low id is not among the entries, nothing is ever added and the list stays
                // empty. If the high id is missing, or comes before low in the order, every entry
                // from low to the end is included.
                if (isRange) {
                    filterIds.add(entryId);
                }

                if (entryId.equals(highLongValue)) {
                    isRange = false;
                }
            }

        } else {
            // With no valid bounds, every entry id is returned in its stored order, without
            // sorting.
            filterIds = scmObj.getDynamicObjectCollection("entryentity").stream()
                    .map(d -> d.getLong("id"))
                    .collect(Collectors.toList());
        }

        return filterIds;
    }

    /**
     * 获取当前人所拥有权限信息
     * @return map
     */
    public Map<String, Object> currentUserPermissionHrBu() {
        Map<String, Object> map = new HashMap<>(2);
        PermissionFormService permissionFormService = new PermissionFormService();
        // 获取hr组织过滤条件信息
        QFilter hrbuFilter = permissionFormService.getDataRuleForBdProp("tjga_batchjob", "hrbu");
        logger.info("currentUserPermissionHrBu hrbuFilter:{}", hrbuFilter.toString());
        boolean superUser = false;
        Set<Long> setId = new HashSet<>();
        // 属性为1时拥有全部权限，属性为id时取有权限的hr组织
        if ("1".equals(hrbuFilter.getProperty())) {
            superUser = true;
        } else if ("id".equals(hrbuFilter.getProperty())) {
            // A null value becomes an empty set. A non-null value is cast to Set<Long> as it
            // stands, so the data rule must supply a set of Long ids there.
            setId = hrbuFilter.getValue() == null ? new HashSet<>()
                    : (Set<Long>) hrbuFilter.getValue();
        }

        // Callers read the two fixed keys: "superUser" holds a Boolean and "PermissionHrBuIds"
        // holds a Set<Long>.
        map.put("superUser", superUser);
        map.put("PermissionHrBuIds", setId);
        logger.info("currentUserPermissionHrBu map:{}", map.toString());

        return map;
    }
}
