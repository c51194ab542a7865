/*
 * Static repository for exam-arrangement records in tjga_examschedule, which link to an assessment
 * application through the assessapply field. One shared HRBaseServiceHelper serves lookups by
 * primary key, by application id or by filters, plus creation, saves and filter-based deletes.
 */
package kd.tdc.tjga.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 考试安排信息
 */
public class ExamArrangeRepository {
    private static final HRBaseServiceHelper TJGA_EXAM_SCHEDULE_HELPER = new HRBaseServiceHelper("tjga_examschedule");


    public static DynamicObject queryExamArrangeById(String selectProperties, Object pk) {
        // An empty field list returns the whole object through loadSingle; otherwise only the
        // listed fields are queried.
        if (HRStringUtils.isEmpty(selectProperties)) {
            return TJGA_EXAM_SCHEDULE_HELPER.loadSingle(pk);
        }
        return TJGA_EXAM_SCHEDULE_HELPER.queryOne(selectProperties, pk);
    }

    public static DynamicObject queryExamArrangeByAssessApplyId(Long assessApplyId, String selectProperties) {
        // Matches the application id exactly; queryOne yields a single record even if several
        // arrangements match it.
        QFilter filter = new QFilter("assessapply", QCP.equals, assessApplyId);
        if (HRStringUtils.isEmpty(selectProperties)) {
            return TJGA_EXAM_SCHEDULE_HELPER.queryOne(new QFilter[]{filter});
        }
        return TJGA_EXAM_SCHEDULE_HELPER.queryOne(selectProperties, new QFilter[]{filter});
    }

    public static DynamicObject[] queryExamArranges(String selectProperties, QFilter[] qFilters) {
        // Has no empty-field fallback, so selectProperties is passed to the query exactly as
        // given.
        return TJGA_EXAM_SCHEDULE_HELPER.query(selectProperties, qFilters);
    }

    public static DynamicObject[] load(Object[] pkArray) {
        return TJGA_EXAM_SCHEDULE_HELPER.loadDynamicObjectArray(pkArray);

    }

    public static void saveOne(DynamicObject dyn) {
        TJGA_EXAM_SCHEDULE_HELPER.saveOne(dyn);
    }

    public static void save(DynamicObject[] dyns) {
        TJGA_EXAM_SCHEDULE_HELPER.save(dyns);
    }

    public static DynamicObject generateEmptyDynamicObject() {
        return TJGA_EXAM_SCHEDULE_HELPER.generateEmptyDynamicObject();
    }

    public static void deleteByFilter(QFilter[] qFilters) {
        TJGA_EXAM_SCHEDULE_HELPER.deleteByFilter(qFilters);
    }

    /**
     * Returns true only when an arrangement for this application has both a handler greater than
     * zero and a non-null handletime. Arrangements for the same application that lack either value
     * do not count.
     */
    public static boolean isExistsByApplyBillId(long applyBillId) {
        QFilter qFilter = new QFilter("assessapply", QCP.equals, applyBillId);
        QFilter handlerQFilter = new QFilter("handler", QCP.large_than, 0L);
        QFilter handleTimeQFilter = new QFilter("handletime", QCP.not_is_null, null);
        return TJGA_EXAM_SCHEDULE_HELPER.isExists(new QFilter[]{qFilter, handleTimeQFilter, handlerQFilter});
    }

}
