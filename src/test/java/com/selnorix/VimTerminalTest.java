/*
 * Runs each plugin action through execute just as Cordova's bridge would, on a Robolectric
 * activity, with the real SDK talking to the terminal that RunningTerminal provides. Every call
 * gets a Results collector that gathers the PluginResults it receives. Tests then wait for results
 * tagged with a given origin. The helpers ready and loggedIn bring the SDK up to a ready or
 * logged-in terminal. The global callback is registered first, so that terminal-wide events land
 * in the global field. Lines printed to the terminal's console steer what the terminal does next,
 * such as maintenance, barcode, abort or delay.
 */
package com.selnorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.solralio.vim.internal.config.ConfigHolder;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import terminal.RunningTerminal;

/**
 * The plugin's actions, called as Cordova's bridge calls them, through the real SDK against the
 * terminal stand-in (which asks for a reference during each payment).
 */
@RunWith(RobolectricTestRunner.class)
public class VimTerminalTest {
    /**
     * Argument array for initialiseVim; its ecrId "1" is what the timeout test expects back in
     * TimeoutReason.
     */
    private static final String INIT = "[{\"currency\":\"EUR\",\"language\":\"English\",\"terminalNr\":1,\"storeNr\":1,\"ecrId\":\"1\"}]";
    private static final String LOGIN = "[{\"globalUniqueEcrId\":\"G1\",\"language\":\"English\"}]";
    /**
     * Console of the running terminal; each println sends the terminal one instruction line.
     */
    private PrintStream terminal;
    private VimTerminal plugin;
    /**
     * Collector of the globalCallback action; it gets the events that belong to no single call,
     * such as onTerminalReady, input requests and logout results.
     */
    private Results global;
    /**
     * Set once initialiseVim has been called, so tearDown knows the SDK needs destroying.
     */
    private boolean initialised;

    @Before
    public void setUp() throws Exception {
        // The console is obtained before the plugin exists, so the terminal is running before any
        // test starts the SDK.
        terminal = RunningTerminal.console();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        plugin = new VimTerminal();
        // Initialises the plugin as the bridge does; the null argument is the web view, which
        // these tests do not use.
        plugin.privateInitialize("VimTerminal", new CordovaInterfaceImpl(activity), null, new CordovaPreferences());
    }

    @After
    public void tearDown() throws Exception {
        // Destroying only after initialiseVim stops the SDK and frees its listening port, so the
        // next test can start it again. Destroying without initialising gives an error, as
        // harmlessMistakesGetTheirErrorAnswer shows.
        if (initialised) {
            execute("destroy", "[]");
        }
    }

    @Test
    public void echoAnswersThePhrase() throws Exception {
        assertEquals("hello", execute("echo", "[\"hello\"]").poll().getStrMessage());
    }

    @Test
    public void getLogPathGivesTheLogFolder() throws Exception {
        // The log folder is VimLogs under the app's files folder.
        assertTrue(logDir().getPath().endsWith("files" + File.separator + "VimLogs"));
    }

    @Test
    public void lsListsTheLogFolder() throws Exception {
        writeLog("a.log", "x");
        // ls answers a JSON array of the names in the log folder.
        assertEquals("[\"a.log\"]", execute("ls", "[]").poll().getStrMessage());
    }

    @Test
    public void catReadsALogFile() throws Exception {
        writeLog("a.log", "line one");
        assertEquals("line one", execute("cat", "[\"a.log\"]").poll().getStrMessage());
    }

    @Test
    public void getBytesReadsALogFileAsBinary() throws Exception {
        writeLog("a.log", "bytes");
        PluginResult result = execute("getBytes", "[\"a.log\"]").poll();
        assertEquals(PluginResult.MESSAGE_TYPE_ARRAYBUFFER, result.getMessageType());
        // A result of type ARRAYBUFFER carries its bytes Base64-encoded in getMessage, so the test
        // decodes them with the MIME decoder before comparing the text.
        assertEquals("bytes", new String(Base64.getMimeDecoder().decode(result.getMessage()), StandardCharsets.UTF_8));
    }

    @Test
    public void logFolderActionsRefusePathsOutsideIt() throws Exception {
        writeLog("a.log", "x");
        // VimLogs2 sits next to the log folder, and its name begins with the log folder's name.
        // "../VimLogs2" must be refused even though its path starts with the folder's path as
        // text.
        new File(logDir().getParentFile(), "VimLogs2").mkdirs();
        assertError("ls ERROR: Path is outside the log directory: ..", execute("ls", "[\"..\"]"));
        assertError("cat ERROR: Path is outside the log directory: ../VimLogs2", execute("cat", "[\"../VimLogs2\"]"));
        assertError("getBytes ERROR: Path is outside the log directory: ../../a.log",
                execute("getBytes", "[\"../../a.log\"]"));
    }

    @Test
    public void harmlessMistakesGetTheirErrorAnswer() throws Exception {
        assertError("cat ERROR: missing filename", execute("cat", "[]"));
        assertError("getBytes ERROR: missing filename", execute("getBytes", "[]"));
        // Before initialiseVim, destroy, login and sendInput each answer with an error instead of
        // throwing.
        assertTrue(execute("destroy", "[]").poll().getStrMessage().startsWith("Vim destroy ERROR"));
        assertEquals(PluginResult.Status.ERROR.ordinal(), execute("login", LOGIN).poll().getStatus());
        assertEquals(PluginResult.Status.ERROR.ordinal(), execute("sendInput", "[{\"key\":\"none\",\"input\":\"x\"}]").poll().getStatus());
        // Unknown actions make execute return false. The execute helper asserts true, so this call
        // goes to the plugin directly.
        assertFalse(plugin.execute("nothing", new JSONArray(), new CallbackContext("nothing", null)));
    }

    @Test
    public void initialiseVimStartsTheSdkAndAcceptsTheTerminal() throws Exception {
        Results init = execute("initialiseVim", INIT);
        initialised = true;
        assertTrue(await(init, "initialiseVim").getString("message").startsWith("Vim initialised"));
        // The init callback gets the terminal's connect event and then its ready event, both after
        // the initialiseVim answer. The serial number in the event must match the terminal's.
        JSONObject connect = await(init, "onTerminalConnect:TerminalConnectEvent");
        assertEquals(RunningTerminal.SERIAL, connect.getJSONObject("data").getJSONObject("terminalInformation").getString("serialNumber"));
        await(init, "onTerminalReady:TerminalConnectEvent");
        // A non-empty LRSLOG.log shows that the SDK writes its log into the folder that getLogPath
        // reports.
        assertTrue(new File(logDir(), "LRSLOG.log").length() > 0);
    }

    @Test
    public void globalCallbackHearsTerminalEvents() throws Exception {
        global = execute("globalCallback", "[]");
        // Registering the global callback answers at once with an empty message and keeps the
        // callback for later events.
        assertEquals("", await(global, "globalCallback").getString("message"));
        execute("initialiseVim", INIT);
        initialised = true;
        await(global, "onTerminalReady:TerminalConnectEvent");
    }

    @Test
    public void loginSucceedsOnTheReadyTerminal() throws Exception {
        ready();
        JSONObject login = await(execute("login", LOGIN), "onSuccess:LoginResult");
        assertEquals(RunningTerminal.SERIAL, login.getJSONObject("data").getString("terminalId"));
        // Build.MODEL reaches the SDK's SystemInformation only through the Android collector,
        // since the common collector leaves deviceModel null. This shows the Android collector ran
        // under Robolectric.
        assertEquals(Build.MODEL, ConfigHolder.getInstance().getSystemInformation().getDeviceModel());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        loggedIn();
        // Logout first answers its own call, then reports success to the global callback.
        assertEquals("Waiting for logout", await(execute("logout", "[]"), "logout").getString("message"));
        await(global, "onSuccess:LogoutResult");
        execute("logout", "[]");
        // A second logout while logged out reports onFailure to global with error LoggedOut; its
        // own Results are not looked at.
        assertEquals("LoggedOut", await(global, "onFailure:LogoutFailureResult").getJSONObject("data").getString("error"));
    }

    @Test
    public void destroyFreesThePortForAnotherStart() throws Exception {
        ready();
        assertEquals("Vim destroy OK", execute("destroy", "[]").poll().getStrMessage());
        // A second ready() would fail to start if destroy had left the listening port bound.
        ready();
    }

    @Test
    public void saleAnswersTheInputRequestAndReturnsTheReceiptText() throws Exception {
        loggedIn();
        // Subtotal 10 and amount 10 make a SALE; the terminal's input request is answered with
        // REF42, which must then appear on the receipt text.
        JSONObject data = pay("R1", "10", "10", "0", "REF42").getJSONObject("data");
        assertTrue(data.getString("printText").contains("10.0 EUR"));
        assertTrue(data.getString("printText").contains("REF42"));
        assertEquals("Purchase", data.getString("transactionType"));
        assertTrue(data.getBoolean("online"));
        await(global, "onDisplayRequest:DisplayRequestData");
        await(global, "onPrintRequest:PrintRequestData,PrintReceiver");
        await(global, "onCardEvent:CardEvent");
    }

    @Test
    public void saleWithCashbackCarriesTheCashback() throws Exception {
        loggedIn();
        JSONObject data = pay("R2", "20", "20", "5", "CB").getJSONObject("data");
        // compareTo ignores scale, so 5 and 5.0 count as equal whatever form the result's JSON
        // number takes.
        assertEquals(0, new BigDecimal("5").compareTo(new BigDecimal(data.get("cashbackAmount").toString())));
    }

    @Test
    public void negativeAmountIsAReturn() throws Exception {
        loggedIn();
        // A negative amount (-7.5 against subtotal 10) is a RETURN, and the result reports it as
        // Refund.
        assertEquals("Refund", pay("R3", "10", "-7.5", "0", "RET").getJSONObject("data").getString("transactionType"));
    }

    @Test
    public void negatedLastSaleIsItsReversal() throws Exception {
        loggedIn();
        pay("R4", "12", "12", "0", "SALE");
        // Same receipt R4 with the amount negated (-12 after a 12 sale) is reported as a Reversal,
        // not as the Refund a plain negative amount gives.
        Results reversal = execute("startTransaction", transaction("R4", "12", "-12", "0"));
        assertEquals("Reversal", await(reversal, "onSuccess:TransactionResult").getJSONObject("data").getString("transactionType"));
    }

    @Test
    public void cashbackAndWithdrawAreRefused() throws Exception {
        // Amount 120 over subtotal 100 is CASHBACK and subtotal 0 with amount 5 is WITHDRAW. Both
        // are refused in the call's own answer, with no SDK started in this test.
        assertEquals("CASHBACK is not supported",
                await(execute("startTransaction", transaction("R5", "100", "120", "0")), "startTransaction").getString("message"));
        assertEquals("WITHDRAW is not supported",
                await(execute("startTransaction", transaction("R6", "0", "5", "0")), "startTransaction").getString("message"));
    }

    @Test
    public void getTransactionTypeClassifiesByAmountAndSubtotal() {
        // Cases as asserted: negative amount gives RETURN; amount above subtotal gives CASHBACK;
        // zero subtotal with a positive amount gives WITHDRAW; zero amount, and amount equal to
        // subtotal, both give SALE.
        assertEquals(TransactionType.RETURN, plugin.getTransactionType(new BigDecimal("-10.0"), BigDecimal.TEN));
        assertEquals(TransactionType.CASHBACK, plugin.getTransactionType(new BigDecimal("120"), new BigDecimal("100")));
        assertEquals(TransactionType.WITHDRAW, plugin.getTransactionType(BigDecimal.ONE, BigDecimal.ZERO));
        assertEquals(TransactionType.SALE, plugin.getTransactionType(BigDecimal.ZERO, new BigDecimal("100")));
        assertEquals(TransactionType.SALE, plugin.getTransactionType(new BigDecimal("100"), new BigDecimal("100")));
    }

    @Test
    public void terminalEventsReachGlobal() throws Exception {
        loggedIn();
        // Each line makes the terminal send one event. reject and disconnect end up as a
        // communication error and a connection change.
        for (String line : new String[]{"maintenance", "barcode 4006381333931", "wakeup search", "reject", "disconnect"}) {
            terminal.println(line);
        }
        Set<String> expected = Set.of("onTerminalMaintenanceEvent:MaintenanceEvent",
                "onBarcodeScanEvent:BarcodeScanEvent", "onAccountSearchEvent:AccountSearchEvent",
                "onCommunicationErrorEvent:CommunicationErrorEvent", "onConnectionChangedEvent:ConnectionChangedEvent");
        // A Set has no order, but take searches all results received so far, so the events can be
        // awaited in any order.
        for (String origin : expected) {
            await(global, origin);
        }
    }

    @Test
    public void abortedInputRequestReachesGlobal() throws Exception {
        loggedIn();
        // Amount 3 within subtotal 10 is a SALE, so the terminal asks for a reference; abort then
        // withdraws that input request.
        Results sale = execute("startTransaction", transaction("R7", "10", "3", "0"));
        String key = await(global, "onInputRequest:InputRequestData,InputReceiver").getString("message");
        terminal.println("abort");
        await(global, "onInputRequestAborted:InputRequestAbortedData");
        // Input sent after the abort, under the old key, must not prevent the sale from finishing
        // with success.
        execute("sendInput", "[{\"key\":\"" + key + "\",\"input\":\"late\"}]");
        await(sale, "onSuccess:TransactionResult");
    }

    @Test
    public void unansweredPaymentTimesOutToGlobal() throws Exception {
        loggedIn();
        // With the dialog off and a 65000 ms delay, the terminal sends no answer within the SDK's
        // timeout, so the test waits up to 75 seconds for onTimeout.
        terminal.println("dialog off");
        terminal.println("delay 65000");
        try {
            execute("startTransaction", transaction("R8", "10", "4", "0"));
            JSONObject timeout = await(global, "onTimeout:TimeoutReason", 75);
            assertEquals("1", timeout.getJSONObject("data").getString("ecrId"));
        } finally {
            terminal.println("dialog on");
            terminal.println("delay 300");
        }
    }

    @Test
    public void busyPortReachesGlobalAsVimError() throws Exception {
        // Holding port 9600, the default in TransportSettings, keeps the SDK from binding its
        // listener; the failure must reach global as onVimError.
        try (ServerSocket taken = new ServerSocket(9600)) {
            global = execute("globalCallback", "[]");
            execute("initialiseVim", INIT);
            initialised = true;
            await(global, "onVimError:VimErrorEvent");
        }
    }

    private Results execute(String action, String args) throws Exception {
        Results results = new Results();
        // The CallbackContext is built with no web view; every PluginResult sent to it goes into
        // this call's Results, in the order it arrives.
        assertTrue(plugin.execute(action, new JSONArray(args), new CallbackContext(action, null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results.add(result);
            }
        }));
        return results;
    }

    private void ready() throws Exception {
        // global is registered before initialiseVim so that it receives the ready event.
        global = execute("globalCallback", "[]");
        execute("initialiseVim", INIT);
        initialised = true;
        await(global, "onTerminalReady:TerminalConnectEvent");
    }

    private void loggedIn() throws Exception {
        ready();
        await(execute("login", LOGIN), "onSuccess:LoginResult");
    }

    /** A payment through the terminal's dialog: its input request is answered with the reference. */
    private JSONObject pay(String receipt, String subtotal, String amount, String cashback, String reference) throws Exception {
        Results sale = execute("startTransaction", transaction(receipt, subtotal, amount, cashback));
        // The input request's message is the key under which sendInput answers it; sendInput
        // echoes that key back when the answer is taken.
        String key = await(global, "onInputRequest:InputRequestData,InputReceiver").getString("message");
        assertEquals(key, execute("sendInput", "[{\"key\":\"" + key + "\",\"input\":\"" + reference + "\"}]").poll().getStrMessage());
        return await(sale, "onSuccess:TransactionResult");
    }

    private static String transaction(String receipt, String subtotal, String amount, String cashback) {
        // subtotal, amount and cashback go in unquoted, so they must be valid JSON numbers such as
        // -7.5.
        return "[{\"receiptId\":\"" + receipt + "\",\"subtotal\":" + subtotal + ",\"amount\":" + amount
                + ",\"cashBackAmount\":" + cashback + ",\"currency\":\"EUR\"}]";
    }

    private File logDir() throws Exception {
        // Each call asks the plugin afresh; nothing is cached between tests.
        return new File(execute("getLogPath", "[]").poll().getStrMessage());
    }

    private void writeLog(String name, String text) throws Exception {
        File dir = logDir();
        // The folder may not exist before the SDK has started, so it is created before writing.
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void assertError(String message, Results results) {
        PluginResult result = results.poll();
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertEquals(message, result.getStrMessage());
    }

    private static JSONObject await(Results results, String origin) throws Exception {
        // Twenty seconds by default; slower cases pass their own limit.
        return await(results, origin, 20);
    }

    private static JSONObject await(Results results, String origin, int seconds) throws Exception {
        // Returns null on timeout; the assertion then names the origin that never came.
        JSONObject found = results.take(origin, seconds * 1000L);
        assertNotNull("no " + origin, found);
        return found;
    }

    /** What one callback got, in order; a wait for one origin leaves the others for later waits. */
    private static final class Results {
        /**
         * Guarded by this object's monitor. add appends and wakes waiters; poll and take remove
         * entries.
         */
        private final List<PluginResult> received = new ArrayList<>();

        synchronized void add(PluginResult result) {
            received.add(result);
            notifyAll();
        }

        synchronized PluginResult poll() {
            // Takes the oldest result, whatever its kind, or null when none has come yet.
            return received.isEmpty() ? null : received.remove(0);
        }

        synchronized JSONObject take(String origin, long millis) throws Exception {
            long end = System.currentTimeMillis() + millis;
            // seen keeps its value across waits, so results already checked are not parsed again
            // and only new arrivals are examined. Every message scanned must be a JSON object with
            // an origin field.
            for (int seen = 0; ; ) {
                for (; seen < received.size(); seen++) {
                    JSONObject json = new JSONObject(received.get(seen).getStrMessage());
                    if (origin.equals(json.getString("origin"))) {
                        // Only the match is removed. Earlier, non-matching results stay in order
                        // for later calls.
                        received.remove(seen);
                        return json;
                    }
                }
                // The remaining time is computed again after each wake-up, so an early or spurious
                // notify cannot stretch the wait past the deadline.
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                // wait releases the monitor, which lets add run on the SDK's threads and notifyAll
                // wake this loop.
                wait(left);
            }
        }
    }
}
