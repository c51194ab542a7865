/*
 * Stand-in for the host platform's HRMServiceHelper: the remote HR services. Only the person change
 * service (hpfs / IHPFSPersonChgService / executeActionPersonalChange) is served: a request with
 * person, employee and effect time makes the employee's one current hrpi_empjobrel row, starting at
 * the effect time, with the fields of its valueMap ("1310_S_empjobrel_<field>").
 */
package kd.hr.hbp.business.servicehelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;

public final class HRMServiceHelper {
    private static final String VALUE_PREFIX = "1310_S_empjobrel_";

    private HRMServiceHelper() {
    }

    @SuppressWarnings("unchecked")
    public static Object invokeHRService(String appId, String serviceName, String methodName, Object[] params) {
        if (!"hpfs".equals(appId) || !"IHPFSPersonChgService".equals(serviceName) || !"executeActionPersonalChange".equals(methodName)) {
            throw new KDException("no such HR service: " + appId + "/" + serviceName + "/" + methodName);
        }
        Map<String, Object> request = (Map<String, Object>) params[0];
        Map<String, Object> result = new HashMap<>();
        String missing = Stream.of("personId", "employeeId", "effectTime")
                .filter(key -> request.get(key) == null || Long.valueOf(0L).equals(request.get(key)))
                .collect(Collectors.joining(","));
        result.put("success", missing.isEmpty());
        if (!missing.isEmpty()) {
            result.put("errorMsg", "missing in the change request: " + missing);
            return result;
        }
        HRBaseServiceHelper empJobRelHelper = new HRBaseServiceHelper("hrpi_empjobrel");
        DynamicObject[] currentRows = empJobRelHelper.loadDynamicObjectArray(new QFilter[]{
                new QFilter("employee", "=", request.get("employeeId")), new QFilter("iscurrentversion", "=", "1")});
        for (DynamicObject currentRow : currentRows) {
            currentRow.set("iscurrentversion", "0");
        }
        DynamicObject row = empJobRelHelper.generateEmptyDynamicObject();
        row.set("person", reference(request.get("personId")));
        row.set("employee", reference(request.get("employeeId")));
        row.set("startdate", new Date((Long) request.get("effectTime")));
        row.set("datastatus", "1");
        row.set("businessstatus", "1");
        row.set("iscurrentversion", "1");
        ((Map<String, Object>) request.get("valueMap")).forEach((key, value) ->
                row.set(key.substring(VALUE_PREFIX.length()), value instanceof Long ? reference(value) : value));
        empJobRelHelper.save(currentRows);
        empJobRelHelper.saveOne(row);
        return result;
    }

    private static DynamicObject reference(Object id) {
        DynamicObject reference = new DynamicObject(null);
        reference.set("id", id);
        return reference;
    }
}
