// Stands in for the demo's outside servers: the picture site www.22mm.cc that the jsoup screens scrape (/mm/...,
// pictures under /pic/...) and the demo list server behind SearchListActivty (/demo/.../list); state in memory.
package demo;

import carwash.CarWashServer;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class DemoServer {
	/** category -> pictures {title, colour}; a picture's number is its index + 1 */
	static final Map<String, List<String[]>> pics = new LinkedHashMap<String, List<String[]>>();
	public static final List<Map<String, String>> goods = new ArrayList<Map<String, String>>();

	static {
		cat("qingliang", "清凉", "e57373", "f06292", "ba68c8", "9575cd");
		cat("jingyan", "惊艳", "7986cb", "64b5f6", "4fc3f7");
		cat("bagua", "八卦", "4dd0e1", "4db6ac", "81c784");
		cat("suren", "素人", "aed581", "dce775", "fff176");
		cat("picbest", "精品", "ffd54f", "ffb74d", "ff8a65", "a1887f");
		// The 23 goods are generated: the name cycles through three parts by i % 3 and the type
		// alternates between 2 and 1, so they take the place of the real list server's catalogue.
		for (int i = 1; i <= 23; i++)
			goods.add(CarWashServer.row("id", "" + i, "name", (i % 3 == 0 ? "机油" : i % 3 == 1 ? "轮胎" : "雨刷") + " " + i, "type", "" + (i % 2 + 1),
					"u_price", String.format("%d.00", 50 + i * 7), "n_price", String.format("%d.00", 40 + i * 6)));
	}

	static void cat(String cat, String name, String... colours) {
		List<String[]> l = new ArrayList<String[]>();
		for (int i = 0; i < colours.length; i++)
			l.add(new String[] { name + " " + (i + 1), colours[i] });
		pics.put(cat, l);
	}

	public static void register(HttpServer s) {
		s.createContext("/mm/", DemoServer::page);
		s.createContext("/pic/", DemoServer::pic);
		s.createContext("/demo/", DemoServer::list);
	}

	static synchronized void page(HttpExchange ex) throws IOException {
		String[] p = ex.getRequestURI().getPath().split("/");
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		if (p.length == 4 && p[2].equals("top") && p[3].equals("rec.html")) {
			b.append("<ul class=\"pic\">");
			for (String c : pics.keySet())
				item(b, c, 1);
			b.append("</ul>");
		} else if (p.length == 3 && pics.containsKey(p[2])) {
			b.append("<ul class=\"pic\">");
			for (int i = 1; i <= pics.get(p[2]).size(); i++)
				item(b, p[2], i);
			b.append("</ul>");
		} else if (p.length == 4 && pics.containsKey(p[2]) && p[3].matches("\\d+\\.html") && n(p[2], p[3]) > 0) {
			List<String[]> l = pics.get(p[2]);
			int n = n(p[2], p[3]), prev = (n + l.size() - 2) % l.size() + 1, next = n % l.size() + 1;
			String host = ex.getRequestHeaders().getFirst("Host");
			b.append("<h1>").append(l.get(n - 1)[0]).append("</h1><script>var arrayImg=new Array();arrayImg[0]=\"http://")
					.append(host == null ? "www.22mm.cc" : host).append("/big/").append(p[2]).append('/').append(n).append(".jpg\";</script>")
					.append("<div class=\"ShowPage\"><a href=\"/mm/").append(p[2]).append('/').append(prev).append(".html\">上一张</a>")
					.append("<a href=\"/mm/").append(p[2]).append('/').append(next).append(".html\">下一张</a></div>");
		} else {
			CarWashServer.send(ex, 404, "text/html", "");
			return;
		}
		CarWashServer.send(ex, 200, "text/html", b.append("</body></html>").toString());
	}

	static void item(StringBuilder b, String c, int n) {
		b.append("<li><a href=\"/mm/").append(c).append('/').append(n).append(".html\" target=\"_blank\"><img src=\"/pic/").append(c).append('/')
				.append(n).append(".jpg\">").append(pics.get(c).get(n - 1)[0]).append("</a></li>");
	}

	/** the picture number in "3.html" / "3.jpg", or 0 when the category has no such picture */
	static int n(String cat, String file) {
		int n = Integer.parseInt(file.substring(0, file.indexOf('.')));
		return n >= 1 && n <= pics.get(cat).size() ? n : 0;
	}

	static synchronized void pic(HttpExchange ex) throws IOException {
		String[] p = ex.getRequestURI().getPath().split("/");
		if (p.length != 4 || !pics.containsKey(p[2]) || !p[3].matches("\\d+\\.jpg") || n(p[2], p[3]) == 0) {
			CarWashServer.send(ex, 404, "text/html", "");
			return;
		}
		// Each picture is a 96 by 72 block of its category colour, sent as PNG although the path
		// ends in .jpg, where the real site serves photographs.
		BufferedImage img = new BufferedImage(96, 72, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(Integer.parseInt(pics.get(p[2]).get(n(p[2], p[3]) - 1)[1], 16)));
		g.fillRect(0, 0, 96, 72);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		CarWashServer.send(ex, 200, "image/png", o.toByteArray());
	}

	/** .../list?page=&size=&act=goodslist&type=&key= -> {code, data:{tatoalPages, list}} */
	static synchronized void list(HttpExchange ex) throws IOException {
		if (!ex.getRequestURI().getPath().endsWith("/list")) {
			CarWashServer.send(ex, 404, "text/html", "");
			return;
		}
		Map<String, String> q = CarWashServer.params(ex.getRequestURI().getRawQuery());
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		if (!"goodslist".equals(q.get("act"))) {
			out.put("code", "0");
			out.put("desc", "未知的请求");
		} else {
			String type = q.get("type"), key = q.get("key");
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			for (Map<String, String> g : goods)
				if ((type == null || type.isEmpty() || type.equals(g.get("type"))) && (key == null || g.get("name").contains(key)))
					l.add(g);
			int size = Integer.parseInt(q.get("size")), page = Integer.parseInt(q.get("page"));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("tatoalPages", (l.size() + size - 1) / size);
			data.put("list", l.subList(Math.min(l.size(), (page - 1) * size), Math.min(l.size(), page * size)));
			out.put("code", "1");
			out.put("data", data);
		}
		CarWashServer.send(ex, 200, "application/json", new Gson().toJson(out));
	}
}
