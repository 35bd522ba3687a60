/*
 * Shows a row of five star images and reads or sets an integer rating. refreshStars builds the
 * star ImageViews on its first call and keeps them in a map by position. Every call then lights
 * the stars up to the current rating. Pressing a star sets the rating to that star's position, and
 * only a finished click also tells the OnRatingListener.
 */
package com.ixtafen.pic.ui.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ixtafen.pic.R;

import java.util.HashMap;
import java.util.Map;

public class RateView extends LinearLayout{
    /**
     * Holds the star views at positions 1 to 5, filled by the first refreshStars so that later
     * calls restyle the same views instead of adding new ones.
     */
    private Map<Integer, ImageView> starViews = new HashMap<Integer, ImageView>();
    private int rating = 0;
    private Context context;
    private OnRatingListener ratingListener;

    /**
     * This constructor and the two-argument one add no stars; the stars appear once setRating or
     * refreshStars is called.
     */
    public RateView(Context context) {
        super(context);
        this.context = context;
    }

    public OnRatingListener getOnRatingListener() {
        return ratingListener;
    }

    public int getRating() {
        return rating;
    }

    public void setOnRatingListener(OnRatingListener ratingListener) {
        this.ratingListener = ratingListener;
    }

    public void setRating(int rating) {
        this.rating = rating;
        refreshStars();
    }

    public void refreshStars() {
        this.setGravity(Gravity.CENTER);
        // Star i is lit when i <= rating. A rating of 3 lights stars 1 to 3 and dims 4 and 5;
        // above 5 lights all five, and 0 or less lights none.
        for (int i = 1; i <= 5; i++) {
            ImageView imageView = starViews.get(i);
            // A missing view means this is the first call, so the star gets its listeners here and
            // is added to the layout in position order.
            if (imageView == null) {
                imageView = new ImageView(context);
                imageView.setOnClickListener(new StarClickListener(i));
                imageView.setOnTouchListener(new StarTouchListener(i));
                addView(imageView);
            }
            if (i <= rating) {
                imageView = styleStar(true, imageView);

            } else {
                imageView = styleStar(false, imageView);

            }
            starViews.put(i, imageView);
        }
    }

    private class StarClickListener implements OnClickListener {
        private int rating;

        public StarClickListener(int rating) {
            this.rating = rating;
        }

        @Override
        public void onClick(View v) {
            setRating(rating);
            // Only a click reports the change; the touch listener sets the rating without
            // notifying.
            if (ratingListener != null) {
                ratingListener.onRatingChanged(rating);
            }
        }
    }
    private class StarTouchListener implements View.OnTouchListener {
        private int rating;

        public StarTouchListener(int rating) {
            this.rating = rating;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
              // Down and move events light the stars at once, while the finger is still on the
              // star.
              if (event.getAction() == MotionEvent.ACTION_DOWN||event.getAction() == MotionEvent.ACTION_MOVE) {
                  setRating(rating);
              }
            // Returning false leaves the event unconsumed, so the click listener still runs when
            // the touch ends.
            return false;
        }
    }


    /**
     * Callback to get notified of new ratings
     */
    public interface OnRatingListener {
        /**
         * Called when the user changes the rating
         *
         * @param rating Value of the new rating (from 1 to max)
         */
        void onRatingChanged(int rating);
    }





    public RateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Only this constructor builds the stars at once.
        refreshStars();
    }





    /**
     * Sets the lit or dim image on the given view and returns it; a null view gets a new
     * ImageView, which is not added to the layout here.
     */
    private ImageView styleStar(boolean active, ImageView imageView) {
        if (imageView == null) {
            imageView = new ImageView(context);
        }

        if (active) {
            imageView.setImageResource(R.drawable.f_star_p);
        } else {
            imageView.setImageResource(R.drawable.f_star_upp);

        }
        return imageView;
    }
}
