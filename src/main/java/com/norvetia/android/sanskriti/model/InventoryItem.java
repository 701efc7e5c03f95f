/*
 * Holds one orderable item whose every field is set and read independently; no value here is
 * computed from another.
 */
package com.norvetia.android.sanskriti.model;

import java.io.Serializable;

/**
 * An item offered for a purchase order. Serializable, because the selected items travel to the
 * review screen as an Intent extra.
 */
public class InventoryItem implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class's shape; adding,
     * removing or retyping a field changes it, and a copy written before such a change fails to
     * deserialize.
     */
    private boolean itemSelected;
    private String storeItemName;
    private int storeId;
    private int storeItemId;
    private int itemCategoryId;
    /**
     * totalItemQuantity and quantity are separate ints; nothing here stops quantity from exceeding
     * totalItemQuantity.
     */
    private int totalItemQuantity;
    private double unitPrice;
    private int quantity;
    /**
     * totalPrize is not derived: with unitPrice 12.5 and quantity 4 it stays at whatever was last
     * set (0.0 by default), not 50.0, until a caller sets it.
     */
    private double totalPrize;
    private int tax;
    private int discount;

    /**
     * Uses a get prefix rather than is for the boolean, so code that looks up bean properties by
     * name must match it.
     */
    public boolean getItemSelected() {
        return itemSelected;
    }

    public void setItemSelected(boolean itemSelected) {
        this.itemSelected = itemSelected;
    }

    public String getStoreItemName() {
        return storeItemName;
    }

    public void setStoreItemName(String storeItemName) {
        this.storeItemName = storeItemName;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getStoreItemId() {
        return storeItemId;
    }

    public void setStoreItemId(int storeItemId) {
        this.storeItemId = storeItemId;
    }

    public int getItemCategoryId() {
        return itemCategoryId;
    }

    public void setItemCategoryId(int itemCategoryId) {
        this.itemCategoryId = itemCategoryId;
    }

    public int getTotalItemQuantity() {
        return totalItemQuantity;
    }

    public void setTotalItemQuantity(int totalItemQuantity) {
        this.totalItemQuantity = totalItemQuantity;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getTotalPrize() {
        return totalPrize;
    }

    public void setTotalPrize(double totalPrize) {
        this.totalPrize = totalPrize;
    }

    public int getTax() {
        return tax;
    }

    public void setTax(int tax) {
        this.tax = tax;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }
}
