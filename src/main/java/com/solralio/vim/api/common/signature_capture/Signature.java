/*
 * Holds one cardholder signature, filled in through the nested Builder. Its setters each store one
 * value and return the same builder, and build() hands that builder to the private constructor,
 * which copies the five references without checking them. The getters then return exactly what was
 * set.
 */
package com.solralio.vim.api.common.signature_capture;

import java.util.Arrays;

/**
 * A cardholder signature, as an image, as the points it was drawn with (inside its area), or both,
 * and whether it was verified.
 */
public class Signature {

    /**
     * The builder keeps the array it is given and this getter returns that same array; neither
     * copies it, so changes made through either reference show in this signature.
     */
    private final byte[] imageData;
    private final ImageFormatType imageFormat;
    private final SignatureArea area;
    private final SignaturePt[] points;
    private final boolean verified;

    public byte[] getImageData() {
        return imageData;
    }

    public ImageFormatType getImageFormat() {
        return imageFormat;
    }

    public SignatureArea getArea() {
        return area;
    }

    public SignaturePt[] getPoints() {
        return points;
    }

    public boolean isVerified() {
        return verified;
    }

    @Override
    public String toString() {
        // Prints the image as a byte count, not as its bytes. For example, a 2048-byte image shows
        // as imageData=2048 bytes. A missing image prints null, and Arrays.toString prints null
        // for a missing points array.
        return "Signature{" +
                "imageData=" + (imageData == null ? null : imageData.length + " bytes") +
                ", imageFormat=" + imageFormat +
                ", area=" + area +
                ", points=" + Arrays.toString(points) +
                ", verified=" + verified +
                '}';
    }

    private Signature(Builder builder) {
        this.imageData = builder.imageData;
        this.imageFormat = builder.imageFormat;
        this.area = builder.area;
        this.points = builder.points;
        this.verified = builder.verified;
    }

    /**
     * Every part is optional, because a terminal may send an image, points, or neither. verified
     * defaults to false.
     */
    public static final class Builder {

        private byte[] imageData;
        private ImageFormatType imageFormat;
        private SignatureArea area;
        private SignaturePt[] points;
        /**
         * Stays false unless verified(true) is called before build().
         */
        private boolean verified = false;

        public Builder() {
        }

        public final Builder imageData(byte[] imageData) {
            this.imageData = imageData;
            return this;
        }

        public final Builder imageFormat(ImageFormatType imageFormat) {
            this.imageFormat = imageFormat;
            return this;
        }

        public final Builder area(SignatureArea area) {
            this.area = area;
            return this;
        }

        public final Builder points(SignaturePt[] points) {
            this.points = points;
            return this;
        }

        public final Builder verified(boolean verified) {
            this.verified = verified;
            return this;
        }

        /**
         * Nothing is checked. A signature with neither image nor points, with points but no area,
         * or with image bytes but no format still builds.
         */
        public final Signature build() {
            return new Signature(this);
        }
    }
}
