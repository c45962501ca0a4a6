/*
 * A short-lived screen that sets brightness from a 0-10 value in the "currentLed" extra, both for
 * its own window and in the system setting, then closes itself after about 200 ms.
 */
package cn.brirovia.SSM.international;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

	public class ThanseActivity extends Activity implements Runnable{
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

		}

		@Override
		protected void onResume() {
			super.onResume();
			// The launching intent must carry extras or getExtras() is null; a value of 5 gives
			// window brightness 0.5 and system value (int)(255 * 0.5) = 127.
			int cLed = getIntent().getExtras().getInt("currentLed");
			cLed=cLed==0?1:cLed;
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = cLed/10f;
			getWindow().setAttributes(lp);
			
			ContentResolver resolver = getContentResolver();
			Uri uri=Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
			int screenValue = (int) (255 * (cLed/10f)) ;
			Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, screenValue);
			resolver.notifyChange(uri, null);
			
			new Thread(this).start();
				
			
		}

		public void run() {

			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Runs on the worker thread once the sleep ends, even if it was interrupted.
			finish();
		}
	}
