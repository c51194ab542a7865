/*
 * Reads and saves the result approval bills (tjga_resultapproval).
 */
package kd.tdc.tjga.business.domain.resultapproval.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ResultApprovalDomainService {
    /**
     * One static helper bound to tjga_resultapproval, shared by every instance of this service.
     */
    private static final HRBaseServiceHelper TJGA_RESULTAPPROVAL_HELPER = new HRBaseServiceHelper("tjga_resultapproval");

    public DynamicObject querySimpleDynamicObject(Long pkId) {
        return TJGA_RESULTAPPROVAL_HELPER.loadSingle(pkId);
    }

    /**
     * Filters on billno and returns a single bill object; the tests find RA-1 this way.
     */
    public DynamicObject querySimpleDataByBillNo(String billNo) {
        return TJGA_RESULTAPPROVAL_HELPER.loadDynamicObject(new QFilter[]{new QFilter("billno", "=", billNo)});
    }

    public void updateSimpleData(DynamicObject[] dynamicObjects) {
        TJGA_RESULTAPPROVAL_HELPER.update(dynamicObjects);
    }

    /**
     * Selects only the id field, so the result is the number of bills with that id: 1 for an
     * existing bill, 0 otherwise.
     */
    public int count(Long pkId) {
        return TJGA_RESULTAPPROVAL_HELPER.query("id", new QFilter[]{new QFilter("id", "=", pkId)}).length;
    }

    /**
     * Loads complete bills for the ids; ids with no bill are absent.
     */
    public DynamicObject[] queryDynamicObjects(List<Long> pkIds) {
        return TJGA_RESULTAPPROVAL_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", pkIds)});
    }
}
