/*
 * Part of the backend stand-in server (stands in for the app's REST backend): the paths of the
 * online classes (e-connect meetings), fee dues with the online payment page, day care, the
 * teacher's gallery albums and the student's library. The lookups
 * these screens share with other areas (OrganizationModuleSetting, RoleMapping,
 * EmployeeSubjectMapping, EmployeeBatchMappingApp, User/GetStudentByBatch, fileblob) are served by
 * CommonRoutes, AttendanceRoutes, CoverageExamRoutes and AssignmentRoutes; POST Assignment
 * (AssignmentRoutes) keeps the online-class fields through onlineClassFields. GET InstituteMaster
 * answers ?UserId= (meeting account) here and ?id= (admin masters) through AdminInventoryRoutes.
 *
 * Tables used (see seed.json): assignments (an online class is a row with assignmentType 5 =
 * meeting with meetingId/password/meetingDate/meetingduration and the meeting options, or 6 =
 * link class with zoomStartUrl), assignmentUserStatuses (the invited students; none = the whole batch),
 * meetingAccounts {userId, name, code, udf}, onlineClassAttendances, feeSchedules {scheduleId,
 * organizationId, userId, collectionId (feeCollections), amount, alertMessage, particulars
 * [{particularName, amount}]}, feePayments {id, scheduleId, userId, amount, paidOn}, walletEntries {id, userId,
 * type ("Credit" or "Debited"), note, amount, enteredOn}, dayCareLabels {dayCareLableId,
 * organizationId, lable}, dayCareAlerts {id, studentId, dayCareLableId, lable, dateTimeStampIns,
 * createdBy}, galleryAlbums {galleryID, organizationId, albumName, blobId}, issuedBooks {id,
 * userId, bookTitle, bookAuthor, bookNumber, issueDate, dueDate}, and users, students.
 *
 * The payment page is plain HTML served without a token: TruPay/Pay/{scheduleIds} shows the dues
 * of one schedule id or several, comma-separated (the app's multiple payment), its "Pay" link
 * (.../Confirm) records a payment of the rest of each and redirects to TruPay/Return/{scheduleIds},
 * the returnUrl at which the app closes its web view. No real payment.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static standin.server.AttendanceRoutes.day;
import static standin.server.AttendanceRoutes.num;
import static standin.server.Store.integer;
import static standin.server.Store.obj;
import static standin.server.Store.pickAll;
import static standin.server.Store.str;
import static standin.server.Store.strIgnoreCase;

final class ClassFeeCareRoutes implements StandInServer.RouteSet {

    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a");
    private static final Pattern TIME = Pattern.compile("T(\\d{1,2}):(\\d{1,2})");

    @Override
    public void register(StandInServer s) {
        // Online classes.
        s.route("GET", "ZoomIntegration", ClassFeeCareRoutes::onlineClasses);
        s.route("GET", "InstituteMaster", r -> {
            if (r.query("id") != null) return AdminInventoryRoutes.masters(r);   // the admin screens' master lists
            JsonObject a = r.store().first("meetingAccounts", "userId", Req.blank(r.query("UserId")) ? r.userId() : r.query("UserId"));
            return obj("name", a == null ? "" : str(a, "name"), "code", a == null ? "" : str(a, "code"),
                    "udf", a == null ? "" : str(a, "udf"), "status", a != null && !Req.blank(str(a, "name")));
        });
        s.route("POST", "InstituteMaster", ClassFeeCareRoutes::saveMeetingAccount);
        s.route("DELETE", "Assignment/{id}", r -> {
            JsonObject a = r.store().first("assignments", "assignmentId", r.param("id"));
            if (a == null) throw Reply.fail(404, "No assignment " + r.param("id"));
            r.store().table("assignments").remove(a);
            r.store().remove("assignmentUserStatuses", "assignmentId", a.get("assignmentId"));
            r.store().remove("assignmentReadStatuses", "assignmentId", a.get("assignmentId"));
            return a;
        });
        s.route("GET", "Attendance", ClassFeeCareRoutes::joinAttendance);

        // Fees.
        s.route("GET", "TruPay", ClassFeeCareRoutes::dues);
        s.route("GET", "TruPay/EWallet", r -> {
            JsonArray out = new JsonArray();
            r.store().where("walletEntries", "userId", r.userId()).stream()
                    .sorted(Comparator.comparing((JsonObject w) -> str(w, "enteredOn")).reversed())
                    .forEach(w -> out.add(obj("type", str(w, "type"), "note", str(w, "note"), "amount", w.get("amount"),
                            "date", LocalDateTime.parse(str(w, "enteredOn")).format(SHOWN))));
            return out;
        });
        s.openRoute("GET", "TruPay/Pay/{id}", ClassFeeCareRoutes::payPage);
        s.openRoute("GET", "TruPay/Pay/{id}/Confirm", r -> {
            for (JsonObject f : schedules(r)) {
                BigDecimal rest = amount(f).subtract(paid(r.store(), f));
                if (rest.signum() > 0) r.store().insert("feePayments", "id", obj("scheduleId", f.get("scheduleId"),
                        "userId", f.get("userId"), "amount", rest, "paidOn", Store.now()));
            }
            return Reply.error(302, "Found").header("Location", base(r) + "TruPay/Return/" + r.param("id"));
        });
        s.openRoute("GET", "TruPay/Return/{id}", r -> {
            StringBuilder body = new StringBuilder();
            for (JsonObject f : schedules(r)) {
                body.append("<p>").append(esc(collection(r.store(), f))).append(": paid ").append(paid(r.store(), f).toPlainString())
                        .append(" of ").append(amount(f).toPlainString()).append(" INR.</p>");
            }
            return html("Payment", body.toString());
        });

        // Day care (the teacher's batches, EmployeeBatchMappingApp, are in CoverageExamRoutes).
        s.route("GET", "StudentDayCare", r -> pickAll(r.store().where("dayCareLabels", "organizationId", r.orgId()),
                "dayCareLableId", "lable"));
        s.route("POST", "AllDayCareAlert", ClassFeeCareRoutes::saveDayCareAlert);
        s.route("GET", "AllDayCareAlert/GetByDate", r -> {
            String month = AttendanceRoutes.date(r.query("dt")).substring(0, 7);
            return pickAll(r.store().where("dayCareAlerts", "studentId", r.userId()).stream()
                    .filter(a -> String.valueOf(str(a, "dateTimeStampIns")).startsWith(month))
                    .sorted(Comparator.comparing(a -> str(a, "dateTimeStampIns"))).collect(Collectors.toList()),
                    "lable", "dateTimeStampIns");
        });

        // Gallery and library.
        s.route("GET", "Gallery", r -> pickAll(r.store().where("galleryAlbums",
                "organizationId", Req.blank(r.query("OrgId")) ? r.orgId() : r.query("OrgId")), "blobId", "albumName", "galleryID"));
        s.route("GET", "IssueBook", r -> pickAll(r.store().where("issuedBooks",
                "userId", r.queryInt("userId") != null ? r.queryInt("userId") : r.userId()),
                "bookTitle", "bookAuthor", "bookNumber", "dueDate"));
    }

    // ---------------------------------------------------------------- online classes

    /** Called by POST Assignment for each row it adds: keeps the online-class fields of the body. */
    static void onlineClassFields(JsonObject body, JsonObject row) {
        String type = strIgnoreCase(body, "assignmentType");
        if (Req.blank(type)) return;
        row.addProperty("assignmentType", num(type, "assignmentType"));
        for (String f : new String[] {"meetingId", "password", "meetingDate", "meetingTime", "meetingduration", "zoomStartUrl"}) {
            row.addProperty(f, strIgnoreCase(body, f));
        }
        for (String f : new String[] {"hostVideoStatus", "participantVideoStatus", "enableJoinBeforeHost", "enableWaitingRoom",
                "muteParticipants"}) {
            if (Store.getIgnoreCase(body, f) != null) row.add(f, Store.getIgnoreCase(body, f).deepCopy());
        }
    }

    private static boolean online(JsonObject a) {
        Integer t = integer(a, "assignmentType");
        return t != null && (t == 5 || t == 6);
    }

    /**
     * The online classes of ?orgId (else the caller's organisation) that the caller sees: a
     * student those of the own batch given to them (or to the whole batch), a teacher the own,
     * an admin all. Newest first.
     */
    private static Object onlineClasses(Req r) {
        String org = Req.blank(r.query("orgId")) ? r.orgId() : r.query("orgId");
        String role = r.role();
        JsonObject me = r.store().first("students", "userId", r.userId());
        JsonArray out = new JsonArray();
        List<JsonObject> rows = r.store().where("assignments", "organizationId", org).stream()
                .filter(ClassFeeCareRoutes::online)
                .sorted(Comparator.comparing((JsonObject a) -> start(a)).reversed()).collect(Collectors.toList());
        for (JsonObject a : rows) {
            if ("1".equals(role)) {
                List<JsonObject> invited = r.store().where("assignmentUserStatuses", "assignmentId", a.get("assignmentId"));
                if (me == null || !Store.same(a.get("batchId"), me.get("batchId"))
                        || !invited.isEmpty() && invited.stream().noneMatch(u -> Store.same(u.get("userId"), r.userId()))) continue;
            } else if ("2".equals(role) && !Store.same(a.get("createdBy"), r.userId())) {
                continue;
            }
            out.add(row(r.store(), a));
        }
        return out;
    }

    private static JsonObject row(Store store, JsonObject a) {
        boolean meeting = integer(a, "assignmentType") == 5;
        LocalDateTime start = start(a), end = meeting ? start.plusMinutes(minutes(a)) : start.plusDays(1);
        LocalDateTime now = LocalDateTime.now();
        String error = now.isAfter(end) ? "This class is over."
                : meeting && now.isBefore(start.minusMinutes(15)) ? "This class starts at " + start.format(SHOWN) + "." : "";
        String link = meeting ? str(a, "meetingId") : str(a, "zoomStartUrl");
        Integer picture = integer(store.first("users", "userId", a.get("createdBy")), "profilePictureId");
        return obj("title", a.get("title"), "studentVideoUrl", link == null ? "" : link, "teacherVideoUrl", link == null ? "" : link,
                "meetingStartDateInString", meeting ? start.format(SHOWN) : start.format(SHOWN).substring(0, 11),
                "meetingEndDateInString", meeting ? end.format(SHOWN) : start.format(SHOWN).substring(0, 11),
                "showJoinButton", error.isEmpty(), "errorMessage", error,
                "assignmentType", String.valueOf(integer(a, "assignmentType")),
                "meetingId", meeting ? str(a, "meetingId") : "", "meetingPassword", meeting ? str(a, "password") : "",
                "profilePictureId", picture == null ? 0 : picture, "assignmentId", a.get("assignmentId"),
                "batchId", str(a, "batchId"), "subjectId", str(a, "subjectId"));
    }

    /** A meeting's meetingDate (local time, whatever suffix), else the class day. */
    private static LocalDateTime start(JsonObject a) {
        Matcher m = TIME.matcher(String.valueOf(str(a, "meetingDate")));
        String d0 = day(str(a, "meetingDate"));
        if (d0 != null && m.find()) return LocalDateTime.parse(d0 + "T00:00")
                .plusHours(Integer.parseInt(m.group(1))).plusMinutes(Integer.parseInt(m.group(2)));
        String d = day(str(a, "assignmentSubmissionDate"));
        return LocalDateTime.parse((d == null ? day(str(a, "assignmentCreatedDate")) : d) + "T00:00");
    }

    private static int minutes(JsonObject a) {
        Integer m = integer(a, "meetingduration");
        return m == null ? 40 : m;
    }

    /** Body {"type": "40", "name": email, "code": password, "Udf": userId}: stores the meeting account. */
    private static Object saveMeetingAccount(Req r) {
        JsonObject b = r.jsonObject();
        if (!"40".equals(strIgnoreCase(b, "type"))) throw Reply.fail(400, "Only type 40 (meeting account) is kept");
        String udf = strIgnoreCase(b, "Udf");
        int user = Req.blank(udf) ? r.userId() : num(udf, "Udf");
        JsonObject a = r.store().first("meetingAccounts", "userId", user);
        if (a == null) a = r.store().insert("meetingAccounts", null, obj("userId", user));
        a.addProperty("name", strIgnoreCase(b, "name"));
        a.addProperty("code", strIgnoreCase(b, "code"));
        a.addProperty("udf", String.valueOf(user));
        a.addProperty("status", true);
        return a;
    }

    /** ?date&UserId&BatchId&DepartmentId&SubjectId&RoleId: records that the user joined an online class that day. */
    private static Object joinAttendance(Req r) {
        String date = AttendanceRoutes.date(r.query("date"));
        Integer user = r.queryInt("UserId");
        Object[] key = {"userId", user != null ? user : r.userId(), "date", date, "batchId", r.queryInt("BatchId"),
                "subjectId", r.queryInt("SubjectId")};
        JsonObject a = r.store().first("onlineClassAttendances", key);
        if (a == null) {
            a = r.store().insert("onlineClassAttendances", "id", obj(key));
            a.add("departmentId", Store.json(r.queryInt("DepartmentId")));
            a.addProperty("roleId", r.query("RoleId"));
            a.addProperty("joinedOn", Store.now());
        }
        return a;
    }

    // ---------------------------------------------------------------- fees

    /** The caller's fee schedules with what is paid, and the payment page and return URLs. */
    private static Object dues(Req r) {
        List<JsonObject> mine = r.store().where("feeSchedules", "userId", r.userId());
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject f : mine) total = total.add(paid(r.store(), f));
        JsonArray out = new JsonArray();
        for (JsonObject f : mine) {
            BigDecimal paid = paid(r.store(), f);
            String alert = str(f, "alertMessage");
            out.add(obj("allCollectionPaidAmount", total.toPlainString(), "collectionName", collection(r.store(), f),
                    "amount", amount(f), "scheduleId", str(f, "scheduleId"),
                    "isAlreadyPaid", paid.compareTo(amount(f)) >= 0, "isPartialPaid", paid.signum() > 0 && paid.compareTo(amount(f)) < 0,
                    "showAlert", alert != null, "alertMessage", alert == null ? "" : alert, "partialAmount", paid,
                    "feeParticularDTO", f.has("particulars") ? f.get("particulars").deepCopy() : new JsonArray(),
                    "baseUrl", base(r) + "TruPay/Pay/" + str(f, "scheduleId"),
                    "returnUrl", base(r) + "TruPay/Return/" + str(f, "scheduleId")));
        }
        return out;
    }

    private static Object payPage(Req r) {
        List<JsonObject> dues = schedules(r);
        BigDecimal rest = BigDecimal.ZERO;
        JsonObject u = r.store().first("users", "userId", dues.get(0).get("userId"));
        StringBuilder body = new StringBuilder("<p>" + esc(str(u, "firstName") + " " + str(u, "lastName")) + "</p>");
        for (JsonObject f : dues) {
            BigDecimal paid = paid(r.store(), f);
            rest = rest.add(amount(f).subtract(paid).max(BigDecimal.ZERO));
            body.append("<h3>").append(esc(collection(r.store(), f))).append("</h3><table>");
            JsonElement parts = f.get("particulars");
            if (parts != null && parts.isJsonArray()) for (JsonElement p : parts.getAsJsonArray()) {
                body.append("<tr><td>").append(esc(str(p.getAsJsonObject(), "particularName"))).append("</td><td>")
                        .append(str(p.getAsJsonObject(), "amount")).append(" INR</td></tr>");
            }
            body.append("</table><p>Amount ").append(amount(f).toPlainString()).append(" INR, paid ")
                    .append(paid.toPlainString()).append(" INR.</p>");
        }
        body.append(rest.signum() > 0
                ? "<p><a href=\"" + r.param("id") + "/Confirm\">Pay " + rest.toPlainString() + " INR</a></p>"
                : "<p>Nothing is due. <a href=\"../Return/" + r.param("id") + "\">Back</a></p>");
        return html(dues.size() == 1 ? collection(r.store(), dues.get(0)) : "Fee payment", body.toString());
    }

    /** The fee schedules of the {id} path segment: one schedule id or several, comma-separated. */
    private static List<JsonObject> schedules(Req r) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (String id : r.param("id").split(",")) {
            JsonObject f = r.store().first("feeSchedules", "scheduleId", id.trim());
            if (f == null) throw Reply.fail(404, "No fee schedule " + id);
            out.add(f);
        }
        return out;
    }

    /** The name of the schedule's fee collection (feeCollections). */
    private static String collection(Store store, JsonObject f) {
        return str(store.first("feeCollections", "id", f.get("collectionId")), "collectionName");
    }

    private static BigDecimal amount(JsonObject f) {
        return new BigDecimal(str(f, "amount"));
    }

    private static BigDecimal paid(Store store, JsonObject f) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject p : store.where("feePayments", "scheduleId", f.get("scheduleId"))) sum = sum.add(new BigDecimal(str(p, "amount")));
        return sum;
    }

    /** The base the request came in at, "http://<host>/api/". */
    private static String base(Req r) {
        return "http://" + r.header("Host") + "/api/";
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
        return Reply.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- day care

    /** Body {"studentId", "dayCareLableId", "lable"}: one activity of the student, stamped now. */
    private static Object saveDayCareAlert(Req r) {
        JsonObject b = r.jsonObject();
        int student = num(strIgnoreCase(b, "studentId"), "studentId");
        if (r.store().first("students", "userId", student) == null) throw Reply.fail(404, "No student " + student);
        String labelId = strIgnoreCase(b, "dayCareLableId"), label = strIgnoreCase(b, "lable");
        JsonObject l = r.store().first("dayCareLabels", "dayCareLableId", labelId);
        return r.store().insert("dayCareAlerts", "id", obj("organizationId", AttendanceRoutes.org(r), "studentId", student,
                "dayCareLableId", Req.blank(labelId) ? null : num(labelId, "dayCareLableId"),
                "lable", Req.blank(label) ? str(l, "lable") : label, "dateTimeStampIns", Store.now(), "createdBy", r.userId()));
    }
}
