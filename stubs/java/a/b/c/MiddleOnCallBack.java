// Stand-in for the ad SDK's lifecycle callback.
package a.b.c;

public interface MiddleOnCallBack {
    void ExitGame(boolean b);

    void FiveOnSet(String s, boolean b);
}
