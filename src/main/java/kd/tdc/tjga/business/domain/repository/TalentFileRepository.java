/*
 * Instance-based read-only queries over the tdcs_talentfile entity, each building its own
 * HRBaseServiceHelper so calls share no state. Records are looked up by caller filters, by org, by
 * id, or by boid for rows that are not the current version. Most methods load full objects when no
 * field list is given and run a field projection otherwise.
 */
package kd.tdc.tjga.business.domain.repository;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 外部人才档案信息
 */
public class TalentFileRepository {
    /**
     * 查询信息
     *
     * @param selectProperties 查询字段
     * @param filters          过滤条件
     * @return DynamicObject[]
     */
    public DynamicObject[] queryTalentFileInfo(String selectProperties, QFilter[] filters) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tdcs_talentfile");
        if (HRStringUtils.isEmpty(selectProperties)) {
            return serviceHelper.loadDynamicObjectArray(filters);
        }
        return serviceHelper.query(selectProperties, filters);
    }

    /**
     * 根据任职组织查询外部人才信息
     *
     * @param buIds            人员组织
     * @param selectProperties 查询字段
     * @param filters          过滤条件
     * @return DynamicObject[]
     */
    public DynamicObject[] queryTalentFileInfoByOrg(List<Long> buIds, String selectProperties, QFilter[] filters) {
        // Capacity 8 leaves room for the four fixed filters plus a few caller filters; the list
        // grows if more are passed.
        List<QFilter> qFilters = Lists.newArrayListWithCapacity(8);
        // The fixed conditions restrict results to the given orgs and to rows whose
        // iscurrentversion, datastatus and isprimary are all "1". Caller filters are appended
        // after them, and only when the array is non-empty, so null or empty filters add nothing.
        qFilters.add(new QFilter("org", QCP.in, buIds));
        qFilters.add(new QFilter("iscurrentversion", QCP.equals, "1"));
        qFilters.add(new QFilter("datastatus", QCP.equals, "1"));
        qFilters.add(new QFilter("isprimary", QCP.equals, "1"));
        if (HRArrayUtils.isNotEmpty(filters)) {
            qFilters.addAll(HRCollUtil.newArrayList(filters));
        }
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tdcs_talentfile");
        if (HRStringUtils.isEmpty(selectProperties)) {
            return serviceHelper.loadDynamicObjectArray(qFilters.toArray(new QFilter[0]));
        }
        return serviceHelper.query(selectProperties, qFilters.toArray(new QFilter[0]));
    }

    /**
     * 根据外部人才档案id查询对应的外部人才档案
     *
     * @param ids              外部人才档案id
     * @param selectProperties 查询字段
     * @return DynamicObject[]
     */
    public DynamicObject[] queryTalentFileInfoById(Collection<Long> ids, String selectProperties) {

        List<QFilter> qFilters = Lists.newArrayListWithCapacity(8);
        // Matches by primary-key id only, with no version or status filter, so every row whose id
        // is listed is returned.
        qFilters.add(new QFilter("id", QCP.in, ids));
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tdcs_talentfile");
        if (HRStringUtils.isEmpty(selectProperties)) {
            return serviceHelper.loadDynamicObjectArray(qFilters.toArray(new QFilter[0]));
        }
        return serviceHelper.query(selectProperties, qFilters.toArray(new QFilter[0]));
    }


    /**
     * 根据boid查询外部人才档案的历史版本
     *
     * @param talentFileIds 外部人才档案boid
     * @param propertyName  查询字段
     * @return DynamicObject[]
     */
    public DynamicObject[] getTalentHisId(Collection<Long> talentFileIds, String propertyName) {
        // Matches on boid rather than id. It keeps rows whose iscurrentversion is "0" while
        // datastatus and isprimary are "1", the reverse of the version filter used by
        // queryTalentFileInfoByOrg.
        QFilter idQfilter = new QFilter("boid", "in", talentFileIds);
        QFilter iscurrentversionQfilter = new QFilter("iscurrentversion", "=", "0");
        QFilter datastatusQfilter = new QFilter("datastatus", "=", "1");
        QFilter isPrimaryQfilter = new QFilter("isprimary", "=", "1");
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tdcs_talentfile");
        if (HRStringUtils.isNotEmpty(propertyName)) {
            return serviceHelper.query(propertyName, new QFilter[]{
                    idQfilter, iscurrentversionQfilter, datastatusQfilter, isPrimaryQfilter
            });
        }
        // Without a field list only id is fetched, whereas the other methods here load full
        // objects in that case.
        return serviceHelper.query("id", new QFilter[]{
                idQfilter, iscurrentversionQfilter, datastatusQfilter, isPrimaryQfilter
        });
    }
}
