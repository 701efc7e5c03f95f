/*
 * Holds one spinner choice as a mutable bean whose display text comes from toString.
 */
package com.norvetia.android.sanskriti.model;

/**
 * One spinner entry: its shown name, its id, an optional second id and whether it is selected.
 */
public class SpinnerSelectionModel {

    private String itemName;
    private String itemId;
    private int itemSubId;
    /**
     * False until set; nothing here clears other items' flags when one item is selected.
     */
    private boolean selected;

    public SpinnerSelectionModel() {
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getItemSubId() {
        return itemSubId;
    }

    public void setItemSubId(int itemSubId) {
        this.itemSubId = itemSubId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Android's ArrayAdapter shows each item's toString, so the spinner displays itemName; if
     * itemName was never set this returns null.
     */
    @Override
    public String toString() {
        return itemName;
    }
}
