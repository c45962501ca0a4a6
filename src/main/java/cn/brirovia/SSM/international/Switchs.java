/*
 * Writes false to the switchAll preference, the value that lets SetMode apply modes again; commit
 * writes synchronously.
 */
package cn.brirovia.SSM.international;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Switchs {

	private Context context;

	public Switchs(Context context) {
		this.context = context;
		
	}

	public void turnON() {
		SharedPreferences data = PreferenceManager
				.getDefaultSharedPreferences(context);
		data.edit().putBoolean("switchAll", false).commit();
	}

}
