/*
 * Looks up the current job-level record for each employee in a set and returns the records keyed
 * by employee id. The query keeps only records whose datastatus, businessstatus and
 * iscurrentversion are all "1". When one employee still has several such records, the nested
 * BinaryOperator settles the clash by keeping the record with the latest startdate.
 */
package kd.tdc.tjga.business.application.quickchange;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BinaryOperator;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.tdc.tjga.business.domain.service.hrpi.IHrpiDomainService;
import kd.tdc.tjga.common.constants.QuickChangeConstants;

/**
 * @Description 批量调级应用实现类
 */
public class BatchChangeGradeLevelApplication implements QuickChangeConstants {

    /**
     * @param employeeIds 员工id
     * @return 查询数据
     */
    public Map<Long, DynamicObject> queryEmpJobInfo(Collection<Long> employeeIds) {
        Map<Long, DynamicObject> resultMap;
        if (HRCollUtil.isEmpty(employeeIds)) {
            // An empty id collection returns a new empty map without running any query.
            return new HashMap<>();
        }
        resultMap = new HashMap<>(employeeIds.size());
        IHrpiDomainService hrpiDomainService = IHrpiDomainService.getInstance();
        QFilter[] filters = {new QFilter("employee", "in", employeeIds), new QFilter("datastatus", "=", "1"),
                new QFilter("businessstatus", "=", "1"), new QFilter("iscurrentversion", "=", "1")};
        DynamicObject[] dynamicObjects = hrpiDomainService.empJobLevelQueryByFilter(filters, null);
        if (HRArrayUtils.isEmpty(dynamicObjects)) {
            return resultMap;
        }
        // The map built by toMap replaces the presized one. Without the merge operator, a second
        // record for the same employee id would make toMap throw IllegalStateException.
        resultMap = Arrays.stream(dynamicObjects).collect(
                Collectors.toMap(k -> k.getLong("employee.id"), v -> v, new BeginDateBinaryOperator()));
        return resultMap;
    }

    /**
     * @Description 取生效日期最大值
     */
    static class BeginDateBinaryOperator implements BinaryOperator<DynamicObject> {

        @Override
        public DynamicObject apply(DynamicObject firstObj, DynamicObject secondObj) {
            Date firstStartDate = firstObj.getDate("startdate");
            Date secondStartDate = secondObj.getDate("startdate");
            if (firstStartDate == null && secondStartDate != null) {
                return secondObj;
            } else if (firstStartDate != null && secondStartDate == null) {
                return firstObj;
            } else if (firstStartDate != null && secondStartDate != null) {
                // A record with a startdate beats one without. With two dates the later one wins,
                // and on equal dates before() is false, so the first is kept. For example, if the
                // first record's date is earlier than the second's, the second record is returned.
                return firstStartDate.before(secondStartDate) ? secondObj : firstObj;
            } else {
                return firstObj;
            }
        }
    }
}
