package com.solralio.vim.api.common.receipt;

import com.solralio.vim.api.common.content.ContentText;

/**
 * What a receipt prints: its format and its text.
 */
public class ReceiptContent {

    private final ReceiptFormatType format;
    private final ContentText text;

    public ReceiptFormatType getFormat() {
        return format;
    }

    public ContentText getText() {
        return text;
    }

    @Override
    public String toString() {
        return "ReceiptContent{" +
                "format=" + format +
                ", text=" + text +
                '}';
    }

    private ReceiptContent(Builder builder) {
        this.format = builder.format;
        this.text = builder.text;
    }

    /**
     * Neither value is required: a format the VIM does not know stays null, and a receipt without
     * text lines has no text.
     */
    public static final class Builder {

        private ReceiptFormatType format;
        private ContentText text;

        public Builder() {
        }

        public final Builder format(ReceiptFormatType format) {
            this.format = format;
            return this;
        }

        public final Builder text(ContentText text) {
            this.text = text;
            return this;
        }

        public final ReceiptContent build() {
            return new ReceiptContent(this);
        }
    }
}
