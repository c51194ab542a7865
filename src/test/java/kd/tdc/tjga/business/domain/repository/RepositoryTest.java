/*
 * Exercises the domain repositories and DataReviewDomainService against the host Store. Each test
 * seeds rows with save(entity, id, field/value pairs...) and ref(...) references, calls a
 * repository, and asserts on the DynamicObject rows it returns. Store.reset() runs before every
 * test, so rows seeded in one test do not reach the next. The assertions pin down each query's
 * filter rules: which status, enable or version values a query keeps and which it drops.
 */
package kd.tdc.tjga.business.domain.repository;

import static kd.bos.host.ExampleHost.ref;
import static kd.bos.host.ExampleHost.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.tjga.Store;
import kd.tdc.tjga.business.domain.datareview.service.DataReviewDomainService;

class RepositoryTest {

    @BeforeEach
    void reset() {
        Store.reset();
    }

    /**
     * Maps each row to the long at idField, which may be a dotted path such as jobseq.id. Row
     * order is kept, so list assertions also check the order a query returns.
     */
    private static List<Long> ids(DynamicObject[] rows, String idField) {
        return Arrays.stream(rows).map(row -> row.getLong(idField)).collect(Collectors.toList());
    }

    @Test
    void repositoriesSaveReadAndDeleteTheirEntities() {
        DynamicObject decider = DeciderAssessRepository.generateEmptyDynamicObject();
        decider.set("assessapply", ref(null, 21L));
        decider.set("deciderresult", "10");
        DeciderAssessRepository.saveOne(decider);
        QFilter[] byApply = {new QFilter("assessapply", "=", 21L)};
        assertEquals("10", DeciderAssessRepository.queryOneById("deciderresult", decider.getPkValue()).getString("deciderresult"));
        // A blank select list still yields assessapply.id. The next query selects only
        // deciderresult and leaves assessapply null, so the select string limits which fields are
        // filled.
        assertEquals(21L, DeciderAssessRepository.query(" ", byApply)[0].getLong("assessapply.id"));
        assertNull(DeciderAssessRepository.query("deciderresult", byApply)[0].get("assessapply"));
        DeciderAssessRepository.deleteById(decider.getLong("id"));
        // After deleteById, queryOne gives null rather than throwing when no row matches.
        assertNull(DeciderAssessRepository.queryOne("id", byApply));

        DynamicObject exam = ExamArrangeRepository.generateEmptyDynamicObject();
        exam.set("assessapply", ref(null, 21L));
        ExamArrangeRepository.saveOne(exam);
        assertEquals(exam.getLong("id"), ExamArrangeRepository.queryExamArrangeByAssessApplyId(21L, "").getLong("id"));
        // Loading an existing key plus the unknown key 999 returns only the one row found, not a
        // slot per key.
        assertEquals(1, ExamArrangeRepository.load(new Object[]{exam.getPkValue(), 999L}).length);
        ExamArrangeRepository.deleteByFilter(new QFilter[]{new QFilter("assessapply", "=", 21L)});
        // deleteByFilter on assessapply 21 removed the arrangement, so the lookup by its key gives
        // null.
        assertNull(ExamArrangeRepository.queryExamArrangeById("", exam.getPkValue()));

        DynamicObject examine = ExamineAssessRepository.generateEmptyDynamicObject();
        ExamineAssessRepository.save(new DynamicObject[]{examine});
        assertEquals(1, ExamineAssessRepository.queryExamineAssess("", new QFilter[0]).length);

        save("tjga_batchjob", 31L, "billno", "BJ-1", "billstatus", "C");
        DynamicObject[] batchBills = BatchChangeJobRepository.queryBatchJob("billno", new QFilter[0]);
        batchBills[0].set("billno", "BJ-2");
        // updates writes back the edited billno and keeps billstatus. The next query, with a null
        // select list, still returns billstatus as C.
        BatchChangeJobRepository.updates(Arrays.asList(batchBills));
        assertEquals("C", BatchChangeJobRepository.queryBatchJob(null, new QFilter[]{new QFilter("billno", "=", "BJ-2")})[0].getString("billstatus"));

        save("tjga_jobrankapply", 22L, "recheckstatus", "10");
        DataReviewDomainService dataReview = new DataReviewDomainService();
        // The service reads and writes tjga_jobrankapply rows by id; recheckstatus changed from 10
        // to 20 and saved shows up on the next read.
        DynamicObject[] bills = dataReview.querySimpleDynamicObject(Collections.singletonList(22L));
        bills[0].set("recheckstatus", "20");
        dataReview.updateSimpleDynamicObject(bills);
        assertEquals("20", dataReview.querySimpleDynamicObject(Collections.singletonList(22L))[0].getString("recheckstatus"));
    }

    @Test
    void examIsHandledOnlyWithHandlerAndTime() {
        // One row has only a handler and the other only a handle time, and both leave
        // isExistsByApplyBillId false.
        save("tjga_examschedule", 0L, "assessapply", ref(null, 21L), "handler", ref(null, 1L));
        save("tjga_examschedule", 0L, "assessapply", ref(null, 22L), "handletime", new Date());
        assertFalse(ExamArrangeRepository.isExistsByApplyBillId(21L));
        assertFalse(ExamArrangeRepository.isExistsByApplyBillId(22L));
        // Only a row with both handler and handletime makes apply bill 21 count as arranged.
        save("tjga_examschedule", 0L, "assessapply", ref(null, 21L), "handler", ref(null, 1L), "handletime", new Date());
        assertTrue(ExamArrangeRepository.isExistsByApplyBillId(21L));
    }

    @Test
    void msgMaintainReadsOnlyPendingMessages() {
        save("tjga_msgmaintain", 0L, "billid", 21L, "entityname", "tjga_jobrankapply", "status", "20");
        // queryMsg does not return a message with status 20, but it does return a status 10
        // message for the same bill and entity.
        assertNull(MsgMaintainRepository.queryMsg("tjga_jobrankapply", 21L));
        DynamicObject pending = MsgMaintainRepository.generateEmptyDynamicObject();
        pending.set("billid", 21L);
        pending.set("entityname", "tjga_jobrankapply");
        pending.set("status", "10");
        MsgMaintainRepository.save(new DynamicObject[]{pending});
        assertEquals(pending.getLong("id"), MsgMaintainRepository.queryMsg("tjga_jobrankapply", 21L).getLong("id"));
        // The plain query by billid sees both messages, so the status rule is applied by queryMsg,
        // not by the stored data.
        assertEquals(2, MsgMaintainRepository.query("status", new QFilter[]{new QFilter("billid", "=", 21L)}).length);
    }

    @Test
    void talentFilesByOrgAreCurrentPrimaryAndHistoryByBoidIsNot() {
        // 300 is current, valid and primary. 301 and 302 are history versions of it (boid 300),
        // and only 301 is primary. By org, only 300 comes back, and an extra name filter can empty
        // the result. getTalentHisId returns only the primary history version 301, while
        // queryTalentFileInfo with no filter returns all three.
        save("tdcs_talentfile", 300L, "org", ref(null, 901L), "iscurrentversion", "1", "datastatus", "1", "isprimary", "1", "name", "Li");
        save("tdcs_talentfile", 301L, "org", ref(null, 901L), "boid", 300L, "iscurrentversion", "0", "datastatus", "1", "isprimary", "1");
        save("tdcs_talentfile", 302L, "org", ref(null, 901L), "boid", 300L, "iscurrentversion", "0", "datastatus", "1", "isprimary", "0");
        TalentFileRepository repository = new TalentFileRepository();
        List<Long> org = Collections.singletonList(901L);
        assertEquals(Collections.singletonList(300L), ids(repository.queryTalentFileInfoByOrg(org, "name", null), "id"));
        assertEquals(0, repository.queryTalentFileInfoByOrg(org, "", new QFilter[]{new QFilter("name", "=", "Han")}).length);
        assertEquals(Collections.singletonList(301L), ids(repository.getTalentHisId(Collections.singletonList(300L), null), "id"));
        assertEquals(3, repository.queryTalentFileInfo("", new QFilter[0]).length);
    }

    @Test
    void hbjmQueriesFollowTheEnableAndInitStatusRules() {
        // Rows with enable 1 and 0 pass queryJobScm(true), and only enable 1 passes
        // queryJobScm(false). The row with enable 10 is returned by neither.
        save("hbjm_jobscmhr", 620L, "enable", "1");
        save("hbjm_jobscmhr", 621L, "enable", "0");
        save("hbjm_jobscmhr", 622L, "enable", "10");
        assertEquals(Arrays.asList(620L, 621L), ids(HbjmRepository.queryJobScm(true), "id"));
        assertEquals(Collections.singletonList(620L), ids(HbjmRepository.queryJobScm(false), "id"));
        // Three sequence links on scheme 620: enabled, disabled, and enabled with initstatus 1.
        // With true the disabled one is kept and with false it is dropped. Sequence 613, with
        // initstatus 1, is dropped in both cases.
        DynamicObject enabledSeq = ref(null, 611L);
        enabledSeq.set("enable", "1");
        enabledSeq.set("initstatus", "2");
        DynamicObject disabledSeq = ref(null, 612L);
        disabledSeq.set("enable", "0");
        disabledSeq.set("initstatus", "2");
        DynamicObject initSeq = ref(null, 613L);
        initSeq.set("enable", "1");
        initSeq.set("initstatus", "1");
        for (DynamicObject seq : new DynamicObject[]{enabledSeq, disabledSeq, initSeq}) {
            save("hbjm_jobseqscm", 0L, "jobscm", ref(null, 620L), "jobseq", seq);
        }
        List<Long> scm = Collections.singletonList(620L);
        assertEquals(Arrays.asList(611L, 612L), ids(HbjmRepository.queryJObSeqScmByScmId(scm, true), "jobseq.id"));
        assertEquals(Collections.singletonList(611L), ids(HbjmRepository.queryJObSeqScmByScmId(scm, false), "jobseq.id"));

        // Family 612 is enabled and tied to sequence 611, so the query by 611 finds it even with
        // false. Asking for sequence 619 finds nothing even with true.
        DynamicObject family = ref(null, 612L);
        family.set("enable", "1");
        family.set("jobseq", ref(null, 611L));
        save("hbjm_jobfamilyscm", 0L, "jobscm", ref(null, 620L), "jobseq", ref(null, 611L), "jobfamily", family);
        assertEquals(1, HbjmRepository.queryJObFamilyScmByScmId(scm, Collections.singletonList(611L), false).length);
        assertEquals(0, HbjmRepository.queryJObFamilyScmByScmId(scm, Collections.singletonList(619L), true).length);
        // The job class is disabled (enable 0). The list form with true returns its link; the
        // single-id form returns it with true and not with false.
        DynamicObject jobClass = ref(null, 613L);
        jobClass.set("enable", "0");
        save("hbjm_jobclassscm", 0L, "jobscm", ref(null, 620L), "jobfamily", family, "jobclass", jobClass);
        assertEquals(1, HbjmRepository.queryJobClassScm(scm, Collections.singletonList(611L), Collections.singletonList(612L), true).length);
        assertEquals(0, HbjmRepository.queryJobClassScm(620L, 611L, 612L, false).length);
        assertEquals(1, HbjmRepository.queryJobClassScm(620L, 611L, 612L, true).length);
    }
}
