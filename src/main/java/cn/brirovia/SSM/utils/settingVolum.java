/*
 * A dialog preference that also listens to SeekBar events and keeps the latest reported progress
 * in a field. Its dialog binding and touch callbacks add nothing beyond the superclass behavior.
 */
package cn.brirovia.SSM.utils;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

public class settingVolum extends DialogPreference implements SeekBar.OnSeekBarChangeListener{
    
    private int progress;
    public settingVolum(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
	
	
	}
    
    public void onProgressChanged(SeekBar seekBar, int progress,
	    boolean fromUser) {
	// Overwrites progress with each change, from the user or from code.
	this.progress = progress;
	
    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {
	
    }
}
