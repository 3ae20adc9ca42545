/*
 * Serves every request on the loopback address through one synchronized handler, which takes the
 * call name from the first path segment, reads a JSON object body for POST requests, and wraps the
 * answer as "<call>Result". An unknown call gives 404 with an empty body. Employees are fixed at
 * construction, while logins and passes live in maps that are never persisted, so every restart
 * begins again from login 1 and request 1. Pass status moves from Pending to Approved or
 * Disapproved only through the named approver, whereas cancelling is accepted from any state.
 */
package com.drabeno.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the gate-pass REST server, which can't be had here: a small working replacement on
 * this machine that keeps its employees, logins and passes in memory and answers every call of
 * com.drabeno.api.RestApi in the shape the app reads. Start it with
 * {@code mvn -q test-compile exec:java} (port 8090, or the first argument).
 */
public class GatePassStubServer {
    public static final int DEFAULT_PORT = 8090;
    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter CREATED_FORMAT = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US);

    /** The newest app version that the server offers (GetApplicationVersion). */
    public volatile String currentVersion = "1";

    private final HttpServer server;
    private final Map<String, Employee> employees = new LinkedHashMap<>();
    private final Map<Integer, String> logins = new LinkedHashMap<>();
    private final Map<String, Pass> passes = new LinkedHashMap<>();
    private int nextLoginId = 1;
    private int nextRequestId = 1;

    static class Employee {
        String EmpId, password, EmpName, DeptName, DESIG, GRADE, Phone, RoleName;

        Employee(String id, String password, String name, String dept, String role, String phone) {
            EmpId = id;
            this.password = password;
            EmpName = name;
            DeptName = dept;
            DESIG = role;
            GRADE = "E1";
            Phone = phone;
            RoleName = role;
        }
    }

    static class Pass {
        String requestId, EmpId, Name, Dept, MobileNo, ProposedOutTime, Duration, ActualTimeOut, Purpose,
                IsForSelf, Requestby, ReqStatus, CreatedDate, ApproverId, ApproverName;
        transient LocalDate created;
    }

    public GatePassStubServer(int port) throws IOException {
        // Approvers are the DH employees and those of no listed role; "NA" is the placeholder
        // approver that the real server lists too, and nobody can log in as it.
        add(new Employee("dh01", "dh01", "Devika Head", "R&D Central", "DH", "9800000001"));
        add(new Employee("am01", "am01", "Arun Manager", "R&D Central", "AM", "9800000002"));
        add(new Employee("su01", "su01", "Sunil User", "Stores", "SU", "9800000003"));
        add(new Employee("emp01", "emp01", "Esha Lead", "Quality", "TL", "9800000004"));
        add(new Employee("na", null, "NA", "", "DH", ""));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    private void add(Employee employee) {
        employees.put(employee.EmpId, employee);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        GatePassStubServer server = new GatePassStubServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.start();
        System.out.println("Gate-pass stub server on http://localhost:" + server.getPort() + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        JsonObject body = new JsonObject();
        if (exchange.getRequestMethod().equals("POST")) {
            JsonElement parsed = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            if (parsed.isJsonObject()) body = parsed.getAsJsonObject();
        }
        JsonObject result = answer(path[0], path.length > 1 ? path[1] : "", body);
        byte[] bytes = result == null ? new byte[0] : result.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(result == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String call, String argument, JsonObject body) {
        JsonObject result;
        switch (call) {
            case "GetApplicationVersion":
                JsonObject version = new JsonObject();
                version.addProperty("CurrentVersion", currentVersion);
                version.addProperty("CurrentVersionName", currentVersion + ".0");
                result = new JsonObject();
                result.add("result", version);
                break;
            case "GetAllLoginDetails":
                result = login(body);
                break;
            case "UserLogout":
                logins.remove(integer(body, "DeviceInfoID"));
                result = message("Logged out");
                break;
            case "GetApprovers":
                result = approvers(string(body, "EmpId"));
                break;
            case "CreateGatePass":
                result = message(createOrEdit(body));
                break;
            case "GetAllRequests":
            case "GetPendingrequests":
            case "GetApprovedrequests":
            case "GetDisApprovedrequests":
                result = list(call, body);
                break;
            case "UpdateRequest":
                result = message(update(string(body, "loginid"), passes.get(string(body, "requestid")), string(body, "updatetype")));
                break;
            case "CancelGatePass":
                result = message(cancel(passes.get(string(body, "RequestId"))));
                break;
            case "GetDetailsofNotifiedRequest":
                Pass pass = passes.get(String.valueOf(integer(body, "RequestId")));
                result = message(pass == null ? "No request found" : pass.ReqStatus);
                result.add("result", pass == null ? new JsonArray() : toJsonArray(List.of(pass)));
                break;
            case "GetLatestRequestStatus":
                result = latest(argument);
                break;
            default:
                return null;
        }
        JsonObject response = new JsonObject();
        response.add(call + "Result", result);
        return response;
    }

    private JsonObject login(JsonObject body) {
        Employee employee = employees.get(string(body, "UserId"));
        JsonArray found = new JsonArray();
        if (employee != null && employee.password != null && employee.password.equals(string(body, "Password"))) {
            int loginId = nextLoginId++;
            logins.put(loginId, employee.EmpId);
            JsonObject user = GSON.toJsonTree(employee).getAsJsonObject();
            user.remove("password");
            user.addProperty("DeviceInfoID", loginId);
            found.add(user);
        }
        JsonObject result = new JsonObject();
        result.add("result", found);
        return result;
    }

    private JsonObject approvers(String empId) {
        JsonArray approvers = new JsonArray();
        for (Employee employee : employees.values()) {
            if (employee.EmpId.equals(empId) || employee.RoleName.equals("AM") || employee.RoleName.equals("SU")) continue;
            JsonObject approver = new JsonObject();
            approver.addProperty("ApproverId", employee.EmpId);
            approver.addProperty("ApproverName", employee.EmpName);
            approvers.add(approver);
        }
        JsonObject result = new JsonObject();
        result.add("lstApprover", approvers);
        return result;
    }

    /** A body with the RequestId of a known pass edits that pass; any other creates a new one. */
    private String createOrEdit(JsonObject body) {
        Pass pass = passes.get(string(body, "RequestId"));
        boolean edit = pass != null;
        if (!edit) {
            pass = new Pass();
            pass.requestId = String.valueOf(nextRequestId++);
            pass.EmpId = string(body, "EmpId");
            pass.Name = string(body, "Name");
            pass.Dept = string(body, "Dept");
            pass.MobileNo = string(body, "MobileNo");
            pass.IsForSelf = string(body, "IsForSelf");
            pass.Requestby = string(body, "Requestby");
            LocalDateTime now = LocalDateTime.now();
            pass.created = now.toLocalDate();
            pass.CreatedDate = now.format(CREATED_FORMAT);
            passes.put(pass.requestId, pass);
        }
        Employee approver = employees.get(string(body, "ApproverId"));
        pass.ApproverId = string(body, "ApproverId");
        pass.ApproverName = approver == null ? null : approver.EmpName;
        pass.ProposedOutTime = string(body, "ProposedOutTime");
        pass.Duration = string(body, "Duration");
        pass.Purpose = string(body, "Purpose");
        pass.ReqStatus = "Pending";
        return edit ? "Gate pass " + pass.requestId + " updated" : "Gate pass " + pass.requestId + " created";
    }

    /**
     * lstSelf holds the user's own passes and lstOthers the passes the user approves, of the
     * list's status and, when given, created between StartDate and EndDate; Count is the number
     * of passes waiting for the user's decision.
     */
    private JsonObject list(String call, JsonObject body) {
        String loginId = string(body, "loginId");
        String status = call.equals("GetPendingrequests") ? "Pending"
                : call.equals("GetApprovedrequests") ? "Approved"
                : call.equals("GetDisApprovedrequests") ? "Disapproved" : null;
        LocalDate start = date(string(body, "StartDate"), LocalDate.MIN);
        LocalDate end = date(string(body, "EndDate"), LocalDate.MAX);
        List<Pass> self = new ArrayList<>(), others = new ArrayList<>();
        int waiting = 0;
        for (Pass pass : passes.values()) {
            if (loginId != null && loginId.equals(pass.ApproverId) && pass.ReqStatus.equals("Pending")) waiting++;
            if ((status != null && !status.equals(pass.ReqStatus)) || pass.created.isBefore(start) || pass.created.isAfter(end)) continue;
            if (pass.EmpId != null && pass.EmpId.equals(loginId)) self.add(pass);
            if (loginId != null && loginId.equals(pass.ApproverId)) others.add(pass);
        }
        JsonObject result = new JsonObject();
        result.addProperty("Count", waiting);
        result.add("lstSelf", toJsonArray(self));
        result.add("lstOthers", toJsonArray(others));
        return result;
    }

    private String update(String loginId, Pass pass, String updateType) {
        if (pass == null) return "No request found";
        if (!pass.ReqStatus.equals("Pending") || !pass.ApproverId.equals(loginId)) return "Gate pass " + pass.requestId + " can't be updated";
        pass.ReqStatus = "Approve".equals(updateType) ? "Approved" : "Disapproved";
        return "Gate pass " + pass.requestId + " " + pass.ReqStatus.toLowerCase(Locale.ROOT);
    }

    private String cancel(Pass pass) {
        if (pass == null) return "No request found";
        pass.ReqStatus = "Cancelled";
        return "Gate pass " + pass.requestId + " cancelled";
    }

    /** The employee's newest pass, with its status as the message; none gives an empty message. */
    private JsonObject latest(String empId) {
        Pass latest = null;
        for (Pass pass : passes.values()) {
            if (empId.equals(pass.EmpId)) latest = pass;
        }
        JsonObject result = latest == null ? new JsonObject() : GSON.toJsonTree(latest).getAsJsonObject();
        result.addProperty("message", latest == null ? "" : latest.ReqStatus);
        return result;
    }

    private static JsonObject message(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("message", message);
        return result;
    }

    private static JsonArray toJsonArray(List<Pass> list) {
        return GSON.toJsonTree(list).getAsJsonArray();
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int integer(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    /** The day of a "yyyy-MM-dd HH:mm:ss.S" date; the app sends "null" for no date. */
    private static LocalDate date(String value, LocalDate none) {
        return value == null || value.length() < 10 || value.equals("null") ? none : LocalDate.parse(value.substring(0, 10));
    }
}
