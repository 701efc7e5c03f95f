/*
 * Part of the backend stand-in server (stands in for the app's REST backend): the paths of the
 * attendance screens, with the teacher's batch and subject lookups
 * that the diary screen also calls. The settings and organisation paths they call
 * are served by CommonRoutes.
 *
 * Tables used (see seed.json): attendances, roleMappings, employeeBatchMappings,
 * employeeSubjectMappings, holidays, studentLeaves, classCoverages, extraLectureSettings,
 * attendanceSmsRequests, and students, users, batches, subjects.
 *
 * An attendance record is one student on one day in one register: {attendanceID, organizationId,
 * batchId, subjectId (0 = the daily register), type (1 = the subject's extra lecture, 0 its regular
 * one), attendeeUserID, absentDate "yyyy-MM-dd", isAbsent, attandanceType, markedBy, comment}. No
 * record means present in the daily register and "--" (not marked) in a subject register.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.server.Store.integer;
import static standin.server.Store.obj;
import static standin.server.Store.pickAll;
import static standin.server.Store.str;
import static standin.server.Store.strIgnoreCase;

final class AttendanceRoutes implements StandInServer.RouteSet {

    @Override
    public void register(StandInServer s) {
        // Teacher lookups (also the diary's).
        s.route("GET", "RoleMapping", r -> pickAll(r.store().where("roleMappings", "organizationId", r.orgId(),
                "categoryId", r.query("categoryId")), "groupId", "settingKey", "settingValue"));
        s.route("GET", "EmployeeBatchMapping", r -> pickAll(r.store().where("employeeBatchMappings",
                "userId", r.queryInt("userId") != null ? r.queryInt("userId") : r.userId()), "batchId"));
        s.route("GET", "Batch/{ctx}", AttendanceRoutes::courses);
        s.route("GET", "EmployeeSubjectMapping", AttendanceRoutes::subjectMappings);

        // Registers.
        s.route("GET", "Holiday", r -> pickAll(r.store().where("holidays", "organizationId", r.orgId()),
                "holidayId", "holidayName", "startDate", "endDate"));
        s.route("GET", "AttendanceReport/GetAppAttendanceFilterForStudent", AttendanceRoutes::register);
        s.route("GET", "StudentLeave", AttendanceRoutes::leaves);
        // Absent unless the body says "isAbsent": false (the subject-wise lists mark present that way);
        // "type": "1" marks the extra lecture.
        s.route("POST", "Attendance", r -> {
            JsonObject b = r.jsonObject();
            JsonObject a = save(r, num(strIgnoreCase(b, "batchId"), "batchId"), subject(strIgnoreCase(b, "subjectId")),
                    lecture(strIgnoreCase(b, "type")), num(strIgnoreCase(b, "attendeeUserID"), "attendeeUserID"),
                    date(strIgnoreCase(b, "absentDate")), !"false".equalsIgnoreCase(strIgnoreCase(b, "isAbsent")));
            for (String f : new String[] {"attandanceType", "message", "templateId"}) a.addProperty(f, strIgnoreCase(b, f));
            return a;
        });
        s.route("DELETE", "Attendance/{id}", r -> {
            JsonObject a = r.store().first("attendances", "attendanceID", r.param("id"));
            if (a == null) throw Reply.fail(404, "No attendance record " + r.param("id"));
            r.store().table("attendances").remove(a);
            return obj("attendanceID", a.get("attendanceID"), "isAbsent", false);
        });
        s.route("POST", "PresentAll", r -> all(r, true));
        s.route("PUT", "PresentAll", r -> all(r, false));
        s.route("GET", "AttendanceActivity", AttendanceRoutes::studentSummary);

        // Subject registers (college).
        s.route("GET", "CourseCoverageAttendance", r -> obj("isClassCoverageSaved",
                r.store().where("classCoverages", "batchId", r.query("batchId"), "subjectId", r.query("subjectId")).stream()
                        .anyMatch(c -> Objects.equals(day(str(c, "dateofClass")), date(r.query("date"))))));
        s.route("GET", "MobileAttendanceExtraLectureSetting", AttendanceRoutes::extraLectures);
        s.route("POST", "SubjectAttendanceSetting", AttendanceRoutes::addExtraLectures);
        s.route("POST", "AttendanceApprovalSetting", r -> r.store().insert("attendanceSmsRequests", "id", obj(
                "settingId", strIgnoreCase(r.jsonObject(), "id"), "organizationId", org(r), "requestedBy", r.userId(),
                "date", Store.now().substring(0, 10),
                "absentCount", r.store().where("attendances", "organizationId", r.orgId(),
                        "absentDate", Store.now().substring(0, 10), "isAbsent", true).size(),
                "createdOn", Store.now())));
    }

    // ---------------------------------------------------------------- teacher lookups

    /** [{"courseName", "batchs": [{"id", "courseId", "batchName"}]}]: the organisation's batches by course. */
    private static Object courses(Req r) {
        Map<String, JsonArray> byCourse = new LinkedHashMap<>();
        for (JsonObject b : r.store().where("batches", "organizationId", r.param("ctx"))) {
            byCourse.computeIfAbsent(str(b, "courseName"), k -> new JsonArray())
                    .add(obj("id", b.get("batchId"), "courseId", b.get("courseId"), "batchName", b.get("batchName")));
        }
        JsonArray out = new JsonArray();
        byCourse.forEach((course, batches) -> out.add(obj("courseName", course, "batchs", batches)));
        return out;
    }

    /** The subjects a teacher (?userid=, else the caller) teaches, in one batch (?batchid=) or all. */
    private static Object subjectMappings(Req r) {
        Integer teacher = r.queryInt("userid"), batch = r.queryInt("batchid");
        JsonArray out = new JsonArray();
        for (JsonObject m : r.store().where("employeeSubjectMappings", "userId", teacher != null ? teacher : r.userId())) {
            if (batch != null && !Store.same(m.get("batchId"), batch)) continue;
            JsonObject b = r.store().first("batches", "batchId", m.get("batchId"));
            JsonObject sub = r.store().first("subjects", "subjectId", m.get("subjectId"));
            out.add(obj("batchId", m.get("batchId"), "subjectId", m.get("subjectId"), "subjectName", str(sub, "subjectName"),
                    "batchName", str(b, "batchName"), "courseName", str(b, "courseName")));
        }
        return out;
    }

    // ---------------------------------------------------------------- registers

    /**
     * One row per student of ?batchId on ?startDate; with ?SubjectId the subject register (with
     * ?type=1 its extra lecture's), which adds attendanceLabel ("P", "A", "--") and attendanceMarkedType.
     */
    private static Object register(Req r) {
        Integer batch = r.queryInt("batchId"), subject = r.queryInt("SubjectId");
        String date = date(r.query("startDate"));
        int type = lecture(r.query("type"));
        JsonArray out = new JsonArray();
        for (JsonObject st : studentsOf(r.store(), batch)) {
            JsonObject u = userOf(r.store(), st);
            JsonObject a = record(r.store(), batch, subject, type, st.get("userId"), date);
            boolean absent = a != null && Store.same(a.get("isAbsent"), true);
            JsonObject row = obj("attendanceID", a == null ? 0 : a.get("attendanceID"), "attendeeUserID", st.get("userId"),
                    "isAbsent", absent, "organizationId", st.get("organizationId"), "firstName", str(st, "firstName"),
                    "middleName", str(u, "middleName"), "lastName", str(st, "lastName"),
                    "admissionNumber", str(st, "admissionNumber"), "mobileNumber", str(u, "smsMobileNumber"));
            if (subject != null) {
                row.addProperty("attendanceLabel", a == null ? "--" : absent ? "A" : "P");
                row.add("attendanceMarkedType", Store.json(a == null ? null : a.get("attandanceType")));
            }
            out.add(row);
        }
        return out;
    }

    /**
     * With ?Date=: the leaves of the organisation's students (?orgId=, else the caller's) that cover
     * that day, each with the student's batchId. Without: the caller's own leaves.
     */
    private static Object leaves(Req r) {
        String dated = r.query("Date"), day = day(dated);
        String org = Req.blank(r.query("orgId")) ? r.orgId() : r.query("orgId");
        JsonArray out = new JsonArray();
        for (JsonObject l : dated == null ? r.store().where("studentLeaves", "userId", r.userId())
                : r.store().where("studentLeaves", "organizationId", org)) {
            JsonObject st = r.store().first("students", "userId", l.get("userId"));
            if (dated != null && (st == null || day == null || day.compareTo(day(str(l, "startDate"))) < 0
                    || day.compareTo(day(str(l, "endDate"))) > 0)) continue;
            out.add(obj("id", l.get("id"), "userId", l.get("userId"), "batchId", st == null ? null : st.get("batchId"),
                    "status", l.get("status"), "reason", l.get("reason"), "startDate", l.get("startDate"),
                    "endDate", l.get("endDate"), "appliedOn", l.get("appliedOn")));
        }
        return out;
    }

    /** POST sets every student of the batch present or absent for subject and day; PUT removes those records. */
    private static Object all(Req r, boolean mark) {
        JsonObject b = r.jsonObject();
        int batch = num(strIgnoreCase(b, "batchId"), "batchId");
        Integer subject = subject(strIgnoreCase(b, "subjectId"));
        String date = date(strIgnoreCase(b, "absentDate"));
        boolean absent = Boolean.parseBoolean(strIgnoreCase(b, "isAbsent"));
        int n = 0;
        for (JsonObject st : studentsOf(r.store(), batch)) {
            int user = integer(st, "userId");
            if (mark) {
                save(r, batch, subject, 0, user, date, absent);
                n++;
            } else if (r.store().table("attendances").remove(record(r.store(), batch, subject, 0, user, date))) {
                n++;
            }
        }
        return obj("batchId", batch, "subjectId", subject, "absentDate", date, "isAbsent", absent, "count", n);
    }

    /** The signed-in student's absences and approved leaves. */
    private static Object studentSummary(Req r) {
        JsonArray days = new JsonArray();
        for (JsonObject a : r.store().where("attendances", "attendeeUserID", r.userId(), "isAbsent", true)) {
            if (subjectOf(a) == 0) days.add(obj("absentDate", str(a, "absentDate") + "T00:00:00", "comment", a.get("comment")));
        }
        return obj("absentCount", days.size(),
                "leaveCount", r.store().where("studentLeaves", "userId", r.userId(), "status", 1).size(),
                "totalAttendace", days);
    }

    /** null, or {"lectureCount": n} summed over the settings of ?subjectid that cover ?date. */
    private static Object extraLectures(Req r) {
        String date = date(r.query("date"));
        Integer count = null;
        for (JsonObject x : r.store().where("extraLectureSettings", "organizationId", r.orgId(), "subjectId", r.query("subjectid"))) {
            if (date.compareTo(day(str(x, "startDate"))) >= 0 && date.compareTo(day(str(x, "endDate"))) <= 0) {
                count = (count == null ? 0 : count) + integer(x, "lectureCount");
            }
        }
        return count == null ? null : obj("lectureCount", count);
    }

    /** Stores the extra lectures; {"lectureCount": 0} when the typed count is not a positive number. */
    private static Object addExtraLectures(Req r) {
        JsonObject b = r.jsonObject();
        Integer count = integer(b, "lectureCount");
        if (count == null || count <= 0) return obj("lectureCount", 0);
        return r.store().insert("extraLectureSettings", "id", obj("organizationId", org(r),
                "batchId", num(strIgnoreCase(b, "batchId"), "batchId"), "subjectId", num(strIgnoreCase(b, "subjectId"), "subjectId"),
                "startDate", date(strIgnoreCase(b, "startDate")), "endDate", date(strIgnoreCase(b, "endDate")),
                "lectureCount", count, "createdBy", r.userId()));
    }

    // ---------------------------------------------------------------- helpers (AssignmentRoutes uses some)

    /** The students of a batch (students table). */
    static List<JsonObject> studentsOf(Store store, Object batchId) {
        return batchId == null ? new ArrayList<>() : store.where("students", "batchId", batchId);
    }

    /** The users row of a students row ({} when missing). */
    static JsonObject userOf(Store store, JsonObject student) {
        JsonObject u = store.first("users", "userId", student.get("userId"));
        return u == null ? new JsonObject() : u;
    }

    /** The record of one student in one register (subject and lecture type) on one day, or null. */
    private static JsonObject record(Store store, Object batch, Integer subject, int type, Object userId, String date) {
        for (JsonObject a : store.where("attendances", "batchId", batch, "attendeeUserID", userId, "absentDate", date)) {
            Integer t = integer(a, "type");
            if (subjectOf(a) == (subject == null ? 0 : subject) && (t == null ? 0 : t) == type) return a;
        }
        return null;
    }

    /** Marks one student present or absent, adding the record when there is none. */
    private static JsonObject save(Req r, int batch, Integer subject, int type, int user, String date, boolean absent) {
        JsonObject a = record(r.store(), batch, subject, type, user, date);
        if (a == null) {
            JsonObject st = r.store().first("students", "userId", user);
            a = r.store().insert("attendances", "attendanceID", obj("organizationId",
                    st == null ? org(r) : st.get("organizationId"), "batchId", batch, "subjectId", subject == null ? 0 : subject,
                    "type", type, "attendeeUserID", user, "absentDate", date, "comment", null));
        }
        a.addProperty("isAbsent", absent);
        a.addProperty("markedBy", r.userId());
        a.addProperty("markedOn", Store.now());
        return a;
    }

    /** The caller's organisation id, as a number when it is one. */
    static Object org(Req r) {
        try {
            return Integer.parseInt(r.orgId().trim());
        } catch (RuntimeException e) {
            return r.orgId();
        }
    }

    private static int subjectOf(JsonObject a) {
        Integer s = integer(a, "subjectId");
        return s == null ? 0 : s;
    }

    private static Integer subject(String s) {
        return Req.blank(s) ? null : num(s, "subjectId");
    }

    /** The lecture type of a request: 1 the extra lecture, 0 (also when not sent) the regular one. */
    private static int lecture(String s) {
        return Req.blank(s) ? 0 : num(s, "type");
    }

    /** An id sent as text or number; 400 when it is none. */
    static int num(String v, String what) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            throw Reply.fail(400, what + " must be a number: " + v);
        }
    }

    private static final Pattern DAY = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");

    /** The date part of "yyyy-M-d", "yyyy-MM-dd" or "yyyy-MM-dd'T'..." as yyyy-MM-dd; null when there is none. */
    static String day(String s) {
        Matcher m = s == null ? null : DAY.matcher(s.trim());
        return m == null || !m.lookingAt() ? null
                : String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    /** {@link #day}, 400 when the request carries no date. */
    static String date(String s) {
        String d = day(s);
        if (d == null) throw Reply.fail(400, "A yyyy-MM-dd date is required: " + s);
        return d;
    }
}
