/*
 * Stand-in for the host platform's part in a short run of the module: it seeds a small data set in
 * the stand-in store, delivers one workflow activity message to each activity handler, asks the
 * data review service for its header tip through a form view, runs the three scheduled tasks by
 * class name as the scheduler does, and prints what they changed. It holds no logic of the jobs.
 */
package kd.bos.host;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tjga.business.actv.IAcivityInterface;
import kd.tdc.tjga.business.application.datareview.DataReviewApplicationService;
import kd.tdc.tjga.business.application.resultapproval.InitApprovalApplicationService;

/**
 * Rows are seeded through saveOne on a fresh HRBaseServiceHelper per entity, then read back the
 * same way for printing. Handler i gets bill 22 + i, activity 5000 + i and instance 7000 + i, so
 * DataReviewApplicationService handles JR-002 and InitApprovalApplicationService handles JR-003;
 * their acker only prints a denied message id. The three tasks then run in the listed order with
 * the shared RequestContext and an empty parameter map. print shows a reference by reading field +
 * "_id", which the DynamicObject stub turns into the referenced id. Of the two change entries, one
 * takes effect a day back and one seven days ahead.
 */
public class ExampleHost {
    private static final long DAY = 24L * 3600 * 1000;

    public static void main(String[] args) throws Exception {
        RequestContext.get().setCurrUserId(1L);
        Date yesterday = new Date(System.currentTimeMillis() - DAY);
        save("tjga_assessplan", 11L, "number", "P001", "name", "Plan 2026", "planstatus", "20", "effecttime", yesterday);
        save("tjga_assessplan", 12L, "number", "P002", "name", "Plan 2025", "planstatus", "30", "effecttime", new Date(System.currentTimeMillis() - 300 * DAY));
        save("hbjm_jobscmhr", 620L, "jobgradescm", ref(null, 630L), "joblevelscm", ref(null, 640L));
        DynamicObject job = save("hbjm_jobhr", 601L, "name", "Engineer", "jobscm", ref("hbjm_jobscmhr", 620L),
                "jobseq", ref(null, 611L), "jobfamily", ref(null, 612L), "jobclass", ref(null, 613L));
        save("tdcs_talentfile", 301L, "boid", 300L, "name", "Li Lei", "number", "E001", "org", ref(null, 901L),
                "position", ref(null, 902L), "company", ref(null, 903L), "empposrel", ref(null, 401L));
        save("hspm_ermanfile", 411L, "empposrel", ref(null, 401L), "cmpemp", ref(null, 412L), "depemp", ref(null, 413L), "boid", 410L);
        save("tjga_jobrankapply", 21L, "billno", "JR-001", "assessplan", ref("tjga_assessplan", 11L), "talentfileid", ref("tdcs_talentfile", 301L),
                "person", ref(null, 1001L), "employee", ref(null, 2001L), "applyjob", job, "applygrade", ref(null, 631L),
                "applylevel", ref(null, 641L), "assessstatus", "30", "assessresult", "10");
        save("tjga_jobrankapply", 22L, "billno", "JR-002", "assessplan", ref("tjga_assessplan", 11L), "assessstatus", "10");
        save("tjga_jobrankapply", 23L, "billno", "JR-003", "assessplan", ref("tjga_assessplan", 11L), "assessstatus", "10");
        save("tjga_jobrankapply", 24L, "billno", "JR-004", "assessplan", ref("tjga_assessplan", 12L), "assessstatus", "40", "assessresult", "30");
        save("tdcs_tjgarecord", 0L, "applybillid", 21L, "assessplanid", 0L, "assessplannumber", " ", "assessplanname", " ", "syncstatus", "0");
        save("tdcs_tjgarecord", 0L, "applybillid", 24L, "assessplanid", 12L, "assessplannumber", "P002", "assessplanname", "Plan 2025", "syncstatus", "0");
        save("hrpi_empposorgrel", 0L, "employee", ref(null, 2002L), "company", ref(null, 903L), "isprimary", "1", "iscurrentversion", "1");
        DynamicObject batchBill = save("tjga_batchjob", 31L, "billno", "BJ-001", "billstatus", "C", "auditstatus", "C", "changeover", "0");
        addEntry(batchBill, 1002L, yesterday, job);
        addEntry(batchBill, 1003L, new Date(System.currentTimeMillis() + 7 * DAY), job);
        new HRBaseServiceHelper("tjga_batchjob").saveOne(batchBill);

        IAcivityInterface[] handlers = {new DataReviewApplicationService(), new InitApprovalApplicationService()};
        for (int i = 0; i < handlers.length; i++) {
            handlers[i].trigerActv(22L + i, 5000L + i, 7000L + i, Arrays.asList(1L, 2L), messageId -> System.out.println("denied " + messageId), "msg-" + i);
        }
        print("tjga_jobrankapply", "billno", "assessnode", "assessstatus", "recheckstatus", "approvalstatus", "instanceid");
        DynamicObject reviewBill = new HRBaseServiceHelper("tjga_jobrankapply").loadSingle(22L);
        System.out.println("data review header of JR-002: "
                + new DataReviewApplicationService().buildCustomParams(new FormView(reviewBill, null), new HashMap<>()));

        for (String task : new String[]{"kd.tdc.tjga.business.task.UpGradeAssessRecordDataTask",
                "kd.tdc.tjga.business.task.AssessResultEffectTask", "kd.tdc.tjga.business.task.BatchChangeGradeLevelTask"}) {
            Class.forName(task).asSubclass(AbstractTask.class).getDeclaredConstructor().newInstance().execute(RequestContext.get(), new HashMap<>());
            System.out.println("ran " + task);
        }
        print("tdcs_tjgarecord", "applybillid", "assessplannumber", "assessplanname", "enabledate", "syncstatus");
        print("tjga_assessplan", "number", "assessnum", "passnum");
        print("tjga_batchjob", "billno", "changednum", "totalnum", "changeover");
        for (DynamicObject entry : new HRBaseServiceHelper("tjga_batchjob").loadSingle(31L).getDynamicObjectCollection("changeentry")) {
            System.out.println("  entry of employee " + entry.getLong("employee.id") + ": changestatus=" + entry.getString("changestatus")
                    + ", synresult=" + entry.getString("synresult"));
        }
        print("hrpi_empjobrel", "employee", "startdate", "job", "jobgrade", "joblevel", "jobgradescm", "joblevelscm", "iscurrentversion");
    }

    private static void addEntry(DynamicObject batchBill, long personId, Date effectDate, DynamicObject job) {
        DynamicObject entry = batchBill.getDynamicObjectCollection("changeentry").addNew();
        entry.set("person", ref(null, personId));
        entry.set("employee", ref(null, personId + 1000L));
        entry.set("talentfileentry", ref(null, personId - 700L));
        entry.set("hrbu", ref(null, 901L));
        entry.set("job", job);
        entry.set("jobgradescm", ref(null, 630L));
        entry.set("jobgrade", ref(null, 632L));
        entry.set("joblevelscm", ref(null, 640L));
        entry.set("joblevel", ref(null, 642L));
        entry.set("changeeffdate", effectDate);
        entry.set("changestatus", "0");
    }

    public static DynamicObject ref(String entityName, long id) {
        DynamicObject reference = new DynamicObject(entityName);
        reference.set("id", id);
        return reference;
    }

    public static DynamicObject save(String entityName, long id, Object... properties) {
        DynamicObject row = ref(entityName, id);
        for (int i = 0; i < properties.length; i += 2) {
            row.set((String) properties[i], properties[i + 1]);
        }
        new HRBaseServiceHelper(entityName).saveOne(row);
        return row;
    }

    private static void print(String entityName, String... fields) {
        System.out.println(entityName + ":");
        for (DynamicObject row : new HRBaseServiceHelper(entityName).loadDynamicObjectArray(new QFilter[0])) {
            StringBuilder line = new StringBuilder("  id=" + row.getPkValue());
            for (String field : fields) {
                Object value = row.get(field);
                line.append(", ").append(field).append('=').append(value instanceof DynamicObject ? row.getString(field + "_id") : value);
            }
            System.out.println(line);
        }
    }
}
