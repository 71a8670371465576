// Stand-in for the legal-service web server, which does not exist (shared/SERVER.md is its
// contract). It serves POST /service, dispatched on eventflag, with answers computed from the
// records of a JSON data file, and GET /down.myapp.com/<name> from a folder of files.
package com.rentador.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LegalServer {
	private static final int PAGE = 20;

	private final JSONObject data;
	private final File files;
	private final Map<String, Integer> statistics = new HashMap<String, Integer>();
	private final Map<String, Integer> requests = new HashMap<String, Integer>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private HttpServer http;
	private int nextQuestionId;

	/** data: the records (see stubs/server/sample.json); files: what /down.myapp.com/ serves. */
	public LegalServer(File dataFile, File files) throws IOException, JSONException {
		this.data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		this.files = files;
		for (JSONObject q : list("questions")) {
			nextQuestionId = Math.max(nextQuestionId, q.getInt("id"));
		}
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/service", this::service);
		http.createContext("/down.myapp.com/", this::download);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** The address to give the app as jhsfj.server. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** How often statistic type was counted (eventflag 53). */
	public synchronized int count(String type) {
		Integer n = statistics.get(type);
		return n == null ? 0 : n;
	}

	/** How many requests with this eventflag came in. */
	public synchronized int requests(String eventflag) {
		return requests.getOrDefault(eventflag, 0);
	}

	/** The SMS code last sent to phone (eventflags 0 and 50), as the gateway would deliver it. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	private void download(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/down.myapp.com/".length());
		File f = new File(files, name);
		if (name.contains("/") || !f.isFile()) {
			ex.sendResponseHeaders(404, -1);
		} else {
			byte[] body = Files.readAllBytes(f.toPath());
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	private void service(HttpExchange ex) throws IOException {
		byte[] body;
		try {
			Map<String, String> p = form(ex.getRequestBody());
			body = answer(p).toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> form(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : buf.toString(StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	private synchronized JSONObject answer(Map<String, String> p) throws JSONException {
		String flag = p.getOrDefault("eventflag", "");
		requests.merge(flag, 1, Integer::sum);
		switch (flag) {
		case "53": // statistics
			statistics.merge(p.get("type"), 1, Integer::sum);
			return ok();
		case "2": // a new question
			return ask(p);
		case "3": // answered public questions, by keyword
			return answered(p);
		case "4": // one question
			return question(p.get("id"));
		case "50": // SMS code to an asker
			return askerCode(p.get("lawyer_phone"));
		case "1": // an asker's own questions
			return myQuestions(p);
		case "0": // SMS code to a lawyer
			return lawyerCode(p.get("lawyer_phone"), p.get("company_account"));
		case "5": // lawyer login
			return login(p.get("lawyer_phone"), p.get("company_account"), p.get("code"));
		case "6": // unanswered questions for a lawyer's office
			return unanswered(p);
		case "10": // one unanswered question
			return unansweredOne(p.get("id"));
		case "7": // a lawyer's answer
			return reply(p);
		case "48":
			return all("lawyers", "id", "lawyerSex", "regional", "lawyerProfessional", "lawyerPhone", "lawyerName",
					"officeName");
		case "45":
			return all("offices", "id", "officeName", "officeUser", "officeAddress", "officePhone", "regional", "remarks");
		case "62":
			return notaries(p.get("notarialId"));
		case "40":
			return all("notarials", "id", "notarialAddress", "notarialPhone", "regional", "notarialName", "remarks", "ywfw",
					"notarizationNames");
		case "24":
			return all("appraisals", "id", "appraisalAddress", "regional", "appraisalPhone", "remarks", "appraisalName",
					"ywfw");
		case "29":
			return all("rescues", "id", "rescuePhone", "rescueAddress", "rescueName");
		case "55":
			return slice(matching(matching(list("basicServices"), p.get("regional"), "lawRegion"), p.get("key_word"),
					"lawName", "lawAddress"), p, true, "lawName", "lawAddress", "lawPhone", "lawRegion");
		case "57":
			return slice(matching(list("fees"), p.get("key_word"), "feeTitle"), p, true, "feeTitle", "feeContent");
		case "61":
			return slice(matching(list("examNews"), p.get("key_word"), "dynamic"), p, false, "dynamic", "id");
		case "56":
			return all("examIntro", "presentation");
		case "54":
			return units(p);
		case "11":
			return slice(list("lawWindows"), p, true, "id", "lawWinTitle", "lawWinTime");
		case "13":
			return one(list("lawWindows"), p.get("id"), "id", "lawWinTitle", "lawWinTime", "lawWinContext", "lawWinAuthor",
					"lawWinSource", "lawWinUser");
		case "60":
			return slice(list("guides"), p, true, ARTICLE);
		case "59":
			return slice(list("cases"), p, true, ARTICLE);
		case "12":
			return slice(list("laws"), p, false, "id", "regulationsTitle", "regulationsTime");
		case "14":
			return one(list("laws"), p.get("id"), "id", "regulationsTitle", "regulationsTime", "regulationsContext");
		default:
			return new JSONObject().put("flag", 1);
		}
	}

	private static final String[] ARTICLE = { "id", "lawWinTitle", "lawWinTime", "lawWinContext", "lawWinAuthor",
			"lawWinSource", "lawWinUser" };

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("flag", 0);
	}

	private static JSONObject fail(int flag) throws JSONException {
		return new JSONObject().put("flag", flag);
	}

	private List<JSONObject> list(String name) throws JSONException {
		JSONArray a = data.optJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			data.put(name, a);
		}
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	/** A copy of the record with just these keys; a missing one is JSON null. */
	private static JSONObject pick(JSONObject r, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			o.put(k, r.has(k) ? r.get(k) : JSONObject.NULL);
		}
		return o;
	}

	private static JSONArray pickAll(List<JSONObject> records, String... keys) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject r : records) {
			a.put(pick(r, keys));
		}
		return a;
	}

	private JSONObject all(String name, String... keys) throws JSONException {
		return ok().put("obj", pickAll(list(name), keys));
	}

	private static int pageCount(int size) {
		return (size + PAGE - 1) / PAGE;
	}

	/** The records where one of the fields contains key (all of them for no key). */
	private static List<JSONObject> matching(List<JSONObject> records, String key, String... fields) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject r : records) {
			for (String f : fields) {
				if (r.optString(f).contains(key == null ? "" : key)) {
					found.add(r);
					break;
				}
			}
		}
		return found;
	}

	/** pageNo N is a running total: a slice is records [N-20, N), "first N" is records [0, N). */
	private static List<JSONObject> page(List<JSONObject> records, String pageNo, boolean slice) {
		int n = Integer.parseInt(pageNo);
		int from = slice ? Math.max(n - PAGE, 0) : 0;
		int to = Math.min(n, records.size());
		return from >= to ? new ArrayList<JSONObject>() : records.subList(from, to);
	}

	private static JSONObject slice(List<JSONObject> records, Map<String, String> p, boolean withCount, String... keys)
			throws JSONException {
		JSONObject o = ok().put("obj", pickAll(page(records, p.get("pageNo"), true), keys));
		return withCount ? o.put("pagecount", pageCount(records.size())) : o;
	}

	private static JSONObject find(List<JSONObject> records, String id) throws JSONException {
		for (JSONObject r : records) {
			if (r.getString("id").equals(id)) {
				return r;
			}
		}
		return null;
	}

	private static JSONObject one(List<JSONObject> records, String id, String... keys) throws JSONException {
		JSONObject r = find(records, id);
		return r == null ? fail(1) : ok().put("obj", pick(r, keys));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static boolean answered(JSONObject q) {
		return !q.isNull("replyContext");
	}

	/** Questions, newest first. */
	private List<JSONObject> questions() throws JSONException {
		List<JSONObject> l = list("questions");
		Collections.reverse(l);
		return l;
	}

	private JSONObject ask(Map<String, String> p) throws JSONException {
		JSONObject q = new JSONObject().put("id", String.valueOf(++nextQuestionId))
				.put("quesPhone", p.get("question_phone")).put("isOpen", p.get("is_open"))
				.put("quesContext", p.get("question_content")).put("quesTime", now());
		data.getJSONArray("questions").put(q);
		return ok();
	}

	private JSONObject answered(Map<String, String> p) throws JSONException {
		String key = p.getOrDefault("quesContext", "");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject q : questions()) {
			if (answered(q) && "1".equals(q.optString("isOpen")) && (q.optString("quesContext").contains(key)
					|| q.optString("quesTitle").contains(key) || q.optString("quesType").contains(key))) {
				found.add(q);
			}
		}
		JSONArray obj = new JSONArray();
		for (JSONObject q : page(found, p.get("pageNo"), true)) {
			obj.put(pick(q, "id", "quesType", "quesContext", "quesTitle").put("time", q.get("quesTime")));
		}
		return ok().put("pagecount", pageCount(found.size())).put("obj", obj);
	}

	private JSONObject question(String id) throws JSONException {
		return one(list("questions"), id, "quesPhone", "isOpen", "quesType", "quesTitle", "quesContext", "quesTime",
				"replyContext", "replyName", "replyPhone", "replyTime");
	}

	private String newCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		// The code is only printed to standard output and kept in smsCodes, where a test reads it
		// through smsCode; the service this stands in for would deliver it to the phone by SMS
		// instead.
		System.out.println("SMS to " + phone + ": " + code);
		return code;
	}

	private JSONObject askerCode(String phone) throws JSONException {
		for (JSONObject q : list("questions")) {
			if (q.optString("quesPhone").equals(phone)) {
				newCode(phone);
				return ok();
			}
		}
		return fail(1);
	}

	private JSONObject myQuestions(Map<String, String> p) throws JSONException {
		String phone = p.get("questionPhone");
		String code = smsCodes.get(phone);
		if (code == null || !code.equals(p.get("code"))) {
			return fail(1).put("obj", new JSONArray());
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject q : questions()) {
			if (q.optString("quesPhone").equals(phone)) {
				mine.add(q);
			}
		}
		JSONArray obj = new JSONArray();
		for (JSONObject q : page(mine, p.get("pageNo"), true)) {
			obj.put(pick(q, "id", "quesContext", "quesType").put("time", q.get("quesTime")).put("quesStatus",
					answered(q) ? "已解答" : "未解答"));
		}
		return ok().put("obj", obj);
	}

	private JSONObject office(String account) throws JSONException {
		for (JSONObject o : list("offices")) {
			if (o.optString("account").equals(account)) {
				return o;
			}
		}
		return null;
	}

	private JSONObject lawyer(String phone) throws JSONException {
		for (JSONObject l : list("lawyers")) {
			if (l.optString("lawyerPhone").equals(phone)) {
				return l;
			}
		}
		return null;
	}

	private JSONObject lawyerCode(String phone, String account) throws JSONException {
		JSONObject office = office(account);
		JSONObject lawyer = lawyer(phone);
		if (office == null || lawyer == null || !lawyer.optString("officeName").equals(office.optString("officeName"))) {
			return fail(1);
		}
		newCode(phone);
		return ok();
	}

	private JSONObject login(String phone, String account, String code) throws JSONException {
		JSONObject lawyer = lawyer(phone);
		if (lawyer == null) {
			return fail(2);
		}
		JSONObject office = office(account);
		if (office == null) {
			return fail(3);
		}
		if (!lawyer.optString("officeName").equals(office.optString("officeName")) || code == null
				|| !code.equals(smsCodes.get(phone))) {
			return fail(1);
		}
		return ok().put("obj", new JSONObject().put("officeId", office.getString("id")).put("lsxm",
				lawyer.getString("lawyerName")));
	}

	private JSONObject unanswered(Map<String, String> p) throws JSONException {
		if (find(list("offices"), p.get("officeId")) == null) {
			return fail(1).put("obj", new JSONArray());
		}
		List<JSONObject> open = new ArrayList<JSONObject>();
		for (JSONObject q : questions()) {
			if (!answered(q)) {
				open.add(q);
			}
		}
		JSONArray obj = new JSONArray();
		for (JSONObject q : page(open, p.get("pageNo"), false)) {
			obj.put(pick(q, "id", "quesContext").put("time", q.get("quesTime")));
		}
		return ok().put("obj", obj);
	}

	private JSONObject unansweredOne(String id) throws JSONException {
		JSONObject q = find(list("questions"), id);
		if (q == null || answered(q)) {
			return fail(1);
		}
		return ok().put("obj", pick(q, "id", "quesContext").put("time", q.get("quesTime")));
	}

	private JSONObject reply(Map<String, String> p) throws JSONException {
		JSONObject q = find(list("questions"), p.get("question_id"));
		String content = p.getOrDefault("answer_content", "");
		if (q == null || answered(q) || content.isEmpty()) {
			return fail(1);
		}
		q.put("replyContext", content).put("quesTitle", p.get("question_title")).put("quesType", p.get("question_type"))
				.put("replyName", p.get("reply_name")).put("replyPhone", p.get("reply_phone")).put("replyTime", now());
		return ok();
	}

	private JSONObject notaries(String notarialId) throws JSONException {
		List<JSONObject> staff = new ArrayList<JSONObject>();
		for (JSONObject n : list("notaries")) {
			if (n.optString("notarialId").equals(notarialId)) {
				staff.add(n);
			}
		}
		return ok().put("obj", pickAll(staff, "notarizationName", "notarizationSex", "notarizationPhone"));
	}

	private JSONObject units(Map<String, String> p) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject u : list("units")) {
			if (u.optString("pid").equals(p.get("pid")) && u.optString("type").equals(p.get("type"))) {
				found.add(u);
			}
		}
		return slice(found, p, true, "id", "phone", "post", "address", "name", "Regional", "function");
	}
}
