/*
 * Application-layer entry points for result-approval apply records, each creating a fresh
 * InitApprovalDomainService and delegating to it. adjustResolutionResult writes a resolution onto
 * the apply records and mirrors it into the related deciderresult records through
 * DeciderAssessRepository. trigerActv is the workflow activity callback: it checks its inputs,
 * loads the apply bill, stamps it with the result-approval stage, statuses, activity and instance
 * ids and candidate approvers, then saves it through updateApplyDatas.
 */
package kd.tdc.tjga.business.application.resultapproval;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.tdc.tjga.business.actv.IAcivityInterface;
import kd.tdc.tjga.business.domain.repository.DeciderAssessRepository;
import kd.tdc.tjga.business.domain.resultapproval.service.InitApprovalDomainService;
import kd.tdc.tjga.common.enums.AssessNodeEnum;

public class InitApprovalApplicationService implements IAcivityInterface {
    private static final Log logger = LogFactory.getLog(InitApprovalApplicationService.class);
    /**
     * Loads apply records by primary key; trigerActv and
     * ResultApprovalApplicationService.buildCustomParams both call it with a single-element list.
     */
    public DynamicObject[] getApplyDatas(List<Long> pkIds) {
        InitApprovalDomainService initApprovalDomainService = new InitApprovalDomainService();
        return initApprovalDomainService.querySimpleDynamicObject(pkIds);
    }

    public DynamicObject[] getApplyDatasByApproval(List<Long> approvalIds) {
        InitApprovalDomainService initApprovalDomainService = new InitApprovalDomainService();
        return initApprovalDomainService.queryDynamicObjectByApproval(approvalIds);
    }

    public void updateApplyDatas(DynamicObject[] dynamicObjects) {
        InitApprovalDomainService initApprovalDomainService = new InitApprovalDomainService();
        initApprovalDomainService.updateSimpleDynamicObject(dynamicObjects);
    }

    public DynamicObject[] queryDataByAssessPlanId(Long assessPlanId) {
        InitApprovalDomainService initApprovalDomainService = new InitApprovalDomainService();
        return initApprovalDomainService.queryDataByAssessPlanId(assessPlanId);
    }

    /**
     * The two writes are separate saves. The apply records are updated first, then every
     * deciderresult row whose assessapply is in pkIds gets deciderresult set to the same
     * resoluteRes. The returned list is built from the first update's result, cast element by
     * element to DynamicObject.
     */
    public List<DynamicObject> adjustResolutionResult(List<Long> pkIds, String resoluteResJudge, String resoluteRes) {

        InitApprovalDomainService initApprovalDomainService = new InitApprovalDomainService();
        DynamicObject[] applys = initApprovalDomainService.querySimpleDynamicObject(pkIds);
        for (DynamicObject apply : applys) {
            apply.set("resoluteres", resoluteRes);
            apply.set("resoluteresjudge", resoluteResJudge);
        }
        Object[] object = initApprovalDomainService.updateSimpleDynamicObject(applys);

        QFilter qFilter = new QFilter("assessapply", "in", pkIds);
        DynamicObject[] dynamicObjects = DeciderAssessRepository.query("deciderresult", new QFilter[]{qFilter});
        for (DynamicObject dynamicObject : dynamicObjects) {
            dynamicObject.set("deciderresult", resoluteRes);
        }
        DeciderAssessRepository.save(dynamicObjects);

        return Arrays.stream(object).map(obj -> (DynamicObject) obj).collect(Collectors.toList());
    }

    @Override
    public void trigerActv(Long billId, Long activityId, Long instanceId, List<Long> handlers, MessageAcker messageAcker, String messageId) {
        // With no handlers the message is denied and nothing is written; the guard clauses after
        // this one only log and return.
        if (CollectionUtils.isEmpty(handlers)) {
            logger.info("approverIds is empty, deny message {}");
            messageAcker.deny(messageId);
            return;
        }
        // billId is unboxed for this comparison, so an id of 0 is treated as no bill.
        if (billId == 0) {
            logger.error("DataReviewApplicationService == approveBill is null");
            return;
        }
        DynamicObject[] dynamicObjects = getApplyDatas(Collections.singletonList(billId));
        // A bill id with no stored apply record logs an error and returns without writing
        // anything.
        if (0 == dynamicObjects.length) {
            logger.error("DataReviewApplicationService == billId not found dynamicObjects");
            return;
        }
        // 更新状态数据
        for (DynamicObject dynamicObject : dynamicObjects) {
            // 考核阶段
            dynamicObject.set("assessnode", AssessNodeEnum.RESULT_APPROVAL.getValue());
            // 考核状态
            dynamicObject.set("assessstatus", "20");
            // 报批状态
            dynamicObject.set("approvalstatus", "10");
            // 活动编码
            dynamicObject.set("actvid", activityId);
            // 实例ID
            dynamicObject.set("instanceid", instanceId);
            // 候选审批人
            DynamicObjectCollection candidateApproval = dynamicObject.getDynamicObjectCollection("candidateapproval");
            // Each handler id becomes a new candidateapproval row through fbasedataid. Rows are
            // appended to whatever the collection already holds, so two handlers add two rows on
            // top of any existing ones. The status values written above are codes that
            // ResultApprovalApplicationService.buildCustomParams renders: assessstatus "20" as
            // in-progress result approval and approvalstatus "10" as not yet submitted.
            handlers.forEach(handlerId -> {
                DynamicObject candidate = candidateApproval.addNew();
                candidate.set("fbasedataid", handlerId);
            });
            dynamicObject.set("candidateapproval", candidateApproval);
        }
        // 更新实体
        updateApplyDatas(dynamicObjects);
    }
}
