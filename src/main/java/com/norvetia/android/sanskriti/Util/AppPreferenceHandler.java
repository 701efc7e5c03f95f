/*
 * Every read and write opens the same private preferences file by name, so any screen can read
 * what another stored without passing values along. String keys go through getString and
 * setString. setString turns null into "", so a key that was written never reads back as null. The
 * two int keys and the one boolean key use the typed calls directly. Writes use apply(): the new
 * value can be read at once in this process, while the disk write happens in the background.
 */
package com.norvetia.android.sanskriti.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and session, in one SharedPreferences file. String values are never
 * null: an unset key gives its default ("" unless noted).
 */
public class AppPreferenceHandler {

    /**
     * Every key below lives in this one file, so renaming it would start every user with empty
     * settings and a logged-out session.
     */
    private static final String PREF_NAME = "app_preferences";

    /**
     * MODE_PRIVATE keeps the file readable only by this app. The call is repeated on each access,
     * and Android returns the same cached SharedPreferences object for the same name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The default applies only when the key was never written; a stored "" is returned as "".
     */
    private static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    private static void setString(Context context, String key, String value) {
        // Storing "" for null keeps the rule that string reads never return null, even after a
        // null is written.
        prefs(context).edit().putString(key, value == null ? "" : value).apply();
    }

    /**
     * The login flag is a string, not a boolean, so callers compare it to text such as "true";
     * when it is unset it reads "false".
     */
    public static String getIsLoggedIn(Context context) {
        return getString(context, "IsLoggedIn", "false");
    }

    public static void setIsLoggedIn(Context context, String value) {
        setString(context, "IsLoggedIn", value);
    }

    /**
     * An empty token is what a fresh install or a cleared value gives, so callers cannot tell
     * those two cases apart.
     */
    public static String getAccessToken(Context context) {
        return getString(context, "AccessToken", "");
    }

    public static void setAccessToken(Context context, String value) {
        setString(context, "AccessToken", value);
    }

    public static String getUserId(Context context) {
        return getString(context, "UserId", "");
    }

    public static void setUserId(Context context, String value) {
        setString(context, "UserId", value);
    }

    public static void setPassword(Context context, String value) {
        setString(context, "Password", value);
    }

    public static void setUserName(Context context, String value) {
        setString(context, "UserName", value);
    }

    public static String getUserFullName(Context context) {
        return getString(context, "UserFullName", "");
    }

    public static void setUserFullName(Context context, String value) {
        setString(context, "UserFullName", value);
    }

    public static String getRoleId(Context context) {
        return getString(context, "RoleId", "");
    }

    public static void setRoleId(Context context, String value) {
        setString(context, "RoleId", value);
    }

    public static String getContextId(Context context) {
        return getString(context, "ContextId", "");
    }

    public static void setContextId(Context context, String value) {
        setString(context, "ContextId", value);
    }

    /**
     * The batch is kept both as a string here and as an int under BatchIdInt; the two keys are
     * separate and are not kept in step by this class.
     */
    public static String getBatchIdStr(Context context) {
        return getString(context, "BatchIdStr", "");
    }

    public static void setBatchIdStr(Context context, String value) {
        setString(context, "BatchIdStr", value);
    }

    public static String getSchoolName(Context context) {
        return getString(context, "SchoolName", "");
    }

    public static void setSchoolName(Context context, String value) {
        setString(context, "SchoolName", value);
    }

    /**
     * Unlike most keys, this one defaults to the label "Assignment" instead of "", so a screen
     * title still shows text before any setting is saved.
     */
    public static String getAssignmentModuleName(Context context) {
        return getString(context, "AssignmentModuleName", "Assignment");
    }

    public static void setAssignmentModuleName(Context context, String value) {
        setString(context, "AssignmentModuleName", value);
    }

    public static void setAdmissionNumber(Context context, String value) {
        setString(context, "AdmissionNumber", value);
    }

    public static String getAttendanceModuleValue(Context context) {
        return getString(context, "AttendanceModuleValue", "");
    }

    public static void setAttendanceModuleValue(Context context, String value) {
        setString(context, "AttendanceModuleValue", value);
    }

    public static String getSubjectWiseAttendanceModuleValue(Context context) {
        return getString(context, "SubjectWiseAttendanceModuleValue", "");
    }

    public static void setSubjectWiseAttendanceModuleValue(Context context, String value) {
        setString(context, "SubjectWiseAttendanceModuleValue", value);
    }

    public static String getInstituteType(Context context) {
        return getString(context, "InstituteType", "");
    }

    public static void setInstituteType(Context context, String value) {
        setString(context, "InstituteType", value);
    }

    public static String getCategoryId(Context context) {
        return getString(context, "CategoryId", "");
    }

    public static void setCategoryId(Context context, String value) {
        setString(context, "CategoryId", value);
    }

    public static String getDepartmentId(Context context) {
        return getString(context, "DepartmentId", "");
    }

    public static void setDepartmentId(Context context, String value) {
        setString(context, "DepartmentId", value);
    }

    public static String getDeviceId(Context context) {
        return getString(context, "DeviceId", "");
    }

    public static void setDeviceId(Context context, String value) {
        setString(context, "DeviceId", value);
    }

    public static void setUserMobileNo(Context context, String value) {
        setString(context, "UserMobileNo", value);
    }

    public static void setUserEmail(Context context, String value) {
        setString(context, "UserEmail", value);
    }

    public static void setUserAddress(Context context, String value) {
        setString(context, "UserAddress", value);
    }

    public static String getToolBarTitle(Context context) {
        return getString(context, "ToolBarTitle", "");
    }

    public static void setToolBarTitle(Context context, String value) {
        setString(context, "ToolBarTitle", value);
    }

    /**
     * Latitude, longitude and radius are read as strings defaulting to ""; anyone parsing them as
     * numbers must handle the empty default.
     */
    public static String getLatitude(Context context) {
        return getString(context, "Latitude", "");
    }

    public static String getLongitude(Context context) {
        return getString(context, "Longitude", "");
    }

    public static String getRadius(Context context) {
        return getString(context, "Radius", "");
    }

    public static void setFileNameToDownload(Context context, String value) {
        setString(context, "FileNameToDownload", value);
    }

    /**
     * The int keys default to 0 when unset, so a stored 0 and a missing value read the same.
     */
    public static int getBatchIdInt(Context context) {
        return prefs(context).getInt("BatchIdInt", 0);
    }

    /**
     * putInt with apply() works like setString, without the null guard, because an int cannot be
     * null.
     */
    public static void setBatchIdInt(Context context, int value) {
        prefs(context).edit().putInt("BatchIdInt", value).apply();
    }

    public static int getLogoId(Context context) {
        return prefs(context).getInt("LogoId", 0);
    }

    public static void setLogoId(Context context, int value) {
        prefs(context).edit().putInt("LogoId", value).apply();
    }

    /** false until the onboarding screens have been completed. */
    public static boolean getOnBoardingDone(Context context) {
        // A boolean with default false, so a fresh install always starts with onboarding not done.
        return prefs(context).getBoolean("OnBoardingDone", false);
    }
}
