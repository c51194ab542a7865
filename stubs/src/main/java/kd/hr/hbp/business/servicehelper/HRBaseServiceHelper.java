/*
 * Stand-in for the host platform's HRBaseServiceHelper: the ORM over an in-memory store with one
 * table per entity name. Loads and queries return copies, so a change is kept only once it is
 * saved. A saved record without an id gets a new one; a stored record with the same id takes the
 * saved properties. A reference to a stored record is read back as that record's current copy, and
 * the filters of a load are matched on the record as the load returns it.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    /**
     * Shared by every helper in this JVM and lost when the JVM exits, whereas the platform's
     * helper reads and writes its database.
     */
    private static final Map<String, Map<Long, DynamicObject>> TABLES = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000L);

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(entityName);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return table().values().stream().map(HRBaseServiceHelper::copy).filter(row -> QFilter.matchesAll(row, filters))
                .toArray(DynamicObject[]::new);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pkArray) {
        return Arrays.stream(pkArray).map(this::loadSingle).filter(row -> row != null).toArray(DynamicObject[]::new);
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        DynamicObject[] rows = loadDynamicObjectArray(filters);
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject loadSingle(Object pk) {
        DynamicObject row = table().get(((Number) pk).longValue());
        return row == null ? null : copy(row);
    }

    /**
     * Returns the named top-level properties (the part of each name before its first dot) and id.
     */
    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return Arrays.stream(loadDynamicObjectArray(filters)).map(row -> {
            DynamicObject projection = new DynamicObject(entityName);
            projection.set("id", row.getPkValue());
            for (String name : selectProperties.split(",")) {
                String property = name.trim().split("\\.")[0];
                if (!property.isEmpty()) {
                    projection.set(property, row.get(property));
                }
            }
            return projection;
        }).toArray(DynamicObject[]::new);
    }

    public DynamicObject[] queryOriginalArray(String selectProperties, QFilter[] filters) {
        return query(selectProperties, filters);
    }

    public DynamicObject queryOne(String selectProperties, QFilter[] filters) {
        DynamicObject[] rows = query(selectProperties, filters);
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject queryOne(String selectProperties, QFilter filter) {
        return queryOne(selectProperties, new QFilter[]{filter});
    }

    public DynamicObject queryOne(String selectProperties, Object pk) {
        return queryOne(selectProperties, new QFilter("id", "=", pk));
    }

    public DynamicObject queryOne(QFilter[] filters) {
        return loadDynamicObject(filters);
    }

    public boolean isExists(QFilter[] filters) {
        return loadDynamicObjectArray(filters).length > 0;
    }

    public DynamicObject[] save(DynamicObject[] dynamicObjects) {
        for (DynamicObject dynamicObject : dynamicObjects) {
            if (dynamicObject.getLong("id") == 0L) {
                dynamicObject.set("id", IDS.incrementAndGet());
            }
            long id = dynamicObject.getLong("id");
            IDS.accumulateAndGet(id, Math::max);
            table().computeIfAbsent(id, key -> new DynamicObject(entityName)).getProperties()
                    .putAll(copy(dynamicObject).getProperties());
        }
        return dynamicObjects;
    }

    public void saveOne(DynamicObject dynamicObject) {
        save(new DynamicObject[]{dynamicObject});
    }

    public DynamicObject[] update(DynamicObject[] dynamicObjects) {
        return save(dynamicObjects);
    }

    public void deleteOne(Object pk) {
        table().remove(((Number) pk).longValue());
    }

    public void deleteByFilter(QFilter[] filters) {
        Arrays.stream(loadDynamicObjectArray(filters)).forEach(row -> deleteOne(row.getPkValue()));
    }

    private Map<Long, DynamicObject> table() {
        return TABLES.computeIfAbsent(entityName, key -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    private static DynamicObject copy(DynamicObject source) {
        DynamicObject target = new DynamicObject(source.getEntityName());
        source.getProperties().forEach((name, value) -> target.set(name, copyValue(value)));
        return target;
    }

    private static Object copyValue(Object value) {
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection entries = new DynamicObjectCollection();
            ((DynamicObjectCollection) value).forEach(entry -> entries.add(copy(entry)));
            return entries;
        }
        if (value instanceof DynamicObject) {
            DynamicObject reference = (DynamicObject) value;
            Map<Long, DynamicObject> table = reference.getEntityName() == null ? null : TABLES.get(reference.getEntityName());
            DynamicObject stored = table == null ? null : table.get(reference.getLong("id"));
            return copy(stored == null ? reference : stored);
        }
        return value;
    }
}
