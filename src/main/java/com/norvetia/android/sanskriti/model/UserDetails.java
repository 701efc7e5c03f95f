/*
 * Holds one account's stored values, fixed once built: there are no setters, so a change means
 * constructing a new instance.
 */
package com.norvetia.android.sanskriti.model;

/**
 * One stored account (a row of DatabaseHelper's table).
 */
public class UserDetails {

    private String userId;
    /**
     * password and accessToken are held as the strings passed in and returned unchanged by their
     * getters.
     */
    private String password;
    private String batchId;
    private String userName;
    private String roleId;
    private String schoolName;
    /**
     * An Integer rather than int, so getLogoId can return null, and unboxing that into an int
     * throws NullPointerException.
     */
    private Integer logoId;
    private String contextId;
    private String accessToken;
    private String assignmentModuleName;
    private String userFullName;

    /**
     * Sets only userId; every other field stays null, so the matching getters return null.
     */
    public UserDetails(String userId) {
        this.userId = userId;
    }

    /**
     * Stores the eleven arguments in declaration order with no checks; swapping two adjacent
     * String arguments still compiles and mixes up the fields.
     */
    public UserDetails(String userId, String password, String batchId, String userName, String roleId,
                       String schoolName, Integer logoId, String contextId, String accessToken,
                       String assignmentModuleName, String userFullName) {
        this.userId = userId;
        this.password = password;
        this.batchId = batchId;
        this.userName = userName;
        this.roleId = roleId;
        this.schoolName = schoolName;
        this.logoId = logoId;
        this.contextId = contextId;
        this.accessToken = accessToken;
        this.assignmentModuleName = assignmentModuleName;
        this.userFullName = userFullName;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getUserName() {
        return userName;
    }

    public String getRoleId() {
        return roleId;
    }

    /**
     * Spelled getSchoolname with a lowercase n, while the field is schoolName.
     */
    public String getSchoolname() {
        return schoolName;
    }

    public Integer getLogoId() {
        return logoId;
    }

    public String getContextId() {
        return contextId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAssignmentModuleName() {
        return assignmentModuleName;
    }

    public String getUserFullName() {
        return userFullName;
    }
}
