/*
 * Part of the backend stand-in server (stands in for the app's REST backend): the paths of the
 * teacher's and the student's leave screens, the event list, and the circular list with its
 * seen-by dialog. GET StudentLeave (the caller's own leaves; with
 * ?Date= the attendance view) is in AttendanceRoutes; the organisation, user, setting and file
 * paths are in CommonRoutes.
 *
 * Tables used (see seed.json): studentLeaves {id, organizationId, userId, leavetType (a teacher's
 * leave type, else absent), subjectId, reason, startDate, endDate ("yyyy-MM-dd'T'00:00:00"),
 * startTime, endTime (a teacher's picked times, as sent),
 * appliedOn ("yyyy-MM-dd'T'HH:mm:ss.SSS"), status 0 pending / 1 approved / 2 rejected},
 * leaveTypes {leaveId, organizationId, name}, leaveAllotments {userId, leaveId,
 * employeeAssignedLeaves}, events {eventId, organizationId, type, title, description, startDate,
 * endDate, createdBy, createdOn}, circulars {circularId, organizationId, title, content,
 * startDate, createdBy, blobIdList}, circularReadStatuses {circularId, userId, lastViewTime}, and
 * users, students, batches, subjects, employeeSubjectMappings.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

import static standin.server.AttendanceRoutes.date;
import static standin.server.AttendanceRoutes.day;
import static standin.server.AttendanceRoutes.num;
import static standin.server.Store.integer;
import static standin.server.Store.obj;
import static standin.server.Store.pickAll;
import static standin.server.Store.str;
import static standin.server.Store.strIgnoreCase;

final class LeaveEventCircularRoutes implements StandInServer.RouteSet {

    @Override
    public void register(StandInServer s) {
        // Leave.
        s.route("GET", "LeaveType", r -> pickAll(r.store().where("leaveTypes", "organizationId", r.orgId()), "leaveId", "name"));
        s.route("GET", "DownloadEmployeeAttendance", LeaveEventCircularRoutes::balances);
        s.route("POST", "StudentLeave", LeaveEventCircularRoutes::apply);
        s.route("PUT", "StudentLeave", r -> {
            JsonObject b = r.jsonObject(), l = covering(r.store(), strIgnoreCase(b, "userId"), date(strIgnoreCase(b, "date")));
            if (l == null) throw Reply.fail(404, "No leave of user " + strIgnoreCase(b, "userId") + " on that day");
            l.addProperty("status", num(strIgnoreCase(b, "status"), "status"));
            return l;
        });
        s.route("DELETE", "StudentLeave/{id}", r -> {
            JsonObject l = r.store().first("studentLeaves", "id", r.param("id"), "userId", r.userId());
            if (l == null) throw Reply.fail(404, "No leave " + r.param("id"));
            if (!Store.same(l.get("status"), 0)) throw Reply.fail(403, "Only a pending leave can be deleted");
            r.store().table("studentLeaves").remove(l);
            return l;
        });
        s.route("GET", "Subject", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject sub : CoverageExamRoutes.batchSubjects(r.store(), r.query("batchId"))) {
                out.add(obj("id", sub.get("subjectId"), "name", sub.get("subjectName")));
            }
            return out;
        });

        // Events and circulars.
        s.route("GET", "Event", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject e : r.store().where("events", "organizationId", org(r))) {
                String start = str(e, "startDate"), end = str(e, "endDate");
                JsonObject row = obj("eventId", e.get("eventId"), "type", e.get("type"), "title", e.get("title"),
                        "description", e.get("description"), "startDateString", fmt(start, "dd MMM yyyy"),
                        "endDateString", fmt(end, "dd MMM yyyy"), "startTimeString", fmt(start, "hh:mm a"),
                        "endTimeString", fmt(end, "hh:mm a"), "profilePictureId", picture(r.store(), e.get("createdBy")),
                        "createdOnString", fmt(str(e, "createdOn"), "dd MMM yyyy"));
                if (day(str(e, "createdOn")) == null) row.remove("createdOnString"); // the key is optional
                out.add(row);
            }
            return out;
        });
        s.route("GET", "Circular", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : r.store().where("circulars", "organizationId", org(r))) {
                out.add(obj("circularId", c.get("circularId"), "title", c.get("title"), "content", c.get("content"),
                        "startDateString", fmt(str(c, "startDate"), "dd MMM yyyy"),
                        "profilePictureId", picture(r.store(), c.get("createdBy")),
                        "blobIdList", c.has("blobIdList") ? c.get("blobIdList").deepCopy() : new JsonArray()));
            }
            return out;
        });
        s.route("GET", "CircularReadStatus", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject v : r.store().where("circularReadStatuses", "circularId", r.query("circularId"))) {
                JsonObject u = r.store().first("users", "userId", v.get("userId"));
                JsonObject st = r.store().first("students", "userId", v.get("userId"));
                out.add(obj("studentName", u == null ? "-" : str(u, "firstName") + " " + str(u, "lastName"),
                        "batchName", CoverageExamRoutes.batchLabel(r.store(), st == null ? null : st.get("batchId")),
                        "lastViewTimeLable", fmt(str(v, "lastViewTime"), "dd MMM yyyy hh:mm a")));
            }
            return out;
        });
    }

    // ---------------------------------------------------------------- leave

    /** One element {userId, employeeLeavesDetail: [...]} for the user (?userId=, else the caller), or [] without allotments. */
    private static Object balances(Req r) {
        int user = r.queryInt("userId") != null ? r.queryInt("userId") : r.userId();
        JsonArray detail = new JsonArray();
        for (JsonObject a : r.store().where("leaveAllotments", "userId", user)) {
            detail.add(obj("leaveId", a.get("leaveId"), "employeeAssignedLeaves", a.get("employeeAssignedLeaves"),
                    "leaveTakenByEmployee", taken(r.store(), user, a.get("leaveId"))));
        }
        JsonArray out = new JsonArray();
        if (detail.size() > 0) out.add(obj("userId", user, "employeeLeavesDetail", detail));
        return out;
    }

    /**
     * Teacher {leavetType, reason, startDate, endDate, startTime?, endTime?}; student (X-RX "1")
     * {subjectId?, reason, startDate, endDate}. Refused (teacher 403, student 406) when the days are out of order or
     * overlap one of the caller's leaves that is not rejected, and for a teacher when they exceed
     * the balance of the type. Answers the stored leave.
     */
    private static Object apply(Req r) {
        JsonObject b = r.jsonObject();
        boolean student = "1".equals(r.role());
        int refuse = student ? 406 : 403;
        String start = date(strIgnoreCase(b, "startDate")), end = date(strIgnoreCase(b, "endDate"));
        String type = strIgnoreCase(b, "leavetType"), subject = strIgnoreCase(b, "subjectId");
        if (end.compareTo(start) < 0) throw Reply.fail(refuse, "The leave ends before it starts");
        for (JsonObject l : r.store().where("studentLeaves", "userId", r.userId())) {
            if (!Store.same(l.get("status"), 2) && start.compareTo(day(str(l, "endDate"))) <= 0
                    && end.compareTo(day(str(l, "startDate"))) >= 0) {
                throw Reply.fail(refuse, "A leave for these days exists already");
            }
        }
        if (!student) {
            JsonObject a = r.store().first("leaveAllotments", "userId", r.userId(), "leaveId", num(type, "leavetType"));
            int left = a == null ? 0 : integer(a, "employeeAssignedLeaves") - taken(r.store(), r.userId(), type);
            if (days(start, end) > left) throw Reply.fail(403, "Not enough leave balance");
        }
        JsonObject l = obj("organizationId", r.orgId(), "userId", r.userId(), "reason", strIgnoreCase(b, "reason"),
                "startDate", start + "T00:00:00", "endDate", end + "T00:00:00", "appliedOn", Store.now() + ".000", "status", 0);
        if (!student) l.addProperty("leavetType", num(type, "leavetType"));
        for (String time : new String[]{"startTime", "endTime"}) {
            if (!Req.blank(strIgnoreCase(b, time))) l.addProperty(time, strIgnoreCase(b, time));
        }
        if (!Req.blank(subject)) l.addProperty("subjectId", num(subject, "subjectId"));
        return r.store().insert("studentLeaves", "id", l);
    }

    /** Days of the user's approved leaves of one type. */
    private static int taken(Store store, int user, Object leaveId) {
        int n = 0;
        for (JsonObject l : store.where("studentLeaves", "userId", user, "leavetType", leaveId, "status", 1)) {
            n += days(day(str(l, "startDate")), day(str(l, "endDate")));
        }
        return n;
    }

    private static int days(String start, String end) {
        return (int) ChronoUnit.DAYS.between(LocalDate.parse(start), LocalDate.parse(end)) + 1;
    }

    /** The user's leave that covers the day, or null. */
    private static JsonObject covering(Store store, String userId, String day) {
        for (JsonObject l : store.where("studentLeaves", "userId", userId)) {
            if (day.compareTo(day(str(l, "startDate"))) >= 0 && day.compareTo(day(str(l, "endDate"))) <= 0) return l;
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers (CoverageExamRoutes uses fmt)

    private static String org(Req r) {
        return Req.blank(r.query("orgId")) ? r.orgId() : r.query("orgId");
    }

    /** The profile picture id of a user, 0 when none. */
    private static int picture(Store store, Object userId) {
        Integer p = integer(store.first("users", "userId", userId), "profilePictureId");
        return p == null ? 0 : p;
    }

    /** A stored "yyyy-MM-dd['T'HH:mm:ss]" shown with the pattern (English names); "" when there is none. */
    static String fmt(String stored, String pattern) {
        String d = day(stored);
        if (d == null) return "";
        LocalDateTime t = stored.length() >= 19 && stored.charAt(10) == 'T'
                ? LocalDateTime.parse(stored.substring(0, 19)) : LocalDate.parse(d).atStartOfDay();
        return t.format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }
}
