/*
 * Describes one run of text to print, with its style, height, width and alignment. The Builder
 * starts every formatting field at a default, so only the text must be set, and build() rejects
 * only a null text. endOfLineFlag lets several elements share one printed line.
 */
package com.solralio.vim.api.common.print;

import com.solralio.vim.api.common.text_formatting.TextAlignment;
import com.solralio.vim.api.common.text_formatting.TextHeight;
import com.solralio.vim.api.common.text_formatting.TextStyle;
import com.solralio.vim.api.common.text_formatting.TextWidth;

/**
 * A text print element: the text and how it is printed. With endOfLineFlag false the next text
 * element continues the same line.
 */
public class TextPrintElement extends PrintElement {
    private final String text;
    private final TextStyle textStyle;
    private final TextHeight textHeight;
    private final TextWidth textWidth;
    private final TextAlignment textAlignment;
    private final boolean endOfLineFlag;

    public String getText() {
        return text;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public TextHeight getTextHeight() {
        return textHeight;
    }

    public TextWidth getTextWidth() {
        return textWidth;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    public boolean getEndOfLineFlag() {
        return endOfLineFlag;
    }

    @Override
    public String toString() {
        return "TextPrintElement{" +
                "text='" + text + '\'' +
                ", textStyle=" + textStyle +
                ", textHeight=" + textHeight +
                ", textWidth=" + textWidth +
                ", textAlignment=" + textAlignment +
                ", endOfLineFlag=" + endOfLineFlag +
                '}';
    }

    /**
     * Values are copied when build() runs, so reusing the Builder afterwards does not alter
     * elements already built.
     */
    private TextPrintElement(Builder builder) {
        this.text = builder.text;
        this.textStyle = builder.textStyle;
        this.textHeight = builder.textHeight;
        this.textWidth = builder.textWidth;
        this.textAlignment = builder.textAlignment;
        this.endOfLineFlag = builder.endOfLineFlag;
    }

    /**
     * The text is required; it may be empty, which prints an empty line. The formatting defaults
     * to Normal, SingleHeight, SingleWidth, Left, ending the line.
     */
    public static class Builder {

        // Required parameters
        private String text;
        // Optional parameters - initialized to default values
        private TextStyle textStyle = TextStyle.Normal;
        private TextHeight textHeight = TextHeight.SingleHeight;
        private TextWidth textWidth = TextWidth.SingleWidth;
        private TextAlignment textAlignment = TextAlignment.Left;
        /**
         * Defaults to true, so each element ends its line unless the caller sets it to false. For
         * example, "Total: " built with false followed by "9.99" built with true prints "Total:
         * 9.99" on one line.
         */
        private boolean endOfLineFlag = true;

        public Builder() {
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /**
         * The formatting setters accept null, and build() does not check them, so passing null
         * replaces the default with null in the built element.
         */
        public Builder textStyle(TextStyle textStyle) {
            this.textStyle = textStyle;
            return this;
        }

        public Builder textHeight(TextHeight textHeight) {
            this.textHeight = textHeight;
            return this;
        }

        public Builder textWidth(TextWidth textWidth) {
            this.textWidth = textWidth;
            return this;
        }

        public Builder textAlignment(TextAlignment textAlignment) {
            this.textAlignment = textAlignment;
            return this;
        }

        public Builder endOfLineFlag(boolean endOfLineFlag) {
            this.endOfLineFlag = endOfLineFlag;
            return this;
        }

        public TextPrintElement build() {
            // Only null is rejected; an empty string passes, unlike the value of
            // QrCodePrintElement or AztecCodePrintElement. No length limit is checked here.
            if (null == text) {
                throw new IllegalArgumentException("Text is required.");
            }
            return new TextPrintElement(this);
        }
    }
}
