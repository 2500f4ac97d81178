package booking;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in of the app's booking server (the real one can't be had here). It listens on loopback, keeps its
 * data in memory, starts with a little seed data and answers every endpoint the app calls (see the README):
 * accounts, tokens, verification codes, common patients and cards, bookings, records, case files with
 * uploaded images, feedback, the version check and its download, the splash image and the visit notice.
 * The app reaches it through the system property booking.host (read in ApiUrls). Run on its own with
 * {@code java booking.BookingServer [port]} (default 8090).
 */
public class BookingServer {

	static final String[] TAKE_TIMES = { "08:00-11:30", "11:30-13:30", "13:30-17:30", "18:00-20:30" };

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	private HttpServer http;
	private ExecutorService pool;
	private String url;

	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final List<City> cities = new ArrayList<>();
	private final List<Hospital> hospitals = new ArrayList<>();
	private final List<Dept> depts = new ArrayList<>();
	private final List<Doctor> doctors = new ArrayList<>();
	private final Map<String, Work> works = new LinkedHashMap<>();
	private final List<Record> records = new ArrayList<>();
	private final List<Patient> patients = new ArrayList<>();
	private final List<CaseFile> caseFiles = new ArrayList<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final List<Map<String, String>> feedback = new ArrayList<>();
	private int versionCode = 1;
	private int versionMust = 0;
	private long nextId = 1;

	public static void main(String[] args) throws IOException {
		BookingServer server = new BookingServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("Booking server stand-in at " + server.url()
				+ " (start the app with -Dbooking.host=" + server.url() + ")");
	}

	/** Starts listening on 127.0.0.1 at the given port (0: a free one), with the seed data. */
	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "booking-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
		url = "http://127.0.0.1:" + http.getAddress().getPort();
		seed();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The value for -Dbooking.host, e.g. http://127.0.0.1:8090. */
	public String url() {
		return url;
	}

	/** The last verification code sent to the phone, or null. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** Adds (or resets) an account and returns a token logged in to it. */
	public synchronized String addAccount(String phone, String password) {
		passwords.put(phone, password);
		return newToken(phone);
	}

	public synchronized String password(String phone) {
		return passwords.get(phone);
	}

	/** Books the slot for the account as a booking by ID card would, and returns the record. */
	public synchronized Record book(String phone, String workId, String patientName) {
		return book(phone, works.get(workId), patientName, "");
	}

	public synchronized int ticketsLeft(String workId) {
		return works.get(workId).count;
	}

	public synchronized List<Record> records(String phone) {
		return owned(records, phone);
	}

	public synchronized List<Patient> patients(String phone) {
		return owned(patients, phone);
	}

	public synchronized List<CaseFile> caseFiles(String phone) {
		return owned(caseFiles, phone);
	}

	private static <T extends Owned> List<T> owned(List<T> all, String phone) {
		List<T> list = new ArrayList<>();
		for (T each : all) {
			if (each.owner.equals(phone)) {
				list.add(each);
			}
		}
		return list;
	}

	/** Each feedback sent: content, contacttel, type. */
	public synchronized List<Map<String, String>> feedback() {
		return new ArrayList<>(feedback);
	}

	/** The version the check reports (the app's own versionCode is 1), and whether it is a must. */
	public synchronized void setVersion(int code, int must) {
		versionCode = code;
		versionMust = must;
	}

	/** Answers a call of the account as the app would make it, e.g. "POST commonlypatient/addCommonlypatient". */
	public synchronized Object request(String phone, String route, Map<String, String> params) throws Exception {
		return call(route, new Req(params, new HashMap<>(), phone));
	}

	// ---- seed data

	private void seed() throws IOException {
		cities.add(new City("510100", "成都市"));
		cities.add(new City("110100", "北京市"));
		hospitals.add(new Hospital(1, "四川省人民医院", "H001", "510100", 0, 0, 0, 0));
		hospitals.add(new Hospital(2, "四川大学华西医院", "H002", "510100", 0, 0, 1, 1));
		hospitals.add(new Hospital(3, "北京协和医院", "H003", "110100", 1, 0, 0, 0));
		depts.add(new Dept(1, "D01", "内科", 1));
		depts.add(new Dept(2, "D02", "外科", 1));
		depts.add(new Dept(3, "D03", "儿科", 2));
		depts.add(new Dept(4, "D04", "心内科", 3));
		addDoctor("张伟", "主任医师", 1, "呼吸系统疾病、慢性咳嗽");
		addDoctor("李娜", "副主任医师", 1, "高血压、糖尿病");
		addDoctor("王芳", "主治医师", 2, "普通外科、微创手术");
		addDoctor("刘洋", "主任医师", 3, "小儿呼吸道感染");
		addDoctor("陈静", "主任医师", 4, "冠心病、心律失常");
		images.put("splash.png", Png.solid(360, 640, 0x2E7D32));
		images.put("doctor.png", Png.solid(96, 96, 0x1565C0));
		passwords.put("13800000000", "123456");
		Patient p = new Patient();
		p.owner = "13800000000";
		p.patientId = nextId++;
		p.paname = "张三";
		p.sex = 1;
		p.phone = "13800000000";
		p.certificateid = "110105199001011232";
		p.medicalCard = "";
		p.residentCard = "";
		p.birthday = "1990-01-01";
		p.age = age(p.birthday);
		p.hospitals.add(new Card("1", "四川省人民医院", "H001", "SC0001"));
		patients.add(p);
		SickInfo s = addSick(caseFile(p.owner, String.valueOf(p.patientId), p.paname), LocalDate.now().minusDays(10).toString(),
				"上午", "四川省人民医院", "内科", "张伟", "感冒", "多喝水，注意休息");
		s.img1.add(storeImage(Png.solid(320, 240, 0xEF6C00)));
	}

	/** Adds a doctor to the department, with slots as the seed's (workId = doctorId*100 + day*10 + period); returns the id. */
	public synchronized int addDoctor(String name, String degree, int deptid, String description) {
		Doctor d = new Doctor();
		Dept dept = depts.get(deptid - 1);
		d.doctorId = doctors.size() + 1;
		d.doctorName = name;
		d.degree = degree;
		d.deptid = deptid;
		d.hospitalid = dept.hospitalid;
		d.deptName = dept.deptname;
		d.docdescription = description;
		d.hospitalNo = hospitals.get(dept.hospitalid - 1).hospitalno;
		doctors.add(d);
		// the next three days, periods 1..4; period 4 (晚上) is full
		for (int day = 1; day <= 3; day++) {
			LocalDate date = LocalDate.now().plusDays(day);
			for (int period = 1; period <= 4; period++) {
				Work w = new Work();
				w.workId = String.valueOf(d.doctorId * 100 + day * 10 + period);
				w.doctorId = d.doctorId;
				w.dutydate = date.toString();
				w.months = date.getMonthValue();
				w.dutytime = period;
				w.count = period == 4 ? 0 : 5;
				w.price = d.degree.equals("主任医师") ? "15.00" : "8.00";
				works.put(w.workId, w);
			}
		}
		return d.doctorId;
	}

	// ---- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			if (path.startsWith("/appapi/")) {
				api(ex, path.substring("/appapi/".length()), params);
			} else if (path.startsWith("/img/") && image(path.substring(5)) != null) {
				byte[] data = image(path.substring(5));
				send(ex, 200, data[0] == (byte) 0x89 ? "image/png" : data[0] == (byte) 0xFF ? "image/jpeg"
						: "application/octet-stream", data);
			} else if (path.equals("/download/app.apk")) {
				send(ex, 200, "application/vnd.android.package-archive",
						("booking stand-in package, version " + versionCode).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/114platform/resource/html/protocol.html")) {
				send(ex, 200, "text/html; charset=UTF-8", "<html><body><h3>用户服务协议</h3><p>预约挂号须实名，按时就诊。</p></body></html>"
						.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/prompt/prompt")) {
				send(ex, 200, "text/html; charset=UTF-8", prompt(params).getBytes(StandardCharsets.UTF_8));
			} else {
				sendJson(ex, 404, fail(1, "没有该地址"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendJson(ex, 500, fail(1, "服务器错误"));
		} finally {
			ex.close();
		}
	}

	private synchronized byte[] image(String name) {
		return images.get(name);
	}

	private void api(HttpExchange ex, String name, Map<String, String> params) throws Exception {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, List<byte[]>> files = new HashMap<>();
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		}
		Object reply;
		String sign = ex.getRequestHeaders().getFirst("sign");
		if (!sign(params).equals(sign == null ? "" : sign)) {
			reply = fail(1, "签名错误");
		} else {
			String token = ex.getRequestHeaders().getFirst("Authorization");
			synchronized (this) {
				try {
					reply = call(ex.getRequestMethod() + " " + name, new Req(params, files, tokens.get(token)));
				} catch (Fail f) {
					reply = fail(f.state, f.getMessage());
				}
			}
		}
		sendJson(ex, reply == null ? 404 : 200, reply == null ? fail(1, "没有该接口") : reply);
	}

	private void sendJson(HttpExchange ex, int status, Object reply) throws IOException {
		send(ex, status, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		ex.getResponseBody().write(data);
	}

	/**
	 * The shared rule: lower-case hex MD5 of the UTF-8 of the parameters sorted by key, joined as k1=v1&k2=v2;
	 * "" for none.
	 */
	static String sign(Map<String, String> params) throws Exception {
		if (params.isEmpty()) {
			return "";
		}
		StringBuilder joined = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
			joined.append(joined.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(joined.toString().getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static void parseForm(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** Text parts go into params, file parts into files by their field name (myfile, myfile2). */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
			Map<String, List<byte[]>> files) {
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int start = indexOf(data, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2;
			int end = indexOf(data, delimiter, partStart);
			if (end < 0) {
				break;
			}
			byte[] separator = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			int headerEnd = indexOf(data, separator, partStart);
			String headers = new String(data, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(data, headerEnd + 4, end);
			String name = headers.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=")) {
				files.computeIfAbsent(name, k -> new ArrayList<>()).add(content);
			} else {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			start = end;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- endpoints

	private Object call(String route, Req q) throws Exception {
		if (route.matches("\\w+ (case|commonlypatient|confirmRegistration)/.*|\\w+ (user/modifyPwd|registration/getrecord)")) {
			q.user();
		}
		switch (route) {
		case "GET version/getversion":
			Map<String, Object> version = new LinkedHashMap<>();
			version.put("version", versionCode);
			version.put("must", versionMust);
			version.put("path", url + "/download/app.apk");
			return ok(version, "version", versionCode);
		case "GET index/getImage":
			return ok("ok", "data", url + "/img/splash.png");
		case "POST user/login":
			if (!passwords.containsKey(q.get("phone"))) {
				throw new Fail("该账号未注册");
			}
			if (!passwords.get(q.get("phone")).equals(q.get("password"))) {
				throw new Fail("密码错误");
			}
			return ok("登录成功", "token", newToken(q.get("phone")));
		case "POST verify/sendMsg":
			boolean registered = passwords.containsKey(q.get("phone"));
			if ("1".equals(q.get("type")) && registered) {
				throw new Fail("该手机号已注册");
			}
			if ("2".equals(q.get("type")) && !registered) {
				throw new Fail("该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(q.get("phone"), code);
			System.out.println("[booking] 验证码 " + q.get("phone") + ": " + code);
			return ok("验证码已发送");
		case "POST verify/identCode":
			checkCode(q);
			return ok("验证成功");
		case "POST user/add":
			checkCode(q);
			if (passwords.containsKey(q.get("phone"))) {
				throw new Fail("该手机号已注册");
			}
			passwords.put(q.get("phone"), q.need("password"));
			codes.remove(q.get("phone"));
			return ok("注册成功", "token", newToken(q.get("phone")));
		case "POST user/setNewPassword":
			checkCode(q);
			if (!passwords.containsKey(q.get("phone"))) {
				throw new Fail("该手机号未注册");
			}
			passwords.put(q.get("phone"), q.need("password"));
			codes.remove(q.get("phone"));
			return ok("密码已重置", "token", newToken(q.get("phone")));
		case "POST user/modifyPwd":
			if (!passwords.get(q.user()).equals(q.get("oldpwd"))) {
				throw new Fail("原密码错误");
			}
			passwords.put(q.user(), q.need("newpwd"));
			return ok("修改成功");
		case "POST registration/getCityid":
			for (City c : cities) {
				if (c.cityname.equals(q.get("city"))) {
					return ok("ok", "data", Map.of("cityid", c.cityid));
				}
			}
			throw new Fail("没有该城市");
		case "POST registration/city":
			return ok("ok", "data", cities);
		case "POST hospitalByCity/cityByName":
			List<City> found = new ArrayList<>();
			for (City c : cities) {
				if (c.cityname.contains(q.get("city").trim())) {
					found.add(c);
				}
			}
			return ok("ok", "data", found);
		case "POST registration/hospitalInformation":
			List<Hospital> inCity = new ArrayList<>();
			for (Hospital h : hospitals) {
				if (cityName(h.cityid).equals(q.get("city"))) {
					inCity.add(h);
				}
			}
			return ok("ok", "data", inCity);
		case "POST registration/departmentInformation":
			List<Dept> inHospital = new ArrayList<>();
			for (Dept d : depts) {
				if (String.valueOf(d.hospitalid).equals(q.get("hospitalid"))) {
					inHospital.add(d);
				}
			}
			return ok("ok", "data", inHospital);
		case "GET hospitalByCity/hospitalByCity":
			List<Map<String, Object>> groups = new ArrayList<>();
			for (City c : cities) {
				List<Hospital> list = new ArrayList<>();
				for (Hospital h : hospitals) {
					if (h.cityid.equals(c.cityid)) {
						list.add(h);
					}
				}
				groups.add(Map.of("city", c.cityname, "hospital", list));
			}
			return ok("ok", "data", groups);
		case "POST doctor/getByPage":
			return doctorPage(q);
		case "POST registration/workInformation":
			return workInformation(q);
		case "POST registration/refreshWorkInfo":
			List<Map<String, Object>> counts = new ArrayList<>();
			for (String id : q.get("workId").split(",")) {
				Work w = works.get(id.trim());
				if (w != null) {
					counts.add(Map.of("workId", w.workId, "count", w.count));
				}
			}
			return ok("ok", "data", counts);
		case "POST confirmRegistration/registrationByType":
			return registration(q);
		case "POST registration/getrecord":
			return recordPage(q);
		case "GET confirmRegistration/cancelRegistration":
			Record r = record(q.user(), q.get("registrationid"));
			if (r.state != 0 || !r.workflowid.equals(q.get("workflowid"))) {
				throw new Fail("该预约不能取消");
			}
			r.state = 1;
			works.get(r.workId).count++;
			return ok("取消成功");
		case "POST commonlypatient/findCommonlypatientList":
			return ok("ok", "data", patients(q.user()));
		case "POST commonlypatient/addCommonlypatient":
			Patient p = new Patient();
			p.owner = q.user();
			p.patientId = nextId++;
			p.medicalCard = "";
			p.residentCard = "";
			p.birthday = "";
			updatePatient(p, q);
			patients.add(p);
			return ok("添加成功");
		case "GET commonlypatient/findCommonlypatientBypatientId":
			return ok("ok", "data", patient(q));
		case "POST commonlypatient/updateCommlypatient":
			updatePatient(patient(q), q);
			return ok("保存成功");
		case "POST commonlypatient/deleteCommonlypatient":
			patients.remove(patient(q));
			return ok("删除成功");
		case "POST commonlypatient/updateRealNameCard":
			Patient owner = patient(q);
			Hospital h = hospital(q.get("hospitalid"));
			for (Card c : owner.hospitals) {
				if (c.hospitalId.equals(q.get("hospitalid"))) {
					c.realNameCardNum = q.need("realNameCardNumber");
					return ok("修改成功");
				}
			}
			owner.hospitals.add(new Card(q.get("hospitalid"), h.hospitalname, h.hospitalno, q.need("realNameCardNumber")));
			return ok("绑定成功");
		case "POST commonlypatient/deletRealNameCard":
			for (Patient each : patients(q.user())) {
				for (Card c : each.hospitals) {
					if (c.hospitalId.equals(q.get("hospitalid")) && c.realNameCardNum.equals(q.get("realNameCardNumber"))) {
						each.hospitals.remove(c);
						return ok("删除成功");
					}
				}
			}
			throw new Fail("没有该实名卡");
		case "POST case/allCaseFile":
			return ok("ok", "data", caseFiles(q.user()));
		case "GET case/baseFileByid":
			CaseFile file = null;
			for (CaseFile c : caseFiles(q.user())) {
				if (String.valueOf(c.id).equals(q.get("connect_id"))) {
					file = c;
				}
			}
			if (file == null) {
				throw new Fail("没有该病例档案");
			}
			return ok("ok", "data", page(file.sick_infor, q.get("page"), q.get("count")));
		case "GET case/baseDetails":
			return ok("ok", "data", List.of(sick(q.user(), q.get("diseaseid"))));
		case "POST case/delImg":
			for (CaseFile c : caseFiles(q.user())) {
				for (SickInfo s : c.sick_infor) {
					for (List<Image> list : List.of(s.img1, s.img2)) {
						for (Image i : list) {
							if (i.imgid.equals(q.get("imgid"))) {
								list.remove(i);
								images.remove(i.imgid);
								images.remove(i.imgid + "_s");
								return ok("删除成功");
							}
						}
					}
				}
			}
			throw new Fail("没有该图片");
		case "POST case/add/addCaseFile":
			String date = q.need("date");
			if (date.matches("\\d+")) {
				date = Instant.ofEpochMilli(Long.parseLong(date)).atZone(ZoneId.systemDefault()).toLocalDate().toString();
			}
			String period = q.need("time"), hospital = q.need("hospital"), dept = q.need("dept"), doctor = q.need("doctor");
			SickInfo added = addSick(caseFile(q.user(), q.need("connect_id"), q.need("name")), date, period,
					hospital, dept, doctor, q.get("disease"), q.get("docexhort"));
			addImages(added, q);
			return ok("添加成功");
		case "POST case/edit/editCase":
			SickInfo edited = sick(q.user(), q.get("diseaseid"));
			edited.disease = q.get("disease");
			edited.docexhort = q.get("docexhort");
			addImages(edited, q);
			return ok("保存成功");
		case "POST usersugges/addSuggestions":
			Map<String, String> entry = new LinkedHashMap<>();
			entry.put("content", q.need("content"));
			entry.put("contacttel", q.get("contacttel"));
			entry.put("type", q.get("type"));
			feedback.add(entry);
			return ok("提交成功");
		default:
			return null;
		}
	}

	private Object doctorPage(Req q) {
		List<Map<String, Object>> matches = new ArrayList<>();
		for (Doctor d : doctors) {
			Hospital h = hospital(String.valueOf(d.hospitalid));
			if (q.get("cityId") != null && !h.cityid.equals(q.get("cityId"))
					|| q.get("hospitalId") != null && !q.get("hospitalId").equals(String.valueOf(d.hospitalid))
					|| q.get("departId") != null && !q.get("departId").equals(String.valueOf(d.deptid))
					|| q.get("key") != null && !d.doctorName.contains(q.get("key"))) {
				continue;
			}
			Work next = null;
			for (Work w : schedule(d.doctorId)) {
				if (next == null || next.count <= 0 && w.count > 0) {
					next = w;
				}
			}
			if (next == null) {
				continue;
			}
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("doctorId", d.doctorId);
			item.put("doctorName", d.doctorName);
			item.put("degree", d.degree);
			item.put("hospitalName", h.hospitalname);
			item.put("hospitalNo", h.hospitalno);
			item.put("workId", next.workId);
			item.put("workRecordId", 0);
			item.put("dutydate", next.dutydate);
			item.put("count", next.count);
			matches.add(item);
		}
		// orderType 1: by the listed duty date, earliest first; 2: by the tickets left, most first
		if ("1".equals(q.get("orderType"))) {
			matches.sort(Comparator.comparing(m -> (String) m.get("dutydate")));
		} else if ("2".equals(q.get("orderType"))) {
			matches.sort(Comparator.comparingInt(m -> -(int) m.get("count")));
		}
		Map<String, Object> reply = ok("ok");
		reply.put("totalCount", matches.size());
		reply.put("data", List.of(Map.of("hasCount", page(matches, q.get("pageNo"), q.get("pageSize")), "noCount", List.of())));
		return reply;
	}

	private Object workInformation(Req q) {
		for (Doctor d : doctors) {
			if (String.valueOf(d.doctorId).equals(q.get("docid"))) {
				List<Map<String, Object>> days = new ArrayList<>();
				Map<String, List<Work>> byDate = new LinkedHashMap<>();
				for (Work w : schedule(d.doctorId)) {
					byDate.computeIfAbsent(w.dutydate, k -> new ArrayList<>()).add(w);
				}
				for (Map.Entry<String, List<Work>> e : byDate.entrySet()) {
					days.add(Map.of("dutydate", e.getKey(), "selWorks", e.getValue()));
				}
				return ok("ok", "data", Map.of("doctor", List.of(d), "selWork", days));
			}
		}
		throw new Fail("没有该医生");
	}

	private Object registration(Req q) {
		Work w = works.get(q.get("workid"));
		if (w == null) {
			throw new Fail("号源不存在");
		}
		Hospital h = hospital(String.valueOf(doctor(w.doctorId).hospitalid));
		String type = q.get("type");
		int refused = q.get("card") == null ? h.iscertificateid
				: "1".equals(type) ? h.isresidentcard : "3".equals(type) ? h.Ismedicalcard : h.ishospitalcard;
		if (refused != 0) {
			throw new Fail("该医院不支持此证件挂号");
		}
		Record r = book(q.user(), w, q.get("card") == null ? q.need("username") : "", q.get("card") == null ? q.need("certificateid") : q.need("card"));
		return ok(List.of(Map.of("serialNum", r.serialnum)));
	}

	private Record book(String phone, Work w, String patientName, String patientCard) {
		if (w.count <= 0) {
			throw new Fail("号源已满");
		}
		for (Record r : records(phone)) {
			if (r.state == 0 && r.workId.equals(w.workId) && r.patient.equals(patientName + patientCard)) {
				throw new Fail("您已预约该号源");
			}
		}
		Doctor d = doctor(w.doctorId);
		Hospital h = hospital(String.valueOf(d.hospitalid));
		Record r = new Record();
		r.owner = phone;
		r.workId = w.workId;
		r.patient = patientName + patientCard;
		r.registrationid = (int) nextId++;
		r.workflowid = "F" + r.registrationid;
		r.hospitalname = h.hospitalname;
		r.hospitalno = h.hospitalno;
		r.docname = d.doctorName;
		r.docdegree = d.degree;
		r.deptname = d.deptName;
		r.headimg = url + "/img/doctor.png";
		r.booktime = w.dutydate;
		r.dutytime = String.valueOf(w.dutytime);
		r.registertime = System.currentTimeMillis();
		r.serialnum = String.valueOf(++w.taken);
		r.taketime = TAKE_TIMES[w.dutytime - 1];
		w.count--;
		records.add(r);
		return r;
	}

	private Object recordPage(Req q) {
		List<Record> mine = records(q.user());
		for (Record r : mine) {
			if (r.state == 0 && LocalDate.parse(r.booktime).isBefore(LocalDate.now())) {
				r.state = 2;
			}
		}
		mine.sort((a, b) -> b.registrationid - a.registrationid);
		return ok("ok", "data", page(mine, q.get("pageIndex"), q.get("count")));
	}

	private void updatePatient(Patient p, Req q) {
		for (Patient other : patients(q.user())) {
			if (other != p && other.certificateid.equals(q.get("certificateid"))) {
				throw new Fail("该挂号人已存在");
			}
		}
		p.paname = q.need("patientName");
		p.certificateid = q.need("certificateid");
		p.sex = Integer.parseInt(q.need("gender"));
		p.phone = q.get("phone");
		p.medicalCard = q.get("medicalCard") != null ? q.get("medicalCard") : p.medicalCard;
		p.residentCard = q.get("residentCard") != null ? q.get("residentCard") : p.residentCard;
		String birthday = q.get("birthday");
		if (birthday == null && p.certificateid.matches("\\d{17}[0-9Xx]")) {
			String digits = p.certificateid.substring(6, 14);
			birthday = digits.substring(0, 4) + "-" + digits.substring(4, 6) + "-" + digits.substring(6);
		}
		if (birthday != null && birthday.matches("\\d{4}-\\d{1,2}")) {
			birthday += "-01";
		}
		if (birthday != null) {
			p.birthday = birthday;
			p.age = age(birthday);
		}
	}

	private CaseFile caseFile(String owner, String id, String name) {
		for (CaseFile c : caseFiles(owner)) {
			if (String.valueOf(c.id).equals(id)) {
				return c;
			}
		}
		CaseFile c = new CaseFile();
		c.owner = owner;
		c.id = Long.parseLong(id);
		c.name = name;
		for (Patient p : patients(owner)) {
			if (p.patientId == c.id) {
				c.sex = p.sex;
				c.age = p.age;
			}
		}
		caseFiles.add(c);
		return c;
	}

	private SickInfo addSick(CaseFile c, String date, String period, String hospital, String dept, String doctor,
			String disease, String docexhort) {
		SickInfo s = new SickInfo();
		s.sickid = String.valueOf(nextId++);
		s.diseaseid = s.sickid;
		s.date = date;
		s.time = date;
		s.period = period;
		s.hospitalname = hospital;
		s.deptname = dept;
		s.docname = doctor;
		s.name = c.name;
		s.disease = disease;
		s.docexhort = docexhort;
		c.sick_infor.add(0, s);
		return s;
	}

	private SickInfo sick(String owner, String id) {
		for (CaseFile c : caseFiles(owner)) {
			for (SickInfo s : c.sick_infor) {
				if (s.sickid.equals(id)) {
					return s;
				}
			}
		}
		throw new Fail("没有该病例");
	}

	private void addImages(SickInfo s, Req q) throws IOException {
		for (byte[] data : q.files.getOrDefault("myfile", List.of())) {
			s.img1.add(storeImage(data));
		}
		for (byte[] data : q.files.getOrDefault("myfile2", List.of())) {
			s.img2.add(storeImage(data));
		}
	}

	/** Keeps the original and a thumbnail, served at /img/ID and /img/ID_s. */
	private Image storeImage(byte[] data) throws IOException {
		Image i = new Image();
		i.imgid = String.valueOf(nextId++);
		i.yt = url + "/img/" + i.imgid;
		i.slt = url + "/img/" + i.imgid + "_s";
		images.put(i.imgid, data);
		images.put(i.imgid + "_s", Png.thumbnail(data, 160));
		return i;
	}

	private synchronized String prompt(Map<String, String> params) {
		Hospital h = hospitals.stream().filter(x -> String.valueOf(x.hospitalid).equals(params.get("hospitalid")))
				.findFirst().orElse(null);
		Work w = works.get(params.get("workid"));
		return "<html><head><meta charset=\"UTF-8\"><title>就诊须知</title></head><body><h3>就诊须知</h3>"
				+ (h == null ? "" : "<p>" + h.hospitalname + "</p>")
				+ (w == null ? "" : "<p>就诊时间：" + w.dutydate + " " + TAKE_TIMES[w.dutytime - 1] + "</p>")
				+ "<p>请在就诊当天携带挂号时所用证件，提前30分钟到医院挂号窗口取号。如不能按时就诊，请提前取消预约。</p>"
				+ "</body></html>";
	}

	// ---- helpers

	private String newToken(String phone) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, phone);
		return token;
	}

	private void checkCode(Req q) {
		if (q.get("verifycode") == null || !q.get("verifycode").equals(codes.get(q.get("phone")))) {
			throw new Fail("验证码错误");
		}
	}

	private String cityName(String cityid) {
		for (City c : cities) {
			if (c.cityid.equals(cityid)) {
				return c.cityname;
			}
		}
		return "";
	}

	private Hospital hospital(String id) {
		for (Hospital h : hospitals) {
			if (String.valueOf(h.hospitalid).equals(id)) {
				return h;
			}
		}
		throw new Fail("没有该医院");
	}

	private Doctor doctor(int id) {
		for (Doctor d : doctors) {
			if (d.doctorId == id) {
				return d;
			}
		}
		throw new Fail("没有该医生");
	}

	/** The doctor's slots from today on, by date and period. */
	private List<Work> schedule(int doctorId) {
		List<Work> list = new ArrayList<>();
		for (Work w : works.values()) {
			if (w.doctorId == doctorId && !LocalDate.parse(w.dutydate).isBefore(LocalDate.now())) {
				list.add(w);
			}
		}
		return list;
	}

	private Record record(String owner, String id) {
		for (Record r : records(owner)) {
			if (String.valueOf(r.registrationid).equals(id)) {
				return r;
			}
		}
		throw new Fail("没有该预约记录");
	}

	private Patient patient(Req q) {
		for (Patient p : patients(q.user())) {
			if (String.valueOf(p.patientId).equals(q.get("patientid"))) {
				return p;
			}
		}
		throw new Fail("没有该挂号人");
	}

	private static <T> List<T> page(List<T> all, String page, String size) {
		int count = Integer.parseInt(size);
		int from = Math.min(all.size(), (Integer.parseInt(page) - 1) * count);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
	}

	private static int age(String birthday) {
		try {
			return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static Map<String, Object> ok(Object msg) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("state", 0);
		reply.put("msg", msg);
		return reply;
	}

	private static Map<String, Object> ok(Object msg, String key, Object value) {
		Map<String, Object> reply = ok(msg);
		reply.put(key, value);
		return reply;
	}

	private static Map<String, Object> fail(int state, String msg) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("state", state);
		reply.put("msg", msg);
		return reply;
	}

	/** An error reply: state 1 with the message, or state 2 for a token failure. */
	static class Fail extends RuntimeException {
		final int state;

		Fail(String msg) {
			this(1, msg);
		}

		Fail(int state, String msg) {
			super(msg);
			this.state = state;
		}
	}

	/** One request's parameters and files, and the account its token names (null: none or wrong). */
	class Req {
		final Map<String, String> params;
		final Map<String, List<byte[]>> files;
		final String phone;

		Req(Map<String, String> params, Map<String, List<byte[]>> files, String phone) {
			this.params = params;
			this.files = files;
			this.phone = phone;
		}

		String get(String key) {
			return params.get(key);
		}

		String need(String key) {
			String value = params.get(key);
			if (value == null || value.trim().isEmpty()) {
				throw new Fail("缺少参数" + key);
			}
			return value;
		}

		String user() {
			if (phone == null) {
				throw new Fail(2, "token失效，请重新登录");
			}
			return phone;
		}
	}

	// ---- data, with the JSON keys the app reads (transient fields stay on the server)

	public static class City {
		public String cityid;
		public String cityname;

		City(String cityid, String cityname) {
			this.cityid = cityid;
			this.cityname = cityname;
		}
	}

	public static class Hospital {
		public int hospitalid;
		public String hospitalname;
		public String hospitalno;
		public int iscertificateid;
		public int ishospitalcard;
		public int Ismedicalcard;
		public int isresidentcard;
		transient String cityid;

		Hospital(int id, String name, String no, String cityid, int certificate, int hospitalCard, int medicalCard,
				int residentCard) {
			hospitalid = id;
			hospitalname = name;
			hospitalno = no;
			this.cityid = cityid;
			iscertificateid = certificate;
			ishospitalcard = hospitalCard;
			Ismedicalcard = medicalCard;
			isresidentcard = residentCard;
		}
	}

	public static class Dept {
		public int deptid;
		public String deptno;
		public String deptname;
		transient int hospitalid;

		Dept(int deptid, String deptno, String deptname, int hospitalid) {
			this.deptid = deptid;
			this.deptno = deptno;
			this.deptname = deptname;
			this.hospitalid = hospitalid;
		}
	}

	public static class Doctor {
		transient int doctorId;
		transient int hospitalid;
		transient int deptid;
		transient String degree;
		public String doctorName;
		public String deptName;
		public String docdescription;
		public String hospitalNo;
	}

	/** A slot: one doctor, one day, one period (dutytime 1..4), with its tickets left. */
	public static class Work {
		public String workId;
		public int months;
		public int dutytime;
		public int count;
		public String price;
		public int workRecordId;
		transient int doctorId;
		transient String dutydate;
		transient int taken;
	}

	/** A record, patient or case file, kept under the account that made it. */
	static class Owned {
		transient String owner;
	}

	public static class Record extends Owned {
		public int registrationid;
		public String hospitalname;
		public String hospitalno;
		public String workflowid;
		public String docname;
		public String docdegree;
		public String deptname;
		public String headimg;
		public int state;
		public String booktime;
		public String dutytime;
		public long registertime;
		public String serialnum;
		public String taketime;
		public transient String workId;
		transient String patient;
	}

	public static class Patient extends Owned {
		public long patientId;
		public String paname;
		public int sex;
		public int age;
		public String phone;
		public String certificateid;
		public String medicalCard;
		public String residentCard;
		public String birthday;
		public List<Card> hospitals = new ArrayList<>();
	}

	public static class Card {
		public String hospitalId;
		public String hospitalName;
		public String hospitalNo;
		public String realNameCardNum;

		Card(String hospitalId, String hospitalName, String hospitalNo, String realNameCardNum) {
			this.hospitalId = hospitalId;
			this.hospitalName = hospitalName;
			this.hospitalNo = hospitalNo;
			this.realNameCardNum = realNameCardNum;
		}
	}

	public static class CaseFile extends Owned {
		public long id;
		public String name;
		public int sex;
		public int age;
		public List<SickInfo> sick_infor = new ArrayList<>();
	}

	public static class SickInfo {
		public String sickid;
		public String diseaseid;
		public String date;
		public String time;
		public String period;
		public String hospitalname;
		public String deptname;
		public String docname;
		public String name;
		public String disease;
		public String docexhort;
		public List<Image> img1 = new ArrayList<>();
		public List<Image> img2 = new ArrayList<>();
	}

	public static class Image {
		public String imgid;
		public String yt;
		public String slt;
	}
}
