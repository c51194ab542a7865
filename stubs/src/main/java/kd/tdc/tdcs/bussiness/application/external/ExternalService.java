/*
 * Stand-in for the host platform's talent external service. A person's employee status is read
 * from the stand-in entity hrpi_person (id, status): "1" is employed (true), any other value has
 * left (false); a person with no row is left out.
 */
package kd.tdc.tdcs.bussiness.application.external;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class ExternalService {
    private ExternalService() {
    }

    public static Map<Long, Boolean> checkEmployeeStatusByPersonIds(List<Long> personIds) {
        return Arrays.stream(new HRBaseServiceHelper("hrpi_person").query("status", new QFilter[]{new QFilter("id", "in", personIds)}))
                .collect(Collectors.toMap(row -> row.getLong("id"), row -> "1".equals(row.getString("status"))));
    }
}
