package com.norvetia.android.sanskriti.Interface;

/**
 * Marks the place-order screen that InventoryItemsAdapter works for.
 */
public interface IAdminInventoryPlaceOrderActivity {
}
