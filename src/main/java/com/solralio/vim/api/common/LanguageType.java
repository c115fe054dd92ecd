package com.solralio.vim.api.common;

/**
 * Language of the ECR. Each language carries its two-letter ISO 639-1 code, which is what the
 * terminal is sent.
 */
public enum LanguageType {
    English("en"),
    German("de"),
    French("fr"),
    Spanish("es"),
    Italian("it"),
    Dutch("nl"),
    Portuguese("pt"),
    Swedish("sv"),
    Norwegian("no"),
    Danish("da"),
    Finnish("fi"),
    Polish("pl");

    private final String iso639_1Language;

    LanguageType(String iso639_1Language) {
        this.iso639_1Language = iso639_1Language;
    }

    /**
     * The lowercase ISO 639-1 code, e.g. "en" for English.
     */
    public String getISO639_1_Language() {
        return iso639_1Language;
    }
}
