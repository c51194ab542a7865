/*
 * Stand-in for the host platform's activity task service. A batch call succeeds only when every
 * instance runs, that is, is a row of the stand-in entity wf_processinstance that is not suspended
 * ("1"); terminating ends the instances.
 */
package kd.tdc.tdcs.bussiness.actv;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class ActvGenerateExtService {
    private static final HRBaseServiceHelper PROCESS_INSTANCES = new HRBaseServiceHelper("wf_processinstance");

    private ActvGenerateExtService() {
    }

    public static Result batchConsentTask(List<Long> instanceIds, String opinion) {
        return new Result(allRunning(instanceIds));
    }

    public static Result batchRejectTask(List<Long> instanceIds, long userId, String opinion) {
        return new Result(allRunning(instanceIds));
    }

    public static Result batchTerminateTask(List<Long> instanceIds, String opinion) {
        boolean running = allRunning(instanceIds);
        if (running) {
            PROCESS_INSTANCES.deleteByFilter(new QFilter[]{new QFilter("id", "in", instanceIds)});
        }
        return new Result(running);
    }

    private static boolean allRunning(List<Long> instanceIds) {
        return PROCESS_INSTANCES.query("id", new QFilter[]{new QFilter("id", "in", instanceIds), new QFilter("suspended", "!=", "1")}).length
                == instanceIds.stream().distinct().count();
    }

    /**
     * The answer of a batch call.
     */
    public static class Result {
        private final boolean success;

        Result(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
