/*
 * Stores single int, string or boolean values in SharedPreferences, giving each key its own
 * private preferences file named after the key. Writes use commit, so they reach storage before
 * the call returns. Reads return the given default when the key was never written. A key must be
 * read with the same type it was written with, or SharedPreferences throws ClassCastException.
 */
package cn.brirovia.SSM.international;

import android.content.Context;
import android.content.SharedPreferences;

public class OperaShare {
	public Context context;
    public OperaShare(Context context){
    	this.context=context;
    }

    public synchronized void putValue(String key, int value) {
        SharedPreferences data = context.getSharedPreferences(key, 0);
        data.edit().putInt(key, value).commit();
    }
    public synchronized void putValue(String key, String value) {
        SharedPreferences data = context.getSharedPreferences(key, 0);
        data.edit().putString(key, value).commit();
    }
    public synchronized void putValue(String key, boolean value){
    	SharedPreferences data=context.getSharedPreferences(key, 0);
    	data.edit().putBoolean(key, value).commit();
    }

    
    public synchronized int getValue(String key, int defaultValue) {
        SharedPreferences data = context.getSharedPreferences(key, 0);
        return data.getInt(key, defaultValue);
    }
    public synchronized String getValue(String key, String defaultValue) {
        SharedPreferences data = context.getSharedPreferences(key, 0);
        return data.getString(key, defaultValue);
    }
    public synchronized Boolean getValue(String key,boolean defaultValue){
    	SharedPreferences data=context.getSharedPreferences(key, 0);
    	return data.getBoolean(key, defaultValue);
    	
    }
}
