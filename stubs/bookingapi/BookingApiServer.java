// Stand-in for the clinic-booking web API: a small local server computing every reply from seed.json and what it is sent.
package bookingapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the booking API under /api/v1/BookingApi/ on 127.0.0.1. Every reply is HTTP 200 with
 * {"statusCode":..,"message":..} plus user, item or items. State lives in memory while the server
 * runs. Images it names are generated squares (images/...) or uploaded bytes (media/...).
 */
public class BookingApiServer {

    private static final String PATH = "/api/v1/BookingApi/";
    private static final int PAGE_SIZE = 10;
    private static final String CURRENCY = "Rs.";
    /** Positions of the app's gender spinner; 0 is its "select" entry. */
    private static final String[] GENDERS = {"", "Male", "Female", "Other"};
    private static final String[] WEEK_DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final HttpServer server;
    private final JSONObject seed;
    private final JSONArray users;
    private final JSONArray feedbacks;
    private final JSONArray appointments = new JSONArray();
    private final JSONArray requests = new JSONArray();
    private final Map<String, byte[]> uploads = new HashMap<>();

    private BookingApiServer(HttpServer server, JSONObject seed) throws JSONException {
        this.server = server;
        this.seed = seed;
        users = seed.getJSONArray("users");
        feedbacks = seed.getJSONArray("feedbacks");
    }

    /**
     * Loads the seed and serves on 127.0.0.1:port (0 picks a free port).
     */
    public static BookingApiServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BookingApiServer api;
        try (InputStream in = BookingApiServer.class.getResourceAsStream("/bookingapi/seed.json")) {
            api = new BookingApiServer(httpServer, new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("Bad seed.json", e);
        }
        httpServer.createContext(PATH, api::handle);
        httpServer.start();
        return api;
    }

    /**
     * "http://127.0.0.1:<port>/api/v1/BookingApi/", the value for the booking.api.url property.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        if (name.startsWith("images/")) {
            send(exchange, "image/png", png(name));
            return;
        }
        if (name.startsWith("media/")) {
            byte[] bytes = uploads.get(name);
            if (bytes == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            } else {
                send(exchange, bytes.length > 1 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8 ? "image/jpeg" : "image/png", bytes);
            }
            return;
        }
        // Image URLs point back at whatever host and port the app reached.
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = host != null ? "http://" + host + PATH : getBaseUrl();
        String reply;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            reply = route(name, query(exchange.getRequestURI().getRawQuery()), body, base).toString();
        } catch (Exception e) {
            reply = "{\"statusCode\":400,\"message\":" + JSONObject.quote("Bad request: " + e) + "}";
        }
        send(exchange, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject route(String name, Map<String, String> q, JSONObject body, String base) throws JSONException {
        switch (name) {
            case "sign-up": return signUp(body, base);
            case "login": return login(body, base);
            case "search-localities": return searchLocalities(q);
            case "dashboard": return dashboard(q, base);
            case "specialities":
                return reply(200, "Specialities").put("items", listOf("specialities", base, "imageUrl", "id", "name", "description"));
            case "health-concerns":
                return reply(200, "Health concerns").put("items", listOf("healthConcerns", base, "titleImage", "id", "name"));
            case "health-insurance-providers":
                return reply(200, "Insurance providers").put("items", listOf("insuranceProviders", base, "logoImage", "id", "name", "description"));
            case "profile": return profile(q, base);
            case "update-profile": return updateProfile(body, base);
            case "countries":
                return reply(200, "Countries").put("items", listOf("countries", base, "flag", "countryId", "name", "isoCode", "diallingCode"));
            case "doctors": return doctors(body, base);
            case "doctor-profile": return doctorProfile(q, base);
            case "doctor-feedbacks": return doctorFeedbacks(q);
            case "post-doctor-feedback": return postFeedback(body);
            case "pathologies": return pathologies(body, base);
            case "book-doctor-appointment": return bookAppointment(body);
            case "appointments": return ofUser(appointments, q, "Appointments", "No appointment booked yet");
            case "post-insurance-request":
            case "post-health-care-request":
            case "post-enquiry": return postRequest(name, body);
            case "requests-history": return ofUser(requests, q, "Requests", "No request made yet");
            case "search": return search(q);
            default: return reply(404, "No such endpoint: " + name);
        }
    }

    // ---- users

    /** 201: stores a new user; an e-mail already registered answers 404 (already exists). */
    private JSONObject signUp(JSONObject body, String base) throws JSONException {
        if (userByEmail(body.optString("email")) != null) {
            return reply(404, "A user with this e-mail already exists");
        }
        JSONObject user = newUser(body).put("password", body.optString("password")).put("countryId", body.optString("countryId"));
        return reply(200, "Account created").put("user", userJson(user, base));
    }

    /** 202: authType 1 checks the password; authType 2 (Google) finds or creates the user by e-mail. */
    private JSONObject login(JSONObject body, String base) throws JSONException {
        JSONObject user = userByEmail(body.optString("email"));
        if (body.optInt("authType") == 2) {
            if (user == null) {
                user = newUser(body).put("googleId", body.optString("googleId"));
            }
        } else if (user == null || !body.optString("password").equals(user.optString("password", null))) {
            return reply(401, "Invalid e-mail or password");
        }
        return reply(200, "Login successful").put("user", userJson(user, base));
    }

    private JSONObject newUser(JSONObject body) throws JSONException {
        JSONObject user = new JSONObject().put("id", users.length() + 1).put("name", body.optString("name"))
                .put("email", body.optString("email")).put("phone", body.optString("phone")).put("gender", "").put("dob", "");
        users.put(user);
        return user;
    }

    /** 207 */
    private JSONObject profile(Map<String, String> q, String base) throws JSONException {
        JSONObject user = find(users, "id", Integer.parseInt(q.get("userId")));
        return user == null ? reply(404, "User not found") : reply(200, "Profile").put("item", profileJson(user, base));
    }

    /** 208: name, gender (spinner position), dob, and the shown photo as Base64 bytes. */
    private JSONObject updateProfile(JSONObject body, String base) throws JSONException {
        JSONObject user = find(users, "id", body.optInt("userId"));
        if (user == null) {
            return reply(404, "User not found");
        }
        user.put("name", body.optString("name")).put("gender", genderName(body.optInt("gender"))).put("dob", body.optString("dob"));
        if (!body.optString("profileImage").isEmpty()) {
            user.put("photo", upload(body.getString("profileImage")));
        }
        return reply(200, "Profile updated").put("item", profileJson(user, base));
    }

    private JSONObject userByEmail(String email) throws JSONException {
        for (JSONObject user : each(users)) {
            if (user.optString("email").equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject userJson(JSONObject user, String base) throws JSONException {
        return pick(user, "id", "name", "email", "phone").put("profileImage", profileImage(user, base));
    }

    private JSONObject profileJson(JSONObject user, String base) throws JSONException {
        return pick(user, "name", "email", "phone", "gender", "dob").put("profileImage", profileImage(user, base));
    }

    /** The uploaded photo, or a generated square for a user who has none. */
    private String profileImage(JSONObject user, String base) throws JSONException {
        return user.has("photo") ? base + user.getString("photo") : image(base, "user", user.getInt("id"));
    }

    // ---- places and lists

    /** 203: cities whose name holds the keyword, then localities whose name or city's name does. */
    private JSONObject searchLocalities(Map<String, String> q) throws JSONException {
        String keyword = lower(q.get("keyword")).trim();
        JSONArray items = new JSONArray();
        for (JSONObject city : each(seed.getJSONArray("cities"))) {
            if (lower(city.getString("name")).contains(keyword)) {
                items.put(new JSONObject().put("city", true).put("name", city.getString("name"))
                        .put("localityId", city.getInt("id")).put("displayName", city.getString("state")));
            }
        }
        for (JSONObject locality : each(seed.getJSONArray("localities"))) {
            String cityName = find(seed.getJSONArray("cities"), "id", locality.getInt("cityId")).getString("name");
            if (lower(locality.getString("name")).contains(keyword) || lower(cityName).contains(keyword)) {
                items.put(new JSONObject().put("city", false).put("name", locality.getString("name"))
                        .put("localityId", locality.getInt("id")).put("displayName", cityName));
            }
        }
        return reply(200, items.length() > 0 ? "Localities" : "No locality matches " + q.get("keyword")).put("items", items);
    }

    /** 204: every home section; diagnostic centres only from the picked place's city. */
    private JSONObject dashboard(Map<String, String> q, String base) throws JSONException {
        JSONArray pathologies = new JSONArray();
        for (JSONObject pathology : pathologiesIn(cityOf(Integer.parseInt(q.get("localityId")), "true".equals(q.get("city"))))) {
            pathologies.put(pathologyJson(pathology, base));
        }
        JSONObject item = new JSONObject()
                .put("features", listOf("features", base, "titleImage", "id", "name", "headline", "type"))
                .put("offers", listOf("offers", base, "imageUrl", "offerId", "title", "description"))
                .put("healthInsuranceProviders", listOf("insuranceProviders", base, "logoImage", "id", "name", "description"))
                .put("healthConcerns", listOf("healthConcerns", base, "titleImage", "id", "name"))
                .put("pathologies", pathologies)
                .put("specialities", listOf("specialities", base, "imageUrl", "id", "name", "description"));
        return reply(200, "Dashboard").put("item", item);
    }

    /** Entries of a seed list with the named fields (the first is the id) and a generated image under imageKey. */
    private JSONArray listOf(String key, String base, String imageKey, String... fields) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject entry : each(seed.getJSONArray(key))) {
            items.put(pick(entry, fields).put(imageKey, image(base, key, entry.getInt(fields[0]))));
        }
        return items;
    }

    /** 214: a page of the diagnostic centres in the picked place's city. */
    private JSONObject pathologies(JSONObject body, String base) throws JSONException {
        JSONObject locality = body.getJSONObject("locality");
        JSONArray items = new JSONArray();
        for (JSONObject pathology : page(pathologiesIn(cityOf(locality.optInt("localityId"), locality.optBoolean("city"))), body.optInt("index"))) {
            items.put(pathologyJson(pathology, base));
        }
        return reply(200, items.length() > 0 ? "Diagnostic centres" : "No diagnostic centre found").put("items", items);
    }

    /** Pathologies of the city, or all of them when the city is not known. */
    private List<JSONObject> pathologiesIn(int cityId) throws JSONException {
        boolean known = find(seed.getJSONArray("cities"), "id", cityId) != null;
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject pathology : each(seed.getJSONArray("pathologies"))) {
            if (!known || locality(pathology.getInt("localityId")).getInt("cityId") == cityId) {
                list.add(pathology);
            }
        }
        return list;
    }

    private JSONObject pathologyJson(JSONObject pathology, String base) throws JSONException {
        int id = pathology.getInt("id");
        JSONArray week = pathology.optJSONArray("week");
        return pick(pathology, "name", "address").put("pathologyId", id)
                .put("locality", locality(pathology.getInt("localityId")).getString("name"))
                .put("logoImageUrl", image(base, "pathology", id)).put("mediaUrl", image(base, "pathology-media", id))
                .put("todaysSchedule", week == null ? JSONObject.NULL : todaysSchedule(week));
    }

    // ---- doctors

    /**
     * 211: doctors carrying any asked sub-speciality (a speciality id stands for all of its own)
     * and any asked health concern; page "index" of PAGE_SIZE.
     */
    private JSONObject doctors(JSONObject body, String base) throws JSONException {
        JSONObject filter = body.getJSONObject("filter");
        Set<Integer> subIds = ids(filter.optJSONArray("subSpecialitiesIds"));
        for (JSONObject speciality : each(seed.getJSONArray("specialities"))) {
            if (subIds.contains(speciality.getInt("id"))) {
                subIds.addAll(ids(speciality.getJSONArray("subSpecialities"), "id"));
            }
        }
        Set<Integer> concernIds = ids(filter.optJSONArray("healthConcernsIds"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject doctor : each(seed.getJSONArray("doctors"))) {
            if (matches(doctor.getJSONArray("subSpecialityIds"), subIds) && matches(doctor.getJSONArray("healthConcernIds"), concernIds)) {
                found.add(doctor);
            }
        }
        JSONArray items = new JSONArray();
        for (JSONObject doctor : page(found, body.optInt("index"))) {
            int id = doctor.getInt("id");
            JSONObject clinic = clinic(doctor);
            items.put(pick(doctor, "salutation", "name", "fees").put("doctorId", id)
                    .put("experience", experience(doctor))
                    .put("qualification", join(doctor.getJSONArray("qualifications")))
                    .put("currencySymbol", CURRENCY)
                    .put("address", clinic.getString("address"))
                    .put("area", locality(clinic.getInt("localityId")).getString("name"))
                    .put("clinicName", clinic.getString("name"))
                    .put("profileImage", image(base, "doctor", id))
                    .put("speciality", specialityNames(doctor))
                    .put("totalFeedbacks", feedbacksOf(id).size())
                    .put("rating", rating(id))
                    .put("availableToday", !todaysSchedule(clinic.getJSONArray("week")).getBoolean("closed")));
        }
        return reply(200, items.length() > 0 ? "Doctors" : "No doctor found").put("items", items);
    }

    /** 213: the doctor, the clinic with its week and today, and the three newest feedbacks. */
    private JSONObject doctorProfile(Map<String, String> q, String base) throws JSONException {
        JSONObject doctor = find(seed.getJSONArray("doctors"), "id", Integer.parseInt(q.get("doctorId")));
        if (doctor == null) {
            return reply(404, "Doctor not found");
        }
        int id = doctor.getInt("id");
        JSONObject clinic = clinic(doctor);
        JSONArray week = clinic.getJSONArray("week");
        JSONArray medias = new JSONArray();
        for (int i = 1; i <= clinic.getInt("images"); i++) {
            medias.put(base + "images/clinic-" + clinic.getInt("id") + "-" + i + ".png");
        }
        JSONArray schedules = new JSONArray();
        for (int day = 0; day < 7; day++) {
            JSONArray timings = week.getJSONArray(day);
            schedules.put(new JSONObject().put("weekDayId", String.valueOf(day + 1)).put("weekDay", WEEK_DAYS[day])
                    .put("timings", timings).put("closed", timings.length() == 0));
        }
        String area = locality(clinic.getInt("localityId")).getString("name");
        JSONObject center = pick(clinic, "name", "address").put("area", area).put("medias", medias)
                .put("schedules", schedules).put("todaysSchedule", todaysSchedule(week));
        JSONArray latest = new JSONArray();
        List<JSONObject> all = feedbacksOf(id);
        for (JSONObject feedback : all.subList(0, Math.min(3, all.size()))) {
            latest.put(feedbackJson(feedback).put("feedback", feedback.getString("comment")).put("userMobile", feedback.getString("userMobile")));
        }
        JSONObject item = pick(doctor, "salutation", "name", "fees", "qualifications", "services", "memberships", "experiences", "registration")
                .put("doctorId", String.valueOf(id))
                .put("totalExperience", experience(doctor))
                .put("qualification", join(doctor.getJSONArray("qualifications")))
                .put("awardsRecognitions", doctor.getJSONArray("awards"))
                .put("currencySymbol", CURRENCY)
                .put("address", clinic.getString("address"))
                .put("area", area)
                .put("latitude", clinic.getDouble("latitude"))
                .put("longitude", clinic.getDouble("longitude"))
                .put("profileImage", image(base, "doctor", id))
                .put("coverImageUrl", image(base, "cover", id))
                .put("rating", String.valueOf(rating(id)))
                .put("medicalCenters", new JSONArray().put(center))
                .put("feedbacks", latest);
        return reply(200, "Doctor profile").put("item", item);
    }

    /** 218: a page of the doctor's feedback, newest first. */
    private JSONObject doctorFeedbacks(Map<String, String> q) throws JSONException {
        JSONArray all = new JSONArray();
        for (JSONObject feedback : page(feedbacksOf(Integer.parseInt(q.get("doctorId"))), Integer.parseInt(q.get("index")))) {
            all.put(feedbackJson(feedback).put("comment", feedback.getString("comment")).put("userMobileNumber", feedback.getString("userMobile")));
        }
        return reply(200, all.length() > 0 ? "Feedbacks" : "No feedback yet").put("item", new JSONObject().put("allFeedbacks", all));
    }

    /** 221: the star rating is the rounded overall rating, else the rounded mean of the four star scores. */
    private JSONObject postFeedback(JSONObject body) throws JSONException {
        JSONObject doctor = find(seed.getJSONArray("doctors"), "id", body.optInt("doctorId"));
        JSONObject user = find(users, "id", body.optInt("userId"));
        if (doctor == null || user == null) {
            return reply(404, doctor == null ? "Doctor not found" : "User not found");
        }
        JSONObject feedback = pick(body, "recommended", "explanationTime", "waitTime").put("doctorId", doctor.getInt("id"))
                .put("comment", body.optString("comment")).put("userName", user.optString("name")).put("userMobile", user.optString("phone"));
        double sum = 0;
        for (String star : new String[]{"doctorPoliteness", "courteousStaff", "accurateDiagnosis", "clinicCleanliness"}) {
            sum += body.optDouble(star, 0);
            feedback.put(star, (int) Math.round(body.optDouble(star, 0)));
        }
        feedbacks.put(feedback.put("rating", (int) Math.round(body.optDouble("rating", sum / 4))));
        return reply(200, "Thank you for your feedback").put("item", feedbackJson(feedback));
    }

    /** Fields shared by 213's feedbacks and 218's allFeedbacks. */
    private static JSONObject feedbackJson(JSONObject feedback) throws JSONException {
        return pick(feedback, "rating", "userName", "doctorPoliteness", "courteousStaff", "accurateDiagnosis",
                "clinicCleanliness", "explanationTime");
    }

    private List<JSONObject> feedbacksOf(int doctorId) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject feedback : each(feedbacks)) {
            if (feedback.getInt("doctorId") == doctorId) {
                list.add(0, feedback);
            }
        }
        return list;
    }

    /** Mean star rating to one decimal, 0 with no feedback. */
    private double rating(int doctorId) throws JSONException {
        List<JSONObject> list = feedbacksOf(doctorId);
        double sum = 0;
        for (JSONObject feedback : list) {
            sum += feedback.getInt("rating");
        }
        return list.isEmpty() ? 0 : Math.round(sum * 10 / list.size()) / 10.0;
    }

    private String specialityNames(JSONObject doctor) throws JSONException {
        Set<Integer> own = ids(doctor.getJSONArray("subSpecialityIds"));
        List<String> names = new ArrayList<>();
        for (JSONObject sub : subSpecialities()) {
            if (own.contains(sub.getInt("id"))) {
                names.add(sub.getString("name"));
            }
        }
        return String.join(", ", names);
    }

    private List<JSONObject> subSpecialities() throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject speciality : each(seed.getJSONArray("specialities"))) {
            list.addAll(each(speciality.getJSONArray("subSpecialities")));
        }
        return list;
    }

    private static String experience(JSONObject doctor) throws JSONException {
        return doctor.getInt("experience") + " years experience";
    }

    private JSONObject clinic(JSONObject doctor) throws JSONException {
        return find(seed.getJSONArray("clinics"), "id", doctor.getInt("clinicId"));
    }

    // ---- bookings, requests, search

    /** 216 */
    private JSONObject bookAppointment(JSONObject body) throws JSONException {
        JSONObject doctor = find(seed.getJSONArray("doctors"), "id", body.optInt("doctorId"));
        if (doctor == null) {
            return reply(404, "Doctor not found");
        }
        String doctorName = doctor.getString("salutation") + doctor.getString("name");
        JSONObject appointment = pick(body, "scheduleDate", "scheduleTime", "patientName", "patientPhone")
                .put("id", String.valueOf(appointments.length() + 1)).put("userId", body.optInt("userId"))
                .put("doctorId", doctor.getInt("id")).put("doctorName", doctorName)
                .put("bookedOn", LocalDate.now().format(DATE)).put("status", "Booked").put("tag", "Upcoming");
        appointments.put(appointment);
        return reply(200, "Appointment booked with " + doctorName + " on " + body.optString("scheduleDate")
                + " at " + body.optString("scheduleTime")).put("item", appointment);
    }

    /** 212 (insurance, home health care) and 222 (enquiry): each lands in the user's request history. */
    private JSONObject postRequest(String name, JSONObject body) throws JSONException {
        JSONObject request = new JSONObject().put("userId", body.optInt("userId")).put("name", body.optString("name"))
                .put("email", body.optString("email")).put("phone", body.optString("phone"))
                .put("city", placeName(body.optInt("cityId")))
                .put("gender", genderName(body.optInt("gender"))).put("dob", body.optString("dob"))
                .put("referenceNumber", String.format(Locale.ROOT, "REQ%05d", requests.length() + 1))
                .put("status", "Pending").put("requestDate", LocalDate.now().format(DATE));
        if (name.equals("post-insurance-request")) {
            JSONObject provider = find(seed.getJSONArray("insuranceProviders"), "id", body.optInt("healthInsuranceProviderId"));
            if (provider == null) {
                return reply(404, "Insurance provider not found");
            }
            request.put("requestType", "HealthInsurance").put("healthInsuranceProvider", provider.getString("name"))
                    .put("planType", body.optString("planType"));
        } else if (name.equals("post-health-care-request")) {
            // The app sends the dashboard feature's id as the health-care type.
            JSONObject type = find(seed.getJSONArray("features"), "id", body.optInt("healthCareTypeId"));
            request.put("requestType", "HomeHealthCare").put("healthInsuranceProvider", type != null ? type.getString("name") : "");
            if (!body.optString("prescription").isEmpty()) {
                request.put("prescription", upload(body.getString("prescription")));
            }
        } else {
            JSONArray medias = new JSONArray();
            JSONArray sent = body.optJSONArray("medias");
            for (int i = 0; sent != null && i < sent.length(); i++) {
                medias.put(upload(sent.getString(i)));
            }
            request.put("requestType", "Enquiry").put("healthInsuranceProvider", "")
                    .put("enquiry", body.optString("enquiry")).put("medias", medias);
        }
        requests.put(request);
        return reply(200, "Request submitted, reference " + request.getString("referenceNumber")).put("item", request);
    }

    /** 215 and 219: the entries of the userId asked for, newest first. */
    private static JSONObject ofUser(JSONArray all, Map<String, String> q, String found, String none) throws JSONException {
        int userId = Integer.parseInt(q.get("userId"));
        JSONArray items = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).getInt("userId") == userId) {
                items.put(all.getJSONObject(i));
            }
        }
        return reply(200, items.length() > 0 ? found : none).put("items", items);
    }

    /** 220: the keyword in the names of doctors, sub-specialities, health concerns and the city's pathologies. */
    private JSONObject search(Map<String, String> q) throws JSONException {
        String keyword = lower(q.get("keyword")).trim();
        JSONObject item = new JSONObject()
                .put("Doctors", hits(each(seed.getJSONArray("doctors")), "Doctor", keyword))
                .put("SubSpecialities", hits(subSpecialities(), "SubSpecialities", keyword))
                .put("HealthConcerns", hits(each(seed.getJSONArray("healthConcerns")), "HealthConcerns", keyword))
                .put("Pathologies", hits(pathologiesIn(Integer.parseInt(q.get("cityId"))), "Pathologies", keyword));
        int total = item.getJSONArray("Doctors").length() + item.getJSONArray("SubSpecialities").length()
                + item.getJSONArray("HealthConcerns").length() + item.getJSONArray("Pathologies").length();
        return reply(200, total > 0 ? total + " results" : "Nothing found for " + q.get("keyword")).put("item", item);
    }

    private static JSONArray hits(List<JSONObject> list, String type, String keyword) throws JSONException {
        JSONArray hits = new JSONArray();
        for (JSONObject object : list) {
            if (lower(object.getString("name")).contains(keyword)) {
                hits.put(new JSONObject().put("type", type).put("id", String.valueOf(object.getInt("id")))
                        .put("name", object.optString("salutation") + object.getString("name")));
            }
        }
        return hits;
    }

    // ---- helpers

    private static JSONObject reply(int statusCode, String message) throws JSONException {
        return new JSONObject().put("statusCode", statusCode).put("message", message);
    }

    /** A new object with the named fields of the source (a null stays null, a missing one is left out). */
    private static JSONObject pick(JSONObject source, String... names) throws JSONException {
        return new JSONObject(source, names);
    }

    private static List<JSONObject> each(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static JSONObject find(JSONArray array, String key, int id) throws JSONException {
        for (JSONObject object : each(array)) {
            if (object.optInt(key) == id) {
                return object;
            }
        }
        return null;
    }

    private static <T> List<T> page(List<T> list, int index) {
        int from = Math.min(Math.max(index, 0) * PAGE_SIZE, list.size());
        return list.subList(from, Math.min(from + PAGE_SIZE, list.size()));
    }

    /** Ids sent as numbers or as strings. */
    private static Set<Integer> ids(JSONArray array) throws JSONException {
        Set<Integer> set = new HashSet<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            set.add(array.getInt(i));
        }
        return set;
    }

    private static Set<Integer> ids(JSONArray objects, String key) throws JSONException {
        Set<Integer> set = new HashSet<>();
        for (JSONObject object : each(objects)) {
            set.add(object.getInt(key));
        }
        return set;
    }

    /** True with no filter, or when one of the carried ids is wanted. */
    private static boolean matches(JSONArray carried, Set<Integer> wanted) throws JSONException {
        Set<Integer> common = ids(carried);
        common.retainAll(wanted);
        return wanted.isEmpty() || !common.isEmpty();
    }

    private JSONObject locality(int id) throws JSONException {
        return find(seed.getJSONArray("localities"), "id", id);
    }

    /** The city of a picked place: the id itself for a city, else the locality's city (0 if unknown). */
    private int cityOf(int localityId, boolean city) throws JSONException {
        JSONObject locality = locality(localityId);
        return city ? localityId : locality != null ? locality.getInt("cityId") : 0;
    }

    /** Name of a city or locality id (the form's city picker hands either). */
    private String placeName(int id) throws JSONException {
        JSONObject place = find(seed.getJSONArray("cities"), "id", id);
        place = place != null ? place : locality(id);
        return place != null ? place.getString("name") : "";
    }

    private static JSONObject todaysSchedule(JSONArray week) throws JSONException {
        JSONArray timings = week.getJSONArray(LocalDate.now().getDayOfWeek().getValue() - 1);
        return new JSONObject().put("closed", timings.length() == 0).put("timings", timings);
    }

    private static String genderName(int position) {
        return position > 0 && position < GENDERS.length ? GENDERS[position] : "";
    }

    private static String join(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return String.join(", ", list);
    }

    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }

    private static String image(String base, String kind, int id) {
        return base + "images/" + kind + "-" + id + ".png";
    }

    /** Keeps Base64 image bytes (line breaks allowed) and returns their path under the base URL. */
    private String upload(String base64) {
        String path = "media/" + (uploads.size() + 1);
        uploads.put(path, Base64.getMimeDecoder().decode(base64));
        return path;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A 64x64 PNG of one colour taken from the name, built with java.util.zip. */
    private static byte[] png(String name) throws IOException {
        int size = 64;
        int rgb = name.hashCode() & 0x7F7F7F | 0x404040;
        byte[] rows = new byte[size * (1 + size * 3)];
        for (int i = 0; i < rows.length; i++) {
            int x = i % (1 + size * 3);
            rows[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            deflater.write(rows);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
