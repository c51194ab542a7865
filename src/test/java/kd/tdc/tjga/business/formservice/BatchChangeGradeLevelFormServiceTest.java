/*
 * Tests BatchChangeGradeLevelFormService with an AbstractFormPlugin bound to a FormView whose data
 * row is a tjga_batchjob bill numbered BJ-2, so forms the service opens can be read back from
 * view.getShownForms(). seed() resets the Store and then adds open plan 11 (status 20), plan 13
 * (status 10) and batch bill 31. That bill is BJ-1 in status C, and its one entry holds talent
 * file 310 unchanged (changestatus 0). Tests layer talent files, apply bills, sync records and
 * workflow rows on top of this. They then check the conflicts, messages, row checks, termination
 * and scheme lookups the service derives.
 */
package kd.tdc.tjga.business.formservice;

import static kd.bos.host.ExampleHost.ref;
import static kd.bos.host.ExampleHost.save;
import static kd.tdc.tjga.Store.load;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tjga.Store;

class BatchChangeGradeLevelFormServiceTest {
    private final BatchChangeGradeLevelFormService service = new BatchChangeGradeLevelFormService();
    private final FormView view = new FormView(save("tjga_batchjob", 0L, "billno", "BJ-2"), null);
    private final AbstractFormPlugin plugin = new AbstractFormPlugin();

    @BeforeEach
    void seed() {
        Store.reset();
        plugin.setView(view);
        save("tjga_assessplan", 11L, "planstatus", "20");
        save("tjga_assessplan", 13L, "planstatus", "10");
        batchBill(31L, "BJ-1", "C", 310L, "0");
    }

    /** A talent file, its history version (id + 1) and an apply bill (id + 2) on the history version. */
    private static void employeeInAssessment(long talentFileId, String name, String billno, String assessStatus, long planId) {
        // The number is E plus the id, which gives the name-and-number labels in messages, such as
        // a name followed by E300.
        save("tdcs_talentfile", talentFileId, "name", name, "number", "E" + talentFileId);
        save("tdcs_talentfile", talentFileId + 1, "boid", talentFileId, "iscurrentversion", "0", "datastatus", "1", "isprimary", "1");
        save("tjga_jobrankapply", talentFileId + 2, "billno", billno, "assessplan", ref("tjga_assessplan", planId),
                "talentfileid", ref("tdcs_talentfile", talentFileId + 1), "assessstatus", assessStatus);
    }

    private static DynamicObject batchBill(long id, String billno, String billStatus, long talentFileId, String changeStatus) {
        // The header is saved first and the entry is added to the returned object. The bill is
        // then saved again through HRBaseServiceHelper so the entry is stored too.
        DynamicObject bill = save("tjga_batchjob", id, "billno", billno, "billstatus", billStatus);
        DynamicObject entry = bill.getDynamicObjectCollection("changeentry").addNew();
        entry.set("talentfileentry", ref(null, talentFileId));
        entry.set("changestatus", changeStatus);
        new HRBaseServiceHelper("tjga_batchjob").saveOne(bill);
        return bill;
    }

    @Test
    void showProcessingEmpReportsEmployeesAlreadyInProcess() {
        // Talent file 300 has apply bill JR-1 in status 20 on open plan 11, and 310 is on open
        // batch bill BJ-1. 320 has neither, so two of the three ids are reported.
        employeeInAssessment(300L, "Li", "JR-1", "20", 11L);
        save("tdcs_talentfile", 310L, "name", "Han", "number", "E310");
        assertEquals(new HashSet<>(Arrays.asList(300L, 310L)), service.showProcessingEmp(plugin, Arrays.asList(300L, 310L, 320L)));
        FormShowParameter result = view.getShownForms().get(0);
        // The title counts 3 rows in all, 1 added and 2 failed. The message list holds one reason
        // for each failed employee, with the number of the bill that blocks it.
        assertEquals("共3条数据，添加成功1条，失败2条。", result.getCustomParams().get("title"));
        assertTrue(((List<?>) result.getCustomParams().get("messages")).containsAll(Arrays.asList(
                "Li E300：员工已处于职级评定流程中，单据编码为JR-1，请重新选择。",
                "Han E310：员工已处于批量职级职等调整流程中，单据编码为BJ-1，请重新选择。")));
    }

    @Test
    void conflictsCountUnsyncedCompletedBillsOfOpenPlansAndOtherBatchBills() {
        // 330 and 340 both have completed apply bills (status 30) on open plan 11, but only 330's
        // record has syncstatus 2; 340's record is synced (1). 350's bill is still in status 20 on
        // plan 13 (status 10), and 310 is on BJ-1.
        employeeInAssessment(330L, "A", "JR-2", "30", 11L);
        save("tdcs_tjgarecord", 0L, "applybillid", 332L, "talentfile", ref(null, 331L), "syncstatus", "2");
        employeeInAssessment(340L, "B", "JR-3", "30", 11L);
        save("tdcs_tjgarecord", 0L, "applybillid", 342L, "talentfile", ref(null, 341L), "syncstatus", "1");
        employeeInAssessment(350L, "C", "JR-4", "20", 13L);
        save("tdcs_talentfile", 310L, "name", "Han", "number", "E310");
        List<Long> ids = Arrays.asList(330L, 340L, 350L, 310L);
        // An empty id list gives an empty set and, as the last assertion shows, opens no form.
        assertTrue(service.showProcessingEmp(plugin, Collections.emptyList()).isEmpty());
        // Checked against BJ-1 itself, only 330 conflicts. 310's batch entry belongs to the bill
        // being checked, and 340 and 350 do not meet the apply-bill rule.
        Map<Long, String> errors = service.getProcessingDataErrorMsg(ids, "BJ-1");
        assertEquals(Collections.singleton(330L), errors.keySet());
        assertTrue(errors.get(330L).contains("JR-2"));
        // Checked against another bill, BJ-2, the entry on BJ-1 makes 310 conflict as well.
        assertEquals(new HashSet<>(Arrays.asList(330L, 310L)), service.getProcessingDataErrorMsg(ids, "BJ-2").keySet());
        DynamicObject openBill = load("tjga_batchjob", 31L);
        // A BJ-1 entry for 340 with changestatus 1 does not make 340 conflict, while 310's entry
        // with changestatus 0 still does.
        DynamicObject changed = openBill.getDynamicObjectCollection("changeentry").addNew();
        changed.set("talentfileentry", ref(null, 340L));
        changed.set("changestatus", "1");
        new HRBaseServiceHelper("tjga_batchjob").saveOne(openBill);
        assertTrue(service.getProcessingDataErrorMsg(Collections.singletonList(340L), "BJ-2").isEmpty());
        assertEquals(Collections.singleton(310L), service.getProcessingDataErrorMsg(Arrays.asList(340L, 310L), "BJ-2").keySet());
        // isInProcessing skips 340 and returns the same message that getProcessingDataErrorMsg
        // built for 330.
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addNew().set("talentfileentry", ref(null, 340L));
        rows.addNew().set("talentfileentry", ref(null, 330L));
        assertEquals(errors.get(330L), service.isInProcessing(rows, "BJ-1"));
        assertTrue(view.getShownForms().isEmpty());
    }

    @Test
    void rowChecksNameTheOffendingEmployees() {
        // Both persons have status 0, which empDimission reports. Once 1002 is saved with status
        // 1, only A is left. Each result gives name and number joined by a space, with rows joined
        // by 、.
        save("hrpi_person", 1001L, "status", "0");
        save("hrpi_person", 1002L, "status", "0");
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (long personId = 1001L; personId <= 1002L; personId++) {
            DynamicObject person = ref(null, personId);
            person.set("name", personId == 1001L ? "A" : "B");
            person.set("number", String.valueOf(personId));
            rows.addNew().set("person", person);
        }
        // Row A keeps the same job and grade before and after, so sameValue names it. Row B has
        // neither grade nor level after the change but had a level before, so
        // gradeAndLevelBothEmpty and afterEmptyBeforeHaveValue name it.
        rows.get(0).set("job", ref(null, 601L));
        rows.get(0).set("bjob", ref(null, 601L));
        rows.get(0).set("jobgrade", ref(null, 631L));
        rows.get(0).set("bjobgrade", ref(null, 631L));
        rows.get(1).set("bjoblevel", ref(null, 641L));
        assertEquals("A 1001、B 1002", service.empDimission(rows));
        assertEquals("B 1002", service.gradeAndLevelBothEmpty(rows));
        assertEquals("A 1001", service.sameValue(rows));
        assertEquals("B 1002", service.afterEmptyBeforeHaveValue(rows, "bjoblevel", "joblevel"));
        save("hrpi_person", 1002L, "status", "1");
        assertEquals("A 1001", service.empDimission(rows));
    }

    @Test
    void terminateBillClosesWaitingEntriesAndAbandonsTheWorkflow() {
        // The fixtures are bills 51 (status B), 53 (status C, with only an entry already changed),
        // 54 (status A) and seeded 31 (status C, entry unchanged). A workflow instance keyed by
        // bill 31's id is also added.
        save("tjga_batchjob", 51L, "billstatus", "B");
        batchBill(53L, "BJ-3", "C", 330L, "1");
        save("tjga_batchjob", 54L, "billstatus", "A");
        save("wf_processinstance", 0L, "businesskey", "31");
        // The terminate page is the reason form tjga_allreasonwithexp, and the action id passed in
        // comes back as its close callback id.
        service.showTerminatePage(plugin, "terminate");
        assertEquals("tjga_allreasonwithexp", view.getShownForms().get(0).getFormId());
        assertEquals("terminate", view.getShownForms().get(0).getCloseCallBack().getActionId());
        List<DynamicObject> bills = service.getProcessingBills(Arrays.asList(51L, 31L, 53L, 54L));
        // Only 31 and 51 are processing bills, and they come back as 31 then 51 although the input
        // lists 51 first.
        assertEquals(Arrays.asList(31L, 51L), bills.stream().map(bill -> bill.getLong("id")).collect(Collectors.toList()));
        // Bill 31's entry with changestatus 0 counts as waiting, while 53's only entry is already
        // changed.
        assertTrue(service.isExistsWaitChangeData(31L));
        assertFalse(service.isExistsWaitChangeData(53L));
        // Termination sets bill and audit status to F and stores the reason and terminater 1. It
        // also marks the waiting entry with changestatus 2 and removes the workflow instance. Bill
        // 51 keeps status B.
        service.terminateBill("too late", bills);
        DynamicObject terminated = load("tjga_batchjob", 31L);
        assertEquals("F", terminated.getString("billstatus"));
        assertEquals("F", terminated.getString("auditstatus"));
        assertEquals("too late", terminated.getString("terreason"));
        assertEquals(1L, terminated.getLong("terminater"));
        assertEquals("2", terminated.getDynamicObjectCollection("changeentry").get(0).getString("changestatus"));
        assertEquals("B", load("tjga_batchjob", 51L).getString("billstatus"));
        assertFalse(new HRBaseServiceHelper("wf_processinstance").isExists(new kd.bos.orm.query.QFilter[0]));
    }

    @Test
    void terminateBillWithoutReasonAndOnAWorkflowError() {
        DynamicObject second = batchBill(32L, "BJ-4", "C", 330L, "0");
        // With a null reason and no workflow instance, bill 32 ends in status E, not F.
        service.terminateBill(null, Collections.singletonList(second));
        assertEquals("E", load("tjga_batchjob", 32L).getString("billstatus"));
        // A suspended instance for bill 31 makes termination throw a KDBizException whose message
        // carries the workflow error, and bill 31 stays in status C.
        save("wf_processinstance", 0L, "businesskey", "31", "suspended", "1");
        List<DynamicObject> bills = Collections.singletonList(load("tjga_batchjob", 31L));
        KDBizException error = assertThrows(KDBizException.class, () -> service.terminateBill("x", bills));
        assertTrue(error.getMessage().startsWith("职级职等终止失败：no running process"));
        assertEquals("C", load("tjga_batchjob", 31L).getString("billstatus"));
    }

    @Test
    void jobHelpersFindNamesSchemesAndRanges() {
        DynamicObject job = ref(null, 601L);
        DynamicObject jobSeq = ref(null, 611L);
        jobSeq.set("name", "S");
        DynamicObject jobClass = ref(null, 613L);
        jobClass.set("name", "C");
        job.set("jobseq", jobSeq);
        job.set("jobclass", jobClass);
        // Sequence, family and class names are joined by /, with - for the missing family. A null
        // job gives an empty string.
        assertEquals("S/-/C", service.getAfterSeqFailyClass(job));
        assertEquals("", service.getAfterSeqFailyClass(null));

        // Grade scheme 700 stores entries 13, 11, 14, 12 in that order, each with seq equal to its
        // id.
        DynamicObject gradeScheme = save("hbjm_jobgradescmhr", 700L);
        for (long entryId : new long[]{13L, 11L, 14L, 12L}) {
            DynamicObject entry = gradeScheme.getDynamicObjectCollection("entryentity").addNew();
            entry.set("id", entryId);
            entry.set("seq", (int) entryId);
        }
        new HRBaseServiceHelper("hbjm_jobgradescmhr").saveOne(gradeScheme);
        save("hbjm_jobscmhr", 620L, "jobgradescm", ref(null, 630L), "joblevelscm", ref(null, 640L));
        save("hbjm_jobfamilyscm", 0L, "jobscm", ref(null, 620L), "jobfamily", ref(null, 612L), "joblevelscm", ref(null, 650L));
        // With no jobscm on the job the lookup yields 0.
        assertEquals(0L, service.getJobGradeOrLevelScm(job, "jobgradescm"));
        job.set("jobscm", ref(null, 620L));
        job.set("jobfamily", ref(null, 612L));
        // The family link for scheme 620 and family 612 supplies level scheme 650, ahead of 640 on
        // the job scheme. The grade scheme still comes from the job scheme: 630.
        assertEquals(650L, service.getJobGradeOrLevelScm(job, "joblevelscm"));
        assertEquals(630L, service.getJobGradeOrLevelScm(job, "jobgradescm"));
        job.set("lowjobgrade", ref(null, 12L));
        // With lowjobgrade 12 set, the grade scheme becomes 700, whose entries contain 12. Asking
        // for the field jobscm gives 0.
        assertEquals(700L, service.getJobGradeOrLevelScm(job, "jobgradescm"));
        assertEquals(0L, service.getJobGradeOrLevelScm(job, "jobscm"));

        job.set("highjobgrade", ref(null, 13L));
        // Low 12 and high 13 keep the entries whose seq lies from 12 to 13 inclusive, in ascending
        // seq. A low id not in the scheme gives an empty list. With no low bound, every entry
        // comes back in stored order, 14 included.
        assertEquals(Arrays.asList(12L, 13L), service.getGradeOrLevelRangeIds(job, "lowjobgrade.id", "highjobgrade.id", "seq", gradeScheme));
        job.set("lowjobgrade", ref(null, 99L));
        assertTrue(service.getGradeOrLevelRangeIds(job, "lowjobgrade.id", "highjobgrade.id", "seq", gradeScheme).isEmpty());
        job.set("lowjobgrade", null);
        assertEquals(Arrays.asList(13L, 11L, 14L, 12L), service.getGradeOrLevelRangeIds(job, "lowjobgrade.id", "highjobgrade.id", "seq", gradeScheme));
    }

    @Test
    void currentUserPermissionHrBuListsPermittedOrganisations() {
        // Only user 1's row, org 901, is used, so the test context runs as user 1. Once user 1 is
        // a super user, superUser is true and the org id set is empty.
        save("perm_userhrorg", 0L, "user", 1L, "entitynum", "tjga_batchjob", "org", ref(null, 901L));
        save("perm_userhrorg", 0L, "user", 2L, "entitynum", "tjga_batchjob", "org", ref(null, 902L));
        Map<String, Object> permission = service.currentUserPermissionHrBu();
        assertEquals(false, permission.get("superUser"));
        assertEquals(Collections.singleton(901L), permission.get("PermissionHrBuIds"));
        save("perm_superuser", 0L, "user", 1L);
        permission = service.currentUserPermissionHrBu();
        assertEquals(true, permission.get("superUser"));
        assertEquals(Collections.emptySet(), permission.get("PermissionHrBuIds"));
    }
}
