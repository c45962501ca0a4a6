// Stand-in for an ad network SDK class (outside code, not the real SDK): it loads and shows no ad.
package de.madvertise.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MadvertiseView extends View {
    public interface MadvertiseViewCallbackListener {
        void onLoaded(boolean succeed, MadvertiseView view);

        void onError(Exception exception);

        void onIllegalHttpStatusCode(int statusCode, String message);

        void onAdClicked();

        void onApplicationPause();

        void onApplicationResume();
    }

    public MadvertiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMadvertiseViewCallbackListener(MadvertiseViewCallbackListener listener) {
    }
}
