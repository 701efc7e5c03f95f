package com.norvetia.android.sanskriti.Interface;

/**
 * Callbacks of the add-indent screen: a store item was created, or an item row was removed.
 */
public interface IAdminAddIndentsActivity {

    void AddedItem();

    void removeItem(int pos);
}
