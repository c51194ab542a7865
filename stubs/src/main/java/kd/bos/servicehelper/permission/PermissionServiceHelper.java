/*
 * Stand-in for the host platform's PermissionServiceHelper, answered from the rows of the stand-in
 * entities perm_superuser (user), perm_userpermission (user, appid, entitynum, permitem) and
 * perm_userhrorg (user, entitynum, org).
 */
package kd.bos.servicehelper.permission;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class PermissionServiceHelper {
    private PermissionServiceHelper() {
    }

    public static boolean isSuperUser(long userId) {
        return new HRBaseServiceHelper("perm_superuser").isExists(new QFilter[]{new QFilter("user", "=", userId)});
    }

    public static boolean checkPermission(long userId, String appId, String entityNum, String permItemId) {
        return new HRBaseServiceHelper("perm_userpermission").isExists(new QFilter[]{new QFilter("user", "=", userId),
                new QFilter("appid", "=", appId), new QFilter("entitynum", "=", entityNum), new QFilter("permitem", "=", permItemId)});
    }

    public static Set<Long> getPermittedHrOrgIds(long userId, String entityNum) {
        DynamicObject[] rows = new HRBaseServiceHelper("perm_userhrorg").query("org", new QFilter[]{
                new QFilter("user", "=", userId), new QFilter("entitynum", "=", entityNum)});
        return Arrays.stream(rows).map(row -> row.getLong("org.id")).collect(Collectors.toSet());
    }
}
