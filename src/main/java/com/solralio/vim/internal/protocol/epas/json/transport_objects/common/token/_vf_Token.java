/*
 * A token returned by the terminal, with its kind, value, scheme, expiry and enrolment outcome.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token;

import java.util.Date;

/**
 * A token returned by the terminal.
 */
public class _vf_Token {

    public TokenRequestedType TokenRequestedType;
    public String TokenValue;
    /**
     * Read and written with the converter's DATE_FORMAT, so it carries milliseconds and an offset.
     */
    public Date ExpiryDateTime;
    public String TokenSchemeID;
    public EnrolmentStatus EnrolmentStatus;

    public _vf_Token() {
    }
}
