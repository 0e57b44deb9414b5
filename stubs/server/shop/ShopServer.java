// Stands in for the shop's PHP server (every host of ../shared/notes/api.md, http://<host>/phone/<File>.php):
// a small working replacement on 127.0.0.1:80, state in memory, seeded from stubs/server/shop-data.json.
package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ShopServer {

	static final String IMG = "http://www.carparts.example/img/";
	static final String COOKIE = "PHPSESSID";
	static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
	static JsonObject db;
	static final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();
	static HttpServer server;
	static int runningNum;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/server/shop-data.json"), StandardCharsets.UTF_8);
		db = JsonParser.parseReader(in).getAsJsonObject();
		in.close();
		for (JsonObject u : all("users")) {
			u.addProperty("password", md5(s(u, "password")));
		}
		for (JsonObject o : all("orders")) {
			fill(o);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", ShopServer::handle);
		carwash.CarWashServer.register(server); demo.DemoServer.register(server);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		start();
	}

	public static class Req {
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		JsonObject s;

		String q(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}
	}

	static class Fail extends RuntimeException {
		Fail(String desc) {
			super(desc);
		}
	}

	static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
		byte[] out;
		if (path.startsWith("/img/")) {
			out = png(name);
			x.getResponseHeaders().set("Content-Type", "image/png");
		} else {
			Req r = request(x);
			JsonObject res;
			try {
				res = (JsonObject) ShopServer.class.getMethod(name.replace(".php", ""), Req.class).invoke(null, r);
			} catch (NoSuchMethodException e) {
				// An unknown .php name still gets status 200 with a code-0 JSON reply, where a PHP
				// server with no such script answers 404.
				res = fail("接口不存在");
			} catch (InvocationTargetException e) {
				if (!(e.getCause() instanceof Fail)) {
					e.getCause().printStackTrace();
				}
				res = fail(e.getCause() instanceof Fail ? e.getCause().getMessage() : "服务器错误");
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			out = res.toString().getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		}
		x.sendResponseHeaders(200, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	/** Query and form fields, uploaded files and the session (a new one, with its cookie, when none is sent). */
	static Req request(HttpExchange x) throws IOException {
		Req r = new Req();
		form(r.p, x.getRequestURI().getRawQuery());
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		InputStream in = x.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			b.write(buf, 0, n);
		}
		String type = x.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			String body = new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
			for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher m = PART_NAME.matcher(part);
				if (h < 0 || !m.find()) {
					continue;
				}
				byte[] v = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (part.substring(0, h).contains("filename=")) {
					r.files.put(m.group(1), v);
				} else {
					put(r.p, m.group(1), new String(v, StandardCharsets.UTF_8));
				}
			}
		} else {
			form(r.p, new String(b.toByteArray(), StandardCharsets.UTF_8));
		}
		String sid = "";
		List<String> cookies = x.getRequestHeaders().get("Cookie");
		for (String c : cookies == null ? new ArrayList<String>() : cookies) {
			for (String kv : c.split(";")) {
				if (kv.trim().startsWith(COOKIE + "=")) {
					sid = kv.trim().substring(COOKIE.length() + 1);
				}
			}
		}
		if (sid.isEmpty()) {
			sid = new BigInteger(128, new SecureRandom()).toString(32);
			x.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; path=/");
		}
		r.s = sessions.get(sid);
		if (r.s == null) {
			r.s = o("userid", "", "cart", new JsonArray());
			sessions.put(sid, r.s);
		}
		return r;
	}

	static void form(Map<String, String> p, String query) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String kv : query.split("&")) {
			int i = kv.indexOf('=');
			put(p, URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	// A banner's URL carries its own filters and the app appends its empty ones after them: the first non-empty value wins.
	static void put(Map<String, String> p, String k, String v) {
		if (p.get(k) == null || p.get(k).isEmpty()) {
			p.put(k, v);
		}
	}

	/**
	 * Any name under /img/ gets a 64 by 64 square of one colour taken from the name's hash, with
	 * 0x808080 set in it, instead of a stored picture, so every image URL the replies build
	 * resolves.
	 */
	static byte[] png(String name) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[64 * 64];
		Arrays.fill(pixels, name.hashCode() | 0x808080);
		image.setRGB(0, 0, 64, 64, pixels, 0, 64);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(image, "png", b);
		return b.toByteArray();
	}

	// ---- JSON and store helpers

	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : new JsonPrimitive(String.valueOf(kv[i + 1])));
		}
		return o;
	}

	static JsonObject ok(String desc, JsonObject data) {
		return o("code", "1", "desc", desc, "data", data);
	}

	static JsonObject ok(JsonObject data) {
		return ok("获取成功", data);
	}

	static JsonObject fail(String desc) {
		return o("code", "0", "desc", desc, "data", new JsonObject());
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static double d(JsonObject o, String k) {
		String v = s(o, k);
		return v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static List<JsonObject> objs(JsonArray a) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : a) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	static List<JsonObject> all(String table) {
		return objs(db.getAsJsonArray(table));
	}

	static JsonArray arr(List<? extends Object> l) {
		JsonArray a = new JsonArray();
		for (Object e : l) {
			a.add(e instanceof JsonElement ? (JsonElement) e : new JsonPrimitive(String.valueOf(e)));
		}
		return a;
	}

	static JsonObject find(String table, String k, String v) {
		for (JsonObject o : all(table)) {
			if (s(o, k).equals(v)) {
				return o;
			}
		}
		return null;
	}

	static JsonObject get(String table, String k, String v, String missing) {
		JsonObject o = find(table, k, v);
		if (o == null) {
			throw new Fail(missing);
		}
		return o;
	}

	/** A record of the logged-in user. */
	static JsonObject mine(Req r, String table, String k, String v, String missing) {
		for (JsonObject o : mine(r, table)) {
			if (s(o, k).equals(v)) {
				return o;
			}
		}
		throw new Fail(missing);
	}

	static List<JsonObject> mine(Req r, String table) {
		String userid = s(user(r), "userid");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : all(table)) {
			if (s(o, "userid").equals(userid)) {
				l.add(o);
			}
		}
		return l;
	}

	static JsonObject user(Req r) {
		return get("users", "userid", s(r.s, "userid"), "请先登录");
	}

	static String nextId(String table, String k) {
		int max = 0;
		for (JsonObject o : all(table)) {
			max = Math.max(max, Integer.parseInt(s(o, k)));
		}
		return String.valueOf(max + 1);
	}

	/** The page pageNO (from 1) of pageSize items, with totalNums. */
	static JsonObject page(List<JsonObject> l, Req r) {
		int size = r.q("pageSize").isEmpty() ? 10 : Integer.parseInt(r.q("pageSize"));
		int from = Math.min(l.size(), ((r.q("pageNO").isEmpty() ? 1 : Integer.parseInt(r.q("pageNO"))) - 1) * size);
		return o("list", arr(l.subList(from, Math.min(l.size(), from + size))), "totalNums", l.size());
	}

	static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- users and sessions (§1)

	static JsonObject login(Req r, JsonObject u) {
		r.s.addProperty("userid", s(u, "userid"));
		int coupons = 0;
		for (JsonObject c : mine(r, "coupons")) {
			coupons += "0".equals(s(c, "couponStates")) ? 1 : 0;
		}
		return ok("登录成功", o("userid", s(u, "userid"), "userName", s(u, "userName"), "userScore", s(u, "userScore"),
				"couponNums", coupons, "userPic", IMG + "u" + s(u, "userid") + ".png"));
	}

	static JsonObject newUser(String userName, String password, String type) {
		JsonObject u = o("userid", nextId("users", "userid"), "userName", userName, "password", password, "type", type,
				"userScore", "0", "userGrade", "普通会员");
		db.getAsJsonArray("users").add(u);
		return u;
	}

	public static JsonObject Register(Req r) {
		if (find("users", "userName", r.q("userName")) != null) {
			throw new Fail("该用户名已被注册");
		}
		newUser(r.q("userName"), md5(r.q("userPassword")), r.q("type"));
		return ok("注册成功", new JsonObject());
	}

	public static JsonObject Login(Req r) {
		JsonObject u = find("users", "userName", r.q("userName"));
		if (u == null || r.q("userPassword").isEmpty() || !s(u, "password").equalsIgnoreCase(r.q("userPassword"))) {
			throw new Fail("用户名或密码错误");
		}
		return login(r, u);
	}

	/** Partner (QQ) login: openid and access_token from the partner; a new account is named after the openid. */
	public static JsonObject LoginByOther(Req r) {
		if (r.q("openid").isEmpty()) {
			throw new Fail("授权失败");
		}
		JsonObject u = find("users", "openid", r.q("openid"));
		if (u == null) {
			u = newUser("qq_" + r.q("openid"), "", "3");
			u.addProperty("openid", r.q("openid"));
		}
		return login(r, u);
	}

	/**
	 * This only checks that the user exists; nothing is sent, although the reply says the recovery
	 * information was.
	 */
	public static JsonObject ForgotPassword(Req r) {
		get("users", "userName", r.q("userName"), "该用户不存在");
		return ok("找回密码的信息已发送，请注意查收", new JsonObject());
	}

	public static JsonObject ResetPassword(Req r) {
		JsonObject u = user(r);
		if (!s(u, "password").equalsIgnoreCase(r.q("oldpassword"))) {
			throw new Fail("原密码错误");
		}
		u.addProperty("password", r.q("newpassword").toLowerCase());
		return ok("密码修改成功", new JsonObject());
	}

	// ---- catalogue (§2)

	static boolean flag(JsonObject p, String f) {
		return Arrays.asList(s(p, "flags").split(" ")).contains(f);
	}

	static JsonObject product(String id) {
		return get("products", "productid", id, "该商品不存在");
	}

	static JsonObject subtype(JsonObject p) {
		return find("subtypes", "id", s(p, "subtypeid"));
	}

	static String pic(JsonObject p) {
		return IMG + "p" + s(p, "productid") + ".png";
	}

	static boolean fits(JsonObject p, Set<String> carids) {
		for (JsonElement c : p.getAsJsonArray("cars")) {
			if (carids.contains(c.getAsString())) {
				return true;
			}
		}
		return false;
	}

	static List<JsonObject> comments(JsonObject p) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : all("comments")) {
			if (s(c, "productid").equals(s(p, "productid"))) {
				l.add(0, c);
			}
		}
		return l;
	}

	/** A product as the lists show it (SearchResultModel). */
	static JsonObject item(JsonObject p) {
		return o("productid", s(p, "productid"), "productName", s(p, "productName"), "productCode", s(p, "productCode"),
				"marketPrice", s(p, "marketPrice"), "shopPrice", s(p, "shopPrice"), "saveMoney", money(d(p, "marketPrice") - d(p, "shopPrice")),
				"commentNums", comments(p).size(), "credit", (int) d(p, "shopPrice"), "isspecial", flag(p, "special") ? 1 : 0,
				"ishot", flag(p, "hot") ? 1 : 0, "isfreepost", flag(p, "freepost") ? 1 : 0, "isnew", flag(p, "new") ? 1 : 0,
				"stockNums", s(p, "stockNums"), "iscartm", 0, "isonale", d(p, "stockNums") > 0 ? 1 : 0, "productPic", pic(p));
	}

	public static JsonObject GetFrontpageAds(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : all("ads")) {
			l.add(o("title", s(a, "title"), "urls", s(a, "urls"), "pics", IMG + "ad" + (l.size() + 1) + ".png"));
		}
		return ok(o("list", arr(l)));
	}

	public static JsonObject GetHotKeywords(Req r) {
		List<Map.Entry<String, JsonElement>> l = new ArrayList<Map.Entry<String, JsonElement>>(db.getAsJsonObject("hotKeywords").entrySet());
		l.sort(Comparator.comparingInt((Map.Entry<String, JsonElement> e) -> -e.getValue().getAsInt()));
		JsonArray a = new JsonArray();
		for (Map.Entry<String, JsonElement> e : l) {
			a.add(o("keyword", e.getKey()));
		}
		return ok(o("list", a));
	}

	public static JsonObject GetProducttypes(Req r) {
		return ok(o("list", db.get("types")));
	}

	public static JsonObject GetProductSubtypes(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : all("subtypes")) {
			if (r.q("typeid").isEmpty() || r.q("typeid").equals(s(t, "typeid"))) {
				l.add(o("id", s(t, "id"), "name", s(t, "name"), "typeid", s(t, "typeid"), "typeName", s(find("types", "typeid", s(t, "typeid")), "typeName")));
			}
		}
		return ok(o("list", arr(l)));
	}

	/** All shapes of §2.5: keyword, flag and car filters; type/subtype groups with counts; the list by type/subtype, sorted and paged. */
	public static JsonObject GetProducts(Req r) {
		String key = r.q("keywords").toLowerCase();
		JsonObject hot = db.getAsJsonObject("hotKeywords");
		if (!key.isEmpty() && r.q("pageNO").matches("1?")) {
			hot.addProperty(r.q("keywords"), hot.has(r.q("keywords")) ? hot.get(r.q("keywords")).getAsInt() + 1 : 1);
		}
		List<JsonObject> base = new ArrayList<JsonObject>(), list = new ArrayList<JsonObject>();
		for (JsonObject p : all("products")) {
			boolean in = s(p, "productName").toLowerCase().contains(key)
					&& (r.q("carid").isEmpty() || fits(p, Collections.singleton(r.q("carid"))));
			for (String f : new String[] {"special", "hot", "new", "freepost"}) {
				in &= !"1".equals(r.q("is" + f)) || flag(p, f);
			}
			if (in) {
				base.add(p);
			}
		}
		JsonArray types = new JsonArray(), subtypes = new JsonArray();
		for (JsonObject t : all("types")) {
			String typeid = s(t, "typeid");
			int typeNums = 0;
			for (JsonObject st : all("subtypes")) {
				int nums = 0;
				for (JsonObject p : base) {
					nums += s(p, "subtypeid").equals(s(st, "id")) ? 1 : 0;
				}
				if (nums > 0 && s(st, "typeid").equals(typeid) && (r.q("typeid").isEmpty() || r.q("typeid").equals(typeid))) {
					subtypes.add(o("id", s(st, "id"), "name", s(st, "name"), "typeid", typeid, "typeName", s(t, "typeName"),
							"typePic", IMG + "t" + s(st, "id") + ".png", "nums", nums, "notice", s(st, "notice"), "groupFirst", typeNums == 0));
				}
				typeNums += s(st, "typeid").equals(typeid) ? nums : 0;
			}
			if (typeNums > 0) {
				types.add(o("id", typeid, "name", s(t, "typeName"), "nums", typeNums));
			}
		}
		for (JsonObject p : base) {
			if ((r.q("typeid").isEmpty() || r.q("typeid").equals(s(subtype(p), "typeid")))
					&& (r.q("subtypeid").isEmpty() || r.q("subtypeid").equals(s(p, "subtypeid")))) {
				list.add(item(p));
			}
		}
		if ("shop_price".equals(r.q("orderby"))) {
			list.sort(Comparator.comparingDouble((JsonObject p) -> d(p, "shopPrice") * ("desc".equals(r.q("order")) ? -1 : 1)));
		}
		JsonObject data = page(list, r);
		data.add("typeList", types);
		data.add("subtypeList", subtypes);
		return ok(data);
	}

	public static JsonObject GetProductDetail(Req r) {
		JsonObject p = product(r.q("productid")), data = item(p);
		List<JsonObject> comments = comments(p);
		int[] counts = new int[4];
		double stars = 0;
		for (JsonObject c : comments) {
			counts[Integer.parseInt(s(c, "commentType"))]++;
			stars += d(c, "commentStars");
		}
		int total = Math.max(1, comments.size());
		JsonArray pics = new JsonArray(), freight = new JsonArray();
		for (int i = 1; i <= 3; i++) {
			pics.add(IMG + "p" + s(p, "productid") + "-" + i + ".png");
		}
		for (JsonObject f : all("freight")) {
			freight.add(o("provinceid", s(f, "provinceid"), "provinceName", area(s(f, "provinceid")),
					"payOnline", flag(p, "freepost") ? "0" : s(f, "payOnline"), "payOnDelivery", flag(p, "freepost") ? "0" : s(f, "payOnDelivery")));
		}
		for (Object[] kv : new Object[][] {{"notice", s(subtype(p), "notice")}, {"productDesc", desc(p)}, {"goodComments", counts[1]},
				{"generalComments", counts[2]}, {"badComments", counts[3]}, {"productScore", String.format(Locale.US, "%.1f", stars / total)},
				{"productGood", counts[1] * 100 / total}, {"productGeneral", counts[2] * 100 / total}, {"productBad", counts[3] * 100 / total}}) {
			data.addProperty((String) kv[0], String.valueOf(kv[1]));
		}
		data.add("productPic", pics);
		data.add("freight", freight);
		return ok(data);
	}

	static String desc(JsonObject p) {
		return "<h3>" + s(p, "productName") + "</h3><p>" + s(subtype(p), "notice") + "</p><img src=\"" + pic(p) + "\"/>";
	}

	public static JsonObject GetProductDesc(Req r) {
		JsonObject p = product(r.q("productid"));
		String spec = "<table><tr><td>商品编号</td><td>" + s(p, "productCode") + "</td></tr><tr><td>品牌</td><td>"
				+ s(find("brands", "brandid", s(p, "brandid")), "brandName") + "</td></tr><tr><td>分类</td><td>" + s(subtype(p), "name")
				+ "</td></tr><tr><td>库存</td><td>" + s(p, "stockNums") + "</td></tr></table>";
		Base64.Encoder b = Base64.getEncoder();
		return ok(o("productDesc", b.encodeToString(desc(p).getBytes(StandardCharsets.UTF_8)), "productSpec", b.encodeToString(spec.getBytes(StandardCharsets.UTF_8))));
	}

	public static JsonObject GetProductIssuitForCar(Req r) {
		JsonObject p = product(r.q("productid"));
		boolean fit = fits(p, Collections.singleton(r.q("carid")));
		return ok(o("issuit", fit ? 1 : 0, "notice", fit ? s(subtype(p), "notice") : ""));
	}

	/** Reviews of a product, newest first. */
	public static JsonObject GetProductComments(Req r) {
		return ok(page(comments(product(r.q("productid"))), r));
	}

	// ---- parts brands (§3)

	public static JsonObject GetBrandList(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : all("types")) {
			for (JsonObject b : all("brands")) {
				for (JsonObject p : all("products")) {
					if (s(p, "brandid").equals(s(b, "brandid")) && s(subtype(p), "typeid").equals(s(t, "typeid"))) {
						l.add(o("typeid", s(t, "typeid"), "typeName", s(t, "typeName"), "brandid", s(b, "brandid"),
								"brandName", s(b, "brandName"), "brandSmallLogo", IMG + "b" + s(b, "brandid") + ".png"));
						break;
					}
				}
			}
		}
		return ok(o("list", arr(l)));
	}

	public static JsonObject GetBrandDetail(Req r) {
		JsonObject b = get("brands", "brandid", r.q("brandid"), "该品牌不存在");
		JsonArray shows = new JsonArray(), models = new JsonArray();
		for (JsonObject p : all("products")) {
			if (s(p, "brandid").equals(s(b, "brandid")) && (r.q("typeid").isEmpty() || r.q("typeid").equals(s(subtype(p), "typeid")))) {
				shows.add(pic(p));
				models.add(o("modelName", s(p, "productName"), "modelPic", pic(p)));
			}
		}
		JsonObject data = b.deepCopy();
		data.addProperty("typeid", r.q("typeid"));
		data.addProperty("brandName_zh", s(b, "brandName"));
		data.addProperty("brandBigLogo", IMG + "b" + s(b, "brandid") + "-big.png");
		data.add("productshows", shows);
		data.add("partModel", models);
		return ok(data);
	}

	// ---- car catalogue (§6)

	/** Cars of a model, narrowed by output and year where given. */
	static List<JsonObject> cars(String modelid, String output, String year) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : all("cars")) {
			if (s(c, "modelid").equals(modelid) && (output.isEmpty() || output.equals(s(c, "outputName"))) && (year.isEmpty() || year.equals(s(c, "year")))) {
				l.add(c);
			}
		}
		return l;
	}

	static Set<String> values(List<JsonObject> l, String k) {
		Set<String> v = new LinkedHashSet<String>();
		for (JsonObject o : l) {
			v.add(s(o, k));
		}
		return v;
	}

	public static JsonObject GetBrands(Req r) {
		return ok(o("list", db.get("carBrands")));
	}

	public static JsonObject GetModels(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject m : all("models")) {
			if (s(m, "brandid").equals(r.q("brandid"))) {
				l.add(o("modelid", s(m, "modelid"), "modelName", s(m, "modelName")));
			}
		}
		return ok(o("list", arr(l)));
	}

	public static JsonObject GetModelOutput(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (String output : values(cars(r.q("modelid"), "", ""), "outputName")) {
			l.add(o("carid", s(cars(r.q("modelid"), output, "").get(0), "carid"), "outputName", output));
		}
		return ok(o("list", arr(l)));
	}

	/** Years of the given car's model and output; oldNew "1" where the year has a new and an old variant. */
	public static JsonObject GetModelYears(Req r) {
		JsonObject car = get("cars", "carid", r.q("carid"), "该车型不存在");
		String output = r.q("outputName").isEmpty() ? s(car, "outputName") : r.q("outputName");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (String year : values(cars(s(car, "modelid"), output, ""), "year")) {
			l.add(o("year", year, "oldNew", values(cars(s(car, "modelid"), output, year), "isnew").size() > 1 ? 1 : 0));
		}
		return ok(o("list", arr(l)));
	}

	public static JsonObject GetCarPhoto(Req r) {
		List<JsonObject> l = cars(r.q("modelid"), r.q("outputName"), r.q("year"));
		if (l.isEmpty()) {
			throw new Fail("该车型不存在");
		}
		JsonObject car = l.get(0);
		for (JsonObject c : l) {
			car = s(c, "isnew").equals(r.q("isnew")) ? c : car;
		}
		return ok(o("carid", s(car, "carid"), "thumbImg", IMG + "c" + s(car, "carid") + ".png"));
	}

	// ---- today's specials (§4)

	static String modelName(String modelid) {
		return s(find("models", "modelid", modelid), "modelName");
	}

	static JsonObject special(JsonObject sp) {
		List<String> names = new ArrayList<String>();
		for (JsonElement m : sp.getAsJsonArray("models")) {
			names.add(modelName(m.getAsString()));
		}
		return o("specialid", s(sp, "specialid"), "brandName", s(find("carBrands", "brandid", s(sp, "brandid")), "brandName"),
				"modelName", String.join("/", names), "discount", s(sp, "discount"));
	}

	public static JsonObject TodaySpecial(Req r) {
		String today = now("yyyy-MM-dd");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject sp : all("specials")) {
			if (s(sp, "startDate").compareTo(today) <= 0 && today.compareTo(s(sp, "endDate")) <= 0) {
				JsonObject d = special(sp);
				d.addProperty("carPic", IMG + "s" + s(sp, "specialid") + ".png");
				d.addProperty("carLogo", IMG + "cb" + s(sp, "brandid") + ".png");
				d.addProperty("startEndDate", s(sp, "startDate") + " 至 " + s(sp, "endDate"));
				l.add(d);
			}
		}
		return ok(o("list", arr(l)));
	}

	/** The four shapes of §4.2: the special (no modelid), outputs (no output), years (no pageSize), its products. */
	public static JsonObject TodaySpecialDetail(Req r) {
		JsonObject sp = get("specials", "specialid", r.q("specialid"), "该活动不存在");
		String model = r.q("modelid");
		if (!r.p.containsKey("pageSize")) {
			return ok(r.p.containsKey("output") ? o("yearArr", arr(new ArrayList<String>(values(cars(model, r.q("output"), ""), "year"))))
					: o("outputArr", arr(new ArrayList<String>(values(cars(model, "", ""), "outputName")))));
		}
		if (model.isEmpty()) {
			JsonObject d = special(sp);
			JsonArray models = sp.getAsJsonArray("models");
			String first = models.get(0).getAsString();
			if (models.size() == 1) {
				d.addProperty("modelid", first);
			} else {
				JsonArray l = new JsonArray();
				for (JsonElement m : models) {
					l.add(o("modelid", m.getAsString(), "modelName", modelName(m.getAsString())));
				}
				d.add("modelList", l);
			}
			List<String> outputs = new ArrayList<String>(values(cars(first, "", ""), "outputName"));
			d.add("outputArr", arr(outputs));
			d.add("yearArr", arr(new ArrayList<String>(values(cars(first, outputs.get(0), ""), "year"))));
			d.addProperty("thumbImg", IMG + "s" + s(sp, "specialid") + ".png");
			d.addProperty("sourceImg", IMG + "s" + s(sp, "specialid") + "-big.png");
			return ok(d);
		}
		Set<String> carids = values(cars(model, r.q("output"), r.q("year")), "carid");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject p : all("products")) {
			if (flag(p, "special") && fits(p, carids)) {
				JsonObject item = item(p);
				item.addProperty("shopPrice", money(d(p, "shopPrice") * d(sp, "discount") / 10));
				l.add(item);
			}
		}
		return ok(page(l, r));
	}

	// ---- knowledge (§5)

	public static JsonObject GetKnowledgeCategories(Req r) {
		return ok(o("list", db.get("knowCats")));
	}

	public static JsonObject GetKnowledgeList(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : all("articles")) {
			if (s(a, "catid").equals(r.q("catid")) && (r.q("subcatid").isEmpty() || s(a, "subcatid").equals(r.q("subcatid")))) {
				l.add(o("knowid", s(a, "knowid"), "title", s(a, "title"), "views", s(a, "views"), "summary", s(a, "summary"),
						"pic", IMG + "k" + s(a, "knowid") + ".png", "addtime", s(a, "addtime")));
			}
		}
		l.sort(Comparator.comparing((JsonObject a) -> s(a, "addtime")).reversed());
		return ok(page(l, r));
	}

	public static JsonObject GetKnowledgeDetail(Req r) {
		JsonObject a = get("articles", "knowid", r.q("knowid"), "该文章不存在");
		a.addProperty("views", String.valueOf((int) d(a, "views") + 1));
		return ok(a);
	}

	public static JsonObject GetKnowledgeComments(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : all("knowComments")) {
			if (s(c, "knowid").equals(r.q("knowid"))) {
				l.add(0, c);
			}
		}
		return ok(page(l, r));
	}

	// ---- areas and addresses (§8)

	/** Name of the province, city or district with this id. */
	static String area(String id) {
		for (JsonObject p : all("areas")) {
			if (s(p, "provinceid").equals(id)) {
				return s(p, "provinceName");
			}
			for (JsonObject c : objs(p.getAsJsonArray("citiesList"))) {
				if (s(c, "cityid").equals(id)) {
					return s(c, "cityName");
				}
				for (JsonObject d : objs(c.getAsJsonArray("distinctName"))) {
					if (s(d, "distinctid").equals(id)) {
						return s(d, "cityName");
					}
				}
			}
		}
		return "";
	}

	public static JsonObject GetAreaList(Req r) {
		return ok(o("list", db.get("areas")));
	}

	/** The user's addresses, the default first. */
	public static JsonObject GetMyAddr(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : mine(r, "addresses")) {
			JsonObject v = a.deepCopy();
			v.addProperty("address", area(s(a, "provinceid")) + area(s(a, "cityid")) + area(s(a, "districtid")) + s(a, "street"));
			v.addProperty("areaidStr", s(a, "provinceid") + "-" + s(a, "cityid") + "-" + s(a, "districtid"));
			l.add("1".equals(s(a, "isDefault")) ? 0 : l.size(), v);
		}
		return ok(o("list", arr(l)));
	}

	static void makeDefault(Req r, JsonObject address) {
		for (JsonObject a : mine(r, "addresses")) {
			a.addProperty("isDefault", a == address ? "1" : "0");
		}
	}

	/** addrid "" adds an address; isDefault "1" makes it the default. */
	public static JsonObject AddUpdateAddr(Req r) {
		JsonObject a;
		if (r.q("addrid").isEmpty()) {
			a = o("addrid", nextId("addresses", "addrid"), "userid", s(user(r), "userid"), "isDefault", "0");
			db.getAsJsonArray("addresses").add(a);
		} else {
			a = mine(r, "addresses", "addrid", r.q("addrid"), "该地址不存在");
		}
		for (String k : new String[] {"reciepient", "provinceid", "cityid", "districtid", "street", "postcode", "mobile", "phone"}) {
			a.addProperty(k, r.q(k));
		}
		if ("1".equals(r.q("isDefault"))) {
			makeDefault(r, a);
		}
		return ok("保存成功", o("addrid", s(a, "addrid")));
	}

	public static JsonObject setDefaultAdrr(Req r) {
		makeDefault(r, mine(r, "addresses", "addrid", r.q("addrid"), "该地址不存在"));
		return ok("设置成功", new JsonObject());
	}

	// ---- cart (§7), keyed by session

	static JsonArray cart(Req r) {
		return r.s.getAsJsonArray("cart");
	}

	static JsonObject line(String productid, String subNums, String carBrand) {
		JsonObject p = product(productid);
		return o("productid", productid, "productName", s(p, "productName"), "productCode", s(p, "productCode"), "shopPrice", s(p, "shopPrice"),
				"subNums", subNums, "subtotal", money(d(p, "shopPrice") * Integer.parseInt(subNums)), "productImg", pic(p), "carBrand", carBrand);
	}

	static List<JsonObject> lines(JsonArray items) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject i : objs(items)) {
			l.add(line(s(i, "productid"), s(i, "subNums"), s(i, "carBrand")));
		}
		return l;
	}

	public static JsonObject GetMyShoppingCart(Req r) {
		double total = 0;
		for (JsonObject l : lines(cart(r))) {
			total += d(l, "subtotal");
		}
		return ok(o("list", arr(lines(cart(r))), "goodsAmount", money(total)));
	}

	/** Adds the product or sets its quantity to subNums. */
	public static JsonObject addUpdateShoppingcartItem(Req r) {
		JsonObject p = product(r.q("productid"));
		int n = r.q("subNums").matches("\\d{1,6}") ? Integer.parseInt(r.q("subNums")) : 0;
		if (n < 1) {
			throw new Fail("请输入正确的数量");
		}
		if (n > d(p, "stockNums")) {
			throw new Fail("库存不足");
		}
		for (JsonObject i : objs(cart(r))) {
			if (s(i, "productid").equals(r.q("productid"))) {
				i.addProperty("subNums", String.valueOf(n));
				i.addProperty("carBrand", r.q("carBrand"));
				return ok("修改成功", new JsonObject());
			}
		}
		cart(r).add(o("productid", r.q("productid"), "subNums", n, "carBrand", r.q("carBrand")));
		return ok("已加入购物车", new JsonObject());
	}

	public static JsonObject DeleteShoppingcartItem(Req r) {
		for (JsonElement i : cart(r)) {
			if (s(i.getAsJsonObject(), "productid").equals(r.q("productid"))) {
				cart(r).remove(i);
				return ok("删除成功", new JsonObject());
			}
		}
		throw new Fail("购物车中没有该商品");
	}

	// ---- checkout and orders (§9)

	/** Goods, savings, freight (the dearest line to the address's province; self-pickup "7" is free) and total. */
	static JsonObject quote(List<JsonObject> lines, JsonObject address, String paymentType) {
		double goods = 0, favour = 0, freight = 0;
		JsonObject rate = find("freight", "provinceid", s(address, "provinceid"));
		for (JsonObject l : lines) {
			JsonObject p = product(s(l, "productid"));
			goods += d(l, "subtotal");
			favour += (d(p, "marketPrice") - d(p, "shopPrice")) * d(l, "subNums");
			if (!"7".equals(paymentType) && !flag(p, "freepost")) {
				freight = Math.max(freight, d(rate, "0".equals(paymentType) ? "payOnline" : "payOnDelivery"));
			}
		}
		return o("goodsAmount", money(goods), "favourAmount", money(favour), "freight", money(freight), "couponAmount", money(goods),
				"totalAmount", money(goods + freight));
	}

	/** Prices an order's items and sets its totals. */
	static void fill(JsonObject order) {
		List<JsonObject> lines = lines(order.getAsJsonArray("items"));
		int n = 0;
		for (JsonObject l : lines) {
			n += Integer.parseInt(s(l, "subNums"));
			l.addProperty("isComment", s(order, "isAllComment"));
		}
		JsonObject q = quote(lines, find("addresses", "addrid", s(order, "addrid")), s(order, "paymentType"));
		order.add("items", arr(lines));
		order.addProperty("numItems", String.valueOf(n));
		order.addProperty("productImg", s(lines.get(0), "productImg"));
		order.addProperty("freight", s(q, "freight"));
		order.addProperty("totalAmount", money(Math.max(0, d(q, "totalAmount") - d(order, "couponAmount"))));
	}

	public static JsonObject ConfirmOrder(Req r) {
		JsonObject address = mine(r, "addresses", "addrid", r.q("addrid"), "请选择收货地址");
		if (cart(r).size() == 0) {
			throw new Fail("购物车为空");
		}
		return ok(quote(lines(cart(r)), address, r.q("paymentType")));
	}

	/** Places the session's cart as an order; couponCode lists the codes of the coupons used. */
	public static JsonObject CommitOrder(Req r) {
		JsonObject address = mine(r, "addresses", "addrid", r.q("addrid"), "请选择收货地址");
		if (cart(r).size() == 0) {
			throw new Fail("购物车为空");
		}
		double goods = d(quote(lines(cart(r)), address, r.q("paymentType")), "goodsAmount"), coupons = 0;
		List<JsonObject> used = new ArrayList<JsonObject>();
		for (String code : r.q("couponCode").split(",")) {
			if (!code.isEmpty()) {
				JsonObject c = mine(r, "coupons", "couponCode", code, "优惠券不存在");
				if (!"0".equals(s(c, "couponStates")) || d(c, "totalAmount") > goods || used.contains(c)) {
					throw new Fail("优惠券不可用");
				}
				used.add(c);
				coupons += d(c, "couponPrice");
			}
		}
		String id = nextId("orders", "orderid");
		JsonObject order = o("orderid", id, "orderCode", "CB" + now("yyyyMMdd") + String.format("%04d", Integer.parseInt(id)),
				"userid", s(user(r), "userid"), "addrid", r.q("addrid"), "paymentType", r.q("paymentType"), "receiptInfo", r.q("receiptInfo"),
				"couponId", r.q("couponId"), "couponCode", r.q("couponCode"), "couponAmount", money(coupons), "ispay", "0", "ordertype", "0",
				"isAllComment", "0", "eno", "", "express", "", "addtime", now("yyyy-MM-dd HH:mm:ss"), "items", cart(r).deepCopy());
		fill(order);
		db.getAsJsonArray("orders").add(order);
		for (JsonObject c : used) {
			c.addProperty("couponStates", "1");
		}
		r.s.add("cart", new JsonArray());
		return ok("下单成功", o("orderid", id, "orderCode", s(order, "orderCode"), "totalAmount", s(order, "totalAmount")));
	}

	/** payType 0: online orders awaiting payment; 7: paid or cash/pickup orders awaiting receipt; 4: all. ordertype 0 new, 1 shipped, 2 received, 3 cancelled. */
	public static JsonObject GetMyOrders(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : mine(r, "orders")) {
			boolean open = s(o, "ordertype").matches("[01]"), paid = "1".equals(s(o, "ispay")) || !"0".equals(s(o, "paymentType"));
			if ("4".equals(r.q("payType")) || "0".equals(r.q("payType")) && open && !paid || "7".equals(r.q("payType")) && open && paid) {
				l.add(0, o);
			}
		}
		return ok(page(l, r));
	}

	public static JsonObject GetOrderDetail(Req r) {
		JsonObject data = mine(r, "orders", "orderid", r.q("orderid"), "该订单不存在").deepCopy();
		JsonElement items = data.remove("items");
		if ("1".equals(r.q("isGetProduct"))) {
			data.add("list", items);
		}
		return ok(data);
	}

	/** data: JSON array of {productid, commentType 1 good / 2 general / 3 bad, commentContent}. */
	public static JsonObject CommitOrderComments(Req r) {
		JsonObject order = mine(r, "orders", "orderid", r.q("orderid"), "该订单不存在"), u = user(r);
		JsonArray comments = JsonParser.parseString(r.q("data").isEmpty() ? "[]" : r.q("data")).getAsJsonArray();
		if (comments.size() == 0) {
			throw new Fail("请填写评价内容");
		}
		boolean all = true;
		for (JsonObject c : objs(comments)) {
			JsonObject item = null;
			for (JsonObject i : objs(order.getAsJsonArray("items"))) {
				item = s(i, "productid").equals(s(c, "productid")) ? i : item;
			}
			if (item == null || "1".equals(s(item, "isComment")) || !s(c, "commentType").matches("[123]")) {
				throw new Fail("该商品不能评价");
			}
			String name = s(u, "userName");
			db.getAsJsonArray("comments").add(o("productid", s(c, "productid"), "userid", s(u, "userid"),
					"userName", name.length() > 7 ? name.substring(0, 3) + "****" + name.substring(name.length() - 4) : name,
					"userGrade", s(u, "userGrade"), "commentType", s(c, "commentType"), "commentStars", 7 - 2 * (int) d(c, "commentType"),
					"commentContent", s(c, "commentContent"), "addtime", now("yyyy-MM-dd HH:mm:ss")));
			item.addProperty("isComment", "1");
		}
		for (JsonObject i : objs(order.getAsJsonArray("items"))) {
			all &= "1".equals(s(i, "isComment"));
		}
		order.addProperty("isAllComment", all ? "1" : "0");
		return ok("评价成功", new JsonObject());
	}

	/** Only a new order not yet paid can be cancelled. */
	public static JsonObject cancelOrder(Req r) {
		JsonObject order = mine(r, "orders", "orderid", r.q("orderid"), "该订单不存在");
		if (!"0".equals(s(order, "ordertype")) || "1".equals(s(order, "ispay"))) {
			throw new Fail("该订单不能取消");
		}
		order.addProperty("ordertype", "3");
		return ok("订单已取消", new JsonObject());
	}

	/** UnionPay transaction number for an unpaid order. */
	public static JsonObject ylPurchase(Req r) {
		JsonObject order = mine(r, "orders", "orderCode", r.q("orderCode"), "该订单不存在");
		if ("1".equals(s(order, "ispay")) || "3".equals(s(order, "ordertype"))) {
			throw new Fail("该订单不能支付");
		}
		// The number is made here from the clock and a counter that starts again at 1 with the
		// process, instead of being obtained from UnionPay.
		order.addProperty("running_num", now("yyyyMMddHHmmss") + String.format("%07d", ++runningNum));
		return ok(o("running_num", s(order, "running_num")));
	}

	public static JsonObject ispaySuccess(Req r) {
		JsonObject order = mine(r, "orders", "orderCode", r.q("orderCode"), "该订单不存在");
		order.addProperty("ispay", r.q("ispay"));
		if (!r.q("paymentType").isEmpty()) {
			order.addProperty("paymentType", r.q("paymentType"));
		}
		return ok("支付成功", new JsonObject());
	}

	// ---- coupons (§10): couponStates 0 unused, 1 used; totalAmount is the least order amount

	public static JsonObject GetMyCoupons(Req r) {
		List<JsonObject> l = mine(r, "coupons");
		int usable = 0;
		for (JsonObject c : l) {
			usable += "0".equals(s(c, "couponStates")) ? 1 : 0;
		}
		JsonObject data = page(l, r);
		data.addProperty("useCouponNums", String.valueOf(usable));
		return ok(data);
	}

	/** The unused coupons an order of couponAmount may take. */
	public static JsonObject getUseCoupons(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : mine(r, "coupons")) {
			if ("0".equals(s(c, "couponStates")) && d(c, "totalAmount") <= Double.parseDouble(r.q("couponAmount").isEmpty() ? "0" : r.q("couponAmount"))) {
				l.add(c);
			}
		}
		return ok(o("list", arr(l), "totalNums", l.size(), "useCouponNums", l.size()));
	}

	// ---- purchase on behalf (§11)

	public static JsonObject ConfirmMyAgency(Req r) {
		JsonObject a = o("agencyid", nextId("agencies", "agencyid"), "userid", s(r.s, "userid"));
		for (String k : new String[] {"carBrand", "productName", "carPinno", "reciepient", "mobile", "remark"}) {
			a.addProperty(k, r.q(k));
		}
		a.addProperty("picBytes", r.files.containsKey("productPic") ? r.files.get("productPic").length : 0);
		db.getAsJsonArray("agencies").add(a);
		return ok("提交成功，客服会尽快与您联系", o("agencyid", s(a, "agencyid")));
	}
}
