/*
 * Part of the backend stand-in server (stands in for the app's REST backend): the admin's people
 * and class paths - enquiries and their conversion to students, classes (Course), employees, SMS,
 * promote/transfer and the student-status figures (also the enquiry list and the SMS counter of
 * AdminViewEnquiryAndRegistrationActivity and AdminSMSBaseActivity). Batch/{ctx} is in AttendanceRoutes, EmployeeDepartment and
 * EmployeeCategory in CommonRoutes, User/GetStudentByBatch in AssignmentRoutes, InstituteMaster in
 * AdminInventoryRoutes.
 *
 * Tables used (see seed.json): admissionEnquiries {enquiryId, organizationId, classId,
 * courseBranchId, enquirerStudentName, location, phoneNumber, email, dob, referenceId, counselorId,
 * convertedUserId (set when converted; converted ones leave the list)}, admissionCounselors
 * {organizationId, userId}, courses {courseId, organizationId, courseName, ...}, studentCategories,
 * feeCollections {id, batchId, collectionName}, smsTemplates {organizationId, templateKey, text},
 * smsRequests, migratedStudents, and users, students, employees (POST ManageEmployee adds one), batches.
 * A student added by POST User logs in with its loginName and its admission number as password.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static standin.server.AdminInventoryRoutes.org;
import static standin.server.AttendanceRoutes.num;
import static standin.server.Store.integer;
import static standin.server.Store.obj;
import static standin.server.Store.str;
import static standin.server.Store.strIgnoreCase;

final class AdminPeopleRoutes implements StandInServer.RouteSet {

    @Override
    public void register(StandInServer s) {
        // Enquiries.
        s.route("GET", "AdmissionEnquiry", r -> r.query("lastEnq") != null
                ? obj("totalEnquiry", r.store().where("admissionEnquiries", "organizationId", r.query("lastEnq").trim()).size())
                : enquiries(r));
        s.route("POST", "AdmissionEnquiry", AdminPeopleRoutes::addEnquiry);
        s.route("GET", "OrganizationSetting", r -> {
            JsonArray counselors = new JsonArray();
            for (JsonObject c : r.store().where("admissionCounselors", "organizationId", org(r))) {
                counselors.add(obj("name", fullName(r.store().first("users", "userId", c.get("userId"))), "userId", c.get("userId")));
            }
            return obj("preAdmissionSetting", counselors.toString());
        });
        s.route("GET", "Course", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : r.store().where("courses", "organizationId", r.orgId())) out.add(obj("id", c.get("courseId"), "courseName", c.get("courseName")));
            return out;
        });
        s.route("POST", "Course", AdminPeopleRoutes::addCourse);

        // Converting an enquiry (and the transfer dialog's fee collections).
        s.route("GET", "StudentFeeCollection", r -> Store.pickAll(
                r.store().where("feeCollections", "batchId", r.queryInt("batchId")), "id", "collectionName"));
        s.route("GET", "Category", r -> Store.pickAll(r.store().where("studentCategories", "organizationId", r.orgId()), "categoryId", "name"));
        s.route("GET", "User", r -> {
            if (r.query("lastAdmission") != null) return lastAdmission(r, r.query("lastAdmission").trim());
            String no = r.query("admissionNumber");
            if (Req.blank(no)) throw Reply.fail(400, "admissionNumber is required");
            JsonArray out = new JsonArray();
            for (JsonObject u : r.store().where("users", "organizationId", r.orgId(), "admissionNumber", no.trim())) {
                out.add(Store.pick(u, "userId", "firstName", "lastName", "admissionNumber", "batchId", "roleId"));
            }
            return out;
        });
        s.route("POST", "User", AdminPeopleRoutes::addStudent);

        // Employees and SMS.
        s.route("GET", "ManageEmployee", AdminPeopleRoutes::employees);
        s.route("POST", "ManageEmployee", AdminPeopleRoutes::addEmployee);
        s.route("GET", "SMSFreeTextRequest", r -> {
            JsonObject out = new JsonObject();
            for (JsonObject t : r.store().where("smsTemplates", "organizationId", r.orgId())) out.addProperty(str(t, "templateKey"), str(t, "text"));
            return out;
        });
        s.route("GET", "SMSRequest", r -> Store.pickAll(r.store().where("smsRequests", "organizationId", r.orgId())));
        s.route("POST", "SMSRequest", AdminPeopleRoutes::sendSms);

        // Promote / transfer, and the student-status figures.
        s.route("POST", "UserBatchMigration", AdminPeopleRoutes::migrate);
        s.route("GET", "AdminAppDashboard", AdminPeopleRoutes::dashboard);
    }

    // ---------------------------------------------------------------- enquiries and classes

    /** The organisation's enquiries (?orgId=) not yet converted. */
    private static Object enquiries(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject e : r.store().where("admissionEnquiries", "organizationId", org(r), "convertedUserId", null)) {
            out.add(Store.pick(e, "enquiryId", "enquirerStudentName", "phoneNumber", "email", "location", "dob", "classId",
                    "courseBranchId", "referenceId", "createdOn"));
        }
        return out;
    }

    /** Body {courseBranchId?, classId, enquirerStudentName, location, phoneNumber, email, referenceId, dob?, counselorId?}. */
    private static Object addEnquiry(Req r) {
        JsonObject b = r.jsonObject();
        String name = strIgnoreCase(b, "enquirerStudentName");
        if (Req.blank(name)) throw Reply.fail(400, "enquirerStudentName is required");
        return r.store().insert("admissionEnquiries", "enquiryId", obj("organizationId", num(r.orgId(), "organizationId"),
                "classId", integer(b, "classId"), "courseBranchId", integer(b, "courseBranchId"), "enquirerStudentName", name,
                "location", strIgnoreCase(b, "location"), "phoneNumber", strIgnoreCase(b, "phoneNumber"),
                "email", strIgnoreCase(b, "email"), "dob", dateTime(strIgnoreCase(b, "dob")), "referenceId", integer(b, "referenceId"),
                "counselorId", integer(b, "counselorId"), "createdBy", r.userId(), "createdOn", Store.now(), "convertedUserId", null));
    }

    /**
     * Body {courseName, code, startDate?, endDate?, instituteMasterId, branchId?, batchName,
     * financialYear, organizationId, gradingType, batch: [{startDate?, endDate?, batchName,
     * financialYear}]}: the course, and a batch for each entry with a name.
     */
    private static Object addCourse(Req r) {
        JsonObject b = r.jsonObject();
        String name = strIgnoreCase(b, "courseName");
        if (Req.blank(name)) throw Reply.fail(400, "courseName is required");
        String orgId = Req.blank(strIgnoreCase(b, "organizationId")) ? r.orgId() : strIgnoreCase(b, "organizationId");
        int orgNo = num(orgId, "organizationId");
        JsonObject c = r.store().insert("courses", "courseId", obj("organizationId", orgNo, "courseName", name.trim(),
                "code", strIgnoreCase(b, "code"), "startDate", dateTime(strIgnoreCase(b, "startDate")),
                "endDate", dateTime(strIgnoreCase(b, "endDate")), "instituteMasterId", strIgnoreCase(b, "instituteMasterId"),
                "branchId", strIgnoreCase(b, "branchId"), "financialYear", integer(b, "financialYear"),
                "gradingType", strIgnoreCase(b, "gradingType")));
        JsonArray batches = new JsonArray();
        JsonElement list = Store.getIgnoreCase(b, "batch");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject x = e.getAsJsonObject();
                if (Req.blank(str(x, "batchName"))) continue;
                batches.add(r.store().insert("batches", "batchId", obj("organizationId", orgNo, "courseId", c.get("courseId"),
                        "courseName", name.trim(), "batchName", str(x, "batchName").trim(), "startDate", dateTime(str(x, "startDate")),
                        "endDate", dateTime(str(x, "endDate")), "financialYear", integer(x, "financialYear"))));
            }
        }
        JsonObject out = c.deepCopy();
        out.add("batchs", batches);
        return out;
    }

    // ---------------------------------------------------------------- students

    /**
     * Converts an enquiry: body {firstName, middleName?, lastName?, smsMobileNumber?,
     * enquiryBrochureCost?, dob, email?, address?, admissionNumber, admissionDate, batchId,
     * feeScheduleId?, categoryId?, loginName, message, templateId, convertToStudent, enquiryId}, and
     * from Add Student also {gender, bloodGroup?, aadharNumber, dateOfJoining, academicYear,
     * routeNumber, pickUpPoint, modeOfTransport?}. 403 when the admission number or login name is
     * taken. Answers the new user.
     */
    private static Object addStudent(Req r) {
        JsonObject b = r.jsonObject();
        String no = strIgnoreCase(b, "admissionNumber"), login = strIgnoreCase(b, "loginName");
        JsonObject batch = r.store().first("batches", "batchId", num(String.valueOf(strIgnoreCase(b, "batchId")), "batchId"));
        if (Req.blank(no) || Req.blank(strIgnoreCase(b, "firstName")) || batch == null) {
            throw Reply.fail(400, "admissionNumber, firstName and an existing batchId are required");
        }
        Object org = batch.get("organizationId");
        if (Req.blank(login)) login = no.trim() + org;
        if (!r.store().where("users", "organizationId", org, "admissionNumber", no.trim()).isEmpty()) {
            throw Reply.fail(403, "Admission number " + no + " already exists");
        }
        for (JsonObject u : r.store().table("users")) {
            if (login.trim().equalsIgnoreCase(str(u, "loginName"))) throw Reply.fail(403, "Login name " + login + " already exists");
        }
        Integer category = integer(b, "categoryId");
        String dob = AttendanceRoutes.day(strIgnoreCase(b, "dob"));
        JsonObject u = r.store().insert("users", null, obj("userId", newUserId(r.store()), "organizationId", org, "roleId", "1",
                "loginName", login.trim(), "password", no.trim(), "userStatus", true, "batchId", batch.get("batchId"),
                "firstName", strIgnoreCase(b, "firstName").trim(), "middleName", text(b, "middleName"), "lastName", text(b, "lastName"),
                "email", strIgnoreCase(b, "email"), "smsMobileNumber", strIgnoreCase(b, "smsMobileNumber"),
                "address", strIgnoreCase(b, "address"), "categoryId", category == null ? 0 : category, "departmentId", null,
                "admissionNumber", no.trim(), "admissionDate", dateTime(strIgnoreCase(b, "admissionDate")), "deviceId", null,
                "dob", dob == null ? null : dob + "T00:00:00", "profilePictureId", 0, "homeAddress", null,
                "feeScheduleId", integer(b, "feeScheduleId"), "enquiryBrochureCost", strIgnoreCase(b, "enquiryBrochureCost"),
                "enquiryId", integer(b, "enquiryId"), "gender", strIgnoreCase(b, "gender"),
                "bloodGroup", strIgnoreCase(b, "bloodGroup"), "aadharNumber", strIgnoreCase(b, "aadharNumber"),
                "dateOfJoining", dateTime(strIgnoreCase(b, "dateOfJoining")), "academicYear", strIgnoreCase(b, "academicYear"),
                "routeNumber", strIgnoreCase(b, "routeNumber"), "pickUpPoint", strIgnoreCase(b, "pickUpPoint"),
                "modeOfTransport", strIgnoreCase(b, "modeOfTransport")));
        enrol(r.store(), u, batch.get("batchId"));
        JsonObject enquiry = r.store().first("admissionEnquiries", "enquiryId", integer(b, "enquiryId"));
        if (enquiry != null && Store.same(b.get("convertToStudent"), 1)) enquiry.add("convertedUserId", u.get("userId"));
        return Store.without(u, "password");
    }

    /**
     * ?lastAdmission=<orgId>: the organisation's student admitted last (the newest student user that
     * is not a transferred copy), as [{userId, firstName, lastName, admissionNumber, batchId}], or [].
     */
    private static Object lastAdmission(Req r, String orgId) {
        JsonObject newest = null;
        for (JsonObject u : r.store().where("users", "organizationId", orgId, "roleId", "1")) {
            if (r.store().first("migratedStudents", "userId", u.get("userId")) == null
                    && (newest == null || integer(u, "userId") > integer(newest, "userId"))) newest = u;
        }
        JsonArray out = new JsonArray();
        if (newest != null) out.add(Store.pick(newest, "userId", "firstName", "lastName", "admissionNumber", "batchId"));
        return out;
    }

    /** Adds the students row of a user to a batch, with the next roll number. */
    private static JsonObject enrol(Store store, JsonObject u, Object batchId) {
        int roll = 0;
        for (JsonObject st : AttendanceRoutes.studentsOf(store, batchId)) roll = Math.max(roll, integer(st, "rollNo") == null ? 0 : integer(st, "rollNo"));
        return store.insert("students", null, obj("userId", u.get("userId"), "organizationId", u.get("organizationId"),
                "batchId", batchId, "rollNo", roll + 1, "admissionNumber", str(u, "admissionNumber"),
                "firstName", str(u, "firstName"), "lastName", str(u, "lastName"), "profilePictureId", integer(u, "profilePictureId")));
    }

    /** One more than the largest student user id that is not taken. */
    private static int newUserId(Store store) {
        int id = 0;
        for (JsonObject u : store.where("users", "roleId", "1")) id = Math.max(id, integer(u, "userId"));
        do id++; while (store.first("users", "userId", id) != null);
        return id;
    }

    /**
     * Body {newBatchId, oldBatchId, organizationId, isUpdateBatches, users: [userId], and for a
     * transfer migrationStatus: 2, dotNotMigrateCurrentStudent, feeScheduleId?}. An update moves
     * the students to the new batch; a transfer enrols a copy of each (a new user id, same login)
     * in the new batch, records the move in migratedStudents and, unless dotNotMigrateCurrentStudent,
     * takes the old one out of its batch.
     */
    private static Object migrate(Req r) {
        JsonObject b = r.jsonObject();
        int from = num(String.valueOf(strIgnoreCase(b, "oldBatchId")), "oldBatchId");
        JsonObject to = r.store().first("batches", "batchId", num(String.valueOf(strIgnoreCase(b, "newBatchId")), "newBatchId"));
        if (to == null || Store.same(to.get("batchId"), from)) throw Reply.fail(400, "newBatchId must be another existing batch");
        boolean transfer = Store.same(b.get("migrationStatus"), 2);
        JsonElement list = Store.getIgnoreCase(b, "users");
        JsonArray moved = new JsonArray();
        for (JsonElement e : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
            JsonObject st = r.store().first("students", "userId", e.getAsInt(), "batchId", from);
            JsonObject u = r.store().first("users", "userId", e.getAsInt());
            if (st == null || u == null) continue;
            if (transfer) {
                JsonObject copy = u.deepCopy();
                copy.addProperty("userId", newUserId(r.store()));
                copy.add("batchId", to.get("batchId"));
                r.store().insert("users", null, copy);
                enrol(r.store(), copy, to.get("batchId"));
                if (!Store.same(b.get("dotNotMigrateCurrentStudent"), true)) r.store().table("students").remove(st);
                r.store().insert("migratedStudents", null, obj("oldUserId", u.get("userId"), "userId", copy.get("userId"),
                        "batchId", to.get("batchId"), "oldBatchId", from, "feeScheduleId", integer(b, "feeScheduleId"),
                        "migratedOn", Store.now()));
                moved.add(copy.get("userId"));
            } else {
                r.store().table("students").remove(st);
                u.add("batchId", to.get("batchId"));
                enrol(r.store(), u, to.get("batchId"));
                moved.add(u.get("userId"));
            }
        }
        return obj("oldBatchId", from, "newBatchId", to.get("batchId"), "migrationStatus", transfer ? 2 : 1, "users", moved);
    }

    // ---------------------------------------------------------------- employees and SMS

    /** The organisation's (?orgId=) employees, of one department when ?departmentId= is given. */
    private static Object employees(Req r) {
        Integer dept = r.queryInt("departmentId");
        JsonArray out = new JsonArray();
        for (JsonObject e : r.store().where("employees", "organizationId", org(r))) {
            if (dept != null && !Store.same(e.get("departmentId"), dept)) continue;
            JsonObject u = r.store().first("users", "userId", e.get("userId"));
            Integer picture = integer(e.has("profilePictureId") ? e : u, "profilePictureId");
            out.add(obj("userId", e.get("userId"), "firstName", str(e, "firstName"),
                    "middleName", e.has("middleName") ? str(e, "middleName") : str(u, "middleName"), "lastName", str(e, "lastName"),
                    "profilePictureId", picture == null ? 0 : picture, "employeeNumber", str(e, "employeeCode"),
                    "smsMobileNumber", str(e, "mobileNumber") != null ? str(e, "mobileNumber") : str(u, "smsMobileNumber"),
                    "categoryId", e.get("categoryId"), "departmentId", e.get("departmentId")));
        }
        return out;
    }

    /**
     * Add Employee: body {firstName, middleName, lastName, employeeNumber, departmentId, categoryId}
     * and the tab's other values (AdminAddEmployeeTabBarActivity: title, designation, areYouTeacher,
     * email, dob and the other dates, gender, bloodGroup, ...), stored as sent with the dates as
     * yyyy-MM-dd'T'00:00:00. 400 without a first name or number, 403 when the number is taken in the
     * organisation. Stored in employees with a new user id; answers the row.
     */
    private static Object addEmployee(Req r) {
        JsonObject b = r.jsonObject();
        String no = text(b, "employeeNumber");
        if (no.isEmpty() || text(b, "firstName").isEmpty()) throw Reply.fail(400, "firstName and employeeNumber are required");
        int org = num(r.orgId(), "organizationId");
        if (!r.store().where("employees", "organizationId", org, "employeeCode", no).isEmpty()) {
            throw Reply.fail(403, "Employee number " + no + " already exists");
        }
        int id = Math.max(r.store().nextId("users", "userId"), r.store().nextId("employees", "userId"));
        Integer dept = integer(b, "departmentId"), category = integer(b, "categoryId");
        JsonObject row = obj("userId", id, "organizationId", org, "employeeCode", no,
                "firstName", text(b, "firstName"), "middleName", text(b, "middleName"), "lastName", text(b, "lastName"),
                "departmentId", dept == null ? 0 : dept, "categoryId", category == null ? 0 : category,
                "designation", strIgnoreCase(b, "designation"), "mobileNumber", null, "profilePictureId", 0,
                "dob", dateTime(strIgnoreCase(b, "dob")), "dateOfJoining", dateTime(strIgnoreCase(b, "dateOfJoining")),
                "marriageAnniversary", dateTime(strIgnoreCase(b, "marriageAnniversary")),
                "dateOfSuperannuation", dateTime(strIgnoreCase(b, "dateOfSuperannuation")),
                "dateOfRegularAppointment", dateTime(strIgnoreCase(b, "dateOfRegularAppointment")));
        for (String k : b.keySet()) if (!row.has(k) && !k.equals("employeeNumber")) row.add(k, b.get(k));
        return r.store().insert("employees", null, row);
    }

    /**
     * Body {d1, d2 "MM-dd-yyyy", requestType (1 attendance, 2 batches, 3 employees), recipientList:
     * [{batchId}] or [{userId, number}], message, dltTemplateId, ...}: stored with the number of
     * recipients it reaches (students of the batches, or entries with a number). Answers the row.
     */
    private static Object sendSms(Req r) {
        JsonObject b = r.jsonObject();
        JsonElement list = Store.getIgnoreCase(b, "recipientList");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) throw Reply.fail(400, "recipientList is empty");
        int reached = 0;
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject x = e.getAsJsonObject();
            if (x.has("batchId")) reached += AttendanceRoutes.studentsOf(r.store(), integer(x, "batchId")).size();
            else if (!Req.blank(str(x, "number"))) reached++;
        }
        JsonObject row = b.deepCopy();
        row.remove("id");
        row.addProperty("organizationId", num(r.orgId(), "organizationId"));
        row.addProperty("createdBy", r.userId());
        row.addProperty("recipientCount", reached);
        row.addProperty("createdOn", Store.now());
        return r.store().insert("smsRequests", "id", row);
    }

    // ---------------------------------------------------------------- student status

    /**
     * udf=3: {"branchWiseCount": [{courseId, courseName, studentCount}]}; udf=4&udf1=<courseId>:
     * {"courseSection": [{sectionId, sectionName, studentCount}]} (sections are batches);
     * udf=5&udf1=<batchId>: {"sectionStudent": [{batchName, admissionNumber, studentName,
     * courseName, profilePictureId}]}.
     */
    private static Object dashboard(Req r) {
        Integer udf = r.queryInt("udf");
        String key = r.query("udf1");
        JsonArray out = new JsonArray();
        if (udf != null && udf == 3) {
            for (JsonObject c : r.store().where("courses", "organizationId", r.orgId())) {
                int n = 0;
                for (JsonObject b : r.store().where("batches", "courseId", c.get("courseId"))) n += AttendanceRoutes.studentsOf(r.store(), b.get("batchId")).size();
                out.add(obj("courseId", c.get("courseId"), "courseName", c.get("courseName"), "studentCount", n));
            }
            return obj("branchWiseCount", out);
        }
        if (udf != null && udf == 4) {
            for (JsonObject b : Req.blank(key) ? List.<JsonObject>of() : r.store().where("batches", "courseId", key.trim())) {
                out.add(obj("sectionId", b.get("batchId"), "sectionName", b.get("batchName"),
                        "studentCount", AttendanceRoutes.studentsOf(r.store(), b.get("batchId")).size()));
            }
            return obj("courseSection", out);
        }
        if (udf != null && udf == 5) {
            JsonObject b = Req.blank(key) ? null : r.store().first("batches", "batchId", key.trim());
            for (JsonObject st : b == null ? List.<JsonObject>of() : AttendanceRoutes.studentsOf(r.store(), b.get("batchId"))) {
                Integer picture = integer(st, "profilePictureId");
                out.add(obj("batchName", b.get("batchName"), "admissionNumber", st.get("admissionNumber"),
                        "studentName", fullName(AttendanceRoutes.userOf(r.store(), st)), "courseName", b.get("courseName"),
                        "profilePictureId", picture == null ? 0 : picture));
            }
            return obj("sectionStudent", out);
        }
        throw Reply.fail(400, "udf must be 3, 4 or 5");
    }

    // ---------------------------------------------------------------- helpers

    private static String fullName(JsonObject u) {
        StringBuilder sb = new StringBuilder();
        for (String f : new String[] {"firstName", "middleName", "lastName"}) {
            String v = str(u, f);
            if (!Req.blank(v)) sb.append(sb.length() > 0 ? " " : "").append(v.trim());
        }
        return sb.length() == 0 ? "-" : sb.toString();
    }

    /** A text field, "" when missing. */
    private static String text(JsonObject b, String field) {
        String v = strIgnoreCase(b, field);
        return v == null ? "" : v.trim();
    }

    /** A "yyyy-MM-dd..." value as yyyy-MM-dd'T'00:00:00, null when there is no date. */
    private static String dateTime(String s) {
        String d = AttendanceRoutes.day(s);
        return d == null ? null : d + "T00:00:00";
    }
}
