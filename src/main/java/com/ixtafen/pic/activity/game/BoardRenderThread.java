/*
 * Renders a fixed 1080×1400 share image off the UI thread and hands it back through a Handler. The
 * constructor takes private copies of the two box lists with their state reset. run() then paints
 * one canvas from top to bottom: a title band (0–265), the two pictures with a "+" between them
 * (265–872), group 1 boxes in one row (872–1040) and group 2 boxes in two rows (1040–1400). It
 * then posts the result. drawBoxArray stores box sizes in fields that drawBoxBackground and
 * drawBoxLabel read, so it must run before them for each group, and subclasses receive the image
 * in onBitmapReady.
 */
package com.ixtafen.pic.activity.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;

import lib.app.common.util.BitmapUtils;
import lib.core.util.common.ThreadUtils;

import com.ixtafen.pic.entity.ui.ImageBoxObj;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public abstract class BoardRenderThread extends Thread {
    private Context context;
    private ArrayList<ImageBoxObj> imageBoxGroup1 = new ArrayList<>();
    private ArrayList<ImageBoxObj> imageBoxGroup2 = new ArrayList<>();
    /**
     * Never reassigned in the shown code, so drawBoxArray always takes the centered-spread layout
     * branch.
     */
    private boolean enableSpread = true;

    /**
     * Layout results written by drawBoxArray for the group being drawn; each call overwrites them,
     * so they describe only the most recent group.
     */
    private float cornerRadius = 0;
    private float boxFrameWidth = 0;
    private float boxWidth = 0;

    /**
     * Shared across drawBoxArray calls; drawBoxLabel resets textPaint's size and color per label,
     * and drawBoxArray sets boxPaint's color per box.
     */
    private Paint textPaint = new Paint();
    private Paint boxPaint = new Paint();
    private Bitmap bitmap1;
    private Bitmap bitmap2;

    /**
     * Created in a field initializer, so it binds to the Looper of the thread that constructs this
     * object, not to the render thread; onBitmapReady therefore runs on the constructing thread,
     * which must have a Looper or construction fails.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Matches the what code sent by postMessage at the end of run().
                case 10002: {
                    onBitmapReady((Bitmap) msg.obj);
                    break;
                }

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Each element is copied into a new ImageBoxObj, so the state resets below touch only the
     * copies, not the caller's objects.
     */
    public BoardRenderThread(Context context, ArrayList<ImageBoxObj> item1,
                             ArrayList<ImageBoxObj> item2, Bitmap bitmap1, Bitmap bitmap2) {
        this.context = context;
        this.bitmap1 = bitmap1;
        this.bitmap2 = bitmap2;

        imageBoxGroup1.clear();
        // Group 1 copies end unselected, not dead, not right and with empty text, so drawBoxArray
        // paints each with its off color and no label.
        for (int i = 0; i < item1.size(); i++) {
            ImageBoxObj imgItem = new ImageBoxObj();
            imgItem.copyObject(item1.get(i));
            imgItem.setSelected(true);
            imgItem.setDead(false);
            imgItem.setRight(false);
            imgItem.setText("");
            imgItem.setSelected(false);
            imageBoxGroup1.add(imgItem);
        }


        imageBoxGroup2.clear();
        // Group 2 copies keep their text and end selected, so each box gets its on color plus its
        // label in its own text color.
        for (int i = 0; i < item2.size(); i++) {
            ImageBoxObj imgItem = new ImageBoxObj();
            imgItem.copyObject(item2.get(i));
            imgItem.setSelected(true);
            imgItem.setDead(false);
            imgItem.setRight(false);
            imageBoxGroup2.add(imgItem);
        }
    }

    @Override
    public void run() {
        Paint titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(Color.parseColor("#7ebe22"));

        Paint group1Paint = new Paint();
        group1Paint.setAntiAlias(true);
        group1Paint.setColor(Color.parseColor("#258fd9"));

        Paint group2Paint = new Paint();
        group2Paint.setAntiAlias(true);
        group2Paint.setColor(Color.parseColor("#0d3a5b"));

        // RGB_565 has no alpha, so everything is painted opaquely over the dark fill; every
        // coordinate used below assumes this 1080×1400 size.
        Bitmap combinedBitmap = Bitmap.createBitmap(1080, 1400, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(combinedBitmap);

        // 파란색 배경으로 전체 캔버스 채우기
        canvas.drawColor(Color.parseColor("#0d283b"));

        // 타이틀 bitmap
        InputStream titleStream = ThreadUtils.loadBitmapFromAssets("picsword.png");
        Bitmap textBitmap = BitmapFactory.decodeStream(titleStream);
        try {
            titleStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Centers the title in the top 265-pixel band; e.g. a 600×120 image lands at (240, 72).
        int left = (1080 - textBitmap.getWidth()) / 2;
        int top = (265 - textBitmap.getHeight()) / 2;

        canvas.drawBitmap(textBitmap, left, top, titlePaint);

        // 폰트 로딩
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Arial_Rounded_Bold.ttf");

        // 그룹1 붙이기
        canvas.drawRect(0, 872, 1080, 1040, group1Paint);

        // One row in the 168-pixel band from y=872 with 22-pixel gaps and margins. With 6 boxes:
        // width (168 − 2·22)/1 = 124, row span 6·124 + 5·22 = 854, left margin (1080 − 854)/2 =
        // 113, so boxes sit at x = 113, 259, … and y = 894–1018.
        drawBoxArray(canvas, imageBoxGroup1
                , 168
                , 1080, 1, 22.0F
                , 22.0F, 872);

        // 그룹2 붙이기
        canvas.drawRect(0, 1040, 1080, 1400, group2Paint);

        // Two rows in the 360-pixel band from y=1040 with 45-pixel vertical gaps. With 12 boxes:
        // width (360 − 3·45)/2 = 112.5, six columns span 6·112.5 + 5·22 = 785, left margin 147.5,
        // rows start at y = 1085 and 1242.5.
        drawBoxArray(canvas, imageBoxGroup2
                , 360
                , 1080, 2, 22.0F
                , 45.0F, 1040);

        // Centers a 455-pixel square in the 607-pixel band between y=265 and y=872: (607 − 455)/2
        // = 76, so the pictures occupy y = 341–796, at x = 45–500 and 580–1035, with the "+"
        // centered at x = 540 in the gap.
        float addHeight = (607 - 455.0F) / 2.0F;
        // bitmap1 그리기
        drawRoundBitmap(canvas, bitmap1, 455.0F
                , 45.0F
                , addHeight + 265);
        // bitmap2 그리기
        drawRoundBitmap(canvas, bitmap2, 455.0F
                , 580.0F
                , addHeight + 265);
        // 텍스트 그리기
        drawCenterText(canvas, "+", Color.WHITE, 50.0F, typeface
                , 455.0F
                , addHeight + 265);

        // Hands the finished image to the Handler; this is the last step on the render thread.
        postMessage(10002, combinedBitmap);

    }

    // 가운데 정렬 텍스트 그리기
    private void drawCenterText(Canvas canvas, String text, int color, float textSize, Typeface typeface
            , float areaHeight, float startY) {
        // Text spans the full 1080 width from startY to startY + areaHeight. The baseline is the
        // rect center minus the midpoint of fm.top (negative) and fm.bottom, which centers the
        // glyph extent vertically; for the "+" the rect is 341–796 with center 568.
        int paddingTop = 0;
        int paddingBottom = 0;
        // 텍스트를 그리는 영역
        android.graphics.Rect textAreaRect = new android.graphics.Rect(0,
                (int) (startY + paddingTop),
                1080,
                (int) (areaHeight - paddingBottom + startY));

        // 텍스트 속성 설정
        Paint title = new Paint();
        title.setAntiAlias(true);
        title.setColor(color);
        title.setTextSize(textSize);
        title.setTypeface(typeface);
        title.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fm = title.getFontMetrics();
        final float top = fm.top;//基线到字体上边框的距离
        final float bottom = fm.bottom;//基线到字体下边框的距离

        // 텍스트를 textAreaRect에 그릴 위치 계산
        int baseX = textAreaRect.centerX();
        int baseY = (int) (textAreaRect.centerY() - top / 2 - bottom / 2);

        canvas.drawText(text, baseX, baseY, title);
    }

    /**
     * Draws a width×width white rounded square at (x, y), then the picture resized by
     * BitmapUtils.resize to a (width − 30) square with rounded corners, inset 15 pixels on each
     * side; for x = 45 and y = 341 the picture covers 60–485 by 356–781.
     */
    private void drawRoundBitmap(Canvas canvas, Bitmap bitmap, float width, float x, float y) {
        // 둥근 모서리의 사각형을 정의합니다.
        RectF roundRect = new RectF(x, y, width + x, width + y);

        // 둥근 모서리의 흰색 배경을 그립니다.
        Paint backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);
        float rectRadius = 30;
        canvas.drawRoundRect(roundRect, rectRadius, rectRadius, backgroundPaint);

        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        float padding = 30f;

        // 이미지 크기를 (width - padding) x (width - padding) 크기로 조정합니다.
        Bitmap resizedBitmap = BitmapUtils.resize(bitmap, (int) (width - padding), (int) (width - padding));

        // 이미지를 둥근 모서리로 잘라냅니다.
        canvas.save();
        // The mask has the resized picture's size, (width-30)², e.g. 425×425 in a 455×455 frame.
        Bitmap roundedBitmap = Bitmap.createBitmap((int) (width - padding), (int) (width - padding), Bitmap.Config.ARGB_8888);
        Canvas roundedCanvas = new Canvas(roundedBitmap);
        Paint roundedPaint = new Paint();
        roundedPaint.setAntiAlias(true);
        roundedPaint.setFilterBitmap(false);
        roundedCanvas.drawRoundRect(new RectF(0, 0, width - padding, width - padding), rectRadius, rectRadius, roundedPaint);
        // SRC_IN keeps the picture only where the rounded rectangle just drawn is opaque, so its
        // corners stay transparent and show the white frame; the mask must be drawn before this.
        roundedPaint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        roundedCanvas.drawBitmap(resizedBitmap, 0, 0, roundedPaint);
        canvas.restore();


        // 이미지를 중앙에 배치합니다.
        float imageX = x + padding / 2;
        float imageY = y + padding / 2;
        // backgroundPaint is reused here for its antialias flag and full alpha; its white color
        // does not tint an ARGB bitmap.
        canvas.drawBitmap(roundedBitmap, imageX, imageY, backgroundPaint);
    }

    // startViewHeight:영역높이, parentWidth:영역너비, rows:줄 수, paddingHorizon:상자 사이 가로 간격,
    // paddingVertical:여백, yRangeStart:영역 시작 y좌표
    private void drawBoxArray(Canvas canvas, ArrayList<ImageBoxObj> imageBoxList, int startViewHeight,
                              int parentWidth, int rows, float paddingHorizon, float paddingVertical,
                              float yRangeStart) {

        // Lays out cellCount / rows columns in that many rows, filled row by row. Integer
        // division means cells past rows × columns are never drawn, and an empty list draws
        // nothing. Sets boxWidth, boxFrameWidth and cornerRadius, which the box drawing helpers
        // read afterwards.
        boxPaint.setAntiAlias(true);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Arial_Rounded_Bold.ttf");

        textPaint.setAntiAlias(true);
        textPaint.setTypeface(typeface);
        textPaint.setTextAlign(Paint.Align.CENTER);

        int cellCount = imageBoxList.size();

        if (cellCount > 0) {
            // Fits rows boxes and rows + 1 vertical gaps into the band height.
            boxFrameWidth = (startViewHeight - ((rows + 1) * paddingVertical)) / (float) rows;

            float newBoxAreaTop;
            float newSpaceHorizon;
            float newBoxAreaLeft;
            if (enableSpread) {
                float boxesWidth = boxFrameWidth * cellCount / rows;
                float spaceWidth = (cellCount / rows - 1) * paddingHorizon;
                newBoxAreaLeft = (parentWidth - (boxesWidth + spaceWidth)) / 2.0F;

                // If the centered row would overrun the side margins, boxes shrink to fit the
                // width. E.g. 10 boxes in one row: 10·124 + 9·22 = 1438 > 1080, so width becomes
                // (1080 − 44 − 198)/10 = 83.8, centered vertically at (168 − 83.8)/2 = 42.1 within
                // the band. If there are fewer cells than rows, the column count is 0 and the
                // loops below draw nothing.
                if (newBoxAreaLeft < paddingVertical) {
                    boxFrameWidth = (parentWidth - paddingVertical * 2 - spaceWidth) / (cellCount / rows);

                    if (rows == 1) {
                        newBoxAreaTop = (startViewHeight - boxFrameWidth * rows - (rows - 1) * paddingVertical) / 2.0F;
                        newBoxAreaLeft = paddingVertical;
                    } else {
                        newBoxAreaTop = paddingVertical;
                        newBoxAreaLeft = newBoxAreaTop;
                    }
                } else {
                    newBoxAreaTop = paddingVertical;
                }
                newSpaceHorizon = paddingHorizon;
            } else {
                newSpaceHorizon = (parentWidth - paddingVertical * 2 - (cellCount / rows) * boxFrameWidth)
                        / (cellCount / rows - 1);
                newBoxAreaLeft = 0;
                newBoxAreaTop = 0;
            }

            // 간격이 최소 간격보다 작으면 상자 크기를 다시 계산
            if (newSpaceHorizon < paddingHorizon) {
                boxWidth = (parentWidth - paddingVertical * 2 - ((cellCount / rows) - 1) * paddingHorizon)
                        / (cellCount / rows);

                boxFrameWidth = boxWidth;
            } else {
                // In the spread branch newSpaceHorizon equals paddingHorizon, so this branch is
                // the one taken there and boxWidth keeps the frame width.
                boxWidth = boxFrameWidth;
                paddingHorizon = newSpaceHorizon;
            }

            // A fifth of the box width truncated to whole pixels, e.g. 124/5 = 24.8 → 24.
            cornerRadius = boxWidth / 5;
            cornerRadius = (int) cornerRadius;


            for (int k = 0; k < rows; k++) {
                for (int i = 0; i < cellCount / rows; i++) {
                    // Row-major: row k, column i maps to k·columns + i, so with 6 columns the
                    // second row starts at index 6.
                    int index = i + ((cellCount / rows) * k);
                    ImageBoxObj imageBoxObj = imageBoxList.get(index);
                    if (!imageBoxObj.isDead()) {
                        float aLeft = paddingVertical + i * (boxWidth + paddingHorizon);
                        // An offset of exactly 0 falls back to the paddingVertical margin; the top
                        // offset below follows the same rule.
                        if (newBoxAreaLeft != 0) {
                            aLeft = i * (boxWidth + paddingHorizon) + newBoxAreaLeft;
                        }
                        float aTop = paddingVertical + k * (boxWidth + paddingVertical);
                        if (newBoxAreaTop != 0) {
                            aTop = k * (boxWidth + paddingVertical) + newBoxAreaTop;
                        }
                        // Positions are computed relative to the band; this moves them to the
                        // band's y on the shared canvas.
                        aTop += yRangeStart;
                        float aRight = aLeft + boxWidth;
                        float aBottom = boxWidth + aTop;

                        if (imageBoxObj.isSelected()) {
                            boxPaint.setColor(imageBoxObj.getColorOnOff());
                        } else {
                            boxPaint.setColor(imageBoxObj.getColorOff());
                        }

                        // Boxes marked right show only their label in white with no background.
                        // Other boxes get the rounded background, plus a label in their own text
                        // color when they are selected and their text is non-null.
                        if (!imageBoxObj.isRight()) {
                            drawBoxBackground(canvas, aLeft, aTop, aRight, aBottom, index, imageBoxObj);
                        } else {
                            drawBoxLabel(canvas, imageBoxObj.getText(), (int) aLeft, (int) aTop, (int) aRight, (int) aBottom
                                    , Color.WHITE);
                        }

                        if (imageBoxObj.isSelected() && !imageBoxObj.isRight() && imageBoxObj.getText() != null) {
                            drawBoxLabel(canvas, imageBoxObj.getText(), (int) aLeft, (int) aTop, (int) aRight, (int) aBottom
                                    , imageBoxObj.getTextColor());
                        }
                    }
                }
            }
        }
    }

    // 배경 그리기
    private void drawBoxBackground(Canvas canvas, float left1, float top1, float right1, float bottom1, int index, ImageBoxObj imageBoxObj) {
        RectF boxRect = new RectF(left1, top1, right1, bottom1);
        // Uses the color drawBoxArray set on boxPaint for this box and cornerRadius from the
        // current group's layout.
        canvas.drawRoundRect(boxRect, cornerRadius, cornerRadius, boxPaint);

    }

    // 글자 그리기
    private void drawBoxLabel(Canvas canvas, String labelText, int left1, int top1, int right1, int bottom1, int newTextColor) {

        // 텍스트 사이즈는 글귀창의 60퍼로 일단 설정
        textPaint.setTextSize((boxWidth / 5) * 3);

        // Text size is three fifths of the current boxWidth, e.g. 74.4 for 124-pixel boxes; the
        // baseline is centered with the same font-metric formula as drawCenterText.
        android.graphics.Rect textAreaRect = new android.graphics.Rect(left1,
                top1,
                right1,
                bottom1);

        textPaint.setColor(newTextColor);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        final float top = fm.top;//基线到字体上边框的距离
        final float bottom = fm.bottom;//基线到字体下边框的距离

        // 텍스트를 textAreaRect에 그릴 위치 계산
        int baseX = textAreaRect.centerX();
        int baseY = (int) (textAreaRect.centerY() - top / 2 - bottom / 2);

        canvas.drawText(labelText, baseX, baseY, textPaint);

    }

    private void postMessage(int what, Object obj) {
        // Queued on the Handler's Looper, so onBitmapReady runs there instead of on this thread.
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        this.handler.sendMessage(message);
    }

    /**
     * Subclasses receive the finished 1080×1400 image here, on the thread whose Looper the handler
     * uses.
     */
    public abstract void onBitmapReady(Bitmap bitmap);


}
