/*
 * Application-layer service for result-approval bills, mostly thin delegations to a new
 * ResultApprovalDomainService on each call. Beyond those, it discards bills in bulk and gates the
 * submit and save operations on a permission check when the form is opened from a list. It also
 * fills a custom-parameter map with a localized status tip, two colour codes and the submitter
 * labels. The status map has two overloads that use different code sets: one reads assessstatus
 * from the apply record through InitApprovalApplicationService, the other takes an approval status
 * code directly.
 */
package kd.tdc.tjga.business.application.resultapproval;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tjga.business.domain.resultapproval.service.ResultApprovalDomainService;
import kd.tdc.tjga.common.enums.AuditStatusEnum;

public class ResultApprovalApplicationService {
    /**
     * 查询 {@link ResultApprovalDomainService#querySimpleDynamicObject(Long)}
     */
    public DynamicObject querySimpleDynamicObject(Long pkId) {
        ResultApprovalDomainService resultApprovalDomainService = new ResultApprovalDomainService();
        return resultApprovalDomainService.querySimpleDynamicObject(pkId);
    }

    /**
     * 查询 {@link ResultApprovalDomainService#querySimpleDataByBillNo(String)}
     */
    public DynamicObject querySimpleDataByBillNo(String billNo) {
        ResultApprovalDomainService resultApprovalDomainService = new ResultApprovalDomainService();
        return resultApprovalDomainService.querySimpleDataByBillNo(billNo);
    }

    /**
     * 更新 {@link ResultApprovalDomainService#updateSimpleData(DynamicObject[])}
     */
    public void updateSimpleData(DynamicObject[] dynamicObjects) {
        ResultApprovalDomainService resultApprovalDomainService = new ResultApprovalDomainService();
        resultApprovalDomainService.updateSimpleData(dynamicObjects);
    }

    /**
     * 查询数量
     *
     * @param pkId 主键
     * @return 查询数量
     */
    public int count(Long pkId) {
        ResultApprovalDomainService resultApprovalDomainService = new ResultApprovalDomainService();
        return resultApprovalDomainService.count(pkId);
    }

    /**
     * @explain: 根据报批信息单将结果报批单标记为“已废弃”
     */
    public void terminatedByApproval(List<Long> approvalBillIds) {

        // All bills are loaded and flagged with the discard status code in memory, then saved
        // together in one update call, so nothing is written until every record has been marked.
        DynamicObject[] dynamicObjects = queryDynamicObjects(approvalBillIds);
        for (DynamicObject approval : dynamicObjects) {
            approval.set("billstatus", AuditStatusEnum.STATUS_DISCARD.getCode());
        }
        updateSimpleData(dynamicObjects);
    }

    /**
     * @explain 描述：查询动态对象
     */
    public DynamicObject[] queryDynamicObjects(List<Long> pkIds) {
        ResultApprovalDomainService resultApprovalDomainService = new ResultApprovalDomainService();
        return resultApprovalDomainService.queryDynamicObjects(pkIds);
    }

    public boolean checkPermission(String operateKey, IFormView view) {
        // Super users skip every check below, whatever the operation or view.
        if (PermissionServiceHelper.isSuperUser(RequestContext.get().getCurrUserId())) {
            return true;
        }
        String entity = "";
        // Only a form opened from a list view is checked; any other parent, or none, lets the
        // operation through.
        if (null != view.getParentView() && view.getParentView() instanceof ListView) {
            // The entity label only feeds the error text. It names result approval when the list's
            // form is tjga_initapproval and approval management otherwise, while the permission
            // check itself always targets tjga_initapproval.
            if ("tjga_initapproval".equals(((ListView) view.getParentView()).getBillFormId())) {
                // 结果报批
                entity = ResManager.loadKDString("结果报批", "ResultApprovalApplicationService_10", "tdc-tjga-business");
            } else {
                // 报批管理
                entity = ResManager.loadKDString("报批管理", "ResultApprovalApplicationService_11", "tdc-tjga-business");
            }
            boolean permission = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "tjga", "tjga_initapproval", "3A+XAK=0Y+9X");
            // Only submit and save are blocked when the check fails; any other operateKey returns
            // true even without permission. A failed check shows the localized notification, with
            // the entity label substituted for {0}, and then returns false.
            if (HRStringUtils.equals("submit", operateKey) && !permission) {
                // 无"{0}"的“提交”权限，请联系管理员。
                view.showErrorNotification(ResManager.loadKDString("无\"{0}\"的“提交”权限，请联系管理员。", "ResultApprovalApplicationService_12", "tdc-tjga-business", entity));
                return false;
            } else if (HRStringUtils.equals("save", operateKey) && !permission) {
                // 无"{0}"的“修改”权限，请联系管理员。
                view.showErrorNotification(ResManager.loadKDString("无\"{0}\"的“修改”权限，请联系管理员。", "ResultApprovalApplicationService_13", "tdc-tjga-business", entity));
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * @explain:根据申请表头id，在自定义参数上拼装审批状态和提交人信息
     */
    public Map<String, Object> buildCustomParams(Map<String, Object> customParams, Long applyId) {
        InitApprovalApplicationService initApprovalApplicationService = new InitApprovalApplicationService();
        // The first element is read directly, so applyId must match an existing apply record.
        DynamicObject applyData = initApprovalApplicationService.getApplyDatas(Collections.singletonList(applyId))[0];
        String assessStatus = applyData.getString("assessstatus");
        // Here the assessstatus codes mean: "20" in-progress result approval, "30" completed, "40"
        // terminated. Any other value leaves statustip, fc and bc unset, but the submitter labels
        // below are still added.
        if ("20".equals(assessStatus)) {
            // 流程中-结果报批
            customParams.put("statustip", ResManager.loadKDString("流程中-结果报批", "ResultApprovalApplicationService_9", "tdc-tjga-business"));
            customParams.put("fc", "#5582F3");
            customParams.put("bc", "#F2F9FF");
        } else if ("30".equals(assessStatus)) {
            // 已完成
            customParams.put("statustip", ResManager.loadKDString("已完成", "ResultApprovalApplicationService_0", "tdc-tjga-business"));
            customParams.put("fc", "#1BA854");
            customParams.put("bc", "#F2FFF5");
        } else if ("40".equals(assessStatus)) {
            // 已终止
            customParams.put("statustip", ResManager.loadKDString("已终止", "ResultApprovalApplicationService_1", "tdc-tjga-business"));
            customParams.put("fc", "#666666");
            customParams.put("bc", "#F5F5F5");
        }
        // 提交人
        customParams.put("operatorkey", ResManager.loadKDString("提交人", "ResultApprovalApplicationService_2", "tdc-tjga-business"));
        // 提交时间
        customParams.put("operationtimekey", ResManager.loadKDString("提交时间", "ResultApprovalApplicationService_3", "tdc-tjga-business"));
        // The same map instance is changed and returned, so callers may ignore the return value.
        return customParams;
    }

    /**
     * @explain:根据报批状态，在自定义参数上拼装审批状态和提交人信息
     */
    public Map<String, Object> buildCustomParams(Map<String, Object> customParams, String approvalStatus) {
        // An empty status returns the map untouched, without even the submitter labels that every
        // other path adds.
        if (HRStringUtils.isEmpty(approvalStatus)) {
            return customParams;
        }
        // These are approval status codes, not assess status codes: here "30" means terminated,
        // whereas in the applyId overload "30" means completed. Unknown codes fall through to
        // default and get only the labels.
        switch (approvalStatus) {
            case "10":
                // 未报批
                customParams.put("statustip", ResManager.loadKDString("未报批", "ResultApprovalApplicationService_4", "tdc-tjga-business"));
                customParams.put("fc", "#FF991C");
                customParams.put("bc", "#FFFBF2");
                break;
            case "20":
                // 已报批
                customParams.put("statustip", ResManager.loadKDString("已报批", "ResultApprovalApplicationService_5", "tdc-tjga-business"));
                customParams.put("fc", "#1BA854");
                customParams.put("bc", "#F2FFF5");
                break;
            case "30":
                // 已终止
                customParams.put("statustip", ResManager.loadKDString("已终止", "ResultApprovalApplicationService_1", "tdc-tjga-business"));
                customParams.put("fc", "#666666");
                customParams.put("bc", "#F5F5F5");
                break;
            default:
                break;
        }
        // 提交人
        customParams.put("operatorkey", ResManager.loadKDString("提交人", "ResultApprovalApplicationService_2", "tdc-tjga-business"));
        // 提交时间
        customParams.put("operationtimekey", ResManager.loadKDString("提交时间", "ResultApprovalApplicationService_3", "tdc-tjga-business"));
        return customParams;
    }
}
