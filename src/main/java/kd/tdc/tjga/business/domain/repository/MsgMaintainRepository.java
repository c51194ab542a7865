/*
 * Static repository for tjga_msgmaintain records, each tying a message to an entity name and a
 * bill id. One shared HRBaseServiceHelper serves reads, creation and saves.
 */
package kd.tdc.tjga.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 消息维护
 */
public class MsgMaintainRepository {
    private static final HRBaseServiceHelper TJGA_MSGMAINTAIN_HELPER = new HRBaseServiceHelper("tjga_msgmaintain");

    public static DynamicObject queryMsg(String entityName, long billId) {
        // Requires billid, entityname and status "10" to match together. It loads the complete
        // object rather than a field projection.
        QFilter billQFilter = new QFilter("billid", QCP.equals, billId);
        QFilter entityQFilter = new QFilter("entityname", QCP.equals, entityName);
        QFilter statusQFilter = new QFilter("status", QCP.equals, "10");
        return TJGA_MSGMAINTAIN_HELPER.loadDynamicObject(new QFilter[]{billQFilter, entityQFilter, statusQFilter});
    }

    public static DynamicObject queryOne(String selectFields, QFilter[] qFilters) {
        // Returns a single record with the listed fields, even if several match.
        return TJGA_MSGMAINTAIN_HELPER.queryOne(selectFields, qFilters);
    }

    public static void saveOne(DynamicObject dyn) {
        TJGA_MSGMAINTAIN_HELPER.saveOne(dyn);
    }

    public static void save(DynamicObject[] dyns) {
        TJGA_MSGMAINTAIN_HELPER.save(dyns);
    }

    public static DynamicObject generateEmptyDynamicObject() {
        return TJGA_MSGMAINTAIN_HELPER.generateEmptyDynamicObject();
    }

    public static DynamicObject[] query(String selectFields, QFilter[] qFilters) {
        // Unlike queryMsg, returns every matching record with only the requested fields.
        return TJGA_MSGMAINTAIN_HELPER.query(selectFields, qFilters);
    }
}
