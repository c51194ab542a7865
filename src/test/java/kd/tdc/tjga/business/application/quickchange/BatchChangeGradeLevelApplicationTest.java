/*
 * Tests that queryEmpJobInfo returns, for each employee, the current-version job relation with the
 * latest startdate. Employee 2001 has current rows starting at 1000, 2000 and 3000 ms plus a
 * non-current one at 9000, so row 2 wins over the later row 4. Employee 2002 has its single row 5,
 * employee 2003 has none and is absent, and an empty id list yields an empty map.
 */
package kd.tdc.tjga.business.application.quickchange;

import static kd.bos.host.ExampleHost.ref;
import static kd.bos.host.ExampleHost.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tjga.Store;

class BatchChangeGradeLevelApplicationTest {

    /**
     * Every row shares datastatus and businessstatus "1", so only iscurrentversion and the start
     * time vary between rows.
     */
    private static void jobRel(long id, long employeeId, long startTime, String current) {
        save("hrpi_empjobrel", id, "employee", ref(null, employeeId), "startdate", new Date(startTime),
                "datastatus", "1", "businessstatus", "1", "iscurrentversion", current);
    }

    @Test
    void queryEmpJobInfoKeepsTheLatestCurrentJobOfEachEmployee() {
        Store.reset();
        jobRel(1L, 2001L, 2000L, "1");
        jobRel(2L, 2001L, 3000L, "1");
        jobRel(3L, 2001L, 1000L, "1");
        jobRel(4L, 2001L, 9000L, "0");
        jobRel(5L, 2002L, 1000L, "1");
        Map<Long, DynamicObject> jobs = new BatchChangeGradeLevelApplication().queryEmpJobInfo(Arrays.asList(2001L, 2002L, 2003L));
        assertEquals(2, jobs.size());
        assertEquals(2L, jobs.get(2001L).getLong("id"));
        assertEquals(5L, jobs.get(2002L).getLong("id"));
        assertTrue(new BatchChangeGradeLevelApplication().queryEmpJobInfo(Collections.emptyList()).isEmpty());
    }
}
