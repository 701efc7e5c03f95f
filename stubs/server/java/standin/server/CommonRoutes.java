/*
 * Part of the backend stand-in server (stands in for the app's REST backend): the paths of the
 * start, login, dashboard, profile and download-app screens, plus
 * the file store (fileblob) that every area uses.
 *
 * Tables used (see seed.json): users, organizations, organizationModuleSettings, mobileAppVersions,
 * dashboardTiles, migratedStudents, batches, departments, categories, appDownloads, fileblobs,
 * exceptionLogs.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static standin.server.Store.integer;
import static standin.server.Store.obj;
import static standin.server.Store.pick;
import static standin.server.Store.pickAll;
import static standin.server.Store.str;

final class CommonRoutes implements StandInServer.RouteSet {

    @Override
    public void register(StandInServer s) {
        s.openRoute("POST", "token", r -> token(s, r));

        s.route("POST", "fileblob", CommonRoutes::upload);
        s.route("POST", "UploadCameraPicture", CommonRoutes::upload);
        s.openRoute("GET", "fileblob/{id}", CommonRoutes::download);

        s.route("GET", "User/GetByUserId/{id}", r -> {
            JsonObject u = r.store().first("users", "userId", r.paramInt("id"));
            return u == null ? null : Store.without(u, "password");
        });
        s.route("PUT", "User/{id}", CommonRoutes::updateProfile);
        s.route("POST", "User/ChangePassword", CommonRoutes::changePassword);
        s.route("GET", "CheckMobileAppUpdate", CommonRoutes::checkUpdate);
        s.route("GET", "OrganizationModuleSetting", CommonRoutes::settings);
        s.route("PUT", "OrganizationModuleSetting", CommonRoutes::saveSetting);
        s.route("POST", "OrganizationModuleSetting", CommonRoutes::saveSetting);
        s.route("GET", "Organization/GetByOrganizationId/{id}",
                r -> r.store().first("organizations", "organizationId", r.param("id")));
        s.route("GET", "MobileAppDashboard", r -> pickAll(
                r.store().where("dashboardTiles", "roleId", r.role()).stream()
                        .filter(t -> !t.has("organizationId") || Store.same(t.get("organizationId"), r.orgId()))
                        .collect(Collectors.toList()),
                "id", "title"));
        s.route("POST", "PushNotificationData", CommonRoutes::pushNotificationData);
        s.route("GET", "MigratedStudent", r -> {
            Integer userId = r.queryInt("userId");
            JsonObject m = r.store().first("migratedStudents", "oldUserId", userId != null ? userId : r.userId());
            return m == null ? null : pick(m, "userId", "batchId");
        });
        s.route("GET", "Batch", r -> {
            Integer batchId = r.queryInt("batchId");
            return pickAll(batchId != null ? r.store().where("batches", "batchId", batchId)
                    : r.store().where("batches", "organizationId", r.orgId()));
        });
        s.route("GET", "EmployeeDepartment/{ctx}", r -> masters(r, "departments", "departmentId", "departmentName"));
        s.route("GET", "EmployeeCategory/Get/{ctx}", r -> masters(r, "categories", "categoryId", "categoryName"));
        s.route("GET", "AppDownload", r -> pickAll(
                r.store().where("appDownloads", "organizationId", r.orgId()), "id", "label", "contentType", "blobId"));
        s.openRoute("POST", "ExceptionLogger", r -> {
            JsonObject body = r.jsonObject();
            r.store().insert("exceptionLogs", "id", obj(
                    "userId", r.user() == null ? null : integer(r.user(), "userId"),
                    "message", Store.strIgnoreCase(body, "message"),
                    "module", Store.strIgnoreCase(body, "module"),
                    "createdOn", Store.now()));
            return new JsonObject();
        });
    }

    /** [{idField, nameField, "isDeleted"}] of the organisation in {ctx} (the admin SMS screen skips deleted ones). */
    private static Object masters(Req r, String table, String idField, String nameField) {
        JsonArray out = new JsonArray();
        for (JsonObject m : r.store().where(table, "organizationId", r.param("ctx"))) {
            out.add(obj(idField, m.get(idField), nameField, m.get(nameField), "isDeleted", Store.same(m.get("isDeleted"), true)));
        }
        return out;
    }

    /** The profile fields in the body (those the student profile shows; others are ignored) are stored on user {id}. */
    private static Object updateProfile(Req r) {
        JsonObject user = r.store().first("users", "userId", r.paramInt("id"));
        if (user == null) throw Reply.fail(404, "No user " + r.param("id"));
        JsonObject body = r.jsonObject();
        for (String field : new String[]{"dob", "bloodGroup", "social", "house", "parentFullName", "motherFullName",
                "parentMobileNumber", "smsMobileNumber", "email", "addressLine1", "addressLine2"}) {
            if (body.has(field)) user.add(field, body.get(field));
        }
        return Store.without(user, "password");
    }

    // ---------------------------------------------------------------- login

    /** The password grant: form fields grant_type, username, password. */
    private static Object token(StandInServer s, Req r) {
        Map<String, String> f = r.form();
        if (!"password".equals(f.get("grant_type"))) {
            return Reply.json(400, obj("error", "unsupported_grant_type"));
        }
        String name = f.get("username"), password = f.get("password");
        JsonObject user = null;
        for (JsonObject u : r.store().table("users")) {
            String login = str(u, "loginName");
            if (login != null && login.equalsIgnoreCase(name) && password != null && password.equals(str(u, "password"))
                    && !Store.same(u.get("userStatus"), false)) {
                user = u;
            }
        }
        if (user == null) return Reply.json(400, obj("error", "invalid_grant"));
        int userId = integer(user, "userId");
        return obj("access_token", s.issueToken(userId),
                "token_type", "bearer",
                "expires_in", 86399,
                "X-UserId", userId,
                "X-ContextId", str(user, "organizationId"),
                "X-RX", str(user, "roleId"));
    }

    /** Body {"oldPassword", "newPassword"}: the caller's password becomes the new one; a wrong old one gets 400. */
    private static Object changePassword(Req r) {
        JsonObject body = r.jsonObject();
        String newPassword = Store.strIgnoreCase(body, "newPassword");
        if (Req.blank(newPassword)) throw Reply.fail(400, "newPassword is required");
        JsonObject user = r.user();
        if (!str(user, "password").equals(Store.strIgnoreCase(body, "oldPassword"))) {
            throw Reply.fail(400, "The current password is wrong");
        }
        user.addProperty("password", newPassword);
        return obj("userId", user.get("userId"));
    }

    // ---------------------------------------------------------------- files

    /**
     * Body {"base64String": ..., "FileName"?: ..., "ContentType"?: ..., "IsNotImage"?: 1}
     * (names matched ignoring case); answers {"id": <new blob id>}.
     */
    private static Object upload(Req r) {
        JsonObject body = r.jsonObject();
        String b64 = Store.strIgnoreCase(body, "base64String");
        if (Req.blank(b64)) throw Reply.fail(400, "base64String is required");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            throw Reply.fail(400, "base64String is not base64");
        }
        String type = Store.strIgnoreCase(body, "ContentType");
        if (Req.blank(type)) type = sniff(bytes);
        String name = Store.strIgnoreCase(body, "FileName");
        int id = r.store().nextId("fileblobs", "id");
        if (Req.blank(name)) name = "file" + id + extension(type);
        r.store().insert("fileblobs", "id", obj(
                "id", id,
                "organizationId", r.orgId(),
                "userId", r.userId(),
                "fileName", name,
                "contentType", type,
                "base64", Base64.getEncoder().encodeToString(bytes),
                "createdOn", Store.now()));
        return obj("id", id);
    }

    /** The stored bytes, or with ?mode=1 {"fileName": name or null}. */
    private static Object download(Req r) {
        JsonObject blob = r.store().first("fileblobs", "id", r.param("id"));
        if ("1".equals(r.query("mode"))) return obj("fileName", str(blob, "fileName"));
        if (blob == null) throw Reply.fail(404, "No file " + r.param("id"));
        String name = str(blob, "fileName").replace("\"", "");
        return Reply.bytes(str(blob, "contentType"), Base64.getMimeDecoder().decode(str(blob, "base64")))
                .header("Content-Disposition", "attachment; filename=\"" + name + "\"");
    }

    private static String sniff(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 4 && new String(b, 0, 4, StandardCharsets.ISO_8859_1).equals("%PDF")) return "application/pdf";
        return "application/octet-stream";
    }

    private static String extension(String type) {
        switch (type) {
            case "image/jpeg": return ".jpg";
            case "image/png": return ".png";
            case "application/pdf": return ".pdf";
            default: return ".bin";
        }
    }

    // ---------------------------------------------------------------- start and dashboard

    /** showForceUpdateAlert: the seed row for the platform asks for it and the device is older. */
    private static Object checkUpdate(Req r) {
        String platform = "true".equalsIgnoreCase(r.query("isIOS")) ? "ios" : "android";
        JsonObject v = r.store().first("mobileAppVersions", "platform", platform);
        boolean force = v != null && Store.same(v.get("forceUpdate"), true)
                && older(r.query("currentBuildNumerOnDdevice"), str(v, "latestVersion"));
        return obj("showForceUpdateAlert", force);
    }

    private static boolean older(String current, String latest) {
        if (Req.blank(current)) return true;
        if (latest == null) return false;
        String[] a = current.split("\\D+"), b = latest.split("\\D+");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
            long y = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    /**
     * With ?moduleValue=<key>: {"moduleKey": key, "moduleValue": value or ""}. Without: every
     * settings row of the organisation (?organizationId=, else the caller's).
     */
    private static Object settings(Req r) {
        String org = Req.blank(r.query("organizationId")) ? r.orgId() : r.query("organizationId");
        List<JsonObject> rows = r.store().where("organizationModuleSettings", "organizationId", org);
        String key = r.query("moduleValue");
        if (key == null) {
            return pickAll(rows, "id", "organizationId", "module", "moduleKey", "moduleValue", "status", "isDeleted",
                    "createdOn", "lastUpdatedOn");
        }
        String value = rows.stream().filter(x -> key.equalsIgnoreCase(str(x, "moduleKey")))
                .map(x -> str(x, "moduleValue")).filter(v -> v != null).findFirst().orElse("");
        return obj("moduleKey", key, "moduleValue", value);
    }

    /** Body {"moduleKey", "moduleValue", "organizationId"?, "module"?}: updates or adds the row. */
    private static Object saveSetting(Req r) {
        JsonObject body = r.jsonObject();
        String key = Store.strIgnoreCase(body, "moduleKey");
        if (Req.blank(key)) throw Reply.fail(400, "moduleKey is required");
        String org = Store.strIgnoreCase(body, "organizationId");
        if (Req.blank(org)) org = r.orgId();
        String value = Store.strIgnoreCase(body, "moduleValue");
        JsonObject row = null;
        for (JsonObject x : r.store().where("organizationModuleSettings", "organizationId", org)) {
            if (key.equalsIgnoreCase(str(x, "moduleKey"))) row = x;
        }
        if (row == null) {
            row = r.store().insert("organizationModuleSettings", "id", obj(
                    "organizationId", integerOr(org), "module", Store.strIgnoreCase(body, "module"),
                    "moduleKey", key, "status", true, "isDeleted", false, "createdOn", Store.now()));
        }
        row.addProperty("moduleValue", value == null ? "" : value);
        row.addProperty("lastUpdatedOn", Store.now());
        return row;
    }

    private static Object integerOr(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return s;
        }
    }

    /** Body {"deviceId", "userId"}: stores the device id on the user (the caller when userId is absent). */
    private static Object pushNotificationData(Req r) {
        JsonObject body = r.jsonObject();
        String id = Store.strIgnoreCase(body, "userId");
        JsonObject user = r.store().first("users", "userId", Req.blank(id) ? r.userId() : id.trim());
        if (user == null) throw Reply.fail(404, "No user " + id);
        user.addProperty("deviceId", Store.strIgnoreCase(body, "deviceId"));
        return pick(user, "userId", "deviceId");
    }
}
