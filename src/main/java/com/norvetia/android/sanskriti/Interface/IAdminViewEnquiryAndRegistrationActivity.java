package com.norvetia.android.sanskriti.Interface;

/**
 * Implemented by the enquiry list; reloads it after an enquiry was converted.
 */
public interface IAdminViewEnquiryAndRegistrationActivity {

    void reloadData();
}
