/*
 * Parses one link segment of the form title|link}rest, with startIndex giving where the segment
 * begins in a larger text. The constructor does all the parsing, after which callers check isLink
 * and read the title, link and index range.
 */
package com.sollazo.business.bean;

public class UrlLinkModel {
    public static final String LEFT_SEPARATOR = "{";
    /**
     * Backslash-escaped brace for regex-based APIs such as String.split, where a bare "{" is a
     * metacharacter.
     */
    public static final String LEFT_SEPARATOR_EXPR = "\\{";
    public static final String RIGHT_SEPARATOR = "}";
    public static final String SEPARATOR = "|";

    private int startIndex;
    private int endIndex;
    private String title;
    private String link;
    public boolean isLink = false;
    private String mSource;

    public UrlLinkModel(String str, int startIndex) {
        this.mSource = str;
        this.startIndex = startIndex;
        try {
            int index = str.indexOf(RIGHT_SEPARATOR);
            if (index >= 1) {
                String subStr = str.substring(0, index);
                int indexSep = subStr.indexOf(SEPARATOR);
                if (indexSep >= 1) {
                    title = str.substring(0, indexSep);
                    // endIndex covers only the title before "|", not the text appended after "}".
                    endIndex = startIndex + title.length();
                    link = str.substring(indexSep + 1, subStr.length());
                    title += str.substring(subStr.length() + 1);
                    checkLink();
                }
            }
        } catch (Exception e) {
        }
    }

    private void checkLink() {
        if (title.length() > 0 && link.length() > 0) {
            isLink = true;
        }
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    /**
     * When no link was parsed, this overwrites title with the full source, so the raw segment is
     * shown as plain text.
     */
    public String getTitle() {
        if (!isLink) {
            title = mSource;
        }
        return title;
    }

    public String getLink() {
        return link;
    }

}
