/*
 * Holds one fee due with its display text, amounts, payment flags and three per-particular lists.
 * Scalar fields are set and read as given, but the list setters store shallow copies, so the model
 * keeps its particulars after the caller reuses or clears its own lists.
 */
package com.norvetia.android.sanskriti.model;

import java.util.ArrayList;

/**
 * One fee due of the online payment list, with its fee particulars. The particular lists are
 * copied, because the caller reuses the same list objects for every due.
 */
public class OnlinePayModel {
    private String baseUrl;
    private String returnUrl;
    private String collectionNameArray;
    /**
     * The text amount and amountFloat are separate values; setting one does not update the other,
     * so a caller must keep both in step.
     */
    private String amountArray;
    private float amountFloat;
    private String scheduleIdArray;
    private boolean alreadyPaidArray;
    private boolean partialPaidArray;
    private boolean showAlertArray;
    private String alertMsgArray;
    /**
     * Not checked against amountFloat; a partial amount larger than the full amount is stored as
     * given.
     */
    private float partialAmountArray;
    private boolean checked;
    /**
     * The three lists start empty rather than null, so getters return an empty list before any
     * setter runs; nothing here keeps their lengths equal.
     */
    private ArrayList<String> particularName = new ArrayList<>();
    private ArrayList<String> pAmountStr = new ArrayList<>();
    private ArrayList<Float> pAmountFloat = new ArrayList<>();

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getCollectionNameArray() {
        return collectionNameArray;
    }

    public void setCollectionNameArray(String collectionNameArray) {
        this.collectionNameArray = collectionNameArray;
    }

    public String getAmountArray() {
        return amountArray;
    }

    public void setAmountArray(String amountArray) {
        this.amountArray = amountArray;
    }

    public float getAmountFloat() {
        return amountFloat;
    }

    public void setAmountFloat(float amountFloat) {
        this.amountFloat = amountFloat;
    }

    public String getScheduleIdArray() {
        return scheduleIdArray;
    }

    public void setScheduleIdArray(String scheduleIdArray) {
        this.scheduleIdArray = scheduleIdArray;
    }

    public boolean isAlreadyPaidArray() {
        return alreadyPaidArray;
    }

    public void setAlreadyPaidArray(boolean alreadyPaidArray) {
        this.alreadyPaidArray = alreadyPaidArray;
    }

    public boolean isPartialPaidArray() {
        return partialPaidArray;
    }

    public void setPartialPaidArray(boolean partialPaidArray) {
        this.partialPaidArray = partialPaidArray;
    }

    public boolean isShowAlertArray() {
        return showAlertArray;
    }

    public void setShowAlertArray(boolean showAlertArray) {
        this.showAlertArray = showAlertArray;
    }

    public String getAlertMsgArray() {
        return alertMsgArray;
    }

    public void setAlertMsgArray(String alertMsgArray) {
        this.alertMsgArray = alertMsgArray;
    }

    public float getPartialAmountArray() {
        return partialAmountArray;
    }

    public void setPartialAmountArray(float partialAmountArray) {
        this.partialAmountArray = partialAmountArray;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns the model's own list, not a copy, so adding to it through this getter changes the
     * model.
     */
    public ArrayList<String> getParticularName() {
        return particularName;
    }

    public void setParticularName(ArrayList<String> particularName) {
        // new ArrayList<>(list) copies the element references: if the caller's list holds
        // ["Tuition"] and is cleared after this call, the model still holds ["Tuition"]. A null
        // argument throws NullPointerException.
        this.particularName = new ArrayList<>(particularName);
    }

    public ArrayList<String> getpAmountStr() {
        return pAmountStr;
    }

    public void setpAmountStr(ArrayList<String> pAmountStr) {
        this.pAmountStr = new ArrayList<>(pAmountStr);
    }

    /**
     * pAmountFloat has this setter but no getter, so its copy cannot be read back through this
     * class.
     */
    public void setpAmountFloat(ArrayList<Float> pAmountFloat) {
        this.pAmountFloat = new ArrayList<>(pAmountFloat);
    }
}
