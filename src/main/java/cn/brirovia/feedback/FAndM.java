/*
 * Shows a feedback dialog whose message comes from a string resource, with the app name inserted.
 * Choosing send launches a SENDTO mail intent whose subject is the app name plus the feedback
 * title, and whose body gives the device model, SDK and release followed by a declaration string.
 * getOurApps opens a market search for the publisher's apps.
 */
package cn.brirovia.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class FAndM{
	String feed;
	String mailAdd;
	Context context;
	String appName;
	public FAndM(Context context,String name)
	{
		
		this.context=context;
		appName=name;
		
	}
	public void feedback() {
		String feedinfo=context.getString(R.string.feedback_info);
		// replaceAll treats appnameholder as a regex and appName as replacement text, so a $ or \
		// in appName is read as a group reference or escape.
		feedinfo=feedinfo.replaceAll("appnameholder", appName);
	new AlertDialog.Builder(context)
	.setTitle(context.getText(R.string.feedback))
	.setMessage(feedinfo)
	.setPositiveButton(context.getText(R.string.feedback_send),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Exceptions from feedbackSend, such as having no mail app to handle SENDTO,
					// are printed, so the click does not crash.
					try
					{
						feedbackSend();
					}catch(Exception exception)
					{
						exception.printStackTrace();
					}
				}
			})
	.setNegativeButton(context.getText(R.string.feedback_close),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			}).show();

}
	public void feedbackSend() {

		Intent intent = new Intent("android.intent.action.SENDTO");
		Uri uri = Uri.parse("mailto:feedback@mail.example");
		intent.setData(uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, appName +" "+ context.getString(R.string.feedback));
		System.out.println(appName);
		// 要发送的内容
		StringBuffer bodyBuffer = new StringBuffer();
		// The first body line has the form model_sdk_release, for example a model name, an SDK
		// level and a release string joined by underscores.
		bodyBuffer.append(android.os.Build.MODEL).append("_");
		bodyBuffer.append(android.os.Build.VERSION.SDK).append("_");
		bodyBuffer.append(android.os.Build.VERSION.RELEASE);
		bodyBuffer.append("\n");
		bodyBuffer.append(context.getString(R.string.feedback_declaration));
		intent.putExtra(Intent.EXTRA_TEXT, bodyBuffer.toString());
		context.startActivity(intent);

	}
	public void getOurApps() {
		Uri uri = Uri.parse("market://search?q=pub:\"Sample Publisher\"");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		// Failure to start the market intent, for example when no store app is installed, is
		// silently ignored.
		try {
			
			context.startActivity(it);
		} catch (Exception e) {
		}
        
    }


}
