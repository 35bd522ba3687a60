package com.ixtafen.pic.ui.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import lib.core.util.common.ThreadUtils;

import com.ixtafen.pic.R;
import com.ixtafen.pic.entity.ui.ImageBoxObj;
import com.ixtafen.pic.ui.base.BaseLinearLayout;

import java.util.ArrayList;

/**
 * Lays the boxes out in two horizontal LinearLayouts. The first row gets boxes.size() / row boxes
 * and the second row gets the rest. Both rows are always added, so with row 1 the second row stays
 * empty.
 */
public class GameLetterListView extends BaseLinearLayout implements View.OnClickListener{
    private int boxCount = 5;
    private int padding = ThreadUtils.dp2px(5);
    private int paddingTopRow = ThreadUtils.dp2px(10);
    private int marginLeft = ThreadUtils.dp2px(15);
    private float baseHeight = 0.0F;
    private ArrayList<ImageBoxObj> boxes;
    private OnImageListBoxListener listener;
    private boolean loaded;
    private boolean fillX;
    private int row = 1;
    private LetterClickListener letterClickListener;
    private int itemWidth = 0;
    private boolean centerH = true;
    private float itemTextSize = 0;

    public GameLetterListView(Context context) {
        this(context, null);
    }
    public int getMarginLeft() {
        return marginLeft;
    }
    public OnImageListBoxListener getOnImageListBoxListener() {
        return listener;
    }
    public int getPadding() {
        return padding;
    }
    public int getPaddingTopRow() {
        return paddingTopRow;
    }

    public int getRow() {
        return row;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFillX(boolean fillX) {
        this.fillX = fillX;
    }

    /**
     * Shows the given boxes. Each box's tag becomes its index in the list, which the click
     * listeners read. The list is kept, so later changes to it show on postInvalidate.
     */
    public void setData(ArrayList<ImageBoxObj> data) {
        this.boxes = data;
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setTag(i);
        }
        layoutBoxes();
    }

    public void setOnLetterClickListener(LetterClickListener letterClickListener) {
        this.letterClickListener = letterClickListener;
    }

    /**
     * The box size used by the last rebuild, 0 before the view is measured.
     */
    public int getItemWidth() {
        return getMeasuredWidth() > 0 ? itemWidth : 0;
    }

    /**
     * The row itself does nothing on a tap; each box has its own listener.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Whether the rows are centred horizontally (true by default) or start at the left.
     */
    public void setCenterH(boolean centerH) {
        this.centerH = centerH;
    }

    /**
     * Letter text size used for boxes that carry no size of their own.
     */
    public void setItemTextSize(float itemTextSize) {
        this.itemTextSize = itemTextSize;
    }

    /**
     * The least space between two boxes of a row.
     */
    public void setMinItemSpace(int space) {
        setMarginLeft(space);
    }

    /**
     * The box views are built from the ImageBoxObj list, so a redraw rebuilds them on the view's
     * thread to show the boxes' new state.
     */
    @Override
    public void postInvalidate() {
        post(new Runnable() {
            @Override
            public void run() {
                layoutBoxes();
            }
        });
        super.postInvalidate();
    }
    public void setImageBoxObj(ImageBoxObj setObj) {
        if(setObj.getTag() instanceof Integer){
            ImageBoxObj boxObj = boxes.get((int) setObj.getTag());
        }else{
            for(ImageBoxObj boxObj : boxes){
                if( boxObj.getTag().equals(setObj.getTag())){

                }
            }
        }
        layoutBoxes();
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }
    public void setOnImageListBoxListener(OnImageListBoxListener onImageListBoxListener) {
        this.listener = onImageListBoxListener;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }
    public void setPaddingTopRow(int paddingTopRow) {
        this.paddingTopRow = paddingTopRow;
    }
    /**
     * Only two row containers exist. With row above 2, the first row gets boxes.size() / row boxes
     * and all the others go to the second. row must not exceed the box count, or the size formulas
     * divide by zero.
     */
    public void setRow(int row) {
        this.row = row;
        // Two rows are sized from the width (fillX), which leaves room for both rows of boxes.
        fillX = row > 1;
    }

    public GameLetterListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    private void initBoxes() {
        // A padding of 0 is replaced by a raw 15 px, not a dp value.
        if (padding == 0) {
            padding = 15;
        }
        baseHeight = context.getResources().getDimension(R.dimen.ImageListBoxSize);
        viewHeight = (int) baseHeight;
        for (int i = 0; i < boxCount; i++) {
            ImageBoxObj imageBoxObj = new ImageBoxObj();
            imageBoxObj.setColorOff(context.getResources().getColor(R.color.imageLis_box));
            boxes.add(imageBoxObj);
        }
        layoutBoxes();
    }
    public GameLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        boxes = new ArrayList<ImageBoxObj>();
        loaded = false;
        fillX = false;
        // The sizes below depend on measuredWidth, which is only known after the first layout.
        // This listener triggers one rebuild at that point.
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        initBoxes();
    }
    private void layoutBoxes() {
        // Until it is measured the row is taken to be as wide as the screen, so the first layout
        // pass already gets boxes of their real size.
        if (measuredWidth <= 0) {
            measuredWidth = getResources().getDisplayMetrics().widthPixels;
        }
        // Each rebuild starts again from the base box size, so one rebuild's size does not cap
        // the next.
        viewHeight = (int) baseHeight;
        if (fillX) {
            // Box height is the share of measuredWidth left after the gaps, doubled, plus
            // padding. Example: measuredWidth 500, 5 boxes, row 1, marginLeft 15, padding 10
            // gives (500 - 4*15)/5 = 88, then 88*2 + 10 = 186.
            viewHeight = ((measuredWidth - ((boxes.size() / row) - 1) * marginLeft) / (boxes.size() / row))*2 + this.padding;
            LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = viewHeight;
            }
        } else {
            // Until both heights are positive (before the first layout), the current viewHeight is
            // kept and only the views are rebuilt.
            if (viewHeight > 0 && measuredWidth > 0) {

                int limitHeight = viewHeight / row;
                // Example: measuredWidth 500, 5 boxes, row 1, marginLeft 15 gives (500 - 6*15)/5
                // = 82.
                int limitWidth = ((measuredWidth - (boxes.size() / row + 1) * marginLeft) / (boxes.size() / row)) ;
                viewHeight = Math.min(limitHeight - 2 * padding + 2 * padding, limitWidth + 2 * padding);
                LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = viewHeight;
                }
            }
        }
        // Every call discards and recreates all box views and their click listeners, so visual
        // state comes only from the ImageBoxObj list.
        removeAllViews();
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams firstRowParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams secondRowParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        firstRowParams.weight = 1;
        secondRowParams.weight = 1;
        LinearLayout firstRow = new LinearLayout(context);
        LinearLayout secondRow = new LinearLayout(context);
        firstRow.setOrientation(HORIZONTAL);
        firstRow.setGravity(Gravity.CENTER_HORIZONTAL);
        secondRow.setGravity(Gravity.CENTER_HORIZONTAL);
        secondRow.setOrientation(HORIZONTAL);
        if (!centerH) {
            firstRow.setGravity(Gravity.START);
            secondRow.setGravity(Gravity.START);
        }
        firstRow.setLayoutParams(firstRowParams);
        // Only one of the two row params gets a top margin: padding for a single row,
        // paddingTopRow above the second row.
        if (row == 1) {
            firstRowParams.setMargins(0, padding, 0, 0);
        } else {
            secondRowParams.setMargins(0, paddingTopRow, 0, 0);
        }
        secondRow.setLayoutParams(secondRowParams);
        int index = 0;
        for (final ImageBoxObj obj : boxes) {
            View view = createBoxView(obj, index);
            view.setOnClickListener(new BoxClickListener(obj));
            if (index < boxes.size() / row) {
                firstRow.addView(view);
            } else {
                secondRow.addView(view);
            }
            index++;
        }
        addView(firstRow);
        addView(secondRow);

    }
    private View createBoxView(ImageBoxObj obj, int index) {
        if (marginLeft == 0) {
            marginLeft = 20;
        }
        // The square box size is the smaller of the per-row height and the per-box width. In fillX
        // mode the larger is used instead.
        int viewSize = Math.min((viewHeight / row) - padding * 2 / row,
                (measuredWidth - (boxes.size() / row + 1) * marginLeft) / (boxes.size() / row));

        if(fillX){
            viewSize = Math.max((viewHeight / row)-padding*2/row,
                    (measuredWidth - (boxes.size() / row + 1) * marginLeft) / (boxes.size() / row));
        }

        itemWidth = viewSize;
        LayoutParams lp = new LayoutParams(viewSize, viewSize);


        RoundRectImageView imageView = new RoundRectImageView(context);
        imageView.setPadding(0);
        imageView.setRadius(viewSize / 5);
        if (obj.isSelected() || obj.isRight()) {
            imageView.setText(obj.getText());
            imageView.setTextSize(obj.getTextSize());
            imageView.setTextColor(obj.getTextColor());
            if (obj.getTextSize() == 0) {
                imageView.setTextSize((int) itemTextSize);
            }
        }

        // the first box of each row has no left margin
        if (index == 0 || index == boxes.size() / row) {
            lp.setMargins(0, 0, 0, 0);
        } else {
            lp.setMargins(marginLeft, 0, 0, 0);
        }

        imageView.setLayoutParams(lp);
        Bitmap bitmap = null;
        if (obj.isRight()) {

            // Right boxes take the parent's background colour. This requires the view background
            // to be a ColorDrawable, or the cast fails.
            imageView.setBackgroundColor(((ColorDrawable) getBackground()).getColor());
            imageView.setTextColor(Color.WHITE);
        } else if (obj.isSelected()) {
            bitmap = createColorBitmap(obj.getColorOn());
        } else {
            bitmap = createColorBitmap(obj.getColorOff());
        }
        // The bitmap is null for right boxes and when viewHeight <= 2 * padding; the box then
        // shows only its background and text.
        if (bitmap != null)
            imageView.setImageDrawable(new BitmapDrawable(bitmap));
        if(obj.isDead()){
            // INVISIBLE rather than GONE keeps the slot, so the other boxes do not shift.
            imageView.setVisibility(View.INVISIBLE);
        }
        return imageView;
    }
    private class BoxClickListener implements View.OnClickListener {
        private ImageBoxObj box;

        public BoxClickListener(ImageBoxObj box) {
            this.box = box;
        }

        @Override
        public void onClick(View v) {
            // Only checked boxes that are neither dead nor right react. The listener sees the
            // toggled selection before the row is rebuilt.
            if (box.isChecked() && !box.isDead() && !box.isRight()) {

                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(500);
                v.setAnimation(animation);
                v.startAnimation(animation);
                box.setSelected(!box.isSelected());
                if (listener != null) {
                    listener.onBoxSelected(box);
                }
                if (letterClickListener != null) {
                    letterClickListener.onLetterClick(box);
                }
                layoutBoxes();
            }
        }
    }

    public interface OnImageListBoxListener {
        void onBoxSelected(ImageBoxObj boxObj);
    }

    public interface LetterClickListener {
        void onLetterClick(ImageBoxObj boxObj);
    }

    public Bitmap createColorBitmap(int color) {
        Bitmap bitmap = null;
        if ((viewHeight - padding * 2) > 0) {
            // The colour bitmap is square, viewHeight minus padding on both sides. Example:
            // viewHeight 100 with padding 10 gives 80x80.
            bitmap = Bitmap.createBitmap(viewHeight - padding * 2, viewHeight - padding * 2, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
        }
        return bitmap;
    }

    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // removeAllViews/addView in layoutBoxes cause further layout passes. The flag limits
            // the rebuild to the first one so it does not repeat on every pass.
            if (!loaded) {
                loaded = true;
                ThreadUtils.log("加载完成");
                layoutBoxes();
            }
        }
    };
}
