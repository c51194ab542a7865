/*
 * Stand-in for the host platform's WorkflowServiceHelper. The process instances are the rows of
 * the stand-in entity wf_processinstance (id, businesskey, suspended): a bill is in process while
 * it has one, and an instance can be abandoned only while it runs, that is, is not suspended ("1").
 */
package kd.bos.servicehelper.workflow;

import kd.bos.orm.query.QFilter;
import kd.bos.workflow.exception.WFEngineException;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class WorkflowServiceHelper {
    private static final HRBaseServiceHelper PROCESS_INSTANCES = new HRBaseServiceHelper("wf_processinstance");

    private WorkflowServiceHelper() {
    }

    public static boolean inProcess(String businessKey) {
        return PROCESS_INSTANCES.isExists(new QFilter[]{new QFilter("businesskey", "=", businessKey)});
    }

    public static void abandonByBusienssKey(String businessKey) {
        QFilter[] running = {new QFilter("businesskey", "=", businessKey), new QFilter("suspended", "!=", "1")};
        if (!PROCESS_INSTANCES.isExists(running)) {
            throw new WFEngineException("no running process for business key " + businessKey);
        }
        PROCESS_INSTANCES.deleteByFilter(running);
    }
}
