/*
 * Read-only lookups over the hbjm job entities: job schemes with their jobseq, jobfamily and
 * jobclass links, grade and level schemes, and jobs, grades and levels. Each method builds its own
 * HRBaseServiceHelper for the entity it reads, so no state is shared. The scheme-scoped queries
 * narrow step by step. Sequences filter by scheme ids, families by scheme and sequence ids, and
 * classes by scheme, sequence and family ids. Each step adds an enable filter chosen by
 * isShowDisable.
 */
package kd.tdc.tjga.business.domain.repository;

import java.util.Arrays;
import java.util.List;

import com.google.common.collect.ObjectArrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class HbjmRepository {

    /**
     * 查询职位体系方案
     */
    public static DynamicObject[] queryJobScm(boolean isShowDisable) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbjm_jobscmhr");
        QFilter enableFilter;
        // With isShowDisable true, only rows whose enable is "10" are excluded; otherwise only
        // enable "1" is kept. Results come from queryOriginalArray with just id, name and enable.
        if (isShowDisable) {
            enableFilter = new QFilter("enable", QCP.not_equals, "10");
        } else {
            enableFilter = new QFilter("enable", QCP.equals, "1");
        }
        return serviceHelper.queryOriginalArray("id,name,enable", new QFilter[]{enableFilter});
    }

    /**
     * 通过职位体系方案id获取职位体系方案
     */
    public static DynamicObject queryJobScm(Long jobScmId, String properties, QFilter... filters) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbjm_jobscmhr");
        // An empty property list loads the full scheme matching jobScmId and the caller's filters;
        // otherwise a field projection is queried with the same filters.
        QFilter[] scmFilters = ObjectArrays.concat(new QFilter("id", QCP.equals, jobScmId), filters);
        if (HRStringUtils.isEmpty(properties)) {
            return serviceHelper.loadDynamicObject(scmFilters);
        } else {
            return serviceHelper.queryOne(properties, scmFilters);
        }
    }

    /**
     * 通过职位体系方案id获取职系
     */
    public static DynamicObject[] queryJObSeqScmByScmId(List<Long> jobScmIds, Boolean isShowDisable) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbjm_jobseqscm");
        QFilter enableFilter;
        // isShowDisable is a Boolean, so a null value throws NullPointerException when unboxed
        // here. True accepts jobseq.enable "1" or "0"; false keeps only "1".
        if (isShowDisable) {
            enableFilter = new QFilter("jobseq.enable", QCP.in, Arrays.asList("1", "0"));
        } else {
            enableFilter = new QFilter("jobseq.enable", QCP.equals, "1");
        }
        QFilter scmFilter = new QFilter("jobscm", QCP.in, jobScmIds);
        // Rows whose jobseq.initstatus is "0" or "1" are excluded whatever isShowDisable says.
        QFilter initstatusFilter = new QFilter("jobseq.initstatus", QCP.not_in, new String[]{"0", "1"});
        return serviceHelper.queryOriginalArray("jobseq.name,jobseq,jobseq.enable,jobscm", new QFilter[]{scmFilter, enableFilter, initstatusFilter});
    }

    /**
     * 通过职位体系方案id获取职种
     */
    public static DynamicObject[] queryJObFamilyScmByScmId(List<Long> jobScmIds, List<Long> jobSeqIds, Boolean isShowDisable) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbjm_jobfamilyscm");
        QFilter enableFilter;
        if (isShowDisable) {
            enableFilter = new QFilter("jobfamily.enable", QCP.in, Arrays.asList("1", "0"));
        } else {
            enableFilter = new QFilter("jobfamily.enable", QCP.equals, "1");
        }
        QFilter scmFilter = new QFilter("jobscm", QCP.in, jobScmIds);
        // Families must match both a scheme id and a sequence id. A family whose jobseq is not in
        // jobSeqIds is dropped even if its scheme matches.
        QFilter seqFilter = new QFilter("jobseq", QCP.in, jobSeqIds);
        QFilter initstatusFilter = new QFilter("jobfamily.initstatus", QCP.not_in, new String[]{"0", "1"});
        return serviceHelper.queryOriginalArray("jobfamily.name,jobseq,jobfamily,jobfamily.enable,jobscm", new QFilter[]{scmFilter, enableFilter, seqFilter, initstatusFilter});
    }

    /**
     * Looks up the single scheme-to-family link for one scheme and one family. An empty properties
     * string loads the full object; otherwise only those fields are returned.
     */
    public static DynamicObject queryJobFamilyScmByScmIdAndFamily(Long jobScmId, Long jobFamilyId, String properties) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbjm_jobfamilyscm");
        QFilter scmFilter = new QFilter("jobscm", QCP.equals, jobScmId);
        QFilter familyFilter = new QFilter("jobfamily", QCP.equals, jobFamilyId);
        QFilter[] filters = new QFilter[]{scmFilter, familyFilter};
        if (HRStringUtils.isEmpty(properties)) {
            return serviceHelper.loadDynamicObject(filters);
        }
        return serviceHelper.queryOne(properties, filters);
    }


    /**
     * 通过职位体系方案id获取职类
     */
    public static DynamicObject[] queryJobClassScm(List<Long> jobScmIds, List<Long> jobSeqIds, List<Long> jobFamilyIds, Boolean isShowDisable) {

        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbjm_jobclassscm");
        QFilter enableFilter;
        if (isShowDisable) {
            enableFilter = new QFilter("jobclass.enable", QCP.in, Arrays.asList("1", "0"));
        } else {
            enableFilter = new QFilter("jobclass.enable", QCP.equals, "1");
        }
        QFilter scmFilter = new QFilter("jobscm", QCP.in, jobScmIds);
        // Sequence ids are checked against jobfamily.jobseq, the sequence of the linked family.
        QFilter seqFilter = new QFilter("jobfamily.jobseq", QCP.in, jobSeqIds);
        QFilter familyFilter = new QFilter("jobfamily", QCP.in, jobFamilyIds);
        // Applies the same initstatus exclusion as the sequence and family queries.
        QFilter initstatusFilter = new QFilter("jobclass.initstatus", QCP.not_in, new String[]{"0", "1"});
        return serviceHelper.queryOriginalArray("jobclass.name,jobscm,jobfamily.jobseq,jobfamily,jobclass,jobclass.enable,jobclass.parent",
                new QFilter[]{scmFilter, enableFilter, seqFilter, familyFilter, initstatusFilter});
    }

    /**
     * 通过职位体系方案、职系、职种获取职类
     */
    public static DynamicObject[] queryJobClassScm(Long jobScmId, Long jobSeqId, Long jobFamilyId, Boolean isShowDisable) {
        // Single-id variant with exact matches on scheme, sequence and family. Unlike the list
        // variant, it applies no initstatus filter. It also loads full objects through
        // loadDynamicObjectArray rather than a projected original array.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbjm_jobclassscm");
        QFilter enableFilter;
        if (isShowDisable) {
            enableFilter = new QFilter("jobclass.enable", QCP.in, Arrays.asList("1", "0"));
        } else {
            enableFilter = new QFilter("jobclass.enable", QCP.equals, "1");
        }
        QFilter scmFilter = new QFilter("jobscm", QCP.equals, jobScmId);
        QFilter seqFilter = new QFilter("jobfamily.jobseq", QCP.equals, jobSeqId);
        QFilter familyFilter = new QFilter("jobfamily", QCP.equals, jobFamilyId);
        return serviceHelper.loadDynamicObjectArray(new QFilter[]{scmFilter, enableFilter, seqFilter, familyFilter});

    }

    /**
     * 通过FILTER查询职等方案
     */
    public static DynamicObject queryJobScmByFilter(QFilter[] qFilter) {
        // Reads one grade scheme from hbjm_jobgradescmhr, with its version fields and the grade
        // rows of entryentity. The caller's filters decide which scheme is returned.
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hbjm_jobgradescmhr");
        return hrBaseServiceHelper.queryOne("id,boid,iscurrentversion,sourcevid,entryentity.id,entryentity.jobgrade_seq,entryentity.seq,entryentity.jobgrade_name"
                , qFilter);
    }

    /**
     * 通过FILTER查询职位
     */
    public static DynamicObject[] queryJobByFilter(QFilter[] qFilter, String properties) {
        HRBaseServiceHelper jobServiceHelper = new HRBaseServiceHelper("hbjm_jobhr");
        DynamicObject[] jobs;
        // An empty property list loads complete job objects; otherwise only the listed fields are
        // queried.
        if (HRStringUtils.isEmpty(properties)) {
            jobs = jobServiceHelper.loadDynamicObjectArray(qFilter);
        } else {
            jobs = jobServiceHelper.query(properties, qFilter);
        }
        return jobs;
    }

    public static boolean existsJobByFilter(QFilter[] qFilter) {
        // Only checks whether a matching job exists, without loading any rows.
        HRBaseServiceHelper jobServiceHelper = new HRBaseServiceHelper("hbjm_jobhr");
        return jobServiceHelper.isExists(qFilter);
    }

    /**
     * 通过FILTER查询职级方案
     */
    public static DynamicObject queryJobLevelScmByFilter(QFilter[] qFilter) {
        // Level counterpart of queryJobScmByFilter(QFilter[]): one level scheme, with its version
        // fields and the level rows of entryentity.
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hbjm_joblevelscmhr");
        return hrBaseServiceHelper.queryOne("id,boid,iscurrentversion,sourcevid,entryentity.id,entryentity.joblevel_seq,entryentity.seq,entryentity.joblevel_name"
                , qFilter);
    }

    public static DynamicObject[] queryJobGradehrByFilter(String properties, QFilter[] qFilter) {

        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbjm_jobgradehr");
        // An empty property list means full grade objects; otherwise only the listed fields are
        // returned.
        if (HRStringUtils.isEmpty(properties)) {
            return serviceHelper.loadDynamicObjectArray(qFilter);
        }
        return serviceHelper.query(properties, qFilter);
    }

    public static DynamicObject[] queryJobLevelhrByFilter(String properties, QFilter[] qFilter) {

        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbjm_joblevelhr");
        // Same fallback as the grade query, applied to hbjm_joblevelhr.
        if (HRStringUtils.isEmpty(properties)) {
            return serviceHelper.loadDynamicObjectArray(qFilter);
        }
        return serviceHelper.query(properties, qFilter);
    }

    /**
     * Array overload that reads the same hbjm_jobgradescmhr entity as
     * queryJobScmByFilter(QFilter[]). It returns every match with caller-chosen fields, or full
     * objects when properties is empty.
     */
    public static DynamicObject[] queryJobScmByFilter(String properties, QFilter[] qFilter) {

        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbjm_jobgradescmhr");
        if (HRStringUtils.isEmpty(properties)) {
            return serviceHelper.loadDynamicObjectArray(qFilter);
        }
        return serviceHelper.query(properties, qFilter);
    }


}
