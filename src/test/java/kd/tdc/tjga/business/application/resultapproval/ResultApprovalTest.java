/*
 * Tests the init and result approval services over approval bills 41 and 42 (billstatus C) and two
 * apply bills. Bill 21 is in plan 11, completed (30) and belongs to approval 41; bill 22 is in
 * plan 12, waiting (10) and belongs to approval 42. The tests cover moving a bill into result
 * approval by activity, the header labels, the permission gate on list operations, discarding
 * approval bills, and adjusting resolution results together with their decider rows.
 */
package kd.tdc.tjga.business.application.resultapproval;

import static kd.bos.host.ExampleHost.ref;
import static kd.bos.host.ExampleHost.save;
import static kd.tdc.tjga.Store.load;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.tdc.tjga.Store;

class ResultApprovalTest {
    private final InitApprovalApplicationService initApproval = new InitApprovalApplicationService();
    private final ResultApprovalApplicationService resultApproval = new ResultApprovalApplicationService();

    @BeforeEach
    void seed() {
        Store.reset();
        save("tjga_resultapproval", 41L, "billno", "RA-1", "billstatus", "C");
        save("tjga_resultapproval", 42L, "billno", "RA-2", "billstatus", "C");
        save("tjga_jobrankapply", 21L, "assessplan", ref(null, 11L), "resultapproval", ref("tjga_resultapproval", 41L), "assessstatus", "30");
        save("tjga_jobrankapply", 22L, "assessplan", ref(null, 12L), "resultapproval", ref("tjga_resultapproval", 42L), "assessstatus", "10");
    }

    @Test
    void trigerActvPutsTheBillIntoResultApproval() {
        // This acker ignores the message. Afterwards bill 22 stands at node 20 (RESULT_APPROVAL)
        // and status 20 (PROCESSING), with one candidate approver for each of handlers 7 and 8,
        // and buildCustomParams by bill id reads that new state for its tip.
        initApproval.trigerActv(22L, 5001L, 7001L, Arrays.asList(7L, 8L), messageId -> { }, "m2");
        DynamicObject bill = load("tjga_jobrankapply", 22L);
        assertEquals("20", bill.getString("assessnode"));
        assertEquals("20", bill.getString("assessstatus"));
        assertEquals("10", bill.getString("approvalstatus"));
        assertEquals(7001L, bill.getLong("instanceid"));
        assertEquals(2, bill.getDynamicObjectCollection("candidateapproval").size());
        assertEquals("流程中-结果报批", resultApproval.buildCustomParams(new HashMap<>(), 22L).get("statustip"));
    }

    @Test
    void buildCustomParamsShowsTheStatusAndSubmitterLabels() {
        // The Long overload reads bill 21 (status 30, COMPLETED) by id. The String overload takes
        // an approval status: the unknown "99" still gets the submitter labels, while an empty
        // status leaves the map empty.
        Map<String, Object> params = resultApproval.buildCustomParams(new HashMap<>(), 21L);
        assertEquals("已完成", params.get("statustip"));
        assertEquals("提交人", params.get("operatorkey"));
        Map<String, Object> byApprovalStatus = resultApproval.buildCustomParams(new HashMap<>(), "30");
        assertEquals("已终止", byApprovalStatus.get("statustip"));
        assertEquals("提交时间", byApprovalStatus.get("operationtimekey"));
        assertEquals("提交人", resultApproval.buildCustomParams(new HashMap<>(), "99").get("operatorkey"));
        assertTrue(resultApproval.buildCustomParams(new HashMap<>(), "").isEmpty());
    }

    @Test
    void checkPermissionAllowsAPermittedUserFromTheList() {
        // User 1, set by Store.reset, holds a permission row for app tjga on tjga_initapproval, so
        // submit from that list passes.
        save("perm_userpermission", 0L, "user", 1L, "appid", "tjga", "entitynum", "tjga_initapproval", "permitem", "3A+XAK=0Y+9X");
        assertTrue(resultApproval.checkPermission("submit", new FormView(null, new ListView("tjga_initapproval"))));
    }

    @Test
    void checkPermissionGatesOnlySubmitAndSaveFromAList() {
        // With no permission rows, submit from the init approval list and save from the approval
        // manage list are refused, each adding a notification that names the list and the
        // operation. Audit is not gated, and a view whose parent is not a list passes. Once user 1
        // is a superuser, submit passes without adding another notification.
        FormView fromInitApproval = new FormView(null, new ListView("tjga_initapproval"));
        assertFalse(resultApproval.checkPermission("submit", fromInitApproval));
        assertEquals("无\"结果报批\"的“提交”权限，请联系管理员。", fromInitApproval.getNotifications().get(0));
        FormView fromOtherList = new FormView(null, new ListView("tjga_approvalmanage"));
        assertFalse(resultApproval.checkPermission("save", fromOtherList));
        assertEquals("无\"报批管理\"的“修改”权限，请联系管理员。", fromOtherList.getNotifications().get(0));
        assertTrue(resultApproval.checkPermission("audit", fromOtherList));
        assertTrue(resultApproval.checkPermission("submit", new FormView(null, new FormView(null, null))));
        save("perm_superuser", 0L, "user", 1L);
        assertTrue(resultApproval.checkPermission("submit", fromInitApproval));
        assertEquals(1, fromInitApproval.getNotifications().size());
    }

    @Test
    void terminatedByApprovalDiscardsTheApprovalBills() {
        // Each approval bill given is set to H (STATUS_DISCARD). The rest checks load by number
        // and by id, count, and update as exposed by the application service.
        resultApproval.terminatedByApproval(Arrays.asList(41L, 42L));
        assertEquals("H", load("tjga_resultapproval", 42L).getString("billstatus"));
        assertEquals("H", resultApproval.querySimpleDataByBillNo("RA-1").getString("billstatus"));
        assertEquals(41L, resultApproval.querySimpleDynamicObject(41L).getLong("id"));
        assertEquals(1, resultApproval.count(41L));
        assertEquals(0, resultApproval.count(43L));
        DynamicObject bill = resultApproval.querySimpleDynamicObject(41L);
        bill.set("billstatus", "C");
        resultApproval.updateSimpleData(new DynamicObject[]{bill});
        assertEquals("C", load("tjga_resultapproval", 41L).getString("billstatus"));
    }

    @Test
    void adjustResolutionResultWritesTheBillsAndTheirDeciders() {
        // One decider row per bill, both with result 20; only the row of the adjusted bill 21 is
        // expected to change.
        DynamicObject decider = save("tjga_deciderassess", 0L, "assessapply", ref(null, 21L), "deciderresult", "20");
        DynamicObject otherDecider = save("tjga_deciderassess", 0L, "assessapply", ref(null, 22L), "deciderresult", "20");
        // Result 10 and the judgement are written to bill 21 and carried to its decider's
        // deciderresult, and the returned list holds the adjusted bill.
        List<DynamicObject> adjusted = initApproval.adjustResolutionResult(Collections.singletonList(21L), "fine", "10");
        assertEquals(21L, adjusted.get(0).getLong("id"));
        DynamicObject bill = load("tjga_jobrankapply", 21L);
        assertEquals("10", bill.getString("resoluteres"));
        assertEquals("fine", bill.getString("resoluteresjudge"));
        DynamicObject savedDecider = load("tjga_deciderassess", decider.getLong("id"));
        assertEquals("10", savedDecider.getString("deciderresult"));
        assertEquals(21L, savedDecider.getLong("assessapply.id"));
        assertEquals("20", load("tjga_deciderassess", otherDecider.getLong("id")).getString("deciderresult"));
        // Lookup by approval 42 finds bill 22, and lookup by plan 11 finds bill 21.
        assertEquals(22L, initApproval.getApplyDatasByApproval(Collections.singletonList(42L))[0].getLong("id"));
        assertEquals(21L, initApproval.queryDataByAssessPlanId(11L)[0].getLong("id"));
    }
}
