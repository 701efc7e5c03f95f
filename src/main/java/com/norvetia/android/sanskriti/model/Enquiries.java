/*
 * Holds one enquiry built in a single constructor call; with no setters, every field keeps its
 * constructor value for the life of the object.
 */
package com.norvetia.android.sanskriti.model;

/**
 * An admission enquiry as listed by AdminViewEnquiryAndRegistrationActivity. dob is
 * "yyyy-MM-dd'T'HH:mm:ss"; email is "-" when none was given.
 */
public class Enquiries {

    private String enquiryId;
    private String name;
    private String phone;
    private String email;
    private String location;
    private String dob;
    /**
     * A plain int, so unlike the string fields it cannot be null.
     */
    private int classId;

    /**
     * Arguments are stored as given, with no trimming or null checks, so a null phone stays null
     * and dob is not parsed here.
     */
    public Enquiries(String enquiryId, String name, String phone, String email, String location, String dob, int classId) {
        this.enquiryId = enquiryId;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.location = location;
        this.dob = dob;
        this.classId = classId;
    }

    public String getEnquiryId() {
        return enquiryId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getLocation() {
        return location;
    }

    public String getDob() {
        return dob;
    }

    public int getClassId() {
        return classId;
    }
}
