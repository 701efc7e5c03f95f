/*
 * Plain holder with a getter and setter pair for each text field; it does no validation or
 * formatting, so whatever the tabs set is returned unchanged. A few fields start with values other
 * than null, and the three option lists have only getters. Both tabs read and write the one
 * instance, so the last setter call wins.
 */
package com.norvetia.android.sanskriti.model;

import java.util.ArrayList;

/**
 * The values of the add-student tabs, shared by STPersonalFragment and STTransportFragment through
 * AdminAddStudentTabBarActivity. The spinner lists are fixed instances; their selection is kept as
 * flags on their items.
 */
public class AddStudentsModel {

    /**
     * Defaults to "-", not null, until setLastAdmissionNumber is called.
     */
    private String lastAdmissionNumber = "-";
    /**
     * Starts as an empty string, so callers can concatenate it without a null check.
     */
    private String academicYear = "";
    private String admissionNumber;
    /**
     * Text fields without an initializer stay null until set, so a reader can't assume they are
     * present.
     */
    private String firstName;
    private String middleName;
    private String lastName;
    private String adhaarNumber;
    /**
     * Starts as "Male" when nothing has been chosen yet.
     */
    private String gender = "Male";
    private String dateOfAdmission;
    private String joiningDate;
    /**
     * The date of birth, like the other dates, is kept as text in whatever format the caller sets.
     */
    private String DOB;
    private String routeNumber;
    private String pickUpPoint;
    /**
     * These lists are final and have no setter, so they are filled by adding to the list getBatch,
     * getBloodGroup or getTransportMode returns.
     */
    private final ArrayList<SpinnerSelectionModel> batch = new ArrayList<>();
    private final ArrayList<SpinnerSelectionModel> bloodGroup = new ArrayList<>();
    private final ArrayList<SpinnerSelectionModel> transportMode = new ArrayList<>();

    public String getLastAdmissionNumber() {
        return lastAdmissionNumber;
    }

    public void setLastAdmissionNumber(String lastAdmissionNumber) {
        this.lastAdmissionNumber = lastAdmissionNumber;
    }

    public String getAcademicYear() {
        return academicYear;
    }

    public void setAcademicYear(String academicYear) {
        this.academicYear = academicYear;
    }

    public String getAdmissionNumber() {
        return admissionNumber;
    }

    public void setAdmissionNumber(String admissionNumber) {
        this.admissionNumber = admissionNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAdhaarNumber() {
        return adhaarNumber;
    }

    public void setAdhaarNumber(String adhaarNumber) {
        this.adhaarNumber = adhaarNumber;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDateOfAdmission() {
        return dateOfAdmission;
    }

    public void setDateOfAdmission(String dateOfAdmission) {
        this.dateOfAdmission = dateOfAdmission;
    }

    public String getJoiningDate() {
        return joiningDate;
    }

    public void setJoiningDate(String joiningDate) {
        this.joiningDate = joiningDate;
    }

    public String getDOB() {
        return DOB;
    }

    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public String getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(String routeNumber) {
        this.routeNumber = routeNumber;
    }

    public String getPickUpPoint() {
        return pickUpPoint;
    }

    public void setPickUpPoint(String pickUpPoint) {
        this.pickUpPoint = pickUpPoint;
    }

    public ArrayList<SpinnerSelectionModel> getBatch() {
        return batch;
    }

    public ArrayList<SpinnerSelectionModel> getBloodGroup() {
        return bloodGroup;
    }

    public ArrayList<SpinnerSelectionModel> getTransportMode() {
        return transportMode;
    }
}
