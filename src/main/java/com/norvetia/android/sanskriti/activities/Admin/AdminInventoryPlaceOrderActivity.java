/*
 * Lets an admin browse inventory items and pick some to order. On creation it builds two filter
 * spinners, each seeded with a placeholder row of id "0". When the network is up it then sends
 * Volley GET requests for stores, item categories and the purchasable item list, and the store
 * request is followed by a second request whose rows join the same name list. Parsed items go into
 * a full list and a filtered list that share the same objects, and each spinner choice rebuilds
 * the filtered list shown by the recycler view. The review button passes the selected items and
 * the order terms to the review screen.
 */
package com.norvetia.android.sanskriti.activities.Admin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvetia.android.sanskriti.Interface.IAdminInventoryPlaceOrderActivity;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.BaseClassActivity;
import com.norvetia.android.sanskriti.adapter.Admin.InventoryItemsAdapter;
import com.norvetia.android.sanskriti.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.sanskriti.model.InventoryItem;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminInventoryPlaceOrderActivity extends BaseClassActivity implements IAdminInventoryPlaceOrderActivity {
    private String TAG = AdminInventoryPlaceOrderActivity.class.getSimpleName();
    private InventoryItemsAdapter inventoryItemsAdapter;
    private SpinnerSelectionAdapter SearchByNameAdapter, SearchByCategoryAdapter;
    /**
     * Index 0 is the "Select Name" placeholder with id "0". Store rows and then the rows of the
     * second name request are appended after it, and at most one row is marked selected at a time.
     */
    private ArrayList<SpinnerSelectionModel> SearchByNameArray = new ArrayList<>();
    /**
     * Index 0 is the "Select Item Category" placeholder with id "0", followed by the categories
     * from the server; at most one row is marked selected.
     */
    private ArrayList<SpinnerSelectionModel> SearchByCategoryArray = new ArrayList<>();
    /**
     * inventoryMainArray holds every loaded item and inventoryItems the filtered subset handed to
     * the adapter. Both hold the same InventoryItem objects, so a change to an item shown in the
     * list is seen through inventoryMainArray when review is pressed.
     */
    private ArrayList<InventoryItem> inventoryItems = new ArrayList<>(), inventoryMainArray = new ArrayList<>();
    private DialogsUtils dialogsUtils;
    private ImageView backBtn;
    private FloatingActionButton review;
    private RecyclerView items_rv;
    private Spinner search_by_name_spinner, search_by_category_spinner;
    /**
     * Order terms text from the item-list response. It stays null unless a response carries a
     * "terms" key, and it is passed unchanged to the review screen.
     */
    private String terms;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place_order_activity);
        // The spinners and their adapters must exist before the requests go out, because each
        // response handler appends after the placeholder row and calls notifyDataSetChanged on
        // those adapters.
        initializeUI();
        selectName();
        selectSearchByCategory();
        // Offline, no request is sent, so the screen keeps only the placeholder rows and shows no
        // items.
        if (Utils.isNetWorkAvailable(this)) {
            // Only the item-list request dismisses this dialog, on success or on error; the name
            // and category requests run alongside it and never touch it.
            dialogsUtils.showProgressDialogs(AdminInventoryPlaceOrderActivity.this, "Please Wait...");
            getNameDetails();
            getCategoryDetails();
            getFranchisePurchaseOrderList();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Like the toolbar back button below, this starts the tab bar screen explicitly and then
        // finishes this one.
        startActivity(new Intent(this, AdminInventoryTabBarActivity.class));
        finish();
    }

    private void initializeUI() {
        setToolBarTitleText("Inventory");
        review = findViewById(R.id.review_items);
        items_rv = findViewById(R.id.items_rv);
        search_by_name_spinner = findViewById(R.id.search_by_name_spinner);
        search_by_category_spinner = findViewById(R.id.search_by_category_spinner);
        dialogsUtils = new DialogsUtils();
        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(v -> {
            startActivity(new Intent(this, AdminInventoryTabBarActivity.class));
            finish();
        });
        review.setOnClickListener(v -> {
            // Review is allowed only if some selected item has a nonzero quantity. The flag takes
            // getItemSelected, which is true at that point, and the loop stops at the first match.
            boolean hasOrderableItem = false;
            for (InventoryItem item : inventoryMainArray) {
                if (item.getItemSelected() && item.getQuantity() != 0) {
                    hasOrderableItem = item.getItemSelected();
                    break;
                }
            }
            if (hasOrderableItem) {
                // Built from inventoryMainArray, not the filtered list, so selected items hidden
                // by the current filters are still passed on; every selected item is included
                // whatever its quantity.
                ArrayList<InventoryItem> selectedItems = new ArrayList<>();
                for (InventoryItem item : inventoryMainArray) {
                    if (item.getItemSelected()) {
                        selectedItems.add(item);
                    }
                }
                // An ArrayList resolves to the Serializable overload of putExtra, so the selected
                // items travel serialized inside the intent.
                startActivity(new Intent(this, AdminInventoryReviewOrderActivity.class)
                        .putExtra("inventoryItems", selectedItems)
                        .putExtra("terms", terms));
            } else {
                Toast.makeText(this, "Select any item or check quantity of selected item",
                        Toast.LENGTH_LONG).show();
            }

        });
    }


    /**
     * Adds the placeholder row, attaches the adapter and installs the listener; any rows added
     * later come from the two name requests.
     */
    private void selectName() {
        SpinnerSelectionModel selectionModel = new SpinnerSelectionModel();
        selectionModel.setItemName("Select Name");
        selectionModel.setItemId("0");
        selectionModel.setSelected(false);
        SearchByNameArray.add(selectionModel);
        SearchByNameAdapter = new SpinnerSelectionAdapter(this,
                SearchByNameArray);
        search_by_name_spinner.setAdapter(SearchByNameAdapter);
        search_by_name_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // List.forEach needs API 24 (N), so older devices take the plain loop, which does
                // the same thing.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    SearchByNameArray.forEach(spinnerSelectionModel -> spinnerSelectionModel.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : SearchByNameArray) {
                        model.setSelected(false);
                    }
                }
                // Every flag is cleared first, so at most one row is selected. The placeholder row
                // itself is never marked, so choosing it leaves no name row selected.
                if (!SearchByNameArray.get(i).getItemId().equals("0")) {
                    SearchByNameArray.get(i).setSelected(true);
                }
                // Re-filters on every change, including the first selection Android reports once
                // the spinner is laid out, which can come before any items or the adapter exist.
                filterInventoryItems();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void selectSearchByCategory() {
        SpinnerSelectionModel selectionModel = new SpinnerSelectionModel();
        selectionModel.setItemName("Select Item Category");
        selectionModel.setItemId("0");
        selectionModel.setSelected(false);
        SearchByCategoryArray.add(selectionModel);
        SearchByCategoryAdapter = new SpinnerSelectionAdapter(this,
                SearchByCategoryArray);
        search_by_category_spinner.setAdapter(SearchByCategoryAdapter);
        search_by_category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    SearchByCategoryArray.forEach(spinnerSelectionModel -> spinnerSelectionModel.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : SearchByCategoryArray) {
                        model.setSelected(false);
                    }
                }
                // Same rule as the name spinner: only a real category row is marked, and choosing
                // the placeholder leaves none marked.
                if (!SearchByCategoryArray.get(i).getItemId().equals("0")) {
                    SearchByCategoryArray.get(i).setSelected(true);
                }
                filterInventoryItems();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void filterInventoryItems() {
        // Each spinner's selection is parsed as an int, and a value of 0 on either side means that
        // side does not filter.
        int name = Integer.parseInt(Utils.getSelected(SearchByNameArray));
        int category = Integer.parseInt(Utils.getSelected(SearchByCategoryArray));
        // The filtered list is cleared and refilled from inventoryMainArray on each call, and then
        // the adapter is told to redraw.
        inventoryItems.clear();
        if (name == 0 && category == 0) {
            inventoryItems.addAll(inventoryMainArray);
            // The adapter is null until the item list has loaded, so filter changes before that
            // only rebuild the list.
            if (inventoryItemsAdapter != null) {
                inventoryItemsAdapter.notifyDataSetChanged();
            }
            return;
        }
        // The three branches amount to matching storeId when only a name is chosen, itemCategoryId
        // when only a category is chosen, and both when both are. For example, name 5 and category
        // 2 keep only items with storeId 5 and itemCategoryId 2, while name 5 with category 0
        // keeps every storeId 5 item. Ids from the second name request are compared against
        // storeId too.
        for (InventoryItem item : inventoryMainArray) {
            if (name != 0 && item.getStoreId() == name && category == 0) {
                inventoryItems.add(item);
            } else if (category != 0 && item.getItemCategoryId() == category && name == 0) {
                inventoryItems.add(item);
            } else if (name != 0 && item.getStoreId() == name && category != 0
                    && item.getItemCategoryId() == category) {
                inventoryItems.add(item);
            }
        }
        if (inventoryItemsAdapter != null) {
            inventoryItemsAdapter.notifyDataSetChanged();
        }
    }


    //get SM Name
    private RequestQueue getNameDetails() {
        // Loads store rows for the name spinner. On success, on a parse failure and on a network
        // error alike it then calls getNameDetails2, so the second set of name rows is requested
        // once this one finishes and lands after the store rows.
        String url = Constants.base_url + "Store";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.GET, url, response -> {

            try {
                receiveNameData(response);
                getNameDetails2();
                // getNameDetails2 only queues its request, so this redraw shows the store rows
                // alone; the second set is shown by that request's own handler.
                SearchByNameAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
                getNameDetails2();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            getNameDetails2();
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Every request here takes its headers from Utils.getHeaders, built fresh each
                // time Volley asks for them.
                return Utils.getHeaders(AdminInventoryPlaceOrderActivity.this);
            }
        };
        // Volley waits 100000 ms for an answer and does not retry.
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2.0F));
        requestQueue.add(strReq);
        return requestQueue;
    }


    /**
     * Expects a top-level JSON array of objects with storeName and storeId. An empty array adds
     * nothing, and a bad entry throws after the earlier entries have already been appended.
     */
    private void receiveNameData(String response) throws JSONException, ParseException {
        JSONArray jsnArray = new JSONArray(response);
        if (jsnArray.length() != 0) {

            for (int i = 0; i < jsnArray.length(); i++) {
                JSONObject jsnObject = jsnArray.getJSONObject(i);

                String name = jsnObject.getString("storeName");
                int id = jsnObject.getInt("storeId");
                SpinnerSelectionModel selectionModel = new SpinnerSelectionModel();
                selectionModel.setItemName(name);
                selectionModel.setItemId(String.valueOf(id));
                selectionModel.setSelected(false);
                SearchByNameArray.add(selectionModel);
            }
        }
    }

    //get SM Name
    private RequestQueue getNameDetails2() {
        // Second source of name rows, read from the fields name and id; the query string is fixed.
        String urlString = Constants.base_url + "InstituteMaster?id=31&parent=true";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.GET, urlString, response -> {

            try {
                receiveNameData2(response);
                SearchByNameAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminInventoryPlaceOrderActivity.this);
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2.0F));
        requestQueue.add(strReq);
        return requestQueue;
    }


    /**
     * Same shape as receiveNameData but with the keys name and id. Rows are appended, so ids from
     * both sources share one list and nothing here removes repeated ids.
     */
    private void receiveNameData2(String response) throws JSONException, ParseException {
        JSONArray jsnArray = new JSONArray(response);
        if (jsnArray.length() != 0) {

            for (int i = 0; i < jsnArray.length(); i++) {
                JSONObject jsnObject = jsnArray.getJSONObject(i);

                String name = jsnObject.getString("name");
                int id = jsnObject.getInt("id");
                SpinnerSelectionModel selectionModel = new SpinnerSelectionModel();
                selectionModel.setItemName(name);
                selectionModel.setItemId(String.valueOf(id));
                selectionModel.setSelected(false);
                SearchByNameArray.add(selectionModel);
            }
        }
    }

    //category
    private RequestQueue getCategoryDetails() {
        // Category rows use itemCategoryId as their id, which filterInventoryItems compares with
        // each item's itemCategoryId.
        String url = Constants.base_url + "ItemCategory";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.GET, url, response -> {

            try {
                receiveCategoryData(response);
                SearchByCategoryAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminInventoryPlaceOrderActivity.this);
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2.0F));
        requestQueue.add(strReq);
        return requestQueue;
    }


    /**
     * Parses a top-level JSON array; a failure partway leaves the categories read so far in the
     * list.
     */
    private void receiveCategoryData(String response) throws JSONException, ParseException {
        JSONArray jsnArray = new JSONArray(response);
        if (jsnArray.length() != 0) {

            for (int i = 0; i < jsnArray.length(); i++) {
                JSONObject jsnObject = jsnArray.getJSONObject(i);
                String name = jsnObject.getString("itemCategoryName");
                int id = jsnObject.getInt("itemCategoryId");
                SpinnerSelectionModel selectionModel = new SpinnerSelectionModel();
                selectionModel.setItemName(name);
                selectionModel.setItemId(String.valueOf(id));
                selectionModel.setSelected(false);
                SearchByCategoryArray.add(selectionModel);
            }
        }
    }

    // items
    private RequestQueue getFranchisePurchaseOrderList() {
        String url = Constants.base_url + "FranchisePurchaseOrder";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.GET, url, response -> {
            // Dismissed first, so the dialog closes whether or not parsing succeeds.
            dialogsUtils.dismissProgressDialog();
            try {
                // JSONObject.getInt throws JSONException when a key is missing or not a number.
                // The catch then skips building the adapter, clears both lists and reports the
                // error.
                receiveFranchisePurchaseOrder(response);
                // A new adapter and layout manager are attached on each successful response. The
                // adapter gets inventoryItems, which now holds every item, so the list starts
                // unfiltered even if a spinner choice was made before the response arrived.
                inventoryItemsAdapter = new InventoryItemsAdapter(this, this, inventoryItems);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                items_rv.setLayoutManager(mLayoutManager);
                items_rv.setItemAnimator(new DefaultItemAnimator());
                items_rv.setAdapter(inventoryItemsAdapter);
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
                inventoryItems.clear();
                inventoryMainArray.clear();
                Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminInventoryPlaceOrderActivity.this);
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2.0F));
        requestQueue.add(strReq);
        return requestQueue;
    }


    /**
     * Clears both lists before parsing, so a response replaces the items rather than extending
     * them. It expects an object whose storeItemList array holds the items; a missing key or an
     * empty array leaves both lists empty.
     */
    private void receiveFranchisePurchaseOrder(String response) throws JSONException, ParseException {
        inventoryItems.clear();
        inventoryMainArray.clear();
        JSONObject object = new JSONObject(response);
        if (object.has("storeItemList")) {
            JSONArray jsnArray = object.getJSONArray("storeItemList");
            if (jsnArray.length() != 0) {

                for (int i = 0; i < jsnArray.length(); i++) {
                    JSONObject jsnObject = jsnArray.getJSONObject(i);
                    String storeItemName = jsnObject.getString("storeItemName");
                    int storeId = jsnObject.getInt("storeId");
                    int storeItemId = jsnObject.getInt("storeItemId");
                    int itemCategoryId = jsnObject.getInt("itemCategoryId");
                    int totalItemQuantity = jsnObject.getInt("totalItemQuantity");
                    double salePrice = jsnObject.getDouble("salePrice");
                    int discount = jsnObject.getInt("discount");
                    int tax = jsnObject.getInt("tax");
                    // Each item starts unselected with quantity 1 and a total price of 1 ×
                    // salePrice; for example, salePrice 250.0 gives totalPrize 250.0.
                    InventoryItem item = new InventoryItem();
                    item.setItemSelected(false);
                    item.setStoreItemName(storeItemName);
                    item.setStoreId(storeId);
                    item.setItemCategoryId(itemCategoryId);
                    item.setTotalItemQuantity(totalItemQuantity);
                    item.setUnitPrice(salePrice);
                    item.setQuantity(1);
                    item.setTotalPrize(salePrice);
                    item.setTax(tax);
                    item.setDiscount(discount);
                    item.setStoreItemId(storeItemId);
                    // The same object goes into both lists, which is what lets selection and
                    // quantity survive filtering.
                    inventoryItems.add(item);
                    inventoryMainArray.add(item);
                }
            }
        }
        // terms is read after the items, so a bad item entry throws before this line and terms
        // keeps its earlier value.
        if (object.has("terms")){
            terms =object.getString("terms");
        }
    }

}
