/*
 * Reads the employees' relations kept by the person information application (hrpi).
 */
package kd.tdc.tjga.business.domain.service.hrpi;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public interface IHrpiDomainService {

    static IHrpiDomainService getInstance() {
        return new HrpiDomainServiceImpl();
    }

    /**
     * The current primary position relation (hrpi_empposorgrel) of each employee, keyed by
     * employee id, with the given fields.
     */
    Map<Long, DynamicObject> getEmpposorgrelByEmployeeIds(List<Long> employeeIds, String selectFields);

    /**
     * The job relations (hrpi_empjobrel) matching the filters, complete when selectFields is empty.
     */
    DynamicObject[] empJobLevelQueryByFilter(QFilter[] filters, String selectFields);
}
