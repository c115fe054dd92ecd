/*
 * Drives the SDK's terminal listener from the terminal side. Each test opens RawTerminal
 * connections to a Vim listening on PORT, then checks two things: the answers the SDK writes back
 * and the events the shared Recorder collects. The before method builds and initialises a Vim that
 * allows one connected terminal, and the after method uninitialises it, so every test starts with
 * no terminal attached. loggedIn chains three steps: identification, the ready event, and a login
 * whose response sets the terminal's capabilities. The print, input and response-matching tests
 * need that login before they send any command.
 */
package com.solralio.vim;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selnorix.VimBuilders;
import com.solralio.vim.api.Vim;
import com.solralio.vim.api.VimApi;
import com.solralio.vim.api.VimFactory;
import com.solralio.vim.api.common.BarcodeType;
import com.solralio.vim.api.common.LanguageType;
import com.solralio.vim.api.common.ServiceIdentificationType;
import com.solralio.vim.api.common.print.LinearBarcodePrintElement;
import com.solralio.vim.api.common.print.TextPrintElement;
import com.solralio.vim.api.configuration.VimConfig;
import com.solralio.vim.api.events.TerminalConnectEvent;
import com.solralio.vim.api.events.TerminalReadyEvent;
import com.solralio.vim.api.listeners.*;
import com.solralio.vim.api.parameters.InputParameters;
import com.solralio.vim.api.parameters.InputType;
import com.solralio.vim.api.parameters.PrintParameters;
import com.solralio.vim.api.results.AdminResult;
import com.solralio.vim.api.results.InputResult;
import com.solralio.vim.api.results.LoginResult;
import com.solralio.vim.api.results.PrintResult;
import com.solralio.vim.api.terminal_information.TerminalSubDeviceType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The rules under the commands, against a terminal the test plays over a raw socket on its own
 * port (never the terminal stand-in): the identification's accept and refusal paths, the capability
 * refusal, PrintDialog's batches, and the matching of responses by ServiceID and DeviceID.
 */
public class TerminalProtocolTest {
    /**
     * The fixed listening port, shared by the Vim configuration and every RawTerminal in this
     * class.
     */
    private static final int PORT = 9611;
    /**
     * The minimal response body that respond sends back as a successful answer to a request.
     */
    private static final String SUCCESS = "{\"Response\":{\"Result\":\"Success\"}}";
    /**
     * Recorder shared by the Vim and terminal-connect listeners. Tests await or poll
     * onTerminalConnect and onTerminalReady on it, and one test sets its rejectSerial before
     * identifying.
     */
    private final Recorder ecr = new Recorder();
    private Vim vim;

    @Before
    public void listen() throws Exception {
        // maxNumberOfConnectedTerminals(1) is why the second identification in
        // identificationIsAcceptedUntilTheMaximumIsConnected is refused. A new temporary log
        // directory is created for each test.
        vim = VimFactory.createVim(new VimConfig.Builder().logLocation(Files.createTempDirectory("vim-logs").toString())
                .terminalListeningPort(PORT).maxNumberOfConnectedTerminals(1).connectionBrokenDetection(false).build());
        // Both listeners are set before initialise, so they are in place when the first terminal
        // connects.
        vim.addVimListener(ecr.as(VimListener.class));
        vim.setTerminalConnectListener(ecr.as(TerminalConnectListener.class));
        vim.initialise();
    }

    @After
    public void stop() {
        // Stops the Vim so the next test's Vim can listen on PORT again.
        vim.unInitialise();
    }

    /**
     * Flattens a response to its Result, plus a space and the ErrorCondition when one is present.
     * For example, Result Failure with ErrorCondition Refusal gives "Failure Refusal", and a
     * response without ErrorCondition gives just "Success".
     */
    private static String result(JsonObject response) {
        JsonElement condition = response.get("ErrorCondition");
        return response.get("Result").getAsString() + (condition == null ? "" : " " + condition.getAsString());
    }

    /** Identifies t, takes the ready terminal's VimApi and logs ECR "1" in, the login response naming capabilities. */
    private VimApi loggedIn(RawTerminal t, String capabilities) throws Exception {
        // The ready event is awaited only after the identification answer, and login then goes
        // through the VimApi taken from that event.
        assertEquals("Success", result(t.identify("RAW-1", "2.0")));
        VimApi api = ecr.await("onTerminalReady", TerminalReadyEvent.class).getTerminal()
                .getVimApi(ecr.as(VimApiListener.class));
        Recorder r = new Recorder();
        api.login(VimBuilders.createLoginParameters("1", "S", LanguageType.English), r.as(LoginResultListener.class));
        // request() reads the login off the socket, and the answer splices capabilities into
        // POICapabilities. For example, "\"PrinterDocument\"" gives ["PrinterDocument"].
        t.respond(t.request(), "{\"Response\":{\"Result\":\"Success\"},\"POISystemData\":{\"POITerminalData\":"
                + "{\"POICapabilities\":[" + capabilities + "]}}}");
        // Returns only after the login listener reports success, so callers always start from a
        // logged-in terminal.
        r.await("onSuccess", LoginResult.class);
        return api;
    }

    /**
     * Gives the same ID in another letter case. An all-uppercase id comes back lowercased and
     * anything else comes back uppercased, so "ab12" gives "AB12" and "AB12" gives "ab12". An id
     * with no letters comes back unchanged.
     */
    private static String otherCase(String id) {
        String upper = id.toUpperCase();
        return upper.equals(id) ? id.toLowerCase() : upper;
    }

    @Test
    public void identificationIsAcceptedUntilTheMaximumIsConnected() throws Exception {
        // Both sockets are open before either one identifies, and with one terminal allowed, the
        // first identification takes the only place.
        try (RawTerminal first = new RawTerminal(PORT); RawTerminal second = new RawTerminal(PORT)) {
            assertEquals("Success", result(first.identify("RAW-1", "2.0")));
            assertEquals("RAW-1", ecr.await("onTerminalReady", TerminalReadyEvent.class).getTerminal()
                    .getTerminalInformation().getSerialNumber());
            // The second identification is answered with Failure Refusal, and its socket is
            // expected to be closed from the SDK side.
            assertEquals("Failure Refusal", result(second.identify("RAW-2", "2.0")));
            assertTrue(second.closedBySdk());
        }
    }

    @Test
    public void aSubDeviceWithoutATypeIsAcceptedAsUnknown() throws Exception {
        try (RawTerminal t = new RawTerminal(PORT)) {
            // The identification is written by hand so that the SubDevice entry can carry an ID
            // without a Type.
            t.writeTip("{\"POIIdentificationRequest\":{\"Protocol\":{\"Name\":\"EPAS\",\"Version\":\"2.0\"},"
                    + "\"POITerminal\":{\"POISerialNumber\":\"RAW-3\",\"SubDevice\":[{\"ID\":\"PED\"}]}}}");
            // A sub-device with no Type is reported as TerminalSubDeviceType.Unknown, and the
            // terminal still becomes ready.
            assertEquals(TerminalSubDeviceType.Unknown, ecr.await("onTerminalReady", TerminalReadyEvent.class)
                    .getTerminal().getTerminalInformation().getSubDevices().get(0).getType());
        }
    }

    @Test
    public void identificationIsRefusedByTheEcrOrForAnUnknownProtocol() throws Exception {
        // Set on the recorder before the terminal identifies. The test expects RAW-9's
        // identification to be refused.
        ecr.rejectSerial = "RAW-9";
        try (RawTerminal t = new RawTerminal(PORT)) {
            assertEquals("Failure Refusal", result(t.identify("RAW-9", "2.0")));
        }
        // A connect event is still raised for the refused RAW-9. Taking it here leaves the later
        // poll to see only what RAW-8 causes.
        ecr.await("onTerminalConnect", TerminalConnectEvent.class);
        try (RawTerminal t = new RawTerminal(PORT)) {
            // Protocol version 3.0 is answered with Failure UnavailableService.
            assertEquals("Failure UnavailableService", result(t.identify("RAW-8", "3.0")));
        }
        // The 300 ms poll shows that the unknown protocol raised no connect event. The ready check
        // needs no wait, because neither terminal became ready.
        assertNull(ecr.poll("onTerminalConnect", TerminalConnectEvent.class, 300));
        assertNull(ecr.poll("onTerminalReady", TerminalReadyEvent.class, 0));
    }

    @Test
    public void anIncompleteTipFrameIsAnsweredWithAFormatErrorAfterFiveSeconds() throws Exception {
        try (RawTerminal t = new RawTerminal(PORT)) {
            // The start time is taken before writing, so the elapsed check covers the whole wait
            // for the format error.
            long start = System.currentTimeMillis();
            // These bytes start a frame but never complete it. Nothing more is written, so the SDK
            // can only answer once its reception timeout runs out.
            t.writeRaw(new byte[]{0, 0, 0, 40, 0, 0, 0, 1, '{'});
            byte[] answer = t.next();
            // The 4500 ms lower bound sits below the five seconds in the test's name, leaving a
            // margin.
            assertTrue(System.currentTimeMillis() - start >= 4500);
            // The first four bytes of the answer are its length prefix, so they are skipped before
            // the JSON is searched for MessageFormat.
            assertTrue(new String(answer, 4, answer.length - 4).contains("\"ErrorCondition\":\"MessageFormat\""));
            assertTrue(t.closedBySdk());
        }
    }

    @Test
    public void printAndBarcodeInputAreRefusedUnlessTheTerminalReportedThem() throws Exception {
        try (RawTerminal t = new RawTerminal(PORT)) {
            // The login reports neither PrinterDocument nor BarcodeScan, and the two commands
            // below are expected to be refused for it.
            VimApi api = loggedIn(t, "\"PrinterReceipt\",\"CashierDisplay\"");
            Recorder r = new Recorder();
            api.print(new PrintParameters.Builder().ecrId("1").addPrintElement(new TextPrintElement.Builder().text("x")
                    .build()).build(), r.as(PrintResultListener.class));
            // The refusal comes back as a NotSupported error on the print listener, without the
            // test answering any request.
            assertEquals("NotSupported", r.awaitError());
            api.requestInput(new InputParameters.Builder().ecrId("1").inputType(InputType.Barcode).build(),
                    r.as(InputResultListener.class));
            assertEquals("NotSupported", r.awaitError());
        }
    }

    @Test
    public void printSendsEachRunOfTextLinesAsOneRequestAndEachBarcodeAlone() throws Exception {
        try (RawTerminal t = new RawTerminal(PORT)) {
            // PrinterDocument is the capability that lets print go to the terminal.
            VimApi api = loggedIn(t, "\"PrinterDocument\"");
            Recorder r = new Recorder();
            // Four elements go in: text A, text B, barcode X1, and text C after the barcode.
            api.print(new PrintParameters.Builder().ecrId("1")
                    .addPrintElement(new TextPrintElement.Builder().text("A").build())
                    .addPrintElement(new TextPrintElement.Builder().text("B").build())
                    .addPrintElement(new LinearBarcodePrintElement.Builder().type(BarcodeType.Code128).value("X1").build())
                    .addPrintElement(new TextPrintElement.Builder().text("C").build())
                    .build(), r.as(PrintResultListener.class));
            List<String> printed = new ArrayList<>();
            // Exactly three requests are read. The adjacent lines A and B share one, the barcode
            // gets its own, and C after it starts a new one.
            for (int i = 0; i < 3; i++) {
                JsonObject request = t.request();
                JsonObject content = request.getAsJsonObject("PrintRequest").getAsJsonObject("PrintOutput")
                        .getAsJsonObject("OutputContent");
                StringBuilder batch = new StringBuilder();
                if (content.has("OutputText")) {
                    // Concatenates the Text of each OutputText entry in order, so the first batch
                    // reads "AB".
                    content.getAsJsonArray("OutputText").forEach(l -> batch.append(l.getAsJsonObject().get("Text").getAsString()));
                }
                if (content.has("OutputBarcode")) {
                    batch.append("barcode ").append(content.getAsJsonObject("OutputBarcode").get("BarcodeValue").getAsString());
                }
                printed.add(batch.toString());
                // This is checked before each batch is answered, the third included, so the
                // PrintResult must not arrive while any batch is still unanswered.
                assertNull("no result before the last batch", r.poll("onSuccess", PrintResult.class, 0));
                t.respond(request, SUCCESS);
            }
            assertEquals(List.of("AB", "barcode X1", "C"), printed);
            // The single PrintResult comes only after all three responses and carries the ECR ID
            // "1".
            assertEquals("1", r.await("onSuccess", PrintResult.class).getEcrId());
        }
    }

    @Test
    public void aResponseIsTakenOnlyWhenItsServiceIdOrDeviceIdMatchesInAnyCase() throws Exception {
        try (RawTerminal t = new RawTerminal(PORT)) {
            VimApi api = loggedIn(t, "\"BarcodeScan\"");
            Recorder r = new Recorder();
            // The admin request goes out first, so its ServiceID can be read from the copy the
            // terminal receives.
            api.admin(VimBuilders.createAdminParameters("1", ServiceIdentificationType.PrintLastReceipt),
                    r.as(AdminResultListener.class));
            JsonObject admin = t.request();
            // An answer whose ServiceID matches nothing is ignored; the 500 ms poll shows no
            // success came from it.
            t.respond(admin, SUCCESS, "ServiceID", "Q000000000");
            assertNull(r.poll("onSuccess", AdminResult.class, 500));
            // The same answer carrying the request's own ServiceID, in the other letter case, is
            // taken, so the match ignores case.
            t.respond(admin, SUCCESS, "ServiceID",
                    otherCase(admin.getAsJsonObject("MessageHeader").get("ServiceID").getAsString()));
            r.await("onSuccess", AdminResult.class);

            // r is reused as the input listener, because the admin success has already been taken
            // from it.
            api.requestInput(new InputParameters.Builder().ecrId("1").inputType(InputType.Barcode).build(),
                    r.as(InputResultListener.class));
            JsonObject input = t.request();
            String scanned = "{\"InputResult\":{\"Response\":{\"Result\":\"Success\"},\"Input\":{\"InputCommand\":"
                    + "\"Barcode\",\"_vf_OutputBarcode\":{\"BarcodeType\":\"EAN13\",\"BarcodeValue\":\"4006381333931\"}}}}";
            // Device requests are matched on DeviceID rather than ServiceID, and the non-matching
            // answer is ignored like the admin one above.
            t.respond(input, scanned, "DeviceID", "Q000000000");
            assertNull(r.poll("onSuccess", InputResult.class, 500));
            t.respond(input, scanned, "DeviceID",
                    otherCase(input.getAsJsonObject("MessageHeader").get("DeviceID").getAsString()));
            // The scanned value is read from the _vf_OutputBarcode object in the input result.
            assertEquals("4006381333931", r.await("onSuccess", InputResult.class).getBarcode().getValue());
        }
    }
}
