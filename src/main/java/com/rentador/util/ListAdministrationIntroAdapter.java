/*
 * Shows entries, each a map with item_name, item_address and item_tel, as rows of the
 * lvadministration_type layout. A row's call button asks for confirmation and then calls item_tel;
 * its map button opens OverlayDemo with the entry's phone, name and address in a Bundle. Click
 * handlers read listData at click time by row position, so they see whatever the list holds at
 * that index then.
 */
package com.rentador.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rentador.jhsfj.OverlayDemo;
import com.rentador.jhsfj.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ListAdministrationIntroAdapter extends BaseAdapter {

        /**
         * Held by reference from the constructor; changes the caller makes show up once
         * notifyDataSetChanged is called.
         */
        ArrayList<HashMap<String, Object>> listData;

        public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

        Context context;



        public ListAdministrationIntroAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
                super();
                this.context = context;

                listData = list;
        }


        public int getCount() {
                return listData.size();
        }

        public Object getItem(int position) {
                return listData.get(position);
        }

        /**
         * Uses the position as the id, so an entry's id changes when entries before it are
         * inserted or removed.
         */
        public long getItemId(int position) {
                return position;
        }

        /**
         * Inflates a new row on every call and ignores convertView, so no row view is reused. Each
         * map value is cast to String, and a non-String value throws ClassCastException.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {




                TextView company_name, company_address,tel;
                View view = LayoutInflater.from(context).inflate(
                        R.layout.lvadministration_type, null);
                final ImageButton btn_call, map;



                // These text views are looked up with ids from the navisdk R class; if the
                // inflated layout lacks one, findViewById returns null and the following setText
                // throws.
                company_name = (TextView) view.findViewById(com.baidu.navisdk.R.id.bnav_rg_item_id);
                company_name.setText((String) listData.get(position).get("item_name"));


                company_address = (TextView) view
                        .findViewById(com.baidu.navisdk.R.id.btn_pickpoint_back);
                company_address.setText((String) listData.get(position).get("item_address"));

                tel = (TextView) view.findViewById(com.baidu.navisdk.R.id.map_control_panel);
                tel.setText((String) listData.get(position).get("item_tel"));


                btn_call = (ImageButton) view.findViewById(R.id.btn_call);
                // The dialog is the only step between tapping and dialing, since ACTION_CALL
                // places the call directly and needs the CALL_PHONE permission.
                btn_call.setOnClickListener(new ImageButton.OnClickListener() {

                        public void onClick(View arg0) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                alert.setTitle("拨号");
                                alert.setMessage("确定呼叫" + listData.get(position).get("item_tel")+"热线？");
                                alert.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                // The stored number is appended to tel: as it is,
                                                // without encoding.
                                                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                                        .parse("tel:"+listData.get(position).get("item_tel")));
                                                context.startActivity(intent);
                                        }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                        // Cancel has no action of its own; the dialog closes
                                        // itself when either button is pressed.
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                        }
                                }).create();

                                alert.show();
                        }

                });

                map = (ImageButton) view
                        .findViewById(com.baidu.navisdk.R.id.nsdk_rg_space_search_layout_resume_nav);
                // Passes the entry under company_tel, company_name and company_address, read from
                // the same position the row was built for.
                map.setOnClickListener(new ImageButton.OnClickListener() {

                        public void onClick(View arg0) {

                                Intent intent=new Intent(context, OverlayDemo.class);

                                Bundle setBundle = new Bundle();
                                setBundle.putString("company_tel", (String)listData.get(position).get("item_tel"));
                                setBundle.putString("company_name", (String)listData.get(position).get("item_name"));
                                setBundle.putString("company_address",(String)listData.get(position).get("item_address"));
                                intent.putExtras(setBundle);
                                context.startActivity(intent);

                        }
                });


                return view;
        }

}
