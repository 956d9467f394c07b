/*
 * Draws, on a background thread, a grid of 9 rows by 8 columns of one scaled image, with every
 * other row shifted left, and writes a profession title on each interior cell. While drawing, it
 * records each cell's top and left pixel and its text in maps. getClickPoint later searches maps
 * to turn a tap into a title. A tap on a titled cell opens SearchFriendsActivity with that title
 * and type, then finishes the owning activity. Only the two-argument and four-argument
 * constructors set holder, img, context and box_size. Only the four-argument one also supplies
 * data and activity.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sollazo.business.R;
import com.sollazo.business.bean.SearchPrompt;
import com.sollazo.business.ui.square.SearchActivity;
import com.sollazo.business.ui.square.SearchFriendsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 绘制搜索项
 */
public class SearchView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Square copy of img at box_size pixels, made on the drawing thread and recycled when the
     * surface is destroyed.
     */
    Bitmap bitmap;
    int newClick;
    int oldClick;
    int box_size = 0;
    int hang = 9;//行
    int lie = 8;//列
    public int width;
    public String type = "user";//在点击的时候跳转进入查找用户


    private List<SearchPrompt.ProfessionList> data = new ArrayList<SearchPrompt.ProfessionList>();
    /**
     * col counts grid rows from the top and row counts cells within the current row. Both are
     * reset at the start of every draw.
     */
    private int col = 0;//上下位置
    private int row = 0;

    /**
     * Outer key is a row's top pixel and inner key is a cell's left pixel, mapped to the text
     * drawn there. The drawing thread fills it and touch handling reads it.
     */
    HashMap<Integer, HashMap<Integer, String>> maps = new HashMap<Integer, HashMap<Integer, String>>();

    SurfaceHolder holder;

    private Context context;

    Bitmap img;

    private SearchActivity activity;


    /**
     * Cells are a fifth of the given width, so a width of 1000 gives 200-pixel cells.
     */
    public SearchView(Context context, int width) {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
        this.context = context;
        holder.setFormat(PixelFormat.TRANSPARENT);
        img = BitmapFactory.decodeResource(context.getResources(), R.drawable.ww);
        box_size = width / 5;


    }


    public SearchView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The data list supplies the titles and activity is finished after a tap opens a search.
     */
    public SearchView(Context context, int width, List<SearchPrompt.ProfessionList> data, SearchActivity activity) {
        this(context, width);
        this.data = data;
        this.activity = activity;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs: with 200-pixel cells the view is 8 × 200 wide and (9 - 1) ×
        // 200 tall, 1600 × 1600.
        setMeasuredDimension(box_size * lie, (box_size * (hang - 1)));
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        //在后台线程中绘制网格
        new Thread() {
            public void run() {
                maps.clear();
                //重新绘制时从第一格开始
                col = 0;
                row = 0;
                HashMap<Integer, String> itemMap = new HashMap();
                Canvas canvas = holder.lockCanvas(null);
                bitmap = Bitmap.createScaledBitmap(img, box_size, box_size, true);
                Paint pain = new Paint();
                pain.setStyle(Paint.Style.FILL);
                canvas.drawColor(context.getResources().getColor(R.color.message_hint_text_color));

                for (int i = 0; i < hang * lie; i++) {
                    //绘制图片，确定上下左右位置

                    int left = row * (box_size + box_size / 20);
                    // The row step is less than a cell height, so rows overlap: with 200-pixel
                    // cells, 200/5.2 truncates to 38 and rows start every 162 pixels.
                    int top = col * (box_size - (int) (box_size / 5.2f));
                    // Odd rows move left by 41/80 of a cell (102 pixels for a 200-pixel cell),
                    // staggering them against even rows.
                    if (col % 2 != 0) {
                        left = left - box_size * 41 / 80;
                    }
                    Paint paint = new Paint();
                    canvas.drawBitmap(bitmap, left, top, paint);

                    //获取绘制的文字以及大小
                    int po = i;
                    // Cells past the end of the list reuse titles modulo its size: with 5 titles,
                    // cell 7 shows entry 2.
                    if (i >= data.size())
                        po = i % data.size();
                    Paint textPaint = new Paint();
                    int size = (int) (box_size / 5.4f);
                    textPaint.setTextSize(size);

                    String dat = "";
                    // Only interior cells get text, so the first and last row and column draw the
                    // image with an empty string.
                    if (col > 0 && col < hang - 1 && row > 0 && row < lie - 1)
                        dat = data.get(po).title;

                    int pad = getPadding(data.get(po).title.length());

                    int toptext;
                    // With 200-pixel cells, row 1 puts its text baseline at 138 + 0 + 138 = 276,
                    // and row 2 (num 1) at 3 × 110 + 110 = 440.
                    int num = col / 2;
                    if (col % 2 != 0)
                        toptext = col * (box_size - (int) (box_size / 3.2f)) + (int) (box_size * (col - 1) * 0.12f) + (box_size - (int) (box_size / 3.2f));
                    else
                        toptext = (col + num) * (box_size - (int) (box_size / 2.2f)) + (box_size - (int) (box_size / 2.2f));

                    canvas.drawText(dat, left + pad, toptext, textPaint);

                    //换行
                    if ((row + 1) % lie == 0) {
                        maps.put(top, itemMap);
                        itemMap = new HashMap();
                        col++;
                        row = 0;
                    } else {
                        itemMap.put(left, dat);
                        row++;
                    }
                }


                // Posts the whole frame at once, after all 72 cells are drawn.
                holder.unlockCanvasAndPost(canvas);
            }

        }.start();

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                //获取点击坐标
                String key = getClickPoint(event);
                // An empty key means the tap hit no stored cell or hit a border cell.
                if (key != null && !key.equals("")) {
                    context.startActivity(new Intent(context, SearchFriendsActivity.class).putExtra("title", key).putExtra("type", type).putExtra("key", key));
                    activity.finish();
                }
                break;
        }
        return true;
    }

    private String getClickPoint(MotionEvent event) {
        String key = "";
        float x = event.getX();
        float y = event.getY();
        Set<Integer> set = maps.keySet();
        for (Iterator<Integer> iterator = set.iterator(); iterator.hasNext(); ) {
            int topOut = iterator.next();
            // Rows overlap vertically, so a tap near a row edge can match two keys, and the first
            // one the HashMap yields wins.
            if (y >= topOut && y <= topOut + box_size) {//获取相应的y（top）
                HashMap<Integer, String> map = maps.get(topOut);
                Set<Map.Entry<Integer, String>> entry = map.entrySet();
                for (Iterator<Map.Entry<Integer, String>> iterator1 = entry.iterator(); iterator1.hasNext(); ) {
                    int leftOut = iterator1.next().getKey();
                    if (x >= leftOut && x <= leftOut + box_size) {//确定X坐标
                        key = map.get(leftOut);
                        return key;
                    }
                }
            }
        }
        return key;
    }


    /**
     * Centres short titles by length: with 200-pixel cells, 2, 3 and 4 characters give 60, 46 and
     * 27 pixels, 5 gives 10, and any other length gives 5.
     */
    public int getPadding(int leng) {
        int p = 5;
        switch (leng) {
            case 2:
                p = (int) (box_size / 3.3f);
                break;
            case 3:
                p = (int) (box_size / 4.3f);
                break;
            case 4:
                p = (int) (box_size / 7.2f);
                break;
            case 5:
                p = 10;
                break;
        }
        return p;
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        if (bitmap != null)
            bitmap.recycle();
    }


}
