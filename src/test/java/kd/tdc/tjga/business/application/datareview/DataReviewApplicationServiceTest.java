/*
 * Tests DataReviewApplicationService over data cleared by Store.reset: an activity moving a bill
 * into data review, the header's status tip and colour, and submitting a review result. Each test
 * starts from plan 11 (number P1, effecttime yesterday) and two of its bills. Bill 22 is waiting
 * (assessstatus 10, WAITAPPLY), has recheckstatus 20, instance 7000, person 1002 and one candidate
 * reviewer. Bill 23 has instance 7001 and no statuses. The acker passed in is a lambda that
 * collects the message ids it receives.
 */
package kd.tdc.tjga.business.application.datareview;

import static kd.bos.host.ExampleHost.ref;
import static kd.bos.host.ExampleHost.save;
import static kd.tdc.tjga.Store.all;
import static kd.tdc.tjga.Store.load;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tjga.Store;

class DataReviewApplicationServiceTest {
    private final DataReviewApplicationService service = new DataReviewApplicationService();

    @BeforeEach
    void seed() {
        Store.reset();
        save("tjga_assessplan", 11L, "number", "P1", "effecttime", Store.YESTERDAY);
        DynamicObject bill = save("tjga_jobrankapply", 22L, "assessplan", ref("tjga_assessplan", 11L), "assessstatus", "10",
                "recheckstatus", "20", "instanceid", 7000L, "person", ref(null, 1002L));
        // The reviewer row is added after the first save, so the bill is saved again to keep it.
        bill.getDynamicObjectCollection("candidatereview").addNew().set("fbasedataid", 6L);
        new HRBaseServiceHelper("tjga_jobrankapply").saveOne(bill);
        save("tjga_jobrankapply", 23L, "assessplan", ref("tjga_assessplan", 11L), "instanceid", 7001L);
    }

    @Test
    void trigerActvPutsTheBillIntoDataReview() {
        List<String> denied = new ArrayList<>();
        // Handlers 7 and 8 are appended after reviewer 6, giving three rows with 8 last. The bill
        // moves to node 10 (DATAREVIEW) and status 20 (PROCESSING), and the activity id 5000 and
        // new instance 7002 replace the old values.
        service.trigerActv(22L, 5000L, 7002L, Arrays.asList(7L, 8L), denied::add, "m1");
        DynamicObject bill = load("tjga_jobrankapply", 22L);
        assertEquals("10", bill.getString("assessnode"));
        assertEquals("20", bill.getString("assessstatus"));
        assertEquals("10", bill.getString("recheckstatus"));
        assertEquals(5000L, bill.getLong("actvid"));
        assertEquals(7002L, bill.getLong("instanceid"));
        assertEquals(3, bill.getDynamicObjectCollection("candidatereview").size());
        assertEquals(8L, bill.getDynamicObjectCollection("candidatereview").get(2).getLong("fbasedataid"));
        assertTrue(denied.isEmpty());
    }

    @Test
    void trigerActvWithoutHandlersDeniesTheMessage() {
        List<String> denied = new ArrayList<>();
        // With no handlers the message id goes to the acker, and the bill keeps the recheckstatus
        // 20 it was seeded with.
        service.trigerActv(22L, 5000L, 7002L, Collections.emptyList(), denied::add, "m1");
        assertEquals(Collections.singletonList("m1"), denied);
        assertEquals("20", load("tjga_jobrankapply", 22L).getString("recheckstatus"));
    }

    @Test
    void buildCustomParamsShowsTheRecheckStatus() {
        // Bill 22's recheckstatus 20 selects its tip and colour. The String overload takes the
        // status directly, and an empty or unknown status leaves the map empty.
        Map<String, Object> params = service.buildCustomParams(new FormView(load("tjga_jobrankapply", 22L), null), new HashMap<>());
        assertEquals("已复核", params.get("statustip"));
        assertEquals("#1BA854", params.get("fc"));
        assertEquals("已终止", service.buildCustomParams(new HashMap<>(), "30").get("statustip"));
        assertEquals("#FF991C", service.buildCustomParams(new HashMap<>(), "10").get("fc"));
        assertTrue(service.buildCustomParams(new HashMap<>(), "").isEmpty());
        assertTrue(service.buildCustomParams(new HashMap<>(), "99").isEmpty());
    }

    @Test
    void submitBillTerminatesTheWorkflowAndSyncsTheRecords() {
        // Each bill's workflow instance is saved under its bill id as businesskey; submitBill ends
        // both, so none remain.
        save("wf_processinstance", 7000L, "businesskey", "22");
        save("wf_processinstance", 7001L, "businesskey", "23");
        // Result 20 terminates the bills: status 40, result 30 and node cleared, with
        // recheckoperator set to user 1 from Store.reset. Each bill then gets a new record waiting
        // to sync (code 0) that carries plan P1 and person 1002.
        service.submitBill(Arrays.asList(22L, 23L), "20", "stop");
        DynamicObject bill = load("tjga_jobrankapply", 22L);
        assertEquals("20", bill.getString("recheckstatus"));
        assertEquals("stop", bill.getString("recheckjudge"));
        assertEquals("40", bill.getString("assessstatus"));
        assertEquals("30", bill.getString("assessresult"));
        assertNull(bill.get("assessnode"));
        assertEquals(1L, bill.getLong("recheckoperator"));
        assertEquals(0, all("wf_processinstance").length);
        DynamicObject[] records = all("tdcs_tjgarecord");
        assertEquals(2, records.length);
        assertEquals(22L, records[0].getLong("applybillid"));
        assertEquals("P1", records[0].getString("assessplannumber"));
        assertEquals(1002L, records[0].getLong("person.id"));
        assertEquals("0", records[0].getString("syncstatus"));
    }

    @Test
    void consentSavesWithoutRecordsAndAFailedWorkflowSavesNothing() {
        save("wf_processinstance", 7000L, "businesskey", "22");
        // Result 10 is stored as recheckres and creates no record.
        service.submitBill(Collections.singletonList(22L), "10", "ok");
        assertEquals("10", load("tjga_jobrankapply", 22L).getString("recheckres"));
        assertEquals(0, all("tdcs_tjgarecord").length);

        // Bill 23 has no workflow instance here, so submitBill throws and bill 23 still has no
        // recheckstatus: nothing is saved when the workflow step fails.
        assertThrows(KDBizException.class, () -> service.submitBill(Collections.singletonList(23L), "30", "back"));
        assertNull(load("tjga_jobrankapply", 23L).get("recheckstatus"));
    }
}
