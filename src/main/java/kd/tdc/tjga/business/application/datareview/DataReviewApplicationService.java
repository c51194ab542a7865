/*
 * Drives the data review step of an assessment bill: it turns the bill's recheck status into a
 * header tip with colors, opens the review when a workflow activity arrives, and closes it when a
 * reviewer submits a result. trigerActv and submitBill both load bills through
 * querySimpleDynamicObject, change fields in memory and persist them in one batch through
 * updateSimpleDynamicObject. Each of these calls creates its own DataReviewDomainService.
 * submitBill relies on the instanceid that trigerActv stored on each bill.
 */
package kd.tdc.tjga.business.application.datareview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.actv.ActvGenerateExtService;
import kd.tdc.tjga.business.ServiceFactory;
import kd.tdc.tjga.business.actv.IAcivityInterface;
import kd.tdc.tjga.business.application.service.tjgarecord.TJGARecordService;
import kd.tdc.tjga.business.domain.datareview.service.DataReviewDomainService;
import kd.tdc.tjga.business.formservice.IHeadFormService;
import kd.tdc.tjga.common.enums.AssessNodeEnum;

/**
 * 数据复核 应用服务实现类
 */
public class DataReviewApplicationService implements IAcivityInterface, IHeadFormService {
    private static final Log logger = LogFactory.getLog(DataReviewApplicationService.class);

    @Override
    public Map<String, Object> buildCustomParams(IFormView view, Map<String, Object> customParams) {
        DataReviewDomainService dataReviewDomainService = new DataReviewDomainService();
        Object pkValue = view.getModel().getDataEntity().getPkValue();
        DynamicObject[] dynamicObjects = dataReviewDomainService.querySimpleDynamicObject(Collections.singletonList(Long.valueOf(pkValue.toString())));
        String reCheckStatus = dynamicObjects[0].getString("recheckstatus");
        return buildCustomParams(customParams, reCheckStatus);

    }

    /**
     * Fills the same map it receives and returns it. An empty status or an unknown code leaves the
     * map unchanged. Code 10 adds the localized tip "pending review", 20 adds "reviewed" and 30
     * adds "terminated", each with a pair of hex colors under fc and bc.
     */
    public Map<String, Object> buildCustomParams(Map<String, Object> customParams, String reCheckStatus) {
        if (HRStringUtils.isEmpty(reCheckStatus)) {
            return customParams;
        }
        switch (reCheckStatus) {
            case "10":
                customParams.put("statustip", ResManager.loadKDString("待复核", "DataReviewApplicationService_0", "tdc-tjga-business"));
                customParams.put("fc", "#FF991C");
                customParams.put("bc", "#FFFBF2");
                break;
            case "20":
                customParams.put("statustip", ResManager.loadKDString("已复核", "DataReviewApplicationService_1", "tdc-tjga-business"));
                customParams.put("fc", "#1BA854");
                customParams.put("bc", "#F2FFF5");
                break;
            case "30":
                customParams.put("statustip", ResManager.loadKDString("已终止", "DataReviewApplicationService_2", "tdc-tjga-business"));
                customParams.put("fc", "#666666");
                customParams.put("bc", "#F5F5F5");
                break;
            default:
                break;
        }
        return customParams;
    }

    public DynamicObject[] querySimpleDynamicObject(List<Long> pkIds) {
        DataReviewDomainService dataReviewDomainService = new DataReviewDomainService();
        return dataReviewDomainService.querySimpleDynamicObject(pkIds);
    }

    public void updateSimpleDynamicObject(DynamicObject[] dynamicObjects) {
        DataReviewDomainService dataReviewDomainService = new DataReviewDomainService();
        dataReviewDomainService.updateSimpleDynamicObject(dynamicObjects);
    }

    @Override
    public void trigerActv(Long billId, Long activityId, Long instanceId, List<Long> handlers, MessageAcker messageAcker, String messageId) {
        // With no handlers the message is denied and no bill is touched.
        if (CollectionUtils.isEmpty(handlers)) {
            logger.info("approverIds is empty, deny message {}");
            messageAcker.deny(messageId);
            return;
        }
        // A zero id returns without acking or denying the message.
        if (billId == 0L) {
            logger.error("DataReviewApplicationService == approveBill is null");
            return;
        }
        DynamicObject[] dynamicObjects = this.querySimpleDynamicObject(Collections.singletonList(billId));
        if (0 == dynamicObjects.length) {
            logger.error("DataReviewApplicationService == billId not found dynamicObjects");
            return;
        }
        // Each loaded bill enters the data review node with assessstatus 20 and recheckstatus 10,
        // which buildCustomParams shows as pending review.
        for (DynamicObject dynamicObject : dynamicObjects) {
            dynamicObject.set("assessnode", AssessNodeEnum.DATAREVIEW.getValue());
            dynamicObject.set("assessstatus", "20");
            dynamicObject.set("recheckstatus", "10");
            dynamicObject.set("actvid", activityId);
            dynamicObject.set("instanceid", instanceId);
            DynamicObjectCollection candidateReview = dynamicObject.getDynamicObjectCollection("candidatereview");
            // Appends one row per handler id and keeps the rows already present. For example, 2
            // existing rows and handlers [7, 8] give 4 rows.
            handlers.forEach(handlerId -> {
                DynamicObject candidate = candidateReview.addNew();
                candidate.set("fbasedataid", handlerId);
            });
            dynamicObject.set("candidatereview", candidateReview);
        }
        this.updateSimpleDynamicObject(dynamicObjects);
    }

    /**
     * Records one review result on every bill in pkIds, passes it to the workflow, and saves only
     * if the workflow call succeeds.
     */
    public void submitBill(List<Long> pkIds, String reCheckRes, String reCheckJudge) {
        DynamicObject[] dynamicObjects = this.querySimpleDynamicObject(pkIds);
        boolean success = true;
        // Instance ids are collected in bill order, one per bill, and sent together in a single
        // batch call.
        List<Long> instanceIds = new ArrayList<>(dynamicObjects.length);
        // One timestamp and the current user are shared by every bill in the batch.
        Date currDate = new Date();
        for (DynamicObject dynamicObject : dynamicObjects) {
            long instanceId = dynamicObject.getLong("instanceid");
            instanceIds.add(instanceId);
            dynamicObject.set("recheckstatus", "20");
            dynamicObject.set("recheckres", reCheckRes);
            dynamicObject.set("recheckjudge", reCheckJudge);
            dynamicObject.set("rechecktime", currDate);
            dynamicObject.set("recheckoperator", RequestContext.get().getCurrUserId());
            // A terminate result (20) also closes the assessment: assessstatus becomes 40,
            // assessresult becomes 30 and the assess node is cleared.
            if ("20".equals(reCheckRes)) {
                dynamicObject.set("assessstatus", "40");
                dynamicObject.set("assessresult", "30");
                dynamicObject.set("assessnode", null);
            }
        }
        // 10 consents, 20 terminates and 30 rejects as the current user, each with reCheckJudge as
        // the comment. Any other value makes no workflow call, so success stays true and the bills
        // are still saved.
        if ("10".equals(reCheckRes)) {
            success = ActvGenerateExtService.batchConsentTask(instanceIds, reCheckJudge).isSuccess();
        } else if ("20".equals(reCheckRes)) {
            success = ActvGenerateExtService.batchTerminateTask(instanceIds, reCheckJudge).isSuccess();
        } else if ("30".equals(reCheckRes)) {
            success = ActvGenerateExtService.batchRejectTask(instanceIds, RequestContext.get().getCurrUserId(), reCheckJudge).isSuccess();
        }
        // Changes made above exist only in memory until this point. If the workflow fails, nothing
        // is saved and a localized KDBizException is raised.
        if (success) {
            this.updateSimpleDynamicObject(dynamicObjects);
            // Only terminated bills are passed by id to TJGARecordService.sync.
            if ("20".equals(reCheckRes)) {
                TJGARecordService tjgaRecordService = ServiceFactory.getService(TJGARecordService.class);
                tjgaRecordService.sync(Arrays.stream(dynamicObjects).map(dy -> dy.getLong("id")).collect(Collectors.toList()));
            }
        } else {
            String showMsg = ResManager.loadKDString("工作流执行失败，请联系管理员。", "DataReviewApplicationService_3", "tdc-tjga-business");
            throw new KDBizException(showMsg);
        }
    }
}
