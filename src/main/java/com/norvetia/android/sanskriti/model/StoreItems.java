/*
 * Holds one indent row's lists and typed quantities. All four lists start empty, and each setter
 * stores the caller's list itself, not a copy, so the row and the caller then share it and a
 * change made through either is seen by both.
 */
package com.norvetia.android.sanskriti.model;

import java.util.ArrayList;

/**
 * One item row of an indent: the store's items, the item, request-type and location spinner
 * lists, and the pending and required quantities typed in.
 */
public class StoreItems {

    private ArrayList<StoreItem> items = new ArrayList<>();
    private ArrayList<SpinnerSelectionModel> requestTypeArray = new ArrayList<>();
    private ArrayList<SpinnerSelectionModel> itemsSpinner = new ArrayList<>();
    private ArrayList<SpinnerSelectionModel> locationSpinner = new ArrayList<>();
    /**
     * Both default to 0, and nothing here keeps them non-negative or checks required against
     * pending.
     */
    private int pending;
    private int required;

    public ArrayList<StoreItem> getItems() {
        return items;
    }

    /**
     * Passing null stores null, after which getItems returns null instead of the empty starting
     * list.
     */
    public void setItems(ArrayList<StoreItem> items) {
        this.items = items;
    }

    public ArrayList<SpinnerSelectionModel> getRequestTypeArray() {
        return requestTypeArray;
    }

    public void setRequestTypeArray(ArrayList<SpinnerSelectionModel> requestTypeArray) {
        this.requestTypeArray = requestTypeArray;
    }

    public ArrayList<SpinnerSelectionModel> getItemsSpinner() {
        return itemsSpinner;
    }

    public void setItemsSpinner(ArrayList<SpinnerSelectionModel> itemsSpinner) {
        this.itemsSpinner = itemsSpinner;
    }

    public ArrayList<SpinnerSelectionModel> getLocationSpinner() {
        return locationSpinner;
    }

    public void setLocationSpinner(ArrayList<SpinnerSelectionModel> locationSpinner) {
        this.locationSpinner = locationSpinner;
    }

    public int getPending() {
        return pending;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }
}
