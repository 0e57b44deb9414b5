// Stands in for the car-wash server (http://203.0.113.10/dev/wxjk_demo/index.php?s=/Home/Hdxc/..., reached through
// -Dcarwash.host=127.0.0.1): free-wash sign-up, areas and wash stores; state in memory, seeded below.
package carwash;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One sign-up per plate and per phone a month, within a daily and a monthly quota. */
public class CarWashServer {
	public static int dayQuota = 20, monthQuota = 200;
	public static final List<Map<String, String>> signups = new ArrayList<Map<String, String>>();
	/** parent area id -> child areas {id, names}; provinces are 1..n (the app's province_item index + 1) */
	static final Map<String, List<Map<String, String>>> areas = new HashMap<String, List<Map<String, String>>>();
	/** district id -> stores, the fields of com.carwash.bean.ListBean */
	static final Map<String, List<Map<String, String>>> stores = new HashMap<String, List<Map<String, String>>>();
	static final String CN = "零一二三四五六七八九";

	static int n;

	static {
		// Only these few provinces, cities and districts are seeded, so setArea answers any other
		// parent id with an empty list instead of the real server's areas.
		area("20", "广州市", "深圳市");
		area("2001", "从化区", "天河区", "南沙区", "白云区", "海珠区", "荔湾区", "越秀区", "黄埔区", "番禺区", "花都区", "增城区");
		area("2002", "福田区", "南山区");
		area("6", "呼和浩特市");
		area("601", "新城区", "赛罕区");
		area("2", "北京市");
		area("201", "东城区", "朝阳区");
		// The stores are generated sample entries with made-up names, addresses and phone numbers,
		// numbered in one run across all districts, not the real server's store listings.
		stores("2001", 1, 4, 1, 4, 9, 0, 3, 1, 5, 6, 1);
		stores("2002", 2, 1);
		stores("601", 1, 1);
		stores("201", 2, 1);
	}

	/** counts[i] stores in the city's district i + 1, numbered on from the last */
	static void stores(String city, int... counts) {
		for (int i = 0; i < counts.length; i++) {
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			for (int k = 0; k < counts[i]; k++, n++)
				l.add(row("id", "" + (n + 1), "names", "示例门店" + cn(n + 1), "address", "示例市示例区示例路" + (n + 1) + "号",
						"phone", String.format("020-%08d", n + 1), "mobile", String.format("138%08d", n + 1)));
			stores.put(city + String.format("%02d", i + 1), l);
		}
	}

	static String cn(int n) {
		return (n < 10 ? "" : (n < 20 ? "" : "" + CN.charAt(n / 10)) + "十") + (n % 10 == 0 ? "" : "" + CN.charAt(n % 10));
	}

	static void area(String parent, String... names) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (int i = 0; i < names.length; i++)
			l.add(row("id", parent + String.format("%02d", i + 1), "names", names[i]));
		areas.put(parent, l);
	}

	public static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	public static void register(HttpServer s) {
		s.createContext("/dev/wxjk_demo/index.php", CarWashServer::handle);
	}

	static synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		q.putAll(params(new String(read(ex.getRequestBody()), "UTF-8")));
		String s = q.get("s") == null ? "" : q.get("s"), act = s.substring(s.lastIndexOf('/') + 1);
		Object out;
		if (act.equals("ajaxadd.html")) {
			out = add(q);
			if (q.containsKey("jsonp")) {
				send(ex, 200, "text/javascript", "success_add(" + new Gson().toJson(out) + ")");
				return;
			}
		} else if (act.equals("success.html")) {
			for (Map<String, String> r : signups)
				if (r.get("code").equals(q.get("code"))) {
					send(ex, 200, "text/html", "<p>" + r.get("car_no") + " " + r.get("code") + "</p>");
					return;
				}
			send(ex, 404, "text/html", "");
			return;
		} else if (act.equals("setArea.html")) {
			List<Map<String, String>> l = "prov_id".equals(q.get("oper")) ? areas.get(q.get("id")) : null;
			out = Collections.singletonMap("data", l == null ? Collections.emptyList() : l);
		} else if (act.equals("getAreaList.html")) {
			List<Map<String, String>> l = stores.get(q.get("area_id"));
			out = Collections.singletonMap("data", l == null ? Collections.emptyList() : l);
		} else {
			send(ex, 404, "text/html", "");
			return;
		}
		send(ex, 200, "application/json", new Gson().toJson(out));
	}

	static Map<String, String> add(Map<String, String> q) {
		String day = LocalDate.now().toString(), month = day.substring(0, 7);
		int d = 0, m = 0;
		for (Map<String, String> r : signups) {
			if (!r.get("month").equals(month))
				continue;
			if (r.get("car_no").equals(q.get("car_no")))
				return row("error", "-1003");
			if (r.get("phone").equals(q.get("phone")))
				return row("error", "-1004");
			m++;
			if (r.get("day").equals(day))
				d++;
		}
		if (d >= dayQuota)
			return row("error", "-1005");
		if (m >= monthQuota)
			return row("error", "-1006");
		String code = month.replace("-", "") + String.format("%04d", signups.size() + 1);
		signups.add(row("car_no", q.get("car_no"), "realname", q.get("realname"), "phone", q.get("phone"), "openid", q.get("openid"), "month", month, "day", day, "code", code));
		return row("error", "", "code", code);
	}

	public static Map<String, String> params(String s) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null && !s.isEmpty())
			for (String p : s.split("&")) {
				int i = p.indexOf('=');
				m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
			}
		return m;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	public static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type + "; charset=utf-8", body.getBytes("UTF-8"));
	}

	public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream o = ex.getResponseBody();
		o.write(body);
		o.close();
	}
}
