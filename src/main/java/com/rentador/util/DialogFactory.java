/*
 * Builds the loading dialog used while work runs, using the dialog style and the dialog_layout
 * content, with the tip shown in tvLoad.
 */
package com.rentador.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.rentador.jhsfj.R;

public class DialogFactory {

	// 加载中对话框，由调用者show()和dismiss()
	public static Dialog creatRequestDialog(Context context, String tip) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_layout);
		// Not cancelable, so the back key cannot close it; only the caller's dismiss can.
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.tvLoad)).setText(tip);
		return dialog;
	}
}
