/*
 * Declares an Activity subclass that adds no members of its own.
 */
package cn.brirovia.SSM.utils;

import android.app.Activity;

public class ScreenBrightnessSolution extends Activity {
}
