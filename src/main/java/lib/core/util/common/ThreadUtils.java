package lib.core.util.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers that need the app's Context, captured once at start by {@link #init}.
 */
public class ThreadUtils {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    /** Opens an asset, or returns null when there is no such asset. */
    public static InputStream openAsset(String path) {
        try {
            return appContext.getAssets().open(path);
        } catch (IOException e) {
            return null;
        }
    }

    /** The asset's stream, for BitmapFactory.decodeStream. */
    public static InputStream loadBitmapFromAssets(String path) {
        return openAsset(path);
    }

    /** dp to px. Views may ask in field initialisers before init, so the system density serves then. */
    public static int dp2px(int dp) {
        Resources res = appContext != null ? appContext.getResources() : Resources.getSystem();
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }

    public static void showToast(String msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void log(String msg) {
        Log.d("ThreadUtils", msg);
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Fades the view in while it slides a little from above (fromTop) or from below. */
    public static void animateIn(View view, boolean fromTop) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.addAnimation(new TranslateAnimation(0, 0, fromTop ? -dp2px(40) : dp2px(40), 0));
        set.setDuration(400);
        view.startAnimation(set);
    }

    /** Scales the view up from nothing with a small overshoot. */
    public static void popIn(View view) {
        ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setInterpolator(new OvershootInterpolator());
        scale.setDuration(400);
        view.startAnimation(scale);
    }

    /** On press the view shrinks (or grows) briefly and comes back; the click still goes through. */
    public static void addClickScale(View view, boolean grow) {
        addPressPulse(view, grow ? 1.1f : 0.9f, 1f);
    }

    /** On press the view dims briefly and comes back; the click still goes through. */
    public static void addClickAnim(View view) {
        addPressPulse(view, 1f, 0.6f);
    }

    public static void setupView(View view) {
        addClickScale(view, false);
    }

    /** Returns false, so the view's own touch handling (click) runs as usual. */
    private static void addPressPulse(View view, final float scale, final float alpha) {
        view.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                v.animate().scaleX(scale).scaleY(scale).alpha(alpha).setDuration(90)
                        .withEndAction(() -> v.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(90).start())
                        .start();
            }
            return false;
        });
    }

    /** Leaves the game for the device's home screen. */
    public static void openPage(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
    }
}
