/*
 * Part of the backend stand-in server (stands in for the app's REST backend): the paths of the
 * teacher's class coverage screens (also the coverage dialog of the subject register), the
 * student's course coverage, time table, examinations, online assessments and syllabus.
 * EmployeeSubjectMapping is in AttendanceRoutes; settings and files
 * are in CommonRoutes.
 *
 * Tables used (see seed.json): classCoverages {id, organizationId, batchId, subjectId, sessionTopic,
 * dateofClass "yyyy-MM-dd'T'00:00:00", remarks, createdBy}, syllabi {syllabusId, organizationId,
 * batchId, subjectId, title, content, blobIdList}, timeSheets {timeSheetId, organizationId, batchId,
 * status, mode, blobId, timeSheetName, timeSheetDetail}, examCategories {cceExamCategoryId,
 * organizationId, name}, userExtendedRecords {id, masterId (exam category), userId, description
 * (the report card's blob id)}, examinations {examId, organizationId, batchId, examName},
 * examSchedules {id, examId, subjectId, startTime, endTime}, studentResources {resourceId,
 * organizationId, folderId (0 = top), batchId (null = every batch), resourceType (1 folder, 3 quiz),
 * resourceTitle, categoryName, dueDate, startTime, endTime, password}, and students, batches,
 * subjects, employeeBatchMappings, employeeSubjectMappings. The subjects of a batch are those some
 * teacher teaches there (employeeSubjectMappings).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static standin.server.AttendanceRoutes.date;
import static standin.server.AttendanceRoutes.day;
import static standin.server.AttendanceRoutes.num;
import static standin.server.LeaveEventCircularRoutes.fmt;
import static standin.server.Store.obj;
import static standin.server.Store.pick;
import static standin.server.Store.pickAll;
import static standin.server.Store.str;
import static standin.server.Store.strIgnoreCase;

final class CoverageExamRoutes implements StandInServer.RouteSet {

    @Override
    public void register(StandInServer s) {
        // Class and course coverage.
        s.route("GET", "EmployeeBatchMappingApp", r -> batchList(r.store(), r.store().where("employeeBatchMappings", "userId", r.userId())));
        s.route("GET", "SubjectAttendance", r -> batchList(r.store(), myBatches(r)));
        s.route("GET", "Subject/{batchId}", r -> {
            JsonArray subjects = new JsonArray();
            for (JsonObject sub : batchSubjects(r.store(), r.param("batchId"))) {
                subjects.add(obj("id", sub.get("subjectId"), "name", sub.get("subjectName")));
            }
            JsonArray out = new JsonArray();
            out.add(obj("batchId", r.paramInt("batchId"), "subject", subjects));
            return out;
        });
        s.route("POST", "ClassCoverage", r -> {
            JsonObject b = r.jsonObject();
            return view(r.store().insert("classCoverages", "id", obj("organizationId", r.orgId(),
                    "batchId", num(strIgnoreCase(b, "batchId"), "batchId"), "subjectId", num(strIgnoreCase(b, "subjectId"), "subjectId"),
                    "sessionTopic", strIgnoreCase(b, "sessionTopic"), "dateofClass", date(strIgnoreCase(b, "dateofClass")) + "T00:00:00",
                    "remarks", strIgnoreCase(b, "remarks"), "createdBy", r.userId())));
        });
        s.route("GET", "ClassCoverage", CoverageExamRoutes::coverages);
        s.route("GET", "Syllabus", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject y : r.store().where("syllabi", "batchId", r.query("batchId"))) {
                if (r.query("subjectId") != null && !Store.same(y.get("subjectId"), r.query("subjectId"))) continue;
                out.add(obj("syllabusId", y.get("syllabusId"), "subjectId", y.get("subjectId"),
                        "subjectName", str(r.store().first("subjects", "subjectId", y.get("subjectId")), "subjectName"),
                        "title", y.get("title"), "content", y.get("content"),
                        "blobIdList", y.has("blobIdList") ? y.get("blobIdList").deepCopy() : new JsonArray()));
            }
            return out;
        });

        // Time table and examinations.
        s.route("GET", "TimeSheetList/GetStudentTimeTableByBatchId", r -> pickAll(r.store().where("timeSheets",
                "batchId", r.query("batchId")), "timeSheetId", "status", "batchId", "blobId", "mode", "timeSheetName", "timeSheetDetail"));
        s.route("GET", "CCEExamCategory", r -> pickAll(r.store().where("examCategories", "organizationId",
                Req.blank(r.query("orgId")) ? r.orgId() : r.query("orgId")), "cceExamCategoryId", "name"));
        s.route("GET", "UserExtendedRecord", r -> {
            JsonObject x = r.store().first("userExtendedRecords", "masterId", r.query("masterId"),
                    "userId", r.queryInt("userId") != null ? r.queryInt("userId") : r.userId());
            return x == null ? null : pick(x, "description");
        });
        s.route("GET", "StudentExamination/GetByBatchId/{batchId}", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject e : r.store().where("examinations", "batchId", r.param("batchId"))) {
                JsonArray rows = new JsonArray();
                for (JsonObject x : r.store().where("examSchedules", "examId", e.get("examId"))) {
                    String start = str(x, "startTime");
                    rows.add(obj("name", str(r.store().first("subjects", "subjectId", x.get("subjectId")), "subjectName"),
                            "DateString", fmt(start, "yyyy/MM/dd"), "DayOfWeek", fmt(start, "EEEE"),
                            "NewstartTimeString", fmt(start, "hh:mm a"), "NewendTimeString", fmt(str(x, "endTime"), "hh:mm a")));
                }
                out.add(obj("examId", e.get("examId"), "examName", e.get("examName"), "examSubjectShedule", rows));
            }
            return out;
        });

        // Online assessments.
        s.route("GET", "StudentResource", CoverageExamRoutes::resources);
        s.route("GET", "AssessmentProperties", CoverageExamRoutes::gate);
    }

    // ---------------------------------------------------------------- coverage

    /**
     * With ?BatchId=&SubjectId=&Date= ("dd MMM yyyy"): that batch and subject's classes of the day
     * (every day when the date cannot be read). Otherwise (?OrganizationId=) the organisation's
     * classes in the caller's batches.
     */
    private static Object coverages(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        if (r.query("BatchId") != null) {
            String day = englishDay(r.query("Date"));
            for (JsonObject c : r.store().where("classCoverages", "batchId", r.query("BatchId"), "subjectId", r.query("SubjectId"))) {
                if (day == null || day.equals(day(str(c, "dateofClass")))) rows.add(c);
            }
        } else {
            String org = Req.blank(r.query("OrganizationId")) ? r.orgId() : r.query("OrganizationId");
            List<JsonObject> mine = myBatches(r);
            for (JsonObject c : r.store().where("classCoverages", "organizationId", org)) {
                if (mine.stream().anyMatch(b -> Store.same(b.get("batchId"), c.get("batchId")))) rows.add(c);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : rows) out.add(view(c));
        return out;
    }

    private static JsonObject view(JsonObject c) {
        return obj("classCoverageId", c.get("id"), "batchId", c.get("batchId"), "subjectId", c.get("subjectId"),
                "sessionTopic", c.get("sessionTopic"), "remarks", c.get("remarks"), "dateofClass", c.get("dateofClass"));
    }

    /** "05 Mar 2024" as 2024-03-05; null when it is not such a date. */
    private static String englishDay(String s) {
        try {
            return LocalDate.parse(s.trim(), new DateTimeFormatterBuilder().parseCaseInsensitive()
                    .appendPattern("d MMM yyyy").toFormatter(Locale.US)).toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- assessments

    /** The items of folder ?folderId= (0 = top) of organisation ?orgId= that the caller's batches may see. */
    private static Object resources(Req r) {
        String org = Req.blank(r.query("orgId")) ? r.orgId() : r.query("orgId");
        Integer folder = r.queryInt("folderId");
        List<JsonObject> mine = myBatches(r);
        JsonArray out = new JsonArray();
        for (JsonObject x : r.store().where("studentResources", "organizationId", org, "folderId", folder == null ? 0 : folder)) {
            if (x.has("batchId") && !x.get("batchId").isJsonNull()
                    && mine.stream().noneMatch(b -> Store.same(b.get("batchId"), x.get("batchId")))) continue;
            String start = str(x, "startTime"), end = str(x, "endTime");
            out.add(obj("resourceId", x.get("resourceId"), "resourceType", x.get("resourceType"),
                    "resourceTitle", x.get("resourceTitle"), "asessmentCategoryName", x.get("categoryName"),
                    "dueDateInString", fmt(str(x, "dueDate"), "dd MMM yyyy"),
                    "assessmentStartDateString", fmt(start, "dd MMM yyyy"), "assessmentEndDateString", fmt(end, "dd MMM yyyy"),
                    "assessmentStartTimeLable", fmt(start, "hh:mm a"), "assessmenEndTimeLable", fmt(end, "hh:mm a")));
        }
        return out;
    }

    /** A quiz opens inside its start and end time, and only with its password when it has one. */
    private static Object gate(Req r) {
        JsonObject q = r.store().first("studentResources", "resourceId", r.query("assessmentId"), "resourceType", 3);
        String now = Store.now(), start = str(q, "startTime"), end = str(q, "endTime"), password = str(q, "password");
        if (q == null) return gate(false, false, "This assessment does not exist.");
        if (start != null && now.compareTo(start) < 0) return gate(false, false, "This assessment opens on " + fmt(start, "dd MMM yyyy hh:mm a") + ".");
        if (end != null && now.compareTo(end) > 0) return gate(false, false, "This assessment closed on " + fmt(end, "dd MMM yyyy hh:mm a") + ".");
        if (Req.blank(password) || password.equals(r.query("password"))) return gate(true, false, "");
        return gate(false, true, "Wrong password.");
    }

    private static JsonObject gate(boolean ok, boolean askPassword, String message) {
        return obj("validationSuccess", ok, "showPasswordValidation", askPassword, "validationMessage", message);
    }

    // ---------------------------------------------------------------- helpers (LeaveEventCircularRoutes uses some)

    /** The caller's batches as {batchId} rows: a student's own batch, a teacher's mapped ones. */
    private static List<JsonObject> myBatches(Req r) {
        List<JsonObject> out = new ArrayList<>(r.store().where("students", "userId", r.userId()));
        out.addAll(r.store().where("employeeBatchMappings", "userId", r.userId()));
        return out;
    }

    /** [{batchId, batchName}] for rows carrying a batchId, each batch once. */
    private static JsonArray batchList(Store store, List<JsonObject> rows) {
        Set<String> seen = new LinkedHashSet<>();
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            if (seen.add(str(row, "batchId"))) out.add(obj("batchId", row.get("batchId"), "batchName", batchLabel(store, row.get("batchId"))));
        }
        return out;
    }

    /** "Course - Batch", or "-" for no batch. */
    static String batchLabel(Store store, Object batchId) {
        JsonObject b = batchId == null ? null : store.first("batches", "batchId", batchId);
        return b == null ? "-" : str(b, "courseName") + " - " + str(b, "batchName");
    }

    /** The subjects rows taught in a batch, each once. */
    static List<JsonObject> batchSubjects(Store store, Object batchId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.where("employeeSubjectMappings", "batchId", batchId)) {
            JsonObject sub = store.first("subjects", "subjectId", m.get("subjectId"));
            if (sub != null && !out.contains(sub)) out.add(sub);
        }
        return out;
    }
}
