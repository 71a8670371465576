/*
 * Adds nothing to ListAdministrationIntroAdapter; it passes the context and row maps straight to
 * the parent.
 */
package com.rentador.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 司法行政单位列表的适配器：与ListAdministrationIntroAdapter相同的一行(名称、地址、电话、拨号、地图)。
 */
public class ListsfxzIntroAdapter extends ListAdministrationIntroAdapter {

	public ListsfxzIntroAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		super(context, list);
	}
}
