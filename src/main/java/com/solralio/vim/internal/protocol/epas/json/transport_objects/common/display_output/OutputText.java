/*
 * One text fragment with optional style, size and alignment; the converter does not turn on null
 * serialization, so Gson leaves null fields out when writing.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.Alignment;

/**
 * One piece of output text with its formatting.
 */
public class OutputText {

    public String Text;
    public CharacterStyle CharacterStyle;
    public CharacterHeight CharacterHeight;
    public CharacterWidth CharacterWidth;
    public Alignment Alignment;
    public Boolean EndOfLineFlag;

    public OutputText() {
    }
}
