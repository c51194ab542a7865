/*
 * Runs this package's scheduled tasks end to end. run() loads a task class by its simple name,
 * builds it through the no-argument constructor and calls execute with the current RequestContext
 * and an empty parameter map. seed() gives every test plan 11 (status 20, effective yesterday),
 * job scheme 620 with grade scheme 630 and level scheme 640, job 601 in that scheme and sequence
 * 611, talent file 301 in org 901, and an ermanfile row on position relation 401. Tests then add
 * apply bills, sync records or batch bills and check what the task changes and writes to
 * hrpi_empjobrel.
 */
package kd.tdc.tjga.business.task;

import static kd.bos.host.ExampleHost.ref;
import static kd.bos.host.ExampleHost.save;
import static kd.tdc.tjga.Store.TOMORROW;
import static kd.tdc.tjga.Store.YESTERDAY;
import static kd.tdc.tjga.Store.all;
import static kd.tdc.tjga.Store.load;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tjga.Store;

class TaskTest {
    private DynamicObject job;

    @BeforeEach
    void seed() {
        Store.reset();
        save("tjga_assessplan", 11L, "number", "P1", "name", "Plan", "planstatus", "20", "effecttime", YESTERDAY);
        save("hbjm_jobscmhr", 620L, "jobgradescm", ref(null, 630L), "joblevelscm", ref(null, 640L));
        job = save("hbjm_jobhr", 601L, "jobscm", ref("hbjm_jobscmhr", 620L), "jobseq", ref(null, 611L));
        save("tdcs_talentfile", 301L, "org", ref(null, 901L), "empposrel", ref(null, 401L));
        save("hspm_ermanfile", 0L, "empposrel", ref(null, 401L), "boid", 410L);
    }

    /**
     * asSubclass throws ClassCastException if the named class is not an AbstractTask.
     */
    private static void run(String task) throws Exception {
        Class.forName("kd.tdc.tjga.business.task." + task).asSubclass(AbstractTask.class)
                .getDeclaredConstructor().newInstance().execute(RequestContext.get(), new HashMap<>());
    }

    /**
     * Every apply bill is saved with assessstatus 30. Only records whose bill has result 10 are
     * applied below.
     */
    private void bill(long id, String assessResult, long planId) {
        save("tjga_jobrankapply", id, "assessplan", ref("tjga_assessplan", planId), "assessstatus", "30", "assessresult", assessResult);
    }

    /**
     * Builds a sync record in state 0 whose employee id is 2000 plus the bill id, so bill 21 gives
     * 2021. A null personId leaves person empty.
     */
    private DynamicObject record(long billId, Long personId, Date enableDate) {
        return save("tdcs_tjgarecord", 0L, "applybillid", billId, "syncstatus", "0", "enabledate", enableDate,
                "person", personId == null ? null : ref(null, personId), "employee", ref(null, 2000L + billId),
                "talentfile", ref("tdcs_talentfile", 301L), "applyjob", job, "applygrade", ref(null, 631L));
    }

    @Test
    void assessResultEffectTaskAppliesPassedRecordsAndCountsThePlan() throws Exception {
        // Plan 11 is saved in status 10, effective tomorrow, while bills and records are added. It
        // is then set back to status 20, effective yesterday, before the task runs.
        save("tjga_assessplan", 11L, "planstatus", "10", "effecttime", TOMORROW);
        bill(21L, "10", 11L);
        bill(22L, "20", 11L);
        DynamicObject passed = record(21L, 1001L, YESTERDAY);
        DynamicObject failed = record(22L, 1002L, YESTERDAY);
        save("tjga_assessplan", 11L, "planstatus", "20", "effecttime", YESTERDAY);
        // The result 10 record moves to syncstatus 1 and writes one job change for employee 2021
        // starting on its enable date. Job, grade, sequence and both schemes come from job 601 and
        // scheme 620, and hrbu comes from the talent file's org 901. The result 20 record stays at
        // 0.
        run("AssessResultEffectTask");
        assertEquals("1", load("tdcs_tjgarecord", passed.getLong("id")).getString("syncstatus"));
        assertEquals("0", load("tdcs_tjgarecord", failed.getLong("id")).getString("syncstatus"));
        DynamicObject[] changes = all("hrpi_empjobrel");
        assertEquals(1, changes.length);
        assertEquals(2021L, changes[0].getLong("employee.id"));
        assertEquals(YESTERDAY, changes[0].getDate("startdate"));
        assertEquals(601L, changes[0].getLong("job.id"));
        assertEquals(631L, changes[0].getLong("jobgrade.id"));
        assertEquals(630L, changes[0].getLong("jobgradescm.id"));
        assertEquals(640L, changes[0].getLong("joblevelscm.id"));
        assertEquals(611L, changes[0].getLong("jobseq.id"));
        assertEquals(901L, changes[0].getLong("hrbu.id"));
        // The plan counts both assessed bills and the one with result 10.
        DynamicObject plan = load("tjga_assessplan", 11L);
        assertEquals(2L, plan.getLong("assessnum"));
        assertEquals(1L, plan.getLong("passnum"));
    }

    @Test
    void refusedChangeFailsTheRecordAndPlansNotYetEffectiveWait() throws Exception {
        save("tjga_assessplan", 12L, "planstatus", "20", "effecttime", TOMORROW);
        bill(21L, "10", 11L);
        bill(23L, "10", 12L);
        // A record with no person ends in syncstatus 2. The record on plan 12, effective tomorrow,
        // stays at 0, and no job change is written.
        DynamicObject refused = record(21L, null, YESTERDAY);
        DynamicObject waiting = record(23L, 1003L, TOMORROW);
        run("AssessResultEffectTask");
        assertEquals("2", load("tdcs_tjgarecord", refused.getLong("id")).getString("syncstatus"));
        assertEquals("0", load("tdcs_tjgarecord", waiting.getLong("id")).getString("syncstatus"));
        assertEquals(0, all("hrpi_empjobrel").length);
    }

    /**
     * Bill 31, status C, with two unchanged entries for job 601 and level 642. The first is for
     * firstPersonId, effective yesterday; the second is for person 1003, effective on the given
     * date. The employees are 2002 and 2003.
     */
    private static void batchBill(Date secondEffectDate, Long firstPersonId) {
        DynamicObject bill = save("tjga_batchjob", 31L, "billstatus", "C", "auditstatus", "C", "changeover", "0");
        Long[] personIds = {firstPersonId, 1003L};
        Date[] effectDates = {YESTERDAY, secondEffectDate};
        for (int i = 0; i < 2; i++) {
            DynamicObject entry = bill.getDynamicObjectCollection("changeentry").addNew();
            entry.set("person", personIds[i] == null ? null : ref(null, personIds[i]));
            entry.set("employee", ref(null, 2002L + i));
            entry.set("job", ref("hbjm_jobhr", 601L));
            entry.set("joblevel", ref(null, 642L));
            entry.set("changeeffdate", effectDates[i]);
            entry.set("changestatus", "0");
        }
        new HRBaseServiceHelper("tjga_batchjob").saveOne(bill);
    }

    @Test
    void batchChangeGradeLevelTaskChangesDueEntriesAndClosesTheBill() throws Exception {
        // The primary, current org relation of employee 2002 supplies company 903 for its change.
        save("hrpi_empposorgrel", 0L, "employee", ref(null, 2002L), "company", ref(null, 903L), "isprimary", "1", "iscurrentversion", "1");
        batchBill(YESTERDAY, 1002L);
        // Both entries are due and both get changed, so changednum and totalnum are 2 and
        // changeover becomes 1. Sequence 611 comes from job 601.
        run("BatchChangeGradeLevelTask");
        DynamicObject bill = load("tjga_batchjob", 31L);
        assertEquals("1", bill.getDynamicObjectCollection("changeentry").get(1).getString("synresult"));
        assertEquals(2, bill.getInt("changednum"));
        assertEquals(2, bill.getInt("totalnum"));
        assertEquals("1", bill.getString("changeover"));
        DynamicObject change = all("hrpi_empjobrel", new QFilter("employee", "=", 2002L))[0];
        assertEquals(903L, change.getLong("company.id"));
        assertEquals(642L, change.getLong("joblevel.id"));
        assertEquals(611L, change.getLong("jobseq.id"));
    }

    @Test
    void entriesNotDueOrChangedWaitAndRefusedChangesKeepTheBillOpen() throws Exception {
        batchBill(TOMORROW, null);
        DynamicObject open = load("tjga_batchjob", 31L);
        DynamicObject changed = open.getDynamicObjectCollection("changeentry").addNew();
        changed.set("person", ref(null, 1004L));
        changed.set("employee", ref(null, 2004L));
        changed.set("changeeffdate", YESTERDAY);
        changed.set("changestatus", "1");
        new HRBaseServiceHelper("tjga_batchjob").saveOne(open);
        run("BatchChangeGradeLevelTask");
        DynamicObject bill = load("tjga_batchjob", 31L);
        DynamicObject refused = bill.getDynamicObjectCollection("changeentry").get(0);
        DynamicObject notDue = bill.getDynamicObjectCollection("changeentry").get(1);
        // The entry with no person gets synresult 2 and keeps changestatus 0. The entry not yet
        // due and the one already changed get no result. changednum 1 counts only the already
        // changed entry, so changeover stays 0 and no job change is written.
        assertEquals("2", refused.getString("synresult"));
        assertEquals("0", refused.getString("changestatus"));
        assertNull(notDue.getString("synresult"));
        assertNull(bill.getDynamicObjectCollection("changeentry").get(2).getString("synresult"));
        assertEquals(1, bill.getInt("changednum"));
        assertEquals("0", bill.getString("changeover"));
        assertEquals(0, all("hrpi_empjobrel").length);
    }

    @Test
    void upGradeAssessRecordDataTaskSyncsOldRecordsAndCompletedPlansDates() throws Exception {
        // Plan 12 is finished (status 30). The record with plan id 0 and blank plan number and
        // name takes id, number, name and effect date from bill 21's plan 11. Of the records that
        // already name a plan, only the one on finished plan 12 gets an enable date; the one on
        // plan 11, in status 20, keeps none.
        save("tjga_assessplan", 12L, "planstatus", "30", "effecttime", YESTERDAY);
        bill(21L, "10", 11L);
        DynamicObject old = save("tdcs_tjgarecord", 0L, "applybillid", 21L, "assessplanid", 0L, "assessplannumber", " ", "assessplanname", " ");
        DynamicObject completedPlan = save("tdcs_tjgarecord", 0L, "applybillid", 24L, "assessplanid", 12L, "assessplannumber", "P2");
        DynamicObject assessingPlan = save("tdcs_tjgarecord", 0L, "applybillid", 25L, "assessplanid", 11L, "assessplannumber", "P1");
        run("UpGradeAssessRecordDataTask");
        DynamicObject synced = load("tdcs_tjgarecord", old.getLong("id"));
        assertEquals(11L, synced.getLong("assessplanid"));
        assertEquals("P1", synced.getString("assessplannumber"));
        assertEquals("Plan", synced.getString("assessplanname"));
        assertEquals(YESTERDAY, synced.getDate("enabledate"));
        assertEquals(YESTERDAY, load("tdcs_tjgarecord", completedPlan.getLong("id")).getDate("enabledate"));
        assertNull(load("tdcs_tjgarecord", assessingPlan.getLong("id")).getDate("enabledate"));
    }
}
