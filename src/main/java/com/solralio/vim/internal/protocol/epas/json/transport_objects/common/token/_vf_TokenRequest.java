package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token;

/**
 * A token requested by the sale system with a transaction.
 */
public class _vf_TokenRequest {

    public TokenRequestedType TokenRequestedType;
    public TokenRetrievalType TokenRetrievalType;
    public String TokenSchemeID;
    public String[] TokenBrandPriority;
    public Enrolment Enrolment;

    public _vf_TokenRequest() {
    }
}
