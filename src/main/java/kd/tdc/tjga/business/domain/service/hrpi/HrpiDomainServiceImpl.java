/*
 * Reads the employees' relations from the hrpi entities.
 */
package kd.tdc.tjga.business.domain.service.hrpi;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class HrpiDomainServiceImpl implements IHrpiDomainService {

    /**
     * Keeps only primary, current-version relations; isprimary and iscurrentversion are compared
     * with the string "1". The map key is read as employee.id from each returned row. If an
     * employee still has several matching rows, the first one met is kept, and employees with none
     * are absent from the map.
     */
    @Override
    public Map<Long, DynamicObject> getEmpposorgrelByEmployeeIds(List<Long> employeeIds, String selectFields) {
        QFilter[] filters = {new QFilter("employee", "in", employeeIds), new QFilter("isprimary", "=", "1"),
                new QFilter("iscurrentversion", "=", "1")};
        DynamicObject[] rels = new HRBaseServiceHelper("hrpi_empposorgrel").query(selectFields, filters);
        return Arrays.stream(rels).collect(Collectors.toMap(k -> k.getLong("employee.id"), v -> v, (k1, k2) -> k1));
    }

    /**
     * Creates a new helper on each call. A null or empty selectFields loads complete relations,
     * otherwise only those fields are queried. The filters pass through unchanged, so any version
     * or status condition is the caller's to supply.
     */
    @Override
    public DynamicObject[] empJobLevelQueryByFilter(QFilter[] filters, String selectFields) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_empjobrel");
        if (HRStringUtils.isEmpty(selectFields)) {
            return serviceHelper.loadDynamicObjectArray(filters);
        }
        return serviceHelper.query(selectFields, filters);
    }
}
