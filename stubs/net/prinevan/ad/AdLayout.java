// Stand-in for the ad SDK's AdLayout (outside code, not the real SDK): an empty view that shows no ad.
package net.prinevan.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout {
    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onDestroy() {
        removeAllViews();
    }
}
