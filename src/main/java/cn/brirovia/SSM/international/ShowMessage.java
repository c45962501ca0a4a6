/*
 * Shows a string resource as a short toast in the given context.
 */
package cn.brirovia.SSM.international;

import android.content.Context;
import android.widget.Toast;

public class ShowMessage {
	public static void ShowToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
