/*
 * Keeps the assessment record (tdcs_tjgarecord) of each apply bill in step with the bill. sync
 * creates or updates the record from the bill and its plan; a new record waits to sync, and
 * AssessResultEffectTask later applies it to the person. upGradeSync fills the missing enable
 * date of older records from their plans.
 */
package kd.tdc.tjga.business.application.service.tjgarecord;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.tjga.business.domain.repository.AssessPlanRepository;
import kd.tdc.tjga.business.domain.repository.JobRankApplyRepository;
import kd.tdc.tjga.business.domain.repository.tdcs.TJGARecordRepository;
import kd.tdc.tjga.common.enums.tjgarecord.TjgaRecordSyncStatusEnum;

public class TJGARecordService {

    /**
     * Loads the complete bills and the existing records of these ids, then for each bill reuses
     * its record or makes a new one. Every field except applybillid and syncstatus is rewritten
     * from the bill on each call, so a second call for the same bill updates that record rather
     * than adding another. An id with no bill gets no record, because the output array is sized by
     * the bills found.
     */
    public void sync(List<Long> applyBillIds) {
        DynamicObject[] applyBills = JobRankApplyRepository.queryJobRankApply(null, new QFilter[]{new QFilter("id", "in", applyBillIds)});
        // Keyed by bill id. If two records share a bill id, the merge function keeps the first one
        // met, so only that one is updated and saved.
        Map<Long, DynamicObject> recordMap = Arrays.stream(queryRecords(applyBillIds))
                .collect(Collectors.toMap(k -> k.getLong("applybillid"), v -> v, (k1, k2) -> k1));
        DynamicObject[] records = new DynamicObject[applyBills.length];
        for (int i = 0; i < applyBills.length; i++) {
            DynamicObject applyBill = applyBills[i];
            DynamicObject record = recordMap.get(applyBill.getLong("id"));
            // Only a new record gets WAIT_SYNC. An existing record keeps whatever sync status it
            // had, success or failure, while its copied fields change.
            if (record == null) {
                record = TJGARecordRepository.generateEmptyDynamicObject();
                record.set("applybillid", applyBill.getLong("id"));
                record.set("syncstatus", TjgaRecordSyncStatusEnum.WAIT_SYNC.getCode());
            }
            // The plan values are read through the bill's assessplan reference (id, number, name,
            // effecttime), so the record takes the plan's values as they are at sync time;
            // enabledate is the plan's effecttime.
            record.set("assessplanid", applyBill.getLong("assessplan.id"));
            record.set("assessplannumber", applyBill.getString("assessplan.number"));
            record.set("assessplanname", applyBill.getString("assessplan.name"));
            record.set("enabledate", applyBill.getDate("assessplan.effecttime"));
            record.set("person", applyBill.get("person"));
            record.set("employee", applyBill.get("employee"));
            record.set("talentfile", applyBill.get("talentfileid"));
            record.set("applyjob", applyBill.get("applyjob"));
            record.set("applygrade", applyBill.get("applygrade"));
            record.set("applylevel", applyBill.get("applylevel"));
            records[i] = record;
        }
        // New and existing records go out together in one save.
        TJGARecordRepository.save(records);
    }

    /**
     * Touches only the records of these bills whose enabledate is empty; each gets the effecttime
     * of the plan named by its assessplanid. A plan with no effecttime is left out of the map, so
     * its records get null again and stay unfilled. Records that already hold a date are neither
     * changed nor saved.
     */
    public void upGradeSync(List<Long> applyBillIds) {
        DynamicObject[] records = Arrays.stream(queryRecords(applyBillIds))
                .filter(record -> record.getDate("enabledate") == null).toArray(DynamicObject[]::new);
        List<Long> planIds = Arrays.stream(records).map(record -> record.getLong("assessplanid")).collect(Collectors.toList());
        // Only effecttime is selected, plus the id the map key reads. The query returns each plan
        // once, so the map keys stay unique even when several records share a plan.
        Map<Long, Date> effectTimeMap = Arrays.stream(AssessPlanRepository.queryAssessPlans("effecttime", new QFilter[]{new QFilter("id", "in", planIds)}))
                .filter(plan -> plan.getDate("effecttime") != null)
                .collect(Collectors.toMap(k -> k.getLong("id"), v -> v.getDate("effecttime")));
        for (DynamicObject record : records) {
            record.set("enabledate", effectTimeMap.get(record.getLong("assessplanid")));
        }
        TJGARecordRepository.save(records);
    }

    /**
     * Passes a null field list, so complete records are loaded, which both sync and upGradeSync
     * then modify and save.
     */
    private DynamicObject[] queryRecords(List<Long> applyBillIds) {
        return TJGARecordRepository.query(null, new QFilter[]{new QFilter("applybillid", "in", applyBillIds)});
    }
}
