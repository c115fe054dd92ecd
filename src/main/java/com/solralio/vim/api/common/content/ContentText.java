package com.solralio.vim.api.common.content;

import java.util.Collections;
import java.util.List;

/**
 * Text content (of a receipt or a display output) as a list of text pieces in their order.
 */
public class ContentText {

    private final List<FormattedText> formattedTexts;

    /**
     * Callers get a read-only view.
     */
    public List<FormattedText> getFormattedTexts() {
        return Collections.unmodifiableList(formattedTexts);
    }

    /**
     * All pieces joined in order, without formatting. Each piece that ends a line already carries
     * its line separator, so the result reads line by line.
     */
    public String getPlainText() {
        StringBuilder plainText = new StringBuilder();
        for (FormattedText formattedText : formattedTexts) {
            plainText.append(formattedText.getText());
        }
        return plainText.toString();
    }

    @Override
    public String toString() {
        return "ContentText{" +
                "formattedTexts=" + formattedTexts +
                '}';
    }

    private ContentText(Builder builder) {
        this.formattedTexts = builder.formattedTexts;
    }

    /**
     * The list of pieces is required; it may be empty.
     */
    public static final class Builder {

        private List<FormattedText> formattedTexts;

        public Builder() {
        }

        public final Builder formattedTexts(List<FormattedText> formattedTexts) {
            this.formattedTexts = formattedTexts;
            return this;
        }

        public final ContentText build() {
            if (formattedTexts == null) {
                throw new IllegalArgumentException("Formatted texts are required.");
            }
            return new ContentText(this);
        }
    }
}
