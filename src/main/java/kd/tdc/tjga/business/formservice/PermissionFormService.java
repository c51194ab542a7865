/*
 * The current user's data rules, as filters over the base data a bill's properties refer to.
 */
package kd.tdc.tjga.business.formservice;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class PermissionFormService {

    /**
     * The HR organisations the current user may choose in property prop of entity: property "1"
     * when every one is allowed, else "id" in the Set of permitted organisation ids.
     */
    public QFilter getDataRuleForBdProp(String entity, String prop) {
        long userId = RequestContext.get().getCurrUserId();
        if (PermissionServiceHelper.isSuperUser(userId)) {
            return new QFilter("1", "=", 1);
        }
        return new QFilter("id", "in", PermissionServiceHelper.getPermittedHrOrgIds(userId, entity));
    }
}
