// Stand-in for the ad SDK (no ads are served): each call logs; Video reports a finished, rewarded video.
package a.b.c;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * One shared instance comes from getInstance; the lifecycle methods never call their
 * MiddleOnCallBack, and Video rewards whatever b is.
 */
public class middleClass {
    static final String TAG = "middleClass";
    private static final middleClass INSTANCE = new middleClass();

    public static middleClass getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, Context context, boolean a, boolean b) {
        Log.i(TAG, "init " + a + " " + b);
    }

    public void onResume(Activity activity, MiddleOnCallBack callBack) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity, MiddleOnCallBack callBack) {
        Log.i(TAG, "onPause");
    }

    public void onDestroy(MiddleOnCallBack callBack) {
        Log.i(TAG, "onDestroy");
    }

    public void otherExit(MiddleOnCallBack callBack) {
        Log.i(TAG, "otherExit");
    }

    public void Video(boolean b, MiddleADCallBack callBack) {
        Log.i(TAG, "Video " + b);
        callBack.ADreward(true);
    }

    public void InsertAD(boolean b) {
        Log.i(TAG, "InsertAD " + b);
    }
}
