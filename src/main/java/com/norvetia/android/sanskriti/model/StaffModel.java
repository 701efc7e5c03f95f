/*
 * Collects the add-employee form in one mutable object. Every text field starts as an empty
 * string, so its getter returns "" rather than null until a setter is called, and a setter given
 * null stores null. The eight spinner lists are final and have getters only: callers fill, clear
 * and mark them in place, so every reference taken from a getter stays tied to this model. A
 * spinner choice is found by scanning its list for the item whose isSelected() is true.
 */
package com.norvetia.android.sanskriti.model;

import java.util.ArrayList;

/**
 * The values of the add-employee tabs, shared with GeneralDetailsFragment through
 * AdminAddEmployeeTabBarActivity. Text values start empty; the spinner lists are fixed instances whose
 * selection is kept as flags on their items.
 */
public class StaffModel {

    /**
     * Empty defaults let callers test isEmpty() or length without a null check, as long as no
     * setter has stored null.
     */
    private String firstName = "";
    private String middleName = "";
    private String lastName = "";
    private String employeeCode = "";
    private String email = "";
    private String alternateEmail = "";
    private String linkedinProfile = "";
    /**
     * Kept as text, not a number, so "" means nothing was typed and no parsing happens here.
     */
    private String offeredSalary = "";
    private String qualification = "";
    private String experience = "";
    private String remarks = "";
    /**
     * As text, identity and bank numbers keep leading zeros and letters as typed; nothing here
     * checks their length or format.
     */
    private String aadharNumber = "";
    private String panNumber = "";
    private String spouseName = "";
    private String bankName = "";
    private String accountNumber = "";
    private String ifscCode = "";
    private String fatherName = "";
    private String motherName = "";
    private String areaOfSpecialization = "";
    private String biometricNumber = "";
    /**
     * Each date is a plain string with no parsing or order check here, so a date of joining before
     * the date of birth is stored as given.
     */
    private String dateOfBirth = "";
    private String dateOfJoining = "";
    private String marriageAnniversary = "";
    private String dateOfSuperannuation = "";
    private String dateOfRegularAppointment = "";
    /**
     * Defaults to "Male", so a caller that never sets gender still reads a non-empty value.
     */
    private String gender = "Male";
    /**
     * Starts as "-", not "", so a check for an empty string does not detect that it was never set.
     */
    private String lastEmployeeNumber = "-";
    /**
     * False until setAreYouTeacher(true) is called.
     */
    private boolean areYouTeacher;
    /**
     * Each list is created once with the model and never replaced; with no setters, refilling
     * means clear() then add() on the list returned by the getter.
     */
    private final ArrayList<SpinnerSelectionModel> title = new ArrayList<>();
    private final ArrayList<SpinnerSelectionModel> department = new ArrayList<>();
    private final ArrayList<SpinnerSelectionModel> category = new ArrayList<>();
    private final ArrayList<SpinnerSelectionModel> designation = new ArrayList<>();
    private final ArrayList<SpinnerSelectionModel> socialCategory = new ArrayList<>();
    private final ArrayList<SpinnerSelectionModel> maritalStatus = new ArrayList<>();
    /**
     * bloodGroupArray and nationality follow the same rule: they are filled and marked only
     * through their getters.
     */
    private final ArrayList<SpinnerSelectionModel> bloodGroupArray = new ArrayList<>();
    private final ArrayList<SpinnerSelectionModel> nationality = new ArrayList<>();

    public String getFirstName() {
        return firstName;
    }

    /**
     * Setters store the value as given with no trimming; passing null replaces the empty default
     * with null.
     */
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

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAlternateEmail() {
        return alternateEmail;
    }

    public void setAlternateEmail(String alternateEmail) {
        this.alternateEmail = alternateEmail;
    }

    public String getLinkedinProfile() {
        return linkedinProfile;
    }

    public void setLinkedinProfile(String linkedinProfile) {
        this.linkedinProfile = linkedinProfile;
    }

    public String getOfferedSalary() {
        return offeredSalary;
    }

    public void setOfferedSalary(String offeredSalary) {
        this.offeredSalary = offeredSalary;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAadharNumber() {
        return aadharNumber;
    }

    public void setAadharNumber(String aadharNumber) {
        this.aadharNumber = aadharNumber;
    }

    public String getPanNumber() {
        return panNumber;
    }

    public void setPanNumber(String panNumber) {
        this.panNumber = panNumber;
    }

    public String getSpouseName() {
        return spouseName;
    }

    public void setSpouseName(String spouseName) {
        this.spouseName = spouseName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * The getter and setter spell the property IFSCCode, so bean-style lookups must use that name
     * rather than ifscCode.
     */
    public String getIFSCCode() {
        return ifscCode;
    }

    public void setIFSCCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public String getAreaOfSpecialization() {
        return areaOfSpecialization;
    }

    public void setAreaOfSpecialization(String areaOfSpecialization) {
        this.areaOfSpecialization = areaOfSpecialization;
    }

    public String getBiometricNumber() {
        return biometricNumber;
    }

    public void setBiometricNumber(String biometricNumber) {
        this.biometricNumber = biometricNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getDateOfJoining() {
        return dateOfJoining;
    }

    public void setDateOfJoining(String dateOfJoining) {
        this.dateOfJoining = dateOfJoining;
    }

    public String getMarriageAnniversary() {
        return marriageAnniversary;
    }

    public void setMarriageAnniversary(String marriageAnniversary) {
        this.marriageAnniversary = marriageAnniversary;
    }

    public String getDateOfSuperannuation() {
        return dateOfSuperannuation;
    }

    public void setDateOfSuperannuation(String dateOfSuperannuation) {
        this.dateOfSuperannuation = dateOfSuperannuation;
    }

    public String getDateOfRegularAppointment() {
        return dateOfRegularAppointment;
    }

    public void setDateOfRegularAppointment(String dateOfRegularAppointment) {
        this.dateOfRegularAppointment = dateOfRegularAppointment;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Any string is accepted, not only the default's value; nothing here restricts gender to a
     * fixed set.
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLastEmployeeNumber() {
        return lastEmployeeNumber;
    }

    /**
     * Stored as text; no increment or parsing happens here.
     */
    public void setLastEmployeeNumber(String lastEmployeeNumber) {
        this.lastEmployeeNumber = lastEmployeeNumber;
    }

    /**
     * Uses a get prefix on a boolean, so tools that expect isAreYouTeacher will not find it.
     */
    public boolean getAreYouTeacher() {
        return areYouTeacher;
    }

    public void setAreYouTeacher(boolean areYouTeacher) {
        this.areYouTeacher = areYouTeacher;
    }

    /**
     * Returns the live list itself: an item marked selected through this reference is seen by
     * every other holder of the same model.
     */
    public ArrayList<SpinnerSelectionModel> getTitle() {
        return title;
    }

    public ArrayList<SpinnerSelectionModel> getDepartment() {
        return department;
    }

    public ArrayList<SpinnerSelectionModel> getCategory() {
        return category;
    }

    public ArrayList<SpinnerSelectionModel> getDesignation() {
        return designation;
    }

    public ArrayList<SpinnerSelectionModel> getSocialCategory() {
        return socialCategory;
    }

    public ArrayList<SpinnerSelectionModel> getMaritalStatus() {
        return maritalStatus;
    }

    public ArrayList<SpinnerSelectionModel> getBloodGroupArray() {
        return bloodGroupArray;
    }

    public ArrayList<SpinnerSelectionModel> getNationality() {
        return nationality;
    }
}
