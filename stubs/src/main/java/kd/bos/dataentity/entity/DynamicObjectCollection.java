/*
 * Stand-in for the host platform's DynamicObjectCollection: the entry rows of a record.
 */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    public DynamicObject addNew() {
        DynamicObject entry = new DynamicObject(null);
        add(entry);
        return entry;
    }
}
