/*
 * Stand-in for the host platform's QFilter: a condition evaluated against a record. A path through
 * an entry collection matches when any entry matches, though the filters of one load through the
 * same collection must all be met by one entry; a reference compares by its id.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> orFilters = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter or(QFilter filter) {
        orFilters.add(filter);
        return this;
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Tests the record in memory, whereas the platform's ORM turns a QFilter into a condition of
     * its database query.
     */
    public boolean matches(DynamicObject record) {
        List<Object> values = new ArrayList<>();
        collect(record, property.split("\\."), 0, values);
        return values.stream().anyMatch(this::test) || orFilters.stream().anyMatch(filter -> filter.matches(record));
    }

    /**
     * Whether a record meets all the filters. The filters whose paths go through the same entry
     * collection must all be met by one and the same entry.
     */
    public static boolean matchesAll(DynamicObject record, QFilter[] filters) {
        Map<String, List<QFilter>> entryFilters = new LinkedHashMap<>();
        for (QFilter filter : filters) {
            int dot = filter.property.indexOf('.');
            if (dot > 0 && filter.orFilters.isEmpty() && record.get(filter.property.substring(0, dot)) instanceof Collection) {
                entryFilters.computeIfAbsent(filter.property.substring(0, dot), key -> new ArrayList<>())
                        .add(new QFilter(filter.property.substring(dot + 1), filter.cp, filter.value));
            } else if (!filter.matches(record)) {
                return false;
            }
        }
        return entryFilters.entrySet().stream().allMatch(group -> record.getDynamicObjectCollection(group.getKey()).stream()
                .anyMatch(entry -> matchesAll(entry, group.getValue().toArray(new QFilter[0]))));
    }

    private static void collect(Object current, String[] path, int index, List<Object> values) {
        if (current instanceof Collection) {
            ((Collection<?>) current).forEach(entry -> collect(entry, path, index, values));
        } else if (index == path.length) {
            values.add(current instanceof DynamicObject ? ((DynamicObject) current).getPkValue() : current);
        } else {
            collect(current == null ? null : ((DynamicObject) current).get(path[index]), path, index + 1, values);
        }
    }

    private boolean test(Object actual) {
        switch (cp) {
            case "=":
                return same(actual, value);
            case "!=":
                return !same(actual, value);
            case ">":
                return actual != null && compare(actual, value) > 0;
            case "<":
                return actual != null && compare(actual, value) < 0;
            case ">=":
                return actual != null && compare(actual, value) >= 0;
            case "<=":
                return actual != null && compare(actual, value) <= 0;
            case "in":
                return candidates().stream().anyMatch(candidate -> same(actual, candidate));
            case "not in":
                return candidates().stream().noneMatch(candidate -> same(actual, candidate));
            case "is null":
                return actual == null;
            case "is not null":
                return actual != null;
            default:
                throw new IllegalArgumentException("unknown compare operator: " + cp);
        }
    }

    private Collection<?> candidates() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        return value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
    }

    private static boolean same(Object actual, Object expected) {
        if (actual == null || expected == null) {
            return actual == expected;
        }
        return compare(actual, expected) == 0;
    }

    private static int compare(Object actual, Object expected) {
        if (actual instanceof Number && expected instanceof Number) {
            return new BigDecimal(actual.toString()).compareTo(new BigDecimal(expected.toString()));
        }
        if (actual instanceof Date && expected instanceof Date) {
            return ((Date) actual).compareTo((Date) expected);
        }
        return actual.toString().compareTo(expected.toString());
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value;
    }
}
