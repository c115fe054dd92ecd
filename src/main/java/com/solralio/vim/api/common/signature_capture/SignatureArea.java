package com.solralio.vim.api.common.signature_capture;

/**
 * Size of the area a signature was written in: its width (x) and height (y).
 */
public class SignatureArea {

    private final int x;
    private final int y;

    public SignatureArea(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public String toString() {
        return "SignatureArea{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
