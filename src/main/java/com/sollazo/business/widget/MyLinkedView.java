/*
 * A ViewGroup that places children left to right and wraps them to a new row when the next child
 * would exceed the content width. onMeasure measures each child at its natural size. onLayout then
 * positions children, tracks the tallest one in rowHeight, stops at maxLines rows when maxLines is
 * positive, and sizes itself to the content by setting both its measured height and its layout
 * params. If children were cut off, the View stored as the tag is made visible. A TextView that
 * starts a new row is forced to one line and has "|" removed from its text.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class MyLinkedView extends ViewGroup{
    private Context context;
    /**
     * Extra pixels above the first row and below the last row, included when the height is
     * computed.
     */
    public int topOffset = 0;
    public int bottomOffset = 0;
    /**
     * The tallest child height seen so far. It is only ever raised, and it sets the step between
     * rows.
     */
    public int rowHeight;
    private int horizontalSpacing;
    private int verticalSpacing;
    public int maxLines = 0;
    private boolean truncated = false;
    /**
     * Starts as the screen width in pixels and is reset to the content width at each layout.
     */
    int availableWidth ;
    private MyHandler handler;


    public MyLinkedView(Context context) {
        super(context);
        init(context);
    }

    public MyLinkedView(Context context,AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyLinkedView(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(mDisplayMetrics);
        availableWidth = mDisplayMetrics.widthPixels;
        handler = new MyHandler(this);
    }

    /**
     * On a message with a positive arg1, sets the view's measured size to availableWidth by arg1.
     */
    static class MyHandler extends Handler {

        final MyLinkedView linkedView;

        MyHandler(MyLinkedView linkedView) {
            this.linkedView = linkedView;
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 > 0) {
                linkedView.setMeasuredDimension(linkedView.availableWidth,msg.arg1);
            }
        }

    }


    /**
     * This constructor does not call init, so context and handler stay null until set elsewhere.
     */
    public MyLinkedView(Context context,int maxLines){
        super(context);
        this.maxLines = maxLines;
    }
    public void setMaxLines(int maxLines) {
        // Cleared so that the next layout decides truncation again under the new limit.
        truncated = false;
        this.maxLines = maxLines;
    }


    public void setSpacing(int horizontalSpacing,int verticalSpacing){
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int startX  = 0;
        int startY  = 0;
        int lastcHeight = 0;
        int lastcWidth = 0;
        int lineCount = 1;
        availableWidth = 0;
        availableWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        startY+=topOffset;
        startX+=getPaddingLeft();
        for(int i=0;i < count;i++) {
            View childView = getChildAt(i);
            int cHeight = childView.getMeasuredHeight();
            int cWidth = childView.getMeasuredWidth();
            if (cHeight <lastcHeight){//小布局的部分
                // A child shorter than the previous one is bottom-aligned with it. For example,
                // heights 40 then 30 move startY down by 10, and that shift stays in startY for
                // every later child.
                startY += (lastcHeight - cHeight);
            }
            if (rowHeight < cHeight){
                rowHeight = cHeight;
            }
            // lastcWidth is the row's used width, including spacing after each child. Example:
            // width 300, spacing 10, children 140 wide: the first is placed at 0 (used 150), the
            // second at 150 (used 300), and the third wraps because 300+140 exceeds 300.
            if (lastcWidth + cWidth <= availableWidth) {
                childView.layout(startX + lastcWidth,startY,startX + lastcWidth + cWidth,startY +cHeight);
                lastcWidth += (horizontalSpacing + cWidth);
            }else {
                // On the last allowed row, placement stops. The remaining children are not laid
                // out in this pass.
                if (maxLines>0 && lineCount == maxLines){
                    truncated = true;
                    break;
                }
                lineCount++;
                if(childView instanceof TextView){
                    TextView tv = (TextView) childView;
                    tv.setSingleLine(true);
                    String text = tv.getText().toString();
                    if(text != null){
                        if (text.contains("|")){
                            tv.setText(text.replace("|","").trim());
                            tv.setGravity(Gravity.LEFT);
                        }
                    }
                }
                // A new row starts rowHeight plus verticalSpacing below the previous one. The
                // child's width becomes the row's used width.
                startY+=(rowHeight + verticalSpacing);
                childView.layout(startX,startY,startX + cWidth,startY + cHeight);
                lastcWidth = 0;
                lastcWidth += (horizontalSpacing + cWidth);
            }
            lastcHeight =  cHeight;
        }
        // The total height is the last row's top plus rowHeight plus bottomOffset. It is applied
        // only when positive.
        int dy = (startY+rowHeight+bottomOffset);
        if (dy >0) {
            setMeasuredDimension(getMeasuredWidth(), dy);
            ViewGroup.LayoutParams l2 = this.getLayoutParams();
            l2.height = dy;
            this.setLayoutParams(l2);
        }
        if (getTag() != null && truncated){
            ((View)getTag()).setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0 ;i < getChildCount();i++){
            // A spec of 0 is UNSPECIFIED with size 0, so each child measures at its natural size.
            getChildAt(i).measure(0,0);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),MeasureSpec.getSize(heightMeasureSpec));
    }
}
