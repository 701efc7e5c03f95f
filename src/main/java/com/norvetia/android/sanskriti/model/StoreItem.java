/*
 * Holds one store item's values, each set and read on its own with no checks between them.
 */
package com.norvetia.android.sanskriti.model;

/**
 * An item of a store: name, id (kept as storeId), quantity in stock, unit price and issued quantity.
 */
public class StoreItem {

    private String storeName;
    private int storeId;
    private int quantity;
    /**
     * Unit price as a double; nothing here multiplies it by quantity or issuedQuantity.
     */
    private double salePrice;
    /**
     * Not checked against quantity, so an issued quantity above the stock quantity is stored as
     * given; both default to 0.
     */
    private int issuedQuantity;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public int getIssuedQuantity() {
        return issuedQuantity;
    }

    public void setIssuedQuantity(int issuedQuantity) {
        this.issuedQuantity = issuedQuantity;
    }
}
