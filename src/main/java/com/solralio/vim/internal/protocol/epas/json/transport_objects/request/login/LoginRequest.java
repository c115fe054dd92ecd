/*
 * Login data the sale system sends: clock, software, language, terminal serial number, sale
 * terminal data, and VIM, proxy and gateway credential blocks.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.login;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.SaleTerminalData;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common._vf_POIProxySoftware;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.credentials._vf_Credentials;
import java.util.Date;

/**
 * Opens a session of the sale system with the terminal.
 */
public class LoginRequest {

    /**
     * Written and parsed with the converter's single Gson date format.
     */
    public Date DateTime;
    public SaleSoftware SaleSoftware;
    public String OperatorLanguage;
    public String POISerialNumber;
    public SaleTerminalData SaleTerminalData;
    public _vf_VIM _vf_VIM;
    public _vf_POIProxySoftware _vf_POIProxySoftware;
    /**
     * The JSON key is taken from the field name, _vf_GatewayLoginCredentials, not from the type
     * name _vf_Credentials.
     */
    public _vf_Credentials _vf_GatewayLoginCredentials;

    public LoginRequest() {
    }
}
