/*
 * Stand-in for the LMS server that the app's native code calls (stubs/lms). A plain JDK HTTP server
 * on 127.0.0.1 port 80; stubs/lms/hosts points every host name of the app at it. It answers the
 * JSON calls, manifests, content files and uploads from the data set in stubs/lms/data (LmsData)
 * and keeps what the app sends (sessions, progress, logs, questions, uploads) in memory.
 * Tests call start()/stop() and read the recorded state; the start command runs main().
 */
package lms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LmsServer {

	/** One request as the server received it: query, form and multipart fields in params. */
	public static class Request {
		public String method, path, host, session;
		public boolean multipart;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, String> fileNames = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();

		String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	public static class Session {
		public String id;
		public boolean open = true;
	}

	/** A learner's progress in one lesson: pages finished ("object-page"), study time, last start. */
	public static class Progress {
		public final Set<String> finished = new HashSet<>();
		public long studiedMs, openedAt;
		public LocalDate lastStart;
	}

	public static class Question {
		public String key, id, gubun, subject, date, content, replyDate = "", replier = "", reply = "";
	}

	public static LmsData data;
	public static final List<Request> requests = new ArrayList<>();
	public static final Map<String, Session> sessions = new LinkedHashMap<>();
	public static final Map<String, Progress> progress = new LinkedHashMap<>();
	public static final Map<String, Question> questions = new LinkedHashMap<>();
	public static final Map<String, byte[]> uploads = new LinkedHashMap<>();
	static HttpServer server;
	static ExecutorService executor;

	static final String COOKIE = "JSESSIONID";
	static final String RETURN_URL = "/main/mlearning/gate/mobileweb/main.jsp?grcode=";

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("LMS stand-in listening on 127.0.0.1:80");
	}

	/**
	 * Loads the data set (system property lms.data, default stubs/lms/data) and clears what was
	 * recorded; binds port 80 unless it already runs, on the address that the hosts file gives the
	 * app's hosts (127.0.0.1 where no hosts file names them).
	 */
	public static synchronized void start() throws IOException {
		data = new LmsData(Paths.get(System.getProperty("lms.data", "stubs/lms/data"), "lms.properties"));
		requests.clear();
		sessions.clear();
		progress.clear();
		questions.clear();
		uploads.clear();
		for (String key : data.props.stringPropertyNames()) {
			if (!key.startsWith("counsel.")) continue;
			String[] v = LmsData.list(data.props.getProperty(key), "\\|");
			Question q = new Question();
			q.key = key.substring(8); q.id = v[0]; q.gubun = v[1]; q.subject = v[2]; q.date = v[3]; q.content = v[4];
			q.replyDate = v[5]; q.replier = v[6]; q.reply = v[7];
			questions.put(q.key, q);
		}
		if (server == null) {
			String address;
			try {
				address = java.net.InetAddress.getByName("www.learnsite.example").getHostAddress();
			} catch (java.net.UnknownHostException e) {
				address = "127.0.0.1";
			}
			server = HttpServer.create(new InetSocketAddress(address, 80), 0);
			server.createContext("/", LmsServer::handle);
			executor = Executors.newCachedThreadPool();
			server.setExecutor(executor);
			server.start();
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdown();
		}
		server = null;
	}

	/** The recorded requests to one path. */
	public static synchronized List<Request> requests(String path) {
		List<Request> list = new ArrayList<>();
		for (Request r : requests) if (r.path.equals(path)) list.add(r);
		return list;
	}

	public static synchronized Progress progress(String id, String subj, String year, String subjseq, String lesson) {
		return progress.computeIfAbsent(id + "|" + subj + "|" + year + "|" + subjseq + "|" + lesson, k -> new Progress());
	}

	// ---------------------------------------------------------------- HTTP

	static class Reply {
		int status = 200;
		String type;
		byte[] body;
		String cookie;
	}

	static void handle(HttpExchange x) throws IOException {
		Reply reply;
		try {
			Request r = parse(x);
			synchronized (LmsServer.class) {
				requests.add(r);
				reply = route(r);
			}
		} catch (Exception e) {
			reply = text(500, "text/plain", e.toString());
		}
		x.getResponseHeaders().set("Content-Type", reply.type);
		if (reply.cookie != null) x.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + reply.cookie + "; Path=/");
		x.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(reply.body);
		}
	}

	static Request parse(HttpExchange x) throws IOException {
		Request r = new Request();
		r.method = x.getRequestMethod();
		r.path = x.getRequestURI().getPath();
		String host = x.getRequestHeaders().getFirst("Host");
		r.host = host == null ? "www.learnsite.example" : host.replaceFirst(":80$", "");
		String cookies = x.getRequestHeaders().getFirst("Cookie");
		Matcher m = Pattern.compile(COOKIE + "=([^;\\s]+)").matcher(cookies == null ? "" : cookies);
		if (m.find()) r.session = m.group(1);
		form(r.params, x.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
		byte[] body = x.getRequestBody().readAllBytes();
		String type = x.getRequestHeaders().getFirst("Content-Type");
		if (type == null) return r;
		Matcher cs = Pattern.compile("charset=([^;\\s]+)").matcher(type);
		Charset charset = cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8;
		if (type.startsWith("application/x-www-form-urlencoded")) {
			form(r.params, new String(body, StandardCharsets.ISO_8859_1), charset);
		} else if (type.startsWith("multipart/form-data")) {
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			r.multipart = true;
			if (b.find()) multipart(r, body, b.group(1));
		}
		return r;
	}

	static void form(Map<String, String> params, String raw, Charset charset) {
		if (raw == null || raw.isEmpty()) return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				params.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
			} catch (IllegalArgumentException e) {
				params.put(name, value);
			}
		}
	}

	static void multipart(Request r, byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\""), fileName = Pattern.compile("filename=\"([^\"]*)\"");
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') break;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delimiter, headerEnd);
			if (headerEnd < 0 || next < 0) break;
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			Matcher n = name.matcher(headers), f = fileName.matcher(headers);
			if (n.find()) {
				if (f.find()) {
					r.fileNames.put(n.group(1), f.group(1));
					r.files.put(n.group(1), content);
				} else {
					r.params.put(n.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	static int indexOf(byte[] data, byte[] part, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
			return i;
		}
		return -1;
	}

	static Reply text(int status, String type, String body) {
		Reply reply = new Reply();
		reply.status = status;
		reply.type = type + "; charset=UTF-8";
		reply.body = body.getBytes(StandardCharsets.UTF_8);
		return reply;
	}

	static Reply file(String type, byte[] body) {
		Reply reply = new Reply();
		reply.type = type;
		reply.body = body;
		return reply;
	}

	static Reply json(Map<String, Object> map) {
		return text(200, "application/json", json((Object) map) + "\n");
	}

	@SuppressWarnings("unchecked")
	static String json(Object v) {
		if (v instanceof Map) {
			StringBuilder s = new StringBuilder("{");
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				if (s.length() > 1) s.append(',');
				s.append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return s.append('}').toString();
		}
		if (v instanceof Collection) {
			StringBuilder s = new StringBuilder("[");
			for (Object o : (Collection<Object>) v) s.append(s.length() > 1 ? "," : "").append(json(o));
			return s.append(']').toString();
		}
		if (v instanceof Boolean || v instanceof Number) return v.toString();
		StringBuilder s = new StringBuilder("\"");
		for (char c : v.toString().toCharArray()) {
			if (c == '"' || c == '\\') s.append('\\').append(c);
			else if (c < 0x20) s.append(String.format("\\u%04x", (int) c));
			else s.append(c);
		}
		return s.append('"').toString();
	}

	static Map<String, Object> ok() {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", "OK");
		return m;
	}

	static Reply error(String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", "ERROR");
		m.put("message", message);
		return json(m);
	}

	// ---------------------------------------------------------------- routes

	static Reply route(Request r) {
		switch (r.path) {
			case "/main/mStudyPopup.crd":
			case "/main/mMiniPopup.crd":
			case "/main/mPreviewPopup.crd": return studyPopup(r);
			case "/main/mLessonProgress.crd": return lessonProgress(r);
			case "/main/mCheckProgress.crd": return checkProgress(r);
			case "/main/gateCheckProgress.crd": return gateCheckProgress(r);
			case "/main/mlearning/gateMobileAppLoginAuto.crd":
			case "/main/gateAdminAppLogin.crd": return login(r);
			case "/main/appLogout.crd": return logout(r);
			case "/main/mSsoProcess.crd": return ssoProcess(r);
			case "/main/mDownload.crd": return download(r);
			case "/main/noticeView.crd": return noticeView(r);
			case "/main/noticeList.crd": return noticeList(r);
			case "/main/mobileapp/myhome/qna/zu_qnaAjax.jsp": return question(r);
			// Logs: the request itself is the record.
			case "/main/mlearning/setGoyongLogoutLog.crd":
			case "/ksp/jsp/gb_mobile/common/gbAppLog.jsp":
			case "/main/setDownLog.crd":
			case "/main/gateCompanysubjinsProgress.crd":
			case "/main/kodapp/setKodLog.crd": return json(ok());
			default:
		}
		if (r.multipart) return upload(r);
		String[] part = r.path.split("/");
		if (part.length == 5 && part[2].equals("docs") && part[4].equals("manifest.xml")) {
			LmsData.Lesson l = data.find(part[1], part[3]);
			if (l != null) return text(200, "text/xml", data.manifest(l));
		}
		if (part.length == 5 && (part[1].equals("mContents1") || part[1].equals("vod"))) {
			LmsData.Lesson l = data.find(part[2], part[3]);
			if (l != null && data.files(l).contains(part[4])) return file(type(part[4]), data.content(l, part[4], vodURL(r, l)));
		}
		if (part.length == 3 && part[1].equals("upload") && uploads.containsKey(part[2])) {
			return file(type(part[2]), uploads.get(part[2]));
		}
		// Images that pushes point at (imageUrl, images): the files in the data set's images folder.
		java.nio.file.Path image = Paths.get(System.getProperty("lms.data", "stubs/lms/data"), "images", part[part.length - 1]);
		if (part.length == 3 && part[1].equals("images") && java.nio.file.Files.isRegularFile(image)) {
			try {
				return file(type(part[2]), java.nio.file.Files.readAllBytes(image));
			} catch (IOException e) {
				return text(500, "text/plain", e.toString());
			}
		}
		// Documents (/docs/name): the files in the data set's docs folder; /doclink/name answers a
		// document's URL as text, as a link that is resolved before the download.
		java.nio.file.Path doc = Paths.get(System.getProperty("lms.data", "stubs/lms/data"), "docs", part[part.length - 1]);
		if (part.length == 3 && part[1].matches("docs|doclink") && java.nio.file.Files.isRegularFile(doc)) {
			if (part[1].equals("doclink")) return text(200, "text/plain", "http://" + r.host + "/docs/" + part[2]);
			try {
				return file(type(part[2]), java.nio.file.Files.readAllBytes(doc));
			} catch (IOException e) {
				return text(500, "text/plain", e.toString());
			}
		}
		return text(404, "text/plain", "not found: " + r.path);
	}

	static String type(String file) {
		if (file.endsWith(".mp4")) return "video/mp4";
		if (file.endsWith(".mp3")) return "audio/mpeg";
		if (file.endsWith(".html")) return "text/html; charset=UTF-8";
		if (file.endsWith(".cdn")) return "text/plain; charset=UTF-8";
		String t = java.net.URLConnection.guessContentTypeFromName(file);
		return t == null ? "application/octet-stream" : t;
	}

	static String relativeURL(LmsData.Lesson l) {
		return "/mContents1/" + l.subj + "/" + l.lesson + "/";
	}

	static String vodURL(Request r, LmsData.Lesson l) {
		return "http://" + r.host + "/vod/" + l.subj + "/" + l.lesson + "/";
	}

	/** The account of the caller's open session, or null. */
	static Session session(Request r) {
		Session s = r.session == null ? null : sessions.get(r.session);
		return s != null && s.open ? s : null;
	}

	/** Y when the account has an open session other than the caller's. */
	static String multipleAccess(Request r, String id) {
		for (Map.Entry<String, Session> e : sessions.entrySet()) {
			if (e.getValue().open && e.getValue().id.equals(id) && !e.getKey().equals(r.session)) return "Y";
		}
		return "N";
	}

	/** The caller's enrolment (its session's, when it names neither id nor grcode) if id, grcode, year and subjseq match; else null. */
	static LmsData.Enrolment enrolment(Request r) {
		Session s = r.p("id").isEmpty() && r.p("grcode").isEmpty() ? session(r) : null;
		String id = s == null ? r.p("id") : s.id;
		LmsData.Account a = data.accounts.get(id);
		LmsData.Enrolment e = data.enrolment(id, r.p("subj"));
		if (a == null || e == null || s == null && !a.grcode.equals(r.p("grcode"))) return null;
		return e.year.equals(r.p("year")) && e.subjseq.equals(r.p("subjseq")) ? e : null;
	}

	static boolean complete(Progress p, LmsData.Lesson l) {
		for (int o = 0; o < l.objects.size(); o++) {
			for (int g = 1; g <= l.objects.get(o).size(); g++) if (!p.finished.contains((o + 1) + "-" + g)) return false;
		}
		return true;
	}

	/** mStudyPopup (enrolled study), mMiniPopup and mPreviewPopup (preview): the lesson and its gates. */
	static Reply studyPopup(Request r) {
		LmsData.Lesson l = data.find(r.p("subj"), r.p("lesson"));
		if (l == null) return error("차시 정보가 없습니다.");
		boolean preview = !r.path.equals("/main/mStudyPopup.crd") || r.p("isPreview").equals("Y");
		LmsData.Enrolment e = enrolment(r);
		if (e == null && !preview && !r.p("isAudit").equals("Y")) return error("수강 정보가 없습니다.");
		Progress p = e == null ? new Progress() : progress(e.id, e.subj, e.year, e.subjseq, l.lesson);
		boolean study = e != null && !preview;
		LocalDate today = LocalDate.now();

		String goCheckLesson = "N", goCheckLessonMsg = "";
		int daily = 0;
		for (LmsData.Lesson other : data.courses.get(l.subj).lessons.values()) {
			if (!study || other == l) continue;
			Progress op = progress(e.id, e.subj, e.year, e.subjseq, other.lesson);
			if (today.equals(op.lastStart)) daily++;
			if (goCheckLesson.equals("N") && other.lesson.compareTo(l.lesson) < 0
					&& data.setting(l, "ordered", "N").equals("Y") && !complete(op, other)) {
				goCheckLesson = "Y";
				goCheckLessonMsg = "<b>" + other.lesson + "차시</b> 학습을 먼저 마쳐 주십시오.";
			}
		}
		int dailyLimit = Integer.parseInt(data.setting(l, "dailyLimit", "0"));
		boolean onedayLimit = study && dailyLimit > 0 && daily >= dailyLimit;
		String openDate = data.setting(l, "openDate", "");
		boolean blocked = !openDate.isEmpty() && today.isBefore(LocalDate.parse(openDate));
		String multiple = e == null ? "N" : multipleAccess(r, e.id);

		Map<String, Object> c = new LinkedHashMap<>();
		c.put("subj", l.subj);
		c.put("lesson", l.lesson);
		// An audited lesson's manifest is fetched from manifestXML as it stands, so it is absolute.
		c.put("manifestXML", (r.p("isAudit").equals("Y") ? "http://" + r.host : "") + data.manifestPath(l));
		c.put("movieType", data.setting(l, "movieType", "streaming"));
		c.put("isProgressCheck", study ? data.setting(l, "progressCheck", "N") : "N");
		c.put("isSeekBarHold", data.setting(l, "seekBarHold", "N"));
		c.put("isStudyPageSync", data.setting(l, "studyPageSync", "N"));
		c.put("isVideoTimeSync", data.setting(l, "videoTimeSync", "N"));
		c.put("isAutoPage", data.setting(l, "autoPage", "N"));
		c.put("isCaptcha", study ? data.setting(l, "captcha", "N") : "N");
		c.put("goCheckLesson", goCheckLesson);
		c.put("goCheckLessonMsg", goCheckLessonMsg);
		c.put("isChasiBlockDate", blocked ? "Y" : "N");
		c.put("isChasiBlockDateMessage", blocked ? "이 차시는 " + openDate + "부터 학습할 수 있습니다." : "");
		c.put("isGoyong", data.setting(l, "goyong", "N"));
		c.put("isGoyongControlTime", data.setting(l, "goyongMinutes", "0"));
		c.put("isGoyongControlMessage", data.setting(l, "goyongMessage", ""));
		c.put("relativeURL", relativeURL(l));
		c.put("vodURL", vodURL(r, l));
		c.put("contentType", data.setting(l, "contentType", "ASC"));
		c.put("isExam", data.setting(l, "exam", "N"));
		c.put("isMultiPleAccess", multiple);
		c.put("isMultiPleMessage", multiple.equals("Y") ? "다른 기기에서 같은 계정으로 학습 중입니다." : "");
		List<Object> objects = new ArrayList<>();
		for (int o = 0; o < l.objects.size(); o++) {
			Map<String, Object> item = new LinkedHashMap<>();
			boolean done = true;
			for (int g = 1; g <= l.objects.get(o).size(); g++) done &= p.finished.contains((o + 1) + "-" + g);
			item.put("objectID", l.subj + "_" + l.lesson + "_" + (o + 1));
			item.put("isProgress", done ? "Y" : "N");
			item.put("objectOrder", String.valueOf(o + 1));
			objects.add(item);
		}
		c.put("ObjectData", objects);
		c.put("isOnedayLimitControl", onedayLimit);
		c.put("isCheckFirstStudy", p.lastStart == null ? "Y" : "N");
		Map<String, Object> m = ok();
		m.put("message", onedayLimit ? "하루에 " + dailyLimit + "개 차시까지 학습할 수 있습니다." : "");
		m.put("channel", c);
		return json(m);
	}

	/** mLessonProgress: the lesson's name, content type and objects. */
	static Reply lessonProgress(Request r) {
		LmsData.Lesson l = data.find(r.p("subj"), r.p("lesson"));
		if (l == null) return error("차시 정보가 없습니다.");
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("lesson", l.lesson);
		c.put("lessonName", l.name);
		c.put("contentType", data.setting(l, "contentType", "ASC"));
		List<Object> items = new ArrayList<>();
		for (int o = 0; o < l.objects.size(); o++) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("objectOrder", String.valueOf(o + 1));
			item.put("objectName", l.objectNames.get(o));
			items.add(item);
		}
		c.put("item", items);
		Map<String, Object> m = ok();
		m.put("channel", c);
		return json(m);
	}

	/**
	 * mCheckProgress: a page start (START, SET_LDATE, END, START_END) opens the page and reads back
	 * whether it was finished before; SET_TIME finishes the page that was open and adds its time.
	 */
	static Reply checkProgress(Request r) {
		LmsData.Lesson l = data.find(r.p("subj"), r.p("lesson"));
		LmsData.Enrolment e = enrolment(r);
		if (l == null || e == null) return error("수강 정보가 없습니다.");
		Progress p = progress(e.id, e.subj, e.year, e.subjseq, l.lesson);
		String page = r.p("order") + "-" + r.p("page");
		LocalDate today = LocalDate.now();
		long now = System.currentTimeMillis();
		String multiple = multipleAccess(r, e.id);
		boolean limited = today.isBefore(e.start) || today.isAfter(e.end);
		boolean counts = multiple.equals("N") && !limited;

		Map<String, Object> m = ok();
		m.put("isMultiPleAccess", multiple);
		m.put("isMultiPleMessage", multiple.equals("Y") ? "다른 기기에서 같은 계정으로 학습 중입니다." : "");
		m.put("isLimitStudy", limited ? "Y" : "N");
		m.put("isLimitStudyMessage", limited ? "학습 기간(" + e.start + " ~ " + e.end + ")이 아닙니다." : "");
		if (r.p("gubun").equals("SET_TIME")) {
			if (counts) {
				if (p.openedAt > 0) p.studiedMs += now - p.openedAt;
				p.openedAt = 0;
				p.finished.add(page);
			}
		} else {
			m.put("isFinishedPage", p.finished.contains(page) ? "Y" : "N");
			if (counts) {
				p.openedAt = now;
				p.lastStart = today;
			}
		}
		long recommended = Long.parseLong(data.setting(l, "recommendMinutes", "0")) * 60000;
		long left = Math.max(0, recommended - p.studiedMs);
		m.put("eduTime_result", recommended == 0 ? "" : left == 0 ? "OK" : "ERROR");
		m.put("eduTimeTotal", recommended == 0 ? "" : recommended / 60000 + "분");
		m.put("eduTimeStr", recommended == 0 ? "" : left / 60000 + "분 " + left % 60000 / 1000 + "초");
		return json(m);
	}

	/** gateCheckProgress: the share of the lesson's pages that the session's learner finished. */
	static Reply gateCheckProgress(Request r) {
		LmsData.Lesson l = data.find(r.p("subj"), r.p("lesson"));
		Session s = session(r);
		if (l == null || s == null) return error("진도 정보가 없습니다.");
		Progress p = progress(s.id, l.subj, r.p("year"), r.p("subjseq"), l.lesson);
		Map<String, Object> m = ok();
		m.put("progress", p.finished.size() * 100 / l.totalPages());
		return json(m);
	}

	/** gateMobileAppLoginAuto (by mobileid) and gateAdminAppLogin (admin id and grcode): opens a session. */
	static Reply login(Request r) {
		boolean admin = r.path.equals("/main/gateAdminAppLogin.crd");
		LmsData.Account a = admin ? data.accounts.get(r.p("id")) : data.accountByMobileid(r.p("mobileid"));
		Map<String, Object> m = ok();
		if (a == null || admin && (!a.grcode.equals(r.p("grcode")) || !a.admin.equals("Y"))) {
			m.put("status", 401);
			m.put("message", admin ? "관리자 계정 정보가 맞지 않습니다." : "등록되지 않은 기기입니다.");
			return json(m);
		}
		Session old = session(r);
		if (old != null) old.open = false;
		Session s = new Session();
		s.id = a.id;
		String token = UUID.randomUUID().toString();
		sessions.put(token, s);
		m.put("status", 200);
		m.put("returnUrl", RETURN_URL + a.grcode);
		m.put("practice", a.practice);
		m.put("id", a.id);
		m.put("grcode", a.grcode);
		m.put("mobileid", a.mobileid);
		m.put("loadlogo", "");
		m.put("loadbg", "");
		m.put("introUrl", "");
		m.put("BText", a.name);
		Reply reply = json(m);
		reply.cookie = token;
		return reply;
	}

	static Reply logout(Request r) {
		Session s = session(r);
		if (s != null) s.open = false;
		return json(ok());
	}

	static Reply ssoProcess(Request r) {
		Session s = session(r);
		if (s == null) return error("로그인 정보가 없습니다.");
		Map<String, Object> m = ok();
		m.put("id", s.id);
		return json(m);
	}

	/** mDownload: the offline files of one course, or of all the learner's courses in one status. */
	static Reply download(Request r) {
		List<LmsData.Course> courses = new ArrayList<>();
		if (r.p("id").isEmpty()) {
			if (data.courses.containsKey(r.p("subj"))) courses.add(data.courses.get(r.p("subj")));
		} else {
			for (LmsData.Enrolment e : data.enrolments) {
				if (e.id.equals(r.p("id")) && (r.p("status").isEmpty() || e.status.equals(r.p("status")))
						&& (r.p("subj").isEmpty() || e.subj.equals(r.p("subj")))) courses.add(data.courses.get(e.subj));
			}
		}
		// The lessons asked for; none when the list is empty (DownloadMgr's reload after a delete).
		List<String> wanted = Arrays.asList(LmsData.list(r.p("lessons"), ","));
		List<Object> items = new ArrayList<>();
		String openSubj = "close", manifestURL = "", resourceURL = "";
		for (LmsData.Course course : courses) {
			List<Object> lessons = new ArrayList<>();
			for (LmsData.Lesson l : course.lessons.values()) {
				if (!wanted.contains(l.lesson)) continue;
				List<Object> files = new ArrayList<>();
				for (List<LmsData.Page> o : l.objects) for (LmsData.Page g : o) {
					if (g.mainType.matches("movie|zipImage|audio")) files.add(url(r, l, g.mainFile));
					if (g.subType.matches("movie|zipImage|audio")) files.add(url(r, l, g.subFile));
				}
				Map<String, Object> lesson = new LinkedHashMap<>();
				lesson.put("lesson", l.lesson);
				lesson.put("lessonName", l.name);
				lesson.put("downloadFiles", files);
				lessons.add(lesson);
				if (course.subj.equals(r.p("subj")) && manifestURL.isEmpty()) {
					manifestURL = "http://" + r.host + data.manifestPath(l);
					resourceURL = "http://" + r.host + relativeURL(l);
				}
			}
			if (course.subj.equals(r.p("subj"))) openSubj = course.subj;
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("subj", course.subj);
			item.put("subjName", course.name);
			item.put("lessonData", lessons);
			items.add(item);
		}
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("item", items);
		c.put("openSubj", openSubj);
		c.put("manifestURL", manifestURL);
		c.put("resourceURL", resourceURL);
		Map<String, Object> m = ok();
		m.put("channel", c);
		return json(m);
	}

	static String url(Request r, LmsData.Lesson l, String file) {
		return file.endsWith(".mp4") ? vodURL(r, l) + file : "http://" + r.host + relativeURL(l) + file;
	}

	/**
	 * noticeList: with type=counsel the counselling records of the account (id, else the session's),
	 * each with its key; otherwise the notices of the group (groupid) in the data set, each with its
	 * type and seq.
	 */
	static Reply noticeList(Request r) {
		List<Object> items = new ArrayList<>();
		if (r.p("type").equals("counsel")) {
			Session s = session(r);
			String id = r.p("id").isEmpty() && s != null ? s.id : r.p("id");
			for (Question q : questions.values()) {
				if (!q.id.equals(id)) continue;
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("key", q.key);
				item.put("subject", q.subject);
				item.put("date", q.date);
				items.add(item);
			}
		} else {
			for (String key : data.props.stringPropertyNames()) {
				if (!key.startsWith("notice.")) continue;
				String[] v = LmsData.list(data.props.getProperty(key), "\\|");
				if (!v[0].equals(r.p("groupid"))) continue;
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("type", r.p("type"));
				item.put("seq", key.substring(7));
				item.put("subject", v[2]);
				item.put("date", v[1]);
				items.add(item);
			}
			items.sort((a, b) -> ((String) ((Map<?, ?>) a).get("seq")).compareTo((String) ((Map<?, ?>) b).get("seq")));
		}
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("item", items);
		Map<String, Object> m = ok();
		m.put("channel", c);
		return json(m);
	}

	/** noticeView type=counsel: one question with its reply, if any. */
	static Reply noticeView(Request r) {
		Question q = questions.get(r.p("key"));
		if (q == null || !r.p("type").equals("counsel")) return error("상담 내역이 없습니다.");
		Map<String, Object> question = new LinkedHashMap<>(), reply = new LinkedHashMap<>(), c = new LinkedHashMap<>();
		question.put("date", q.date);
		question.put("content", q.content);
		reply.put("date", q.replyDate);
		reply.put("name", q.replier);
		reply.put("content", q.reply);
		c.put("gubun", q.gubun);
		c.put("subject", q.subject);
		c.put("isReply", q.reply.isEmpty() ? "N" : "Y");
		c.put("question", question);
		c.put("reply", reply);
		Map<String, Object> m = ok();
		m.put("channel", c);
		return json(m);
	}

	/** zu_qnaAjax p_process=insert: records a question about a lesson; noticeView reads it back. */
	static Reply question(Request r) {
		if (!r.p("p_process").equals("insert") || data.find(r.p("p_subj"), r.p("p_dates")) == null
				|| r.p("p_title").isEmpty() || r.p("p_contents").isEmpty()) return error("질문을 등록할 수 없습니다.");
		Session s = session(r);
		Question q = new Question();
		q.key = String.valueOf(questions.size() + 1);
		q.id = s == null ? "" : s.id;
		q.gubun = "학습질문";
		q.subject = r.p("p_title");
		q.content = r.p("p_contents");
		q.date = LocalDate.now().toString();
		questions.put(q.key, q);
		Map<String, Object> m = ok();
		m.put("key", q.key);
		return json(m);
	}

	/** A multipart upload (zu_qna_P.jsp, fileup_server.jsp): keeps each file, served back at /upload/. */
	static Reply upload(Request r) {
		StringBuilder list = new StringBuilder();
		for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
			String name = (uploads.size() + 1) + "_" + r.fileNames.get(f.getKey()).replaceAll(".*[/\\\\]", "");
			uploads.put(name, f.getValue());
			list.append(list.length() > 0 ? "@@" : "").append(name).append("##").append(f.getValue().length);
		}
		Map<String, Object> m = ok();
		m.put("filelist", list.toString());
		return json(m);
	}
}
