/*
 * Builds the EPAS login message from caller-supplied LoginParameters and the terminal's serial
 * number, returning it wrapped in a SaleToPOIRequest. createLoginRequest first fills a Login
 * message header, then a LoginRequest body from three sources: the parameters, the ConfigHolder
 * singleton (system information and VIM configuration) and fixed values. toSaleCapabilities
 * converts the caller's capability list for the sale terminal data. Optional sections (device
 * information, printer, proxy software and gateway credentials) are left null when their source is
 * absent or not recognised. The builder keeps only the terminal information given at construction
 * and creates new request objects on every call.
 */
package com.solralio.vim.internal.protocol.epas.builder;

import com.solralio.vim.api.common.EcrCapabilitiesType;
import com.solralio.vim.api.common.ProxySoftwareInformation;
import com.solralio.vim.api.common.credentials.Credentials;
import com.solralio.vim.api.common.credentials.UserPassCredentials;
import com.solralio.vim.api.parameters.LoginParameters;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.config.ConfigHolder;
import com.solralio.vim.internal.id.IdGenerator;
import com.solralio.vim.internal.id.IdType;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageCategory;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.SaleCapabilities;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.SaleTerminalData;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.TerminalEnvironment;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common._vf_POIProxySoftware;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.credentials.CredentialsType;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.credentials.PlaintextUserPass;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.credentials._vf_Credentials;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.device_info.CommunicationSupport;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.device_info.DeviceOS;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.device_info.Memory;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.device_info.Printer;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.device_info.ScreenResolution;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.device_info._vf_DeviceInfo;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.login.LoginRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.login.SaleSoftware;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.login.VimConfig;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.login._vf_VIM;
import com.solralio.vim.internal.system_information_collector.SystemInformation;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-request state, so one instance can build many login requests; each call reads the
 * ConfigHolder singleton again rather than caching its values.
 */
public class LoginRequestBuilder {

    /**
     * Logs unknown capability and credentials types, and its runtime class name is also sent to
     * the terminal as the LogFramework value.
     */
    private static final Logger logger = LoggerFactory.getLogger(LoginRequestBuilder.class);
    /**
     * Its serial number is used twice: in the message header and again as the POISerialNumber of
     * the login body.
     */
    private final TerminalInformation terminalInformation;

    public LoginRequestBuilder(final TerminalInformation terminalInformation) {
        this.terminalInformation = terminalInformation;
    }

    /**
     * Maps each API capability one to one onto the protocol enum, keeping list order; for example
     * [CashierDisplay, TerminalReplication] becomes [CashierDisplay, POIReplication]. An empty
     * list returns null rather than an empty array, so SaleTerminalData then carries no
     * capabilities array at all.
     */
    private SaleCapabilities[] toSaleCapabilities(final List<EcrCapabilitiesType> ecrCapabilitiesList) {
        if (ecrCapabilitiesList.isEmpty()) {
            return null;
        }
        SaleCapabilities[] ecrCaps = new SaleCapabilities[ecrCapabilitiesList.size()];
        int i = 0;

        for (EcrCapabilitiesType capType : ecrCapabilitiesList) {
            SaleCapabilities c;
            switch (capType) {

                case CashierDisplay:
                    c = SaleCapabilities.CashierDisplay;
                    break;
                case CashierError:
                    c = SaleCapabilities.CashierError;
                    break;
                case CashierInput:
                    c = SaleCapabilities.CashierInput;
                    break;
                case CashierStatus:
                    c = SaleCapabilities.CashierStatus;
                    break;
                case CustomerDisplay:
                    c = SaleCapabilities.CustomerDisplay;
                    break;
                case CustomerError:
                    c = SaleCapabilities.CustomerError;
                    break;
                case CustomerInput:
                    c = SaleCapabilities.CustomerInput;
                    break;
                case PrinterDocument:
                    c = SaleCapabilities.PrinterDocument;
                    break;
                case PrinterReceipt:
                    c = SaleCapabilities.PrinterReceipt;
                    break;
                case SignatureCapture:
                    c = SaleCapabilities.SignatureCapture;
                    break;
                case SignatureVerification:
                    c = SaleCapabilities.SignatureVerification;
                    break;
                // The only case whose names differ: the API's TerminalReplication is sent as the
                // protocol's POIReplication.
                case TerminalReplication:
                    c = SaleCapabilities.POIReplication;
                    break;

                // An unmapped value is logged and stored as null at its index, so the array length
                // always equals the list length even when some entries are unknown.
                default:
                    logger.error("Unknown sale capability:{}", capType);
                    c = null;
            }

            ecrCaps[i++] = c;

        }
        return ecrCaps;

    }

    /**
     * Create an EPAS LoginRequest object according to the given parameters.
     * @param params Parameters used to construct the login request
     * @return SaleToPOIRequest wrapper object with required information obtained from the parameters
     */
    public final SaleToPOIRequest createLoginRequest(final LoginParameters params) {
        // generate the message id
        String messageId = IdGenerator.generateId(IdType.REQUEST);

        SaleToPOIRequest request = new SaleToPOIRequest();
        // The header combines the terminal serial, the caller's ECR id and a newly generated
        // REQUEST id under the Login category.
        request.MessageHeader = EpasMessages.buildServiceHeader(terminalInformation.getSerialNumber(),
                params.getEcrId(),
                messageId,
                MessageCategory.Login);
        // Must follow buildServiceHeader because it writes into the header that call returns;
        // among the builders shown, only login sets ProtocolVersion.
        request.MessageHeader.ProtocolVersion = "2.0";

        LoginRequest loginRequest = new LoginRequest();
        // The timestamp records when the request object was built, not when it is sent.
        loginRequest.DateTime = new Date();
        SaleSoftware saleSoftware = new SaleSoftware();
        saleSoftware.ManufacturerID = params.getSoftwareManufacturer();
        saleSoftware.ApplicationName = params.getSoftwareName();
        saleSoftware.SoftwareVersion = params.getSoftwareVersion();
        saleSoftware.CertificationCode = params.getSoftwareCertification();
        loginRequest.SaleSoftware = saleSoftware;
        // The ECR language is sent as its two-letter ISO 639-1 code obtained through
        // getISO639_1_Language.
        loginRequest.OperatorLanguage = params.getEcrLanguage().getISO639_1_Language();
        loginRequest.POISerialNumber = terminalInformation.getSerialNumber();

        SaleTerminalData ecrInfo = new SaleTerminalData();
        // Always Attended; no parameter changes this value.
        ecrInfo.TerminalEnvironment = TerminalEnvironment.Attended;
        ecrInfo.SaleCapabilities = toSaleCapabilities(params.getEcrCapabilities());

        // May return null; in that case the whole device-info block below is skipped and
        // _vf_DeviceInfo stays null.
        SystemInformation systemInformation = ConfigHolder.getInstance().getSystemInformation();

        _vf_DeviceInfo deviceInfo = null;
        if (systemInformation != null) {
            deviceInfo = new _vf_DeviceInfo();

            deviceInfo.DeviceManufacturer = systemInformation.getDeviceManufacturer();
            deviceInfo.DeviceModel = systemInformation.getDeviceModel();

            final DeviceOS deviceOS = new DeviceOS();
            deviceOS.OSName = systemInformation.getOsName();
            deviceOS.OSVersion = systemInformation.getOsVersion();
            deviceInfo.DeviceOS = deviceOS;

            final Memory mem = new Memory();
            mem.TotalMemory = systemInformation.getTotalMemory();
            mem.FreeMemory = systemInformation.getFreeMemory();
            deviceInfo.Memory = mem;

            final ScreenResolution screenResolution = new ScreenResolution();
            screenResolution.ScreenWidth = systemInformation.getScreenSizeWidth();
            screenResolution.ScreenHeight = systemInformation.getScreenSizeHeight();
            deviceInfo.ScreenResolution = screenResolution;

            final CommunicationSupport comSupport = new CommunicationSupport();
            comSupport.BluetoothSupport = systemInformation.getBluetoothSupport();
            deviceInfo.CommunicationSupport = comSupport;

            final Printer printer;
            // A line length of 0 means the ECR has no printer, so Printer stays null; any other
            // value, such as 42, produces a Printer with LineLength 42. Because this sits inside
            // the system-information check, the line length is dropped entirely when no system
            // information is available.
            if (params.getEcrPrinterLineLength() == 0) {
                printer = null;
            } else {
                printer = new Printer();
                printer.LineLength = params.getEcrPrinterLineLength();
            }
            deviceInfo.Printer = printer;

        }

        ecrInfo._vf_DeviceInfo = deviceInfo;

        // Set outside the system-information check, so the ECR serial is sent whether or not
        // device info exists.
        ecrInfo._vf_SaleTerminalSerialNumber = params.getEcrSerial();
        loginRequest.SaleTerminalData = ecrInfo;

        _vf_VIM vim = new _vf_VIM();
        // VimType and VimVersion are fixed literals and are not taken from the parameters or the
        // configuration.
        vim.VimType = "vim-android";
        vim.VimVersion = "1.0.17";

        final VimConfig vimConfig = new VimConfig();
        // The fully qualified names separate the API configuration class and the protocol Logger
        // from the imported VimConfig and the SLF4J Logger, which share their simple names.
        com.solralio.vim.api.configuration.VimConfig cfg = ConfigHolder.getInstance().getConfig();
        final com.solralio.vim.internal.protocol.epas.json.transport_objects.request.login.Logger lg =
                new com.solralio.vim.internal.protocol.epas.json.transport_objects.request.login.Logger();
        // name() sends the enum constant's identifier as the log level string.
        lg.LogLevel = cfg.getLogLevel().name();
        lg.LogLocation = cfg.getLogLocation();
        // Class.toString gives "class " followed by the class name of the SLF4J logger
        // implementation in use, so this reports which logging binding is active.
        lg.LogFramework = logger.getClass().toString();
        vimConfig.Logger = lg;

        vim.VimConfig = vimConfig;
        loginRequest._vf_VIM = vim;

        final ProxySoftwareInformation proxySoftwareInformation = params.getProxySoftwareInformation();
        // With no proxy information the field is null; otherwise only the application name and
        // software version are copied.
        final _vf_POIProxySoftware proxySoftware = proxySoftwareInformation == null ? null : new _vf_POIProxySoftware();
        if (proxySoftware != null) {
            proxySoftware.ApplicationName = proxySoftwareInformation.getApplicationName();
            proxySoftware.SoftwareVersion = proxySoftwareInformation.getSoftwareVersion();
        }
        loginRequest._vf_POIProxySoftware = proxySoftware;

        _vf_Credentials gatewayCredentials = null;
        final Credentials credentials = params.getGatewayLoginCredentials();
        if (credentials != null) {
            // Only UserPassCredentials is mapped, becoming a PlaintextUserPass entry with the user
            // id and password copied as given; any other credentials type is logged and leaves
            // gatewayCredentials null.
            if (credentials instanceof UserPassCredentials) {
                UserPassCredentials userPass = (UserPassCredentials) credentials;
                gatewayCredentials = new _vf_Credentials();
                gatewayCredentials.CredentialsType = CredentialsType.PlaintextUserPass;
                gatewayCredentials.PlaintextUserPass = new PlaintextUserPass();
                gatewayCredentials.PlaintextUserPass.UserID = userPass.getUserId();
                gatewayCredentials.PlaintextUserPass.PlaintextPassword = userPass.getPassword();
            } else {
                // log only the type, the object may carry secrets
                logger.error("Unknown credentials type: {}", credentials.getClass().getName());
            }
        }

        // Null when the parameters hold no credentials or an unsupported type.
        loginRequest._vf_GatewayLoginCredentials = gatewayCredentials;

        // The body is attached last, so the returned request always holds both the header and the
        // LoginRequest.
        request.LoginRequest = loginRequest;
        return request;
    }


}
