/*
 * Forwards form posts to UpLoad.httpPostWS and returns its JSON text, or its empty string,
 * unchanged.
 */
package com.rentador.util;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 与UpLoad相同的服务接口。
 */
public class HTTPPost {

	public static String httpPostWS(List<NameValuePair> params) {
		return UpLoad.httpPostWS(params);
	}
}
