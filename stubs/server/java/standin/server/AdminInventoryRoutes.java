/*
 * Part of the backend stand-in server (stands in for the app's REST backend): the paths of the
 * admin's Add Indent and Place Order screens and the add-store-item dialog (POST
 * FranchisePurchaseOrder places a reviewed order), plus the institute masters that the enquiry and add-class screens also read
 * (GET InstituteMaster itself is registered in ClassFeeCareRoutes).
 *
 * Tables used (see seed.json): stores {storeId, organizationId, storeName, managerUserId (null = no
 * indent manager: an indent for it answers 400)}, storeItems {storeItemId, storeId, organizationId,
 * storeItemName, storeItemCode, itemCategoryId, quantity, unitPrice, salePrice, discount, tax,
 * issuedQuantity}, itemCategories, indents {indentId, organizationId, indentNumber "IND-nnnn",
 * ..., indentStoreItem: [..]}, purchaseOrderTerms {organizationId, terms}, purchaseOrders
 * {purchaseOrderId, organizationId, storeItemList: [{storeItemId, storeId, quantity, salePrice}],
 * terms, createdBy, createdOn}, instituteMasters {id,
 * organizationId, type, parentId, name}.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.stream.Collectors;

import static standin.server.AttendanceRoutes.num;
import static standin.server.Store.integer;
import static standin.server.Store.obj;
import static standin.server.Store.pickAll;
import static standin.server.Store.str;
import static standin.server.Store.strIgnoreCase;

final class AdminInventoryRoutes implements StandInServer.RouteSet {

    @Override
    public void register(StandInServer s) {
        s.route("GET", "InventoryIndent/GetLatestIndentNumber", r -> obj("indentNumber", nextIndentNumber(r.store(), org(r))));
        s.route("POST", "InventoryIndent", AdminInventoryRoutes::addIndent);
        s.route("GET", "Store", r -> pickAll(r.store().where("stores", "organizationId", org(r)), "storeId", "storeName"));
        s.route("GET", "StoreItem", r -> pickAll(r.store().where("storeItems", "storeId", r.queryInt("storeId")),
                "storeItemName", "storeItemId", "quantity", "unitPrice", "issuedQuantity"));
        s.route("POST", "StoreItem", AdminInventoryRoutes::addStoreItem);
        s.route("GET", "ItemCategory", r -> pickAll(r.store().where("itemCategories", "organizationId", r.orgId()),
                "itemCategoryName", "itemCategoryId"));
        s.route("GET", "FranchisePurchaseOrder", r -> {
            JsonArray items = new JsonArray();
            for (JsonObject i : r.store().where("storeItems", "organizationId", r.orgId())) {
                items.add(obj("storeItemName", i.get("storeItemName"), "storeId", i.get("storeId"), "storeItemId", i.get("storeItemId"),
                        "itemCategoryId", i.get("itemCategoryId"), "totalItemQuantity", i.get("quantity"),
                        "salePrice", i.get("salePrice"), "discount", i.get("discount"), "tax", i.get("tax")));
            }
            return obj("storeItemList", items, "terms", str(r.store().first("purchaseOrderTerms", "organizationId", r.orgId()), "terms"));
        });
        s.route("POST", "FranchisePurchaseOrder", AdminInventoryRoutes::placeOrder);
        // GET InstituteMaster?id=&parent= is answered by masters(), called from the one
        // InstituteMaster route in ClassFeeCareRoutes (which also serves ?UserId=).
    }

    /** InstituteMaster?id=<master type>: [{id, name}]; parent=true keeps only the top-level entries. */
    static Object masters(Req r) {
        return pickAll(r.store().where("instituteMasters", "organizationId", r.orgId(), "type", r.queryInt("id")).stream()
                .filter(m -> !"true".equalsIgnoreCase(r.query("parent")) || Req.blank(str(m, "parentId")))
                .collect(Collectors.toList()), "id", "name");
    }

    /** The organisation from ?orgId= / ?OrgId=, else the caller's. */
    static String org(Req r) {
        return Req.blank(r.query("orgId")) ? r.orgId() : r.query("orgId").trim();
    }

    /** "IND-" and one more than the largest number of the organisation's indents, 4 digits. */
    private static String nextIndentNumber(Store store, String org) {
        int max = 0;
        for (JsonObject i : store.where("indents", "organizationId", org)) {
            String digits = String.valueOf(str(i, "indentNumber")).replaceAll("^.*?(\\d+)\\D*$", "$1");
            if (digits.matches("\\d+")) max = Math.max(max, Integer.parseInt(digits));
        }
        return String.format("IND-%04d", max + 1);
    }

    /**
     * Body {departmentId?, indentNumber, storeId, targetStoreId?, sourceType, expectedDate
     * "yyyy-MM-dd", description?, indentStoreItem: [{storeItemId, availableQuantity, unitPrice,
     * pendingQuantity, requiredQuantity, issuedType?, OrganizationId}]}. 400 when the store has no
     * indent manager or the number is taken. Answers the stored indent.
     */
    private static Object addIndent(Req r) {
        JsonObject b = r.jsonObject();
        JsonObject store = r.store().first("stores", "storeId", num(String.valueOf(strIgnoreCase(b, "storeId")), "storeId"));
        if (store == null) throw Reply.fail(404, "No store " + strIgnoreCase(b, "storeId"));
        if (Req.blank(str(store, "managerUserId"))) throw Reply.fail(400, "No indent manager is assigned to this store");
        String number = strIgnoreCase(b, "indentNumber");
        if (Req.blank(number) || r.store().first("indents", "organizationId", r.orgId(), "indentNumber", number.trim()) != null) {
            throw Reply.fail(400, "Indent number missing or already used: " + number);
        }
        JsonArray items = new JsonArray();
        JsonElement list = Store.getIgnoreCase(b, "indentStoreItem");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject i = e.getAsJsonObject();
                items.add(obj("storeItemId", integer(i, "storeItemId"), "availableQuantity", integer(i, "availableQuantity"),
                        "unitPrice", i.get("unitPrice"), "pendingQuantity", integer(i, "pendingQuantity"),
                        "requiredQuantity", integer(i, "requiredQuantity"), "issuedType", integer(i, "issuedType")));
            }
        }
        return r.store().insert("indents", "indentId", obj("organizationId", integer(store, "organizationId"),
                "indentNumber", number.trim(), "storeId", store.get("storeId"), "targetStoreId", integer(b, "targetStoreId"),
                "departmentId", integer(b, "departmentId"), "sourceType", integer(b, "sourceType"),
                "expectedDate", AttendanceRoutes.day(strIgnoreCase(b, "expectedDate")), "description", strIgnoreCase(b, "description"),
                "createdBy", r.userId(), "createdOn", Store.now(), "indentStoreItem", items));
    }

    /**
     * Body {storeItemList: [{storeItemId, quantity, salePrice}], terms?}; 400 without items or with
     * an item that is not the caller's organisation's. Answers the stored order.
     */
    private static Object placeOrder(Req r) {
        JsonObject b = r.jsonObject();
        JsonArray items = new JsonArray();
        JsonElement list = Store.getIgnoreCase(b, "storeItemList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject i = e.getAsJsonObject();
                JsonObject item = r.store().first("storeItems", "storeItemId", integer(i, "storeItemId"), "organizationId", r.orgId());
                if (item == null) throw Reply.fail(400, "No store item " + strIgnoreCase(i, "storeItemId"));
                items.add(obj("storeItemId", item.get("storeItemId"), "storeId", item.get("storeId"),
                        "quantity", integer(i, "quantity"), "salePrice", Store.getIgnoreCase(i, "salePrice")));
            }
        }
        if (items.size() == 0) throw Reply.fail(400, "An order needs at least one item");
        return r.store().insert("purchaseOrders", "purchaseOrderId", obj("organizationId", num(r.orgId(), "organizationId"),
                "storeItemList", items, "terms", strIgnoreCase(b, "terms"), "createdBy", r.userId(), "createdOn", Store.now()));
    }

    /**
     * Body {storeId, storeItemName, storeItemCode, quantity, unitPrice, organizationId}; 403 when
     * the store already has an item of that name or code. Answers the stored item.
     */
    private static Object addStoreItem(Req r) {
        JsonObject b = r.jsonObject();
        int storeId = num(String.valueOf(strIgnoreCase(b, "storeId")), "storeId");
        JsonObject store = r.store().first("stores", "storeId", storeId);
        if (store == null) throw Reply.fail(404, "No store " + storeId);
        String name = String.valueOf(strIgnoreCase(b, "storeItemName")).trim(), code = strIgnoreCase(b, "storeItemCode");
        if (Req.blank(name)) throw Reply.fail(400, "storeItemName is required");
        for (JsonObject i : r.store().where("storeItems", "storeId", storeId)) {
            if (name.equalsIgnoreCase(str(i, "storeItemName")) || !Req.blank(code) && code.trim().equalsIgnoreCase(str(i, "storeItemCode"))) {
                throw Reply.fail(403, "Duplicate store item with this name or code");
            }
        }
        Integer quantity = integer(b, "quantity");
        double price = Req.blank(strIgnoreCase(b, "unitPrice")) ? 0 : b.get("unitPrice").getAsDouble();
        return r.store().insert("storeItems", "storeItemId", obj("storeId", storeId, "organizationId", integer(store, "organizationId"),
                "storeItemName", name, "storeItemCode", code, "itemCategoryId", 0, "quantity", quantity == null ? 0 : quantity, "unitPrice", price, "salePrice", price,
                "discount", 0, "tax", 0, "issuedQuantity", 0));
    }
}
