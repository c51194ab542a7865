/*
 * Test helper that clears every entity the tests write to and reads data back. reset deletes all
 * rows of each listed entity through an empty filter array, then sets the current user to 1, so
 * each test starts with no data and a fixed user. load reads one object by id, and all reads every
 * object matching the filters.
 */
package kd.tdc.tjga;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Empties the stand-in store between tests and reads it back.
 */
public final class Store {
    /**
     * One day before and after the moment the class is loaded, fixed once for the whole run.
     */
    public static final Date YESTERDAY = new Date(System.currentTimeMillis() - 24L * 3600 * 1000);
    public static final Date TOMORROW = new Date(System.currentTimeMillis() + 24L * 3600 * 1000);
    /**
     * reset clears only these entities; rows a test saves to any other entity are left in place.
     */
    private static final String[] ENTITIES = {"tjga_assessplan", "tjga_jobrankapply", "tdcs_tjgarecord", "tjga_resultapproval",
            "tjga_batchjob", "tjga_deciderassess", "tjga_examschedule", "tjga_examineassess", "tjga_msgmaintain", "tdcs_talentfile",
            "hspm_ermanfile", "hbjm_jobhr", "hbjm_jobscmhr", "hbjm_jobseqscm", "hbjm_jobfamilyscm", "hbjm_jobclassscm",
            "hbjm_jobgradescmhr", "hbjm_joblevelscmhr", "hbjm_jobgradehr", "hbjm_joblevelhr", "hrpi_empposorgrel", "hrpi_empjobrel",
            "hrpi_person", "wf_processinstance", "perm_superuser", "perm_userpermission", "perm_userhrorg"};

    private Store() {
    }

    public static void reset() {
        for (String entity : ENTITIES) {
            new HRBaseServiceHelper(entity).deleteByFilter(new QFilter[0]);
        }
        // Runs after the deletes; the operator and permission checks in the tests expect user 1.
        RequestContext.get().setCurrUserId(1L);
    }

    public static DynamicObject load(String entityName, long id) {
        return new HRBaseServiceHelper(entityName).loadSingle(id);
    }

    public static DynamicObject[] all(String entityName, QFilter... filters) {
        return new HRBaseServiceHelper(entityName).loadDynamicObjectArray(filters);
    }
}
