// Stand-in for the Lottie animation view: a plain local replacement so the app runs under Robolectric.
package com.airbnb.lottie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws a gold circle in place of the named animation: solid while playing, faded when stopped.
 * Nothing is drawn before an animation is set.
 */
public class LottieAnimationView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String animationName;
    private boolean playing;

    public LottieAnimationView(Context context) {
        super(context);
        paint.setColor(0xFFFFC107);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFC107);
    }

    /** Names the animation file in assets; the placeholder does not read it. */
    public void setAnimation(String assetName) {
        animationName = assetName;
        invalidate();
    }

    /** Folder of the animation's images; the placeholder uses none. */
    public void setImageAssetsFolder(String folder) {
    }

    /** The placeholder does not move, so the speed changes nothing. */
    public void setSpeed(float speed) {
    }

    /** Cancels the animation. */
    public void cancelAnimation() {
        setPlaying(false);
    }

    /** Sets whether the animation loops; the placeholder does not move. */
    public void loop(boolean loop) {
    }

    /** Pauses the animation. */
    public void pauseAnimation() {
        setPlaying(false);
    }

    /** Plays the animation. */
    public void playAnimation() {
        setPlaying(true);
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animationName == null) {
            return;
        }
        paint.setAlpha(playing ? 255 : 128);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
