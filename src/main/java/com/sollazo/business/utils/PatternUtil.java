package com.sollazo.business.utils;

import android.content.Context;
import android.text.Spannable;

import com.sollazo.business.ui.feedlist.cell.FeedListLinkHolder.CardInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtil {

    public interface OnUrlClickListener {
        void onUrlClick(String url);
    }

    public static Spannable linkify(Context context, Spannable spannable, OnUrlClickListener listener) {
        // Passes isMsg as false, so the spans keep the default ClickableSpan look.
        return linkify(context, spannable, listener, false);
    }

    public static Spannable linkify(Context context, Spannable spannable, OnUrlClickListener listener, boolean isMsg) {
        String regTag = "((http|https)://|www\\.)([0-9]|[a-z]|[A-Z])+\\.([0-9]|[a-z]|[A-Z]|\\=|\\?|\\.|_|&|%|#|\\\\|\\/|:|-)+";
        Pattern pattern = Pattern.compile(regTag);
        // Any exception is swallowed, and the spannable is returned as it stands, possibly with
        // only some spans applied.
        try {
            linkifyFrom(context, spannable, pattern, 0, listener, isMsg);
        } catch (Exception e) {

        }
        return spannable;

    }

    public static String findUrl(String source) {
        String url = null;
        // Null or empty input, or text with no match, yields null.
        if (source != null && !source.isEmpty()) {
            String regTag = "((http|https)://|www\\.)([0-9]|[a-z]|[A-Z])+\\.([0-9]|[a-z]|[A-Z]|\\=|\\?|\\.|_|&|%|#|\\\\|\\/|:|-)+";
            Pattern pattern = Pattern.compile(regTag);
            Matcher matcher = pattern.matcher(source);
            if (matcher.find()) {
                url = matcher.group();
            }
        }
        return url;
    }

    // Spans the first match starting at or after start, then recurses past its end.
    private static void linkifyFrom(Context context, Spannable spannable, Pattern pattern,
                                    int start, OnUrlClickListener listener, boolean isMsg) {
        Matcher matcher = pattern.matcher(spannable);
        String key;
        while (matcher.find()) {
            key = matcher.group();
            // Each recursive call scans again from the start of the text, so matches already
            // spanned are skipped here. With two URLs, the second call skips the first and spans
            // the second.
            if (matcher.start() < start) {
                continue;
            }
            spannable.setSpan(new UrlSpan(listener, key, isMsg), matcher.start(),
                    matcher.start() + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int end = matcher.start() + key.length();
            // Recursion stops once a match reaches the end of the text, because no further match
            // can start there.
            if (end < spannable.length()) {
                linkifyFrom(context, spannable, pattern, end, listener, isMsg);
            }
            break;
        }
    }

    public static CardInfo parseCardInfo(String source) {
        CardInfo cardInfo = null;
        if (source != null && !source.isEmpty()) {
            String regTag = "((http|https)://|www\\.)([0-9]|[a-z]|[A-Z])+\\.([0-9]|[a-z]|[A-Z]|\\=|\\?|\\.|_|&|%|#|\\\\|\\/|:|-)+";
            Pattern pattern = Pattern.compile(regTag);
            Matcher matcher = pattern.matcher(source);
            if (matcher.find()) {
                String url = matcher.group();
                String title = source.substring(0, source.indexOf(url));
                cardInfo = new CardInfo();
                cardInfo.title = title;
                cardInfo.digest = "";
                cardInfo.img = "";
                cardInfo.url = url;
            }
        }
        return cardInfo;
    }
}
