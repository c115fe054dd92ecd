package com.solralio.vim.api.device_requests.display;

import com.solralio.vim.api.common.content.ContentPredefined;
import com.solralio.vim.api.common.content.ContentText;
import com.solralio.vim.api.common.signature_capture.Signature;

/**
 * What a display output shows: its format and the part that goes with it (text, a predefined
 * message or a signature). Each part is null when the terminal did not send it.
 */
public class DisplayContent {

    private final DisplayFormatType format;
    private final ContentPredefined predefined;
    private final ContentText text;
    private final Signature signature;

    public DisplayFormatType getFormat() {
        return format;
    }

    public ContentPredefined getPredefined() {
        return predefined;
    }

    public ContentText getText() {
        return text;
    }

    public Signature getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "DisplayContent{" +
                "format=" + format +
                ", predefined=" + predefined +
                ", text=" + text +
                ", signature=" + signature +
                '}';
    }

    private DisplayContent(Builder builder) {
        this.format = builder.format;
        this.predefined = builder.predefined;
        this.text = builder.text;
        this.signature = builder.signature;
    }

    /**
     * Nothing is required: a format the VIM does not know stays null, and the parts the terminal
     * left out stay null.
     */
    public static final class Builder {

        private DisplayFormatType format;
        private ContentPredefined predefined;
        private ContentText text;
        private Signature signature;

        public Builder() {
        }

        public final Builder format(DisplayFormatType format) {
            this.format = format;
            return this;
        }

        public final Builder predefined(ContentPredefined predefined) {
            this.predefined = predefined;
            return this;
        }

        public final Builder text(ContentText text) {
            this.text = text;
            return this;
        }

        public final Builder signature(Signature signature) {
            this.signature = signature;
            return this;
        }

        public final DisplayContent build() {
            return new DisplayContent(this);
        }
    }
}
