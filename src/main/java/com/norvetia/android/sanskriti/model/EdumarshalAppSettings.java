/*
 * Carries one module setting as received, through setters only. The class exposes no getters, so
 * code here never reads the values back, and every field stays null until its setter runs.
 */
package com.norvetia.android.sanskriti.model;

/**
 * One organization module setting as listed by OrganizationModuleSetting; every field is kept as
 * the string the server sent.
 */
public class EdumarshalAppSettings {

    private String id;
    private String organizationId;
    private String module;
    private String moduleKey;
    private String moduleValue;
    /**
     * status and isDeleted are text, not booleans, so any check on them is a string comparison,
     * and two spellings of the same flag are different values here.
     */
    private String status;
    private String isDeleted;
    private String createdOn;
    private String lastUpdatedOn;

    public void setId(String id) {
        this.id = id;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public void setModuleValue(String moduleValue) {
        this.moduleValue = moduleValue;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setLastUpdatedOn(String lastUpdatedOn) {
        this.lastUpdatedOn = lastUpdatedOn;
    }
}
