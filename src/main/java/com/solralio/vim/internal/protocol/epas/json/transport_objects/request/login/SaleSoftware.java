/*
 * Plain data holder describing the sale system's software; every field starts null until set.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.login;

/**
 * The sale system's software.
 */
public class SaleSoftware {

    public String ManufacturerID;
    public String ApplicationName;
    public String SoftwareVersion;
    public String CertificationCode;

    public SaleSoftware() {
    }
}
