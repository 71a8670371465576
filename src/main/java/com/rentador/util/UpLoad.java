/*
 * Sends a form-encoded POST to the /service path of the server address and returns the response
 * body as UTF-8 text. Any failure, including a status other than 200, yields the empty string
 * rather than an exception.
 */
package com.rentador.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 与法律服务平台的接口：表单POST(UTF-8)，返回JSON文本。
 */
public class UpLoad {

	/** 服务器地址，可由系统属性jhsfj.server改写 */
	public static String server() {
		return System.getProperty("jhsfj.server", "http://legal-portal.example");
	}

	/** 出错时返回""，调用者由此进入JSONException分支 */
	public static String httpPostWS(List<NameValuePair> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair p : params) {
				// Puts a separator before every pair but the first: pairs a=1 and b=2 give
				// a=1&b=2.
				if (body.length() > 0) {
					body.append('&');
				}
				// A null value is sent as an empty one, so the name appears with nothing after its
				// equals sign.
				String value = p.getValue() == null ? "" : p.getValue();
				body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(server() + "/service").openConnection();
			// A server that stalls for longer than 10 s to connect or 20 s to read ends in the
			// catch and returns "".
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// The body of a non-200 reply is never read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
