/*
 * A TextView for comment text that shortens overlong comments during drawing and routes taps on
 * clickable spans. setCommentText stores the comment and author. On the next draw, if the laid-out
 * text has more lines than the limit, onDraw estimates how many characters to drop, passes the
 * count beyond the cut to FeedListBaseHolder.buildCommentText, and shows its result. The
 * needsEllipsis flag limits this to one check per change: size, text, padding, line spacing and
 * maxLines changes clear it. LocalLinkMovementMethod, when installed as the movement method,
 * handles span taps and sets linkClicked on this view.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sollazo.business.bean.Comments;
import com.sollazo.business.ui.feedlist.cell.FeedListBaseHolder;

public class LinkTextView extends TextView {
    boolean autoEllipsize = true;
    private Comments comments;
    private String author;
    /**
     * Pixel width of "..." in the current paint, measured on first need and then cached. A value
     * of 0 means it has not been measured yet.
     */
    private int ellipsisWidth;
    /**
     * The limit recorded by setMaxLines. A value of 0 or less makes onDraw treat the limit as one
     * line.
     */
    private int maxLines;
    /**
     * When true, onDraw skips the truncation check. Every setter below that can change line
     * breaking clears it so the next draw checks again.
     */
    private boolean needsEllipsis = false;
    private CharSequence displayText;
    /**
     * Mirrors the last setSingleLine value so setEllipsize knows whether to turn single-line mode
     * off.
     */
    private boolean singleLine;
    public LinkTextView(Context paramContext)
    {
        super(paramContext);
    }

    public LinkTextView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    public LinkTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * setText runs onTextChanged, which clears needsEllipsis, so the following draw rechecks the
     * new text against the limit.
     */
    public void setCommentText(Comments commentNode,String author,CharSequence text)
    {
        super.setText(text);
        this.comments = commentNode;
        this.author = author;
    }

    protected void onDraw(Canvas paramCanvas)
    {

        // Holds the line limit, defaulting to 1. It is reused below for the text length.
        int i = 1;
        if (!needsEllipsis && comments != null) {
            // Set before the check so the work runs at most once until some change clears the
            // flag.
            needsEllipsis = true;
            Layout localLayout = super.getLayout();
            if (this.maxLines > 0) {
                i = this.maxLines;
            }
            if (localLayout.getLineCount() > i)
            {
                if (this.ellipsisWidth == 0) {
                    this.ellipsisWidth = ((int)getPaint().measureText("..."));
                }
                this.displayText = super.getText();
                int layoutWidth = localLayout.getWidth();
                // The width of the last visible line and the character offset at its end. That end
                // offset is the first estimate of the cut point.
                int lastLineWidth = (int)localLayout.getLineWidth(i - 1);
                int cutIndex = localLayout.getLineEnd(i - 1);
                // From here i is the full text length, not the line limit.
                i = this.displayText.length();

                // Make room for the "..." on the last visible line
                if (this.ellipsisWidth + lastLineWidth > layoutWidth)
                {
                    int overflowWidth = this.ellipsisWidth + lastLineWidth - layoutWidth;
                    int charsToDrop = (int)(overflowWidth / super.getTextSize());
                    if (overflowWidth % super.getTextSize() != 0.0F) {
                        charsToDrop++;
                    }
                    cutIndex -= charsToDrop;
                }
                // i - cutIndex is the number of characters after the cut point. Example: length 120 with
                // the cut at 80 gives 40.
                SpannableStringBuilder stringBuiler = FeedListBaseHolder.buildCommentText(getContext(),comments,i - cutIndex,author);
                // Replacing the text clears needsEllipsis again through onTextChanged, so the next
                // draw checks the shortened text.
                setCommentText(comments,author,stringBuiler);
            }
        }
        super.onDraw(paramCanvas);
    }

    protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
        needsEllipsis = false;
        super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    }

    protected void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
    {
        needsEllipsis = false;
        super.onTextChanged(paramCharSequence, paramInt1, paramInt2, paramInt3);
    }

    /**
     * a handler of links in its movement method.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // With a movement method, every touch goes to it, and getText() must then be a Spannable
        // or the cast throws. Without one, the view does no TextView touch handling and just
        // returns linkClicked.
        if (this.getMovementMethod() != null)
            return getMovementMethod().onTouchEvent(this, (Spannable) getText(), event);
        else
            return linkClicked;
    }

    /**
     * Set to true by LocalLinkMovementMethod whenever a touch lands on a clickable span. This
     * class only ever sets it to true.
     */
    boolean linkClicked;

    public void setEllipsize(TextUtils.TruncateAt paramTruncateAt)
    {
        // END is not handed to TextView. Instead, the custom truncation in onDraw is re-enabled
        // and single-line mode is undone so the text can wrap. Every other mode goes to TextView
        // and disables the custom pass. A null argument throws at equals.
        if (paramTruncateAt.equals(TextUtils.TruncateAt.END))
        {
            this.needsEllipsis = false;
            if (this.singleLine) {
                setSingleLine(false);
            }
        }
        else
        {
            super.setEllipsize(paramTruncateAt);
            this.needsEllipsis = true;
        }
    }

    public void setLineSpacing(float paramFloat1, float paramFloat2)
    {
        needsEllipsis = false;
        super.setLineSpacing(paramFloat1, paramFloat2);
    }

    public void setMaxLines(int paramInt)
    {
        this.maxLines = paramInt;
        // A limit above one re-enables the custom pass. One line or fewer marks the check as done
        // and leaves truncation to TextView.
        if (paramInt > 1) {
            needsEllipsis = false;
        }
        else {
            needsEllipsis = true;
        }
        super.setMaxLines(paramInt);
    }

    public void setPadding(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
        needsEllipsis = false;
        super.setPadding(paramInt1, paramInt2, paramInt3, paramInt4);
    }

    public void setSingleLine(boolean paramBoolean)
    {
        this.singleLine = paramBoolean;
        super.setSingleLine(paramBoolean);
    }

    /**
     * Receives the URL of a tapped URLSpan in place of the span's own click action.
     */
    public static abstract class ReplaceUrlspan {
        public abstract void onClick(View view, String url);
    }

    /**
     * * 继承 LinkMovementMethod，在onTouchEvent方法中实现URlSPan的单击处理
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        /**
         * When non-null, URLSpan taps go here instead of to the span.
         */
        private ReplaceUrlspan urlClickListener;

        /*
                     * (non-Javadoc)
                     *
                     * @see android.text.method.LinkMovementMethod#onTouchEvent(android.widget.TextView,
                     * android.text.Spannable, android.view.MotionEvent)
                     */
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            // Starts true, so actions other than DOWN and UP (such as MOVE) are reported as
            // handled without doing anything.
            boolean isclick = true;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Converts the touch point from view coordinates to layout coordinates by removing
                // padding and adding scroll, so the offset lookup finds the character under the
                // finger.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // A zero-width query at off returns the spans covering that character. Only the
                // first of them is used.
                ClickableSpan[] link = buffer.getSpans(off, off,
                        ClickableSpan.class);
                if (link.length != 0) {
                    isclick = true;
                    // The click fires only on UP. DOWN just highlights the span by selecting its
                    // range.
                    if (action == MotionEvent.ACTION_UP) {
                        if (URLSpan.class.isInstance(link[0])
                                && urlClickListener != null) {
                            urlClickListener.onClick(widget,
                                    ((URLSpan) link[0]).getURL());
                        } else {
                            link[0].onClick(widget);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }
                    if (widget instanceof LinkTextView) {
                        ((LinkTextView) widget).linkClicked = true;
                    }
                } else {
                    // Away from any link, the selection is cleared, scrolling is left to Touch,
                    // and the touch is reported as not handled.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    isclick = false;
                }
            }
            return isclick;
        }
    }
}
