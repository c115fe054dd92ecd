package com.solralio.vim.api.common.content;

/**
 * One piece of text content, as the terminal sent it. A piece that ends a line carries its line
 * separator at the end.
 */
public class FormattedText {

    private final String text;

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "FormattedText{" +
                "text='" + text + '\'' +
                '}';
    }

    private FormattedText(Builder builder) {
        this.text = builder.text;
    }

    /**
     * The text is required; it may be empty.
     */
    public static final class Builder {

        private String text;

        public Builder() {
        }

        public final Builder text(String text) {
            this.text = text;
            return this;
        }

        public final FormattedText build() {
            if (text == null) {
                throw new IllegalArgumentException("Text is required.");
            }
            return new FormattedText(this);
        }
    }
}
