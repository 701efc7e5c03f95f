/*
 * Part of the backend stand-in server (stands in for the app's REST backend): the paths of the
 * teacher's diary (assignments), the seen-by dialog, and the student's assignment and study
 * material screens. The teacher lookups the diary also calls
 * (RoleMapping, EmployeeBatchMapping, Batch/{ctx}, EmployeeSubjectMapping) are in AttendanceRoutes;
 * uploads, files and the organisation are in CommonRoutes.
 *
 * Tables used (see seed.json): assignments {assignmentId, organizationId, createdBy, batchId,
 * subjectId, title, content, blobId (text of [{"id":..}] or null), assignmentCreatedDate,
 * assignmentSubmissionDate, isNote (true = study material)}, assignmentUserStatuses {id,
 * assignmentId, userId, submissionStatus, assignmentScore, remark, blobIdsList},
 * assignmentReadStatuses {assignmentId, userId, lastViewTime}, and students, users, subjects.
 * A student's assignment list counts as read: it sets lastViewTime, which the seen-by dialog shows.
 * The teacher's History tab reads GET Assignment (the caller's posted entries).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static standin.server.AttendanceRoutes.num;
import static standin.server.Store.integer;
import static standin.server.Store.obj;
import static standin.server.Store.str;
import static standin.server.Store.strIgnoreCase;

final class AssignmentRoutes implements StandInServer.RouteSet {

    @Override
    public void register(StandInServer s) {
        s.route("GET", "User/GetStudentByBatch/{batchId}", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject st : AttendanceRoutes.studentsOf(r.store(), r.paramInt("batchId"))) {
                out.add(obj("userId", st.get("userId"), "firstName", str(st, "firstName"),
                        "middleName", str(AttendanceRoutes.userOf(r.store(), st), "middleName"), "lastName", str(st, "lastName"),
                        "admissionNumber", str(st, "admissionNumber"), "profilePictureId", st.get("profilePictureId")));
            }
            return out;
        });
        s.route("POST", "Assignment", AssignmentRoutes::create);
        s.route("GET", "Assignment", AssignmentRoutes::history);
        s.route("GET", "UserAssignmentReadStatus", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject v : r.store().where("assignmentReadStatuses", "assignmentId", r.query("assignmentId"))) {
                JsonObject u = r.store().first("users", "userId", v.get("userId"));
                out.add(obj("studentName", u == null ? "-" : str(u, "firstName") + " " + str(u, "lastName"),
                        "lastViewTime", v.get("lastViewTime")));
            }
            return out;
        });
        s.route("GET", "StudentAssignment", r -> {
            String month = AttendanceRoutes.date(r.query("date")).substring(0, 7);
            return studentList(r, a -> String.valueOf(str(a, "assignmentCreatedDate")).startsWith(month));
        });
        s.route("GET", "StudentAssignment/GetFilteredAssignmentListByName", r -> {
            String name = r.query("name") == null ? "" : r.query("name").trim().toLowerCase();
            return studentList(r, a -> String.valueOf(str(a, "title")).toLowerCase().contains(name));
        });
        s.route("GET", "StudentAssignment/GetNotes/{ctx}", r -> {
            JsonObject me = r.store().first("students", "userId", r.userId());
            String day = AttendanceRoutes.day(r.query("date"));  // ?date= limits the list to that month
            JsonArray out = new JsonArray();
            if (me == null) return out;
            for (JsonObject a : r.store().where("assignments", "organizationId", r.param("ctx"),
                    "batchId", me.get("batchId"), "isNote", true)) {
                if (day != null && !String.valueOf(str(a, "assignmentCreatedDate")).startsWith(day.substring(0, 7))) continue;
                out.add(view(r.store(), a, r.store().first("assignmentUserStatuses",
                        "assignmentId", a.get("assignmentId"), "userId", r.userId())));
            }
            return out;
        });
    }

    /**
     * Single batch: {title, content, dueDate, blobId?, batchId, subjectId, assignmentUserStatus:
     * [{userId, submissionStatus}]}. Several batches: {..., assignmentMultiPleClass: [{subjectId,
     * batchId}]}, given to every student of each batch. Answers the created row, or
     * {"assignments": [rows]} when there are several.
     */
    private static Object create(Req r) {
        JsonObject b = r.jsonObject();
        JsonArray created = new JsonArray();
        JsonElement multi = Store.getIgnoreCase(b, "assignmentMultiPleClass");
        if (multi != null && multi.isJsonArray()) {
            for (JsonElement e : multi.getAsJsonArray()) {
                JsonObject pair = e.getAsJsonObject();
                int batch = num(strIgnoreCase(pair, "batchId"), "batchId");
                List<JsonObject> users = new ArrayList<>();
                for (JsonObject st : AttendanceRoutes.studentsOf(r.store(), batch)) users.add(obj("userId", st.get("userId")));
                created.add(assign(r, b, batch, num(strIgnoreCase(pair, "subjectId"), "subjectId"), users));
            }
        } else {
            JsonElement list = Store.getIgnoreCase(b, "assignmentUserStatus");
            List<JsonObject> users = new ArrayList<>();
            if (list != null && list.isJsonArray()) for (JsonElement e : list.getAsJsonArray()) users.add(e.getAsJsonObject());
            created.add(assign(r, b, num(strIgnoreCase(b, "batchId"), "batchId"),
                    num(strIgnoreCase(b, "subjectId"), "subjectId"), users));
        }
        return created.size() == 1 ? created.get(0) : obj("assignments", created);
    }

    private static JsonObject assign(Req r, JsonObject b, int batch, int subject, List<JsonObject> users) {
        String due = AttendanceRoutes.day(strIgnoreCase(b, "dueDate"));
        JsonObject a = r.store().insert("assignments", "assignmentId", obj("organizationId", AttendanceRoutes.org(r),
                "createdBy", r.userId(), "batchId", batch, "subjectId", subject,
                "title", strIgnoreCase(b, "title"), "content", strIgnoreCase(b, "content"), "blobId", strIgnoreCase(b, "blobId"),
                "assignmentCreatedDate", Store.now(), "assignmentSubmissionDate", due == null ? null : due + "T00:00:00",
                "isNote", false));
        for (JsonObject u : users) {
            Integer status = integer(u, "submissionStatus");
            r.store().insert("assignmentUserStatuses", "id", obj("assignmentId", a.get("assignmentId"),
                    "userId", num(str(u, "userId"), "userId"), "submissionStatus", status == null ? 1 : status,
                    "assignmentScore", null, "remark", null, "blobIdsList", null));
        }
        ClassFeeCareRoutes.onlineClassFields(b, a);  // online classes (assignmentType 5/6, e-connect)
        return a;
    }

    /**
     * The teacher's History tab: the caller's posted assignments (not study material, not online
     * classes), newest first, each with batchName, subjectName and assignmentUserStatus
     * [{studentName, submissionStatus}].
     */
    private static JsonArray history(Req r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject a : r.store().where("assignments", "createdBy", r.userId(), "isNote", false)) {
            if (!a.has("assignmentType")) mine.add(a);
        }
        mine.sort((x, y) -> String.valueOf(str(y, "assignmentCreatedDate")).compareTo(String.valueOf(str(x, "assignmentCreatedDate"))));
        JsonArray out = new JsonArray();
        for (JsonObject a : mine) {
            JsonArray statuses = new JsonArray();
            for (JsonObject s : r.store().where("assignmentUserStatuses", "assignmentId", a.get("assignmentId"))) {
                JsonObject u = r.store().first("users", "userId", s.get("userId"));
                statuses.add(obj("studentName", u == null ? "-" : str(u, "firstName") + " " + str(u, "lastName"),
                        "submissionStatus", s.get("submissionStatus")));
            }
            JsonObject batch = r.store().first("batches", "batchId", a.get("batchId"));
            JsonObject subject = r.store().first("subjects", "subjectId", a.get("subjectId"));
            out.add(obj("assignmentId", a.get("assignmentId"), "title", a.get("title"), "content", a.get("content"),
                    "assignmentSubmissionDate", a.get("assignmentSubmissionDate"),
                    "assignmentCreatedDate", a.get("assignmentCreatedDate"), "batchName", str(batch, "batchName"),
                    "subjectName", str(subject, "subjectName"), "blobId", a.get("blobId"), "assignmentUserStatus", statuses));
        }
        return out;
    }

    /** The caller's assignments (not study material) that pass the filter; marks them read. */
    private static JsonArray studentList(Req r, Predicate<JsonObject> filter) {
        JsonArray out = new JsonArray();
        for (JsonObject s : r.store().where("assignmentUserStatuses", "userId", r.userId())) {
            JsonObject a = r.store().first("assignments", "assignmentId", s.get("assignmentId"), "isNote", false);
            if (a == null || a.has("assignmentType") || !filter.test(a)) continue;  // online classes are not listed here
            JsonObject row = view(r.store(), a, s);
            int status = row.get("submissionStatus").getAsInt();
            row.add("assignmentScore", Store.json(s.get("assignmentScore")));
            row.add("remark", Store.json(s.get("remark")));
            row.addProperty("isShowSubmitButton", status == 1 || status == 3);
            row.add("blobIdsList", Store.json(s.get("blobIdsList")));
            out.add(row);
            JsonObject seen = r.store().first("assignmentReadStatuses", "assignmentId", a.get("assignmentId"), "userId", r.userId());
            if (seen == null) {
                seen = r.store().insert("assignmentReadStatuses", null, obj("assignmentId", a.get("assignmentId"), "userId", r.userId()));
            }
            seen.addProperty("lastViewTime", Store.now());
        }
        return out;
    }

    /** The keys both student lists share; the status row may be null (study material). */
    private static JsonObject view(Store store, JsonObject a, JsonObject status) {
        JsonObject teacher = store.first("users", "userId", a.get("createdBy"));
        JsonObject subject = store.first("subjects", "subjectId", a.get("subjectId"));
        Integer picture = integer(teacher, "profilePictureId"), st = integer(status, "submissionStatus");
        return obj("assignmentId", a.get("assignmentId"), "title", a.get("title"), "content", a.get("content"),
                "subjectId", a.get("subjectId"), "subjectName", str(subject, "subjectName"), "blobId", a.get("blobId"),
                "profilePictureId", picture == null ? 0 : picture, "assignmentCreatedDate", a.get("assignmentCreatedDate"),
                "assignmentSubmissionDate", a.get("assignmentSubmissionDate"), "submissionStatus", st == null ? 1 : st);
    }
}
