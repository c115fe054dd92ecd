/*
 * Stand-in for the payment terminal device, which this machine lacks.
 *
 * It plays the terminal's side of the link to the ECR (the SDK): it connects to the ECR's host and
 * port, identifies itself by TIP and then answers EPAS requests from its own state (sessions,
 * transactions, reconciliation totals). It is its own code: it builds and reads every message as
 * a Gson tree with the wire field names and shares no class with the SDK, so both sides check
 * each other. Every frame it sends and receives is printed; a line typed on standard input sends
 * an EventNotification ("help" lists them).
 *
 * Start: java terminal.PaymentTerminal [serial] [--host H] [--port P] [--dialog] [--delay MS]
 *        [--once] [--hide-keepalive]   (or -Dterminal.host, -Dterminal.port, -Dterminal.serial,
 *        -Dterminal.dialog=true, -Dterminal.delay)
 */
package terminal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

/**
 * The payment terminal stand-in: one TCP connection to the ECR at a time, reconnecting when it
 * drops (unless --once), stopping when the ECR rejects its identification.
 */
public final class PaymentTerminal {

    private static final Gson GSON = new Gson();
    private static final long KEEP_ALIVE_MS = 3000;
    private static final int INPUT_TIME_S = 60;
    /** Marker put into a dialog's inbox when the ECR aborts it. */
    private static final JsonObject ABORT = new JsonObject();
    private static final BigDecimal START_BALANCE = new BigDecimal("1000.00");
    /** Test cards the terminal "reads" in turn: brand, masked PAN. */
    private static final String[][] CARDS = {
            {"VISA", "476173******0010"}, {"MasterCard", "541333******4111"}, {"Maestro", "679999******0019"}};

    // settings: command-line options, else system properties, else defaults
    private String host = System.getProperty("terminal.host", "127.0.0.1");
    private int port = Integer.getInteger("terminal.port", 9600);
    private String serial = System.getProperty("terminal.serial", "12345678");
    private volatile boolean dialog = Boolean.getBoolean("terminal.dialog");
    private volatile long delayMs = Long.getLong("terminal.delay", 1500L);
    private boolean once;
    private boolean hideKeepAlive;

    private final Object sendLock = new Object();
    private volatile DataOutputStream out;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    // ---- terminal state ----
    private final Map<String, Boolean> loggedIn = new ConcurrentHashMap<>();
    private volatile String lastSaleId;
    private volatile String lastReceived;
    private volatile Dialog current;
    private final Map<String, Txn> transactions = new LinkedHashMap<>();
    /** ServiceID -> the whole SaleToPOIResponse sent for it (payments and reversals). */
    private final Map<String, JsonObject> answered = new HashMap<>();
    private String lastTransactionServiceId;
    private final List<Txn> sinceReconciliation = new ArrayList<>();
    private JsonObject lastReconciliation;
    private int reconciliationId = 1;
    private int counter;
    private int cardIndex;
    private final Map<String, BigDecimal> balances = new HashMap<>();

    /** A payment, refund or reversal the terminal holds. */
    private static final class Txn {
        String poiId, timeStamp, kind, currency, card, pan, approval; // kind: Normal, Refund, ReverseDebit, ReverseCredit
        BigDecimal amount, cashback;
        JsonObject acquirerId, saleData;
        boolean reversed;
    }

    /** A service or device dialog in progress, which an Abort can end. */
    private static final class Dialog {
        final String serviceId;
        final String deviceId;
        volatile String awaitedDeviceId;
        final BlockingQueue<JsonObject> inbox = new LinkedBlockingQueue<>();

        Dialog(String serviceId, String deviceId) {
            this.serviceId = serviceId;
            this.deviceId = deviceId;
        }

        /** Waits up to ms; returns null when the time passes, ABORT on abort, else the response. */
        JsonObject await(long ms) throws InterruptedException {
            return inbox.poll(ms, TimeUnit.MILLISECONDS);
        }
    }

    public static void main(String[] args) throws Exception {
        PaymentTerminal t = new PaymentTerminal();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--host": t.host = args[++i]; break;
                case "--port": t.port = Integer.parseInt(args[++i]); break;
                case "--serial": t.serial = args[++i]; break;
                case "--dialog": t.dialog = true; break;
                case "--delay": t.delayMs = Long.parseLong(args[++i]); break;
                case "--once": t.once = true; break;
                case "--hide-keepalive": t.hideKeepAlive = true; break;
                case "--help":
                    System.out.println("usage: terminal.PaymentTerminal [serial] [--host H] [--port P] [--dialog]"
                            + " [--delay MS] [--once] [--hide-keepalive]");
                    return;
                default: t.serial = args[i];
            }
        }
        t.run();
    }

    // ---- Connection, TIP and framing ----

    private void run() throws InterruptedException {
        log("terminal " + serial + " -> ECR " + host + ":" + port + (dialog ? " (dialog on)" : ""));
        Thread console = new Thread(this::readConsole, "console");
        console.setDaemon(true);
        console.start();
        boolean waiting = false;
        while (true) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(host, port), 2000);
            } catch (IOException e) {
                closeQuietly(socket);
                if (!waiting) {
                    log("ECR not listening yet (" + e.getMessage() + "), retrying...");
                    waiting = true;
                }
                Thread.sleep(1000);
                continue;
            }
            waiting = false;
            log("connected to " + host + ":" + port);
            boolean accepted = session(socket);
            closeQuietly(socket);
            out = null;
            Dialog d = current;
            if (d != null) {
                d.inbox.add(ABORT);
            }
            if (!accepted) {
                log("identification not accepted, stopping");
                System.exit(2);
            }
            log("connection closed");
            if (once) {
                System.exit(0);
            }
            Thread.sleep(1000);
        }
    }

    /** One connection: TIP, then EPAS until it closes. Returns false when TIP was not accepted. */
    private boolean session(Socket socket) {
        ScheduledExecutorService keepAlive = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            JsonObject tip = obj("POIIdentificationRequest", obj(
                    "Protocol", obj("Name", "EPAS", "Version", "2.0"),
                    "POITerminal", obj("POISerialNumber", serial,
                            "SubDevice", arr(obj("Type", "Hardware", "ID", "PED-" + serial),
                                    obj("Type", "Logical", "ID", "APP-1")))));
            sendTip(tip);
            while (true) {
                byte[] frame = readFrame(in);
                if (frame.length == 0) {
                    logKeepAlive("<-");
                    continue;
                }
                int version = ((frame[0] & 0xff) << 24) | ((frame[1] & 0xff) << 16) | ((frame[2] & 0xff) << 8) | (frame[3] & 0xff);
                String text = new String(frame, 4, frame.length - 4, StandardCharsets.UTF_8);
                log("<- TIP v" + version + " " + text);
                JsonObject response = obj(parse(text), "POIIdentificationResponse", "Response");
                if (!"Success".equals(str(response, "Result"))) {
                    log("TIP answer: " + str(response, "Result") + " " + str(response, "ErrorCondition"));
                    return false;
                }
                break;
            }
            log("identification accepted, EPAS follows on this connection");
            keepAlive = Executors.newSingleThreadScheduledExecutor();
            keepAlive.scheduleAtFixedRate(() -> send(new byte[0]), KEEP_ALIVE_MS, KEEP_ALIVE_MS, TimeUnit.MILLISECONDS);
            while (true) {
                byte[] frame = readFrame(in);
                if (frame.length == 0) {
                    logKeepAlive("<-");
                } else {
                    String text = new String(frame, StandardCharsets.UTF_8);
                    log("<- " + text);
                    onMessage(text);
                }
            }
        } catch (EOFException e) {
            return true;
        } catch (IOException e) {
            log("connection error: " + e.getMessage());
            return true;
        } finally {
            if (keepAlive != null) {
                keepAlive.shutdownNow();
            }
        }
    }

    private static byte[] readFrame(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0 || length > 10_000_000) {
            throw new IOException("bad frame length " + length);
        }
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }

    private void sendTip(JsonObject message) {
        String text = GSON.toJson(message);
        byte[] json = text.getBytes(StandardCharsets.UTF_8);
        byte[] framed = new byte[json.length + 4];
        framed[3] = 1;
        System.arraycopy(json, 0, framed, 4, json.length);
        log("-> TIP v1 " + text);
        send(framed);
    }

    /** Sends one EPAS message (a SaleToPOIRequest or SaleToPOIResponse envelope). */
    private void sendMessage(JsonObject envelope) {
        String text = GSON.toJson(envelope);
        log("-> " + text);
        send(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes one frame: 4-byte big-endian length, then the data; empty data is a keep-alive. */
    private void send(byte[] data) {
        synchronized (sendLock) {
            DataOutputStream o = out;
            if (o == null) {
                log("not connected, frame dropped");
                return;
            }
            try {
                o.writeInt(data.length);
                o.write(data);
                o.flush();
                if (data.length == 0) {
                    logKeepAlive("->");
                }
            } catch (IOException e) {
                log("send failed: " + e.getMessage());
            }
        }
    }

    // ---- EPAS: dispatch of what the ECR sends ----

    private void onMessage(String text) {
        lastReceived = text;
        JsonObject root;
        try {
            root = parse(text);
        } catch (RuntimeException e) {
            sendReject("Message format error: " + e.getMessage(), text);
            return;
        }
        if (root.has("SaleToPOIResponse")) {
            onResponse(root.getAsJsonObject("SaleToPOIResponse"));
            return;
        }
        JsonObject request = obj(root, "SaleToPOIRequest");
        JsonObject header = obj(request, "MessageHeader");
        if (header == null) {
            sendReject("Message without SaleToPOIRequest/SaleToPOIResponse or MessageHeader", text);
            return;
        }
        String category = str(header, "MessageCategory");
        String saleId = str(header, "SaleID");
        if (saleId != null) {
            lastSaleId = saleId;
        }
        if ("Abort".equals(category)) {
            abort(request);
            return;
        }
        if (!"Login".equals(category) && !Boolean.TRUE.equals(loggedIn.get(String.valueOf(saleId)))) {
            respond(request, failure("LoggedOut", "ECR " + saleId + " is not logged in"));
            return;
        }
        switch (String.valueOf(category)) {
            case "Login": login(request); break;
            case "Logout": logout(request); break;
            case "Payment": startDialog(request, new Dialog(str(header, "ServiceID"), null), this::payment); break;
            case "Reversal": reversal(request); break;
            case "TransactionStatus": transactionStatus(request); break;
            case "Admin": admin(request); break;
            case "Reconciliation": reconciliation(request); break;
            case "CardAcquisition": cardAcquisition(request); break;
            case "EnableService": enableService(request); break;
            case "BalanceInquiry": balanceInquiry(request); break;
            case "AccountSelection": accountSelection(request); break;
            case "AccountOperationSelection": accountOperationSelection(request); break;
            case "Print": print(request); break;
            case "Input": startDialog(request, new Dialog(null, str(header, "DeviceID")), this::input); break;
            default:
                sendReject("Unsupported message category " + category, text);
        }
    }

    /** Runs a dialog (payment, device input) on the worker thread; one at a time. */
    private void startDialog(JsonObject request, Dialog d, BiConsumer<JsonObject, Dialog> task) {
        if (current != null) {
            respond(request, failure("Busy", "another dialog is in progress"));
            return;
        }
        current = d;
        worker.submit(() -> {
            try {
                task.accept(request, d);
            } catch (RuntimeException e) {
                log("error: " + e);
                e.printStackTrace(System.out);
                current = null;
            }
        });
    }

    /** A response from the ECR: handed to the dialog waiting for it, otherwise only printed. */
    private void onResponse(JsonObject response) {
        Dialog d = current;
        String deviceId = str(response, "MessageHeader", "DeviceID");
        if (d != null && deviceId != null && deviceId.equals(d.awaitedDeviceId)) {
            d.inbox.add(response);
        }
    }

    private void abort(JsonObject request) {
        JsonObject ref = obj(request, "AbortRequest", "MessageReference");
        String serviceId = str(ref, "ServiceID");
        String deviceId = str(ref, "DeviceID");
        Dialog d = current;
        boolean matches = d != null && ((serviceId == null && deviceId == null)
                || (serviceId != null && serviceId.equalsIgnoreCase(d.serviceId))
                || (deviceId != null && deviceId.equalsIgnoreCase(d.deviceId)));
        if (matches) {
            log("abort: ending the dialog in progress (" + str(request, "AbortRequest", "AbortReason") + ")");
            d.inbox.add(ABORT);
        } else {
            sendEvent("Completed", "Nothing to abort: the referenced message was already completed", null, null);
        }
    }

    // ---- Service requests ----

    private void login(JsonObject request) {
        String saleId = str(request, "MessageHeader", "SaleID");
        loggedIn.put(String.valueOf(saleId), Boolean.TRUE);
        respond(request, obj("Response", obj("Result", "Success"),
                "POISystemData", obj(
                        "DateTime", now(),
                        "POISoftware", obj("ManufacturerID", "Stand-in", "ApplicationName", "PaymentTerminal",
                                "SoftwareVersion", "1.0"),
                        "POITerminalData", obj("TerminalEnvironment", "Attended",
                                "POICapabilities", arr("CashierDisplay", "CustomerDisplay", "CashierInput", "CustomerInput",
                                        "PrinterReceipt", "PrinterDocument", "BarcodeScan", "ICC", "EMVContactless", "MagStripe"),
                                "POISerialNumber", serial),
                        "POIStatus", obj("GlobalStatus", "OK", "PrinterStatus", "OK"))));
    }

    private void logout(JsonObject request) {
        loggedIn.put(String.valueOf(str(request, "MessageHeader", "SaleID")), Boolean.FALSE);
        respond(request, obj("Response", obj("Result", "Success")));
    }

    /** Purchase or refund, on the worker thread: card in, optional dialog, print, answer, card out. */
    private void payment(JsonObject request, Dialog d) {
        try {
            JsonObject header = obj(request, "MessageHeader");
            JsonObject body = obj(request, "PaymentRequest");
            JsonObject amounts = obj(body, "PaymentTransaction", "AmountsReq");
            BigDecimal amount = dec(amounts, "RequestedAmount");
            BigDecimal cashback = dec(amounts, "CashBackAmount");
            String currency = str(amounts, "Currency");
            String paymentType = str(body, "PaymentData", "PaymentType");
            if (paymentType == null) {
                paymentType = "Normal";
            }
            // The card here is taken in turn from the fixed CARDS list on each payment, with no
            // card reader involved, so three payments in a row report the first, second and third
            // entries and the fourth starts over at the first; a real terminal reports whichever
            // card the customer actually presents.
            String[] card = nextCard();
            sendEvent("CardInserted", card[0] + " " + card[1], null, null);

            String error = null;
            String reason = null;
            String entered = null;
            if (dialog) {
                sendDevice(header, "Display", "DisplayRequest", obj("DisplayOutput", arr(obj(
                        "ResponseRequiredFlag", true, "Device", "CustomerDisplay", "InfoQualify", "Display",
                        "OutputContent", textContent((isRefund(paymentType) ? "Refund " : "Pay ") + money(amount, currency),
                                "Card " + card[0] + " " + card[1])))));
                String inputId = sendDevice(header, "Input", "InputRequest", obj(
                        "DisplayOutput", obj("Device", "CashierDisplay", "InfoQualify", "Display",
                                "OutputContent", textContent("Enter a reference for the receipt")),
                        "InputData", obj("Device", "CashierInput", "InfoQualify", "Input", "InputCommand", "TextString",
                                "MaxInputTime", INPUT_TIME_S, "MinLength", 0, "MaxLength", 40)));
                d.awaitedDeviceId = inputId;
                JsonObject answer = d.await((INPUT_TIME_S + 10) * 1000L);
                d.awaitedDeviceId = null;
                if (answer == ABORT) {
                    sendEvent("Abort", "Input request aborted", null, null);
                    error = "Aborted";
                    reason = "aborted during input";
                } else if (answer == null) {
                    error = "Cancel";
                    reason = "no answer to the input request";
                } else {
                    JsonObject inputResult = obj(answer, "InputResponse", "InputResult");
                    if ("Success".equals(str(inputResult, "Response", "Result"))) {
                        entered = str(inputResult, "Input", "TextInput");
                    } else {
                        String condition = str(inputResult, "Response", "ErrorCondition");
                        error = condition == null ? "Cancel" : condition;
                        reason = "input answered with " + condition;
                    }
                }
            }
            // Once the optional input step has passed, the only way this payment fails is an abort
            // within delayMs; otherwise it is approved for any amount, currency and card. A real
            // terminal can also be declined by the card issuer or the acquirer.
            if (error == null && waitForAbort(d, delayMs)) {
                error = "Aborted";
                reason = "aborted by the ECR";
            }
            JsonObject saleData = saleDataOf(body);
            if (error != null) {
                JsonObject failure = failure(error, reason);
                failure.add("SaleData", saleData);
                failure.add("POIData", obj("POITransactionID", obj("TransactionID", nextId("F"), "TimeStamp", now()),
                        "POIReconciliationID", String.valueOf(reconciliationId)));
                current = null;
                JsonObject sent = respond(request, failure);
                remember(header, sent);
            } else {
                Txn t = new Txn();
                synchronized (this) {
                    t.poiId = nextId("T");
                    t.timeStamp = now();
                    t.kind = paymentType;
                    t.amount = amount;
                    t.cashback = cashback;
                    t.currency = currency;
                    t.card = card[0] + " " + card[1];
                    t.pan = card[1];
                    // The approval code is made locally: the hash of the transaction id joined
                    // with the amount, reduced with floorMod into 0..999999 and padded to six
                    // digits. A real terminal receives its approval code from the acquirer's
                    // authorization rather than computing one.
                    t.approval = approvalCode(t.poiId, amount);
                    t.acquirerId = obj("TransactionID", "A" + t.poiId, "TimeStamp", t.timeStamp);
                    t.saleData = saleData;
                    transactions.put(t.poiId, t);
                    sinceReconciliation.add(t);
                    BigDecimal change = amount == null ? BigDecimal.ZERO : amount.abs();
                    adjustBalance(card[1], isRefund(paymentType) ? change : change.negate());
                }
                JsonArray receipts = arr(receipt("CustomerReceipt", t, entered), receipt("CashierReceipt", t, entered));
                sendDevice(header, "Print", "PrintRequest", obj("PrintOutput", obj(
                        "DocumentQualifier", "CustomerReceipt", "ResponseMode", "PrintEnd",
                        "OutputContent", receipts.get(0).getAsJsonObject().get("OutputContent"))));
                current = null;
                // Every approval here reports OnlineFlag true and AuthenticationMethod OfflinePIN,
                // whatever the card or amount, and no PIN is ever asked for. A real terminal
                // reports whether it went online and which cardholder verification was actually
                // performed.
                JsonObject sent = respond(request, obj(
                        "Response", obj("Result", "Success"),
                        "SaleData", saleData,
                        "POIData", obj("POITransactionID", obj("TransactionID", t.poiId, "TimeStamp", t.timeStamp),
                                "POIReconciliationID", String.valueOf(reconciliationId)),
                        "PaymentResult", obj(
                                "PaymentType", paymentType,
                                "PaymentInstrumentData", instrument(card),
                                "AmountsResp", obj("Currency", currency, "AuthorizedAmount", amount, "CashBackAmount", cashback),
                                "OnlineFlag", true,
                                "AuthenticationMethod", "OfflinePIN",
                                "PaymentAcquirerData", obj("AcquirerTransactionID", t.acquirerId, "ApprovalCode", t.approval),
                                "PaymentReceipt", receipts)));
                remember(header, sent);
            }
            sendEvent("CardRemoved", card[0] + " " + card[1], null, null);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            current = null;
        }
    }

    private void reversal(JsonObject request) {
        JsonObject header = obj(request, "MessageHeader");
        JsonObject body = obj(request, "ReversalRequest");
        String original = str(body, "OriginalPOITransaction", "POITransactionID", "TransactionID");
        JsonObject answer;
        synchronized (this) {
            Txn t = original == null ? null : transactions.get(original);
            // A sale can also be referenced by the ECR's own transaction id, which it holds too.
            for (Txn held : transactions.values()) {
                if (t == null && !held.kind.startsWith("Reverse") && original != null
                        && original.equals(str(held.saleData, "SaleTransactionID", "TransactionID"))) {
                    t = held;
                }
            }
            if (t == null || t.reversed || t.kind.startsWith("Reverse")) {
                answer = failure(t == null ? "NotFound" : "NotAllowed",
                        t == null ? "no transaction " + original : "transaction " + original + " was already reversed");
            } else {
                t.reversed = true;
                BigDecimal reversedAmount = dec(body, "ReversedAmount");
                Txn r = new Txn();
                r.poiId = nextId("R");
                r.timeStamp = now();
                r.kind = isRefund(t.kind) ? "ReverseCredit" : "ReverseDebit";
                r.amount = reversedAmount != null ? reversedAmount : t.amount;
                r.currency = t.currency;
                r.card = t.card;
                r.pan = t.pan;
                r.approval = approvalCode(r.poiId, r.amount);
                r.acquirerId = obj("TransactionID", "A" + r.poiId, "TimeStamp", r.timeStamp);
                r.saleData = t.saleData;
                transactions.put(r.poiId, r);
                sinceReconciliation.add(r);
                BigDecimal change = t.amount == null ? BigDecimal.ZERO : t.amount.abs();
                adjustBalance(t.pan, isRefund(t.kind) ? change.negate() : change);
                answer = obj("Response", obj("Result", "Success"),
                        "SaleData", t.saleData,
                        "POIData", obj("POITransactionID", obj("TransactionID", r.poiId, "TimeStamp", r.timeStamp),
                                "POIReconciliationID", String.valueOf(reconciliationId)),
                        "ReversedAmount", r.amount,
                        "_vf_ReversalAcquirerData", obj("AcquirerTransactionID", r.acquirerId,
                                "OriginalAcquirerTransactionID", t.acquirerId),
                        "PaymentReceipt", arr(receipt("CustomerReceipt", r, "reverses " + t.poiId)));
            }
        }
        remember(header, respond(request, answer));
    }

    private void transactionStatus(JsonObject request) {
        JsonObject ref = obj(request, "TransactionStatusRequest", "MessageReference");
        String serviceId = str(ref, "ServiceID");
        String category = str(ref, "MessageCategory");
        Dialog d = current;
        if (d != null && (serviceId == null || serviceId.equalsIgnoreCase(d.serviceId))) {
            respond(request, failure("InProgress", "the transaction is still in progress"));
            return;
        }
        JsonObject stored;
        synchronized (this) {
            stored = answered.get(serviceId != null ? serviceId.toLowerCase(Locale.ROOT) : String.valueOf(lastTransactionServiceId));
        }
        String storedCategory = str(stored, "MessageHeader", "MessageCategory");
        if (stored == null || (category != null && !category.equals(storedCategory))) {
            respond(request, failure("NotFound", "no " + (category == null ? "transaction" : category)
                    + " under ServiceID " + serviceId));
            return;
        }
        JsonObject body = new JsonObject();
        body.add(storedCategory + "Response", stored.get(storedCategory + "Response"));
        respond(request, obj("Response", obj("Result", "Success"),
                "MessageReference", obj("MessageCategory", storedCategory,
                        "ServiceID", str(stored, "MessageHeader", "ServiceID"),
                        "SaleID", str(stored, "MessageHeader", "SaleID"), "POIID", serial),
                "RepeatedMessageResponse", obj("MessageHeader", stored.get("MessageHeader"),
                        "RepeatedResponseMessageBody", body)));
    }

    private void admin(JsonObject request) {
        String service = str(request, "AdminRequest", "ServiceIdentification");
        if (service == null) {
            respond(request, failure("NotAllowed", "no ServiceIdentification given"));
        } else {
            // Any non-null ServiceIdentification is answered with Success at once and nothing is
            // run. A real terminal carries out the requested administrative service and can report
            // that it failed.
            respond(request, obj("Response", obj("Result", "Success",
                    "AdditionalResponse", "Admin service " + service + " done at " + now())));
        }
    }

    private void reconciliation(JsonObject request) {
        String type = str(request, "ReconciliationRequest", "ReconciliationType");
        JsonObject answer;
        synchronized (this) {
            if ("PreviousReconciliation".equals(type)) {
                if (lastReconciliation == null) {
                    respond(request, failure("NotFound", "no previous reconciliation"));
                    return;
                }
                answer = lastReconciliation.deepCopy();
                answer.addProperty("ReconciliationType", type);
            } else {
                answer = obj("Response", obj("Result", "Success"), "ReconciliationType", type,
                        "POIReconciliationID", String.valueOf(reconciliationId),
                        "TransactionTotals", totals(sinceReconciliation));
                if ("AcquirerReconciliation".equals(type)) {
                    lastReconciliation = answer.deepCopy();
                    sinceReconciliation.clear();
                    reconciliationId++;
                }
            }
        }
        respond(request, answer);
    }

    private JsonArray totals(List<Txn> txns) {
        Map<String, BigDecimal[]> sums = new LinkedHashMap<>();
        for (String k : new String[]{"Debit", "Credit", "ReverseDebit", "ReverseCredit"}) {
            sums.put(k, new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
        }
        for (Txn t : txns) {
            String k = "Refund".equals(t.kind) ? "Credit" : "Normal".equals(t.kind) ? "Debit" : t.kind;
            BigDecimal[] s = sums.get(k);
            s[0] = s[0].add(BigDecimal.ONE);
            s[1] = s[1].add(t.amount == null ? BigDecimal.ZERO : t.amount.abs());
        }
        JsonArray paymentTotals = new JsonArray();
        sums.forEach((k, s) -> {
            if (s[0].signum() > 0) {
                paymentTotals.add(obj("TransactionType", k, "TransactionCount", s[0].intValue(), "TransactionAmount", s[1]));
            }
        });
        return arr(obj("PaymentInstrumentType", "Card", "PaymentTotals", paymentTotals));
    }

    private void cardAcquisition(JsonObject request) {
        String[] card = nextCard();
        // Card acquisition returns the next card from the fixed list immediately, with no wait for
        // a card to be presented and no timeout. A real terminal waits for the customer's card and
        // can end without one.
        respond(request, obj("Response", obj("Result", "Success"),
                "SaleData", saleDataOf(obj(request, "CardAcquisitionRequest")),
                "POIData", obj("POITransactionID", obj("TransactionID", nextId("C"), "TimeStamp", now()),
                        "POIReconciliationID", String.valueOf(reconciliationId)),
                "PaymentInstrumentData", instrument(card)));
    }

    private void enableService(JsonObject request) {
        String action = str(request, "EnableServiceRequest", "TransactionAction");
        Dialog d = current;
        if ("AbortTransaction".equals(action) && d != null) {
            d.inbox.add(ABORT);
        }
        respond(request, obj("Response", obj("Result", "Success",
                "AdditionalResponse", action + (d != null ? ": dialog in progress ended" : ": no transaction in progress"))));
    }

    private void balanceInquiry(JsonObject request) {
        String[] card;
        BigDecimal balance;
        synchronized (this) {
            card = CARDS[cardIndex % CARDS.length];
            // The balance is kept locally per masked PAN, starting at START_BALANCE and moved only
            // by this terminal's own payments, refunds and reversals. The currency in the answer
            // is always EUR. A real terminal obtains the balance and its currency from the card's
            // issuer.
            balance = balances.getOrDefault(card[1], START_BALANCE);
        }
        respond(request, obj("Response", obj("Result", "Success"),
                "PaymentAccountStatus", obj("PaymentInstrumentData", instrument(card),
                        "Currency", "EUR", "CurrentBalance", balance)));
    }

    private void accountSelection(JsonObject request) {
        JsonObject body = obj(request, "AccountSelectionRequest");
        String account = firstOf(body, "AccountID");
        if (account == null) {
            respond(request, failure("NotFound", "no account to choose from"));
        } else {
            respond(request, obj("Response", obj("Result", "Success"), "AccountID", account));
        }
    }

    private void accountOperationSelection(JsonObject request) {
        JsonObject body = obj(request, "AccountOperationSelectionRequest");
        String account = firstOf(body, "AccountID");
        String operation = firstOf(body, "OperationID");
        if (operation == null) {
            respond(request, failure("NotFound", "no operation to choose from"));
        } else {
            respond(request, obj("Response", obj("Result", "Success"), "AccountID", account, "OperationID", operation));
        }
    }

    // ---- Device requests from the ECR ----

    private void print(JsonObject request) {
        JsonObject output = obj(request, "PrintRequest", "PrintOutput");
        JsonObject content = obj(output, "OutputContent");
        StringBuilder paper = new StringBuilder();
        paper.append("+---------------- printer (").append(str(output, "DocumentQualifier")).append(") ----------------\n");
        JsonArray lines = content != null && content.has("OutputText") ? content.getAsJsonArray("OutputText") : new JsonArray();
        for (JsonElement line : lines) {
            paper.append("| ").append(str(line.getAsJsonObject(), "Text")).append('\n');
        }
        JsonObject barcode = obj(content, "OutputBarcode");
        if (barcode != null) {
            paper.append("| [").append(str(barcode, "BarcodeType")).append(" barcode] ").append(str(barcode, "BarcodeValue")).append('\n');
        }
        paper.append("+--------------------------------------------------------");
        // The receipt is only written to standard output, and Success is returned whenever there
        // is at least one text line or a barcode. A real terminal prints on paper and can report a
        // printer fault.
        System.out.println(paper);
        if (lines.size() == 0 && barcode == null) {
            respond(request, failure("NotAllowed", "nothing to print"));
        } else {
            respond(request, obj("Response", obj("Result", "Success"), "DocumentQualifier", str(output, "DocumentQualifier")));
        }
    }

    /** Device input asked by the ECR (a barcode scan), on the worker thread. */
    private void input(JsonObject request, Dialog d) {
        try {
            JsonObject data = obj(request, "InputRequest", "InputData");
            String command = str(data, "InputCommand");
            JsonObject inputResult = obj("Device", str(data, "Device"), "InfoQualify", str(data, "InfoQualify"));
            if (!"Barcode".equals(command)) {
                inputResult.add("Response", obj("Result", "Failure", "ErrorCondition", "UnavailableDevice",
                        "AdditionalResponse", "input " + command + " is not offered by the terminal's devices"));
            } else if (waitForAbort(d, delayMs)) {
                inputResult.add("Response", obj("Result", "Failure", "ErrorCondition", "Aborted",
                        "AdditionalResponse", "scan aborted by the ECR"));
            } else {
                String value;
                synchronized (this) {
                    // No scanner is read: the value comes from the shared counter after a fixed
                    // prefix, with the EAN-13 check digit appended, so counter 1 gives
                    // 400638100001 followed by its check digit. A real terminal returns the code
                    // that was actually scanned.
                    value = ean13(String.format("4006381%05d", ++counter));
                }
                log("barcode scanned: " + value);
                inputResult.add("Response", obj("Result", "Success"));
                inputResult.add("Input", obj("InputCommand", "Barcode", "TextInput", value,
                        "_vf_OutputBarcode", obj("BarcodeType", "EAN13", "BarcodeValue", value)));
            }
            current = null;
            respond(request, obj("InputResult", inputResult));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            current = null;
        }
    }

    // ---- Messages the terminal sends ----

    /** Answers a request: its header copied as a Response, body named after the category. */
    private JsonObject respond(JsonObject request, JsonObject body) {
        JsonObject header = obj(request, "MessageHeader").deepCopy();
        header.addProperty("MessageType", "Response");
        if (!header.has("POIID")) {
            header.addProperty("POIID", serial);
        }
        String category = str(header, "MessageCategory");
        JsonObject response = new JsonObject();
        response.add("MessageHeader", header);
        response.add(category + "Response", body);
        sendMessage(obj("SaleToPOIResponse", response));
        return response;
    }

    /** Sends a device request under the payment's ServiceID; returns its DeviceID. */
    private String sendDevice(JsonObject paymentHeader, String category, String bodyName, JsonObject body) {
        String deviceId = nextId("D");
        JsonObject request = obj("MessageHeader", obj("MessageClass", "Device", "MessageCategory", category,
                "MessageType", "Request", "ServiceID", str(paymentHeader, "ServiceID"), "DeviceID", deviceId,
                "SaleID", str(paymentHeader, "SaleID"), "POIID", serial));
        request.add(bodyName, body);
        sendMessage(obj("SaleToPOIRequest", request));
        return deviceId;
    }

    private void sendEvent(String event, String details, JsonObject eventData, String rejected) {
        String saleId = lastSaleId;
        if (saleId == null) {
            log("no ECR has sent a message yet, so there is no SaleID to address the " + event + " event to");
            return;
        }
        sendMessage(obj("SaleToPOIRequest", obj(
                "MessageHeader", obj("MessageClass", "Event", "MessageCategory", "Event", "MessageType", "Notification",
                        "SaleID", saleId, "POIID", serial),
                "EventNotification", obj("TimeStamp", now(), "EventToNotify", event, "EventDetails", details,
                        "RejectedMessage", rejected, "_vf_EventData", eventData))));
    }

    private void sendReject(String details, String message) {
        sendEvent("Reject", details, null,
                Base64.getEncoder().encodeToString(message.getBytes(StandardCharsets.UTF_8)));
    }

    // ---- Console: a typed line sends an EventNotification of that kind ----

    private static final String[][] EVENTS = {
            {"maintenance", "BeginMaintenance"}, {"endmaintenance", "EndMaintenance"}, {"shutdown", "Shutdown"},
            {"init", "Initialised"}, {"outoforder", "OutOfOrder"}, {"alarm", "SecurityAlarm"},
            {"barcode", "BarcodeScanned"}, {"wakeup", "SaleWakeUp"}, {"reject", "Reject"}, {"abort", "Abort"},
            {"sleep", "BeginSleep"}, {"endsleep", "EndSleep"}, {"cardin", "CardInserted"}, {"cardout", "CardRemoved"},
            {"stopassistance", "StopAssistance"}, {"completed", "Completed"}};

    private void readConsole() {
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    console(line);
                }
            }
        } catch (IOException e) {
            log("console closed: " + e.getMessage());
        }
    }

    private void console(String line) {
        String[] parts = line.split("\\s+", 2);
        String word = parts[0].toLowerCase(Locale.ROOT);
        String rest = parts.length > 1 ? parts[1] : null;
        if (word.equals("help")) {
            StringBuilder b = new StringBuilder("events (word [details]):");
            for (String[] e : EVENTS) {
                b.append(' ').append(e[0]).append('=').append(e[1]);
            }
            System.out.println(b + "\nalso any EventToNotify name; 'maintenance end' = EndMaintenance;"
                    + " 'barcode [value]'; 'wakeup [search] [operator]'; 'dialog on|off'; 'delay MS'; 'disconnect'; 'state'; 'quit'");
            return;
        }
        if (word.equals("quit") || word.equals("exit")) {
            System.exit(0);
        }
        if (word.equals("dialog") || word.equals("delay")) {
            // Settings for the next payments: "dialog on|off", "delay MS".
            if (word.equals("dialog")) {
                dialog = "on".equals(rest);
            } else {
                delayMs = Long.parseLong(rest);
            }
            log("dialog " + (dialog ? "on" : "off") + ", delay " + delayMs + " ms");
            return;
        }
        if (word.equals("disconnect")) {
            // Drops the connection as a terminal that loses its link would; it connects again.
            DataOutputStream link = out;
            if (link != null) {
                closeQuietly(link);
            }
            return;
        }
        if (word.equals("state")) {
            synchronized (this) {
                log("logged in: " + loggedIn + ", dialog: " + (current != null) + ", reconciliation "
                        + reconciliationId + ", open transactions: " + sinceReconciliation.size() + ", held: " + transactions.keySet());
            }
            return;
        }
        String event = null;
        for (String[] e : EVENTS) {
            if (e[0].equals(word) || e[1].equalsIgnoreCase(word)) {
                event = e[1];
            }
        }
        if (event == null) {
            log("unknown event '" + parts[0] + "', type help");
            return;
        }
        if (event.equals("BeginMaintenance") && rest != null && rest.toLowerCase(Locale.ROOT).startsWith("end")) {
            event = "EndMaintenance";
            rest = rest.substring(3).trim();
        }
        switch (event) {
            case "BarcodeScanned": {
                String value;
                synchronized (this) {
                    value = rest != null ? rest : ean13(String.format("4006381%05d", ++counter));
                }
                String type = value.matches("\\d{13}") ? "EAN13" : value.matches("\\d{8}") ? "EAN8" : "Code128";
                sendEvent(event, value, obj("OutputBarcode", obj("BarcodeType", type, "BarcodeValue", value)), null);
                break;
            }
            case "SaleWakeUp": {
                String[] words = rest == null ? new String[0] : rest.split("\\s+");
                String search = words.length > 0 ? words[0] : "1234";
                String operator = words.length > 1 ? words[1] : "operator-1";
                sendEvent(event, search, obj("AccountSearchCriteria", obj("OperatorID", operator,
                        "AccountStatus", arr("Open", "Locked"))), null);
                break;
            }
            case "Reject":
                sendReject(rest != null ? rest : "Message rejected by the terminal", lastReceived != null ? lastReceived : "");
                break;
            default:
                sendEvent(event, rest != null ? rest : event + " on terminal " + serial, null, null);
        }
    }

    // ---- Helpers: terminal content ----

    /** Waits up to ms for an abort of the dialog; true when it was aborted. */
    private static boolean waitForAbort(Dialog d, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        long left;
        while ((left = end - System.currentTimeMillis()) > 0) {
            if (d.await(left) == ABORT) {
                return true;
            }
        }
        return false;
    }

    private void remember(JsonObject requestHeader, JsonObject response) {
        String serviceId = str(requestHeader, "ServiceID");
        if (serviceId != null) {
            synchronized (this) {
                answered.put(serviceId.toLowerCase(Locale.ROOT), response);
                lastTransactionServiceId = serviceId.toLowerCase(Locale.ROOT);
            }
        }
    }

    private JsonObject receipt(String qualifier, Txn t, String reference) {
        String title = "Normal".equals(t.kind) ? "PURCHASE" : "Refund".equals(t.kind) ? "REFUND" : "REVERSAL";
        List<String> lines = new ArrayList<>();
        lines.add("Stand-in terminal " + serial);
        lines.add(title);
        lines.add("Amount: " + money(t.amount, t.currency));
        if (t.cashback != null && t.cashback.signum() != 0) {
            lines.add("Cashback: " + money(t.cashback, t.currency));
        }
        lines.add("Card: " + t.card);
        lines.add("Transaction: " + t.poiId + " " + t.timeStamp);
        lines.add("Approval code: " + t.approval);
        if (reference != null) {
            lines.add("Reference: " + reference);
        }
        lines.add("CustomerReceipt".equals(qualifier) ? "CUSTOMER COPY" : "MERCHANT COPY");
        return obj("DocumentQualifier", qualifier, "RequiredSignatureFlag", false, "IntegratedPrintFlag", false,
                "OutputContent", textContent(lines.toArray(new String[0])));
    }

    private static JsonObject textContent(String... lines) {
        JsonArray text = new JsonArray();
        for (String l : lines) {
            text.add(obj("Text", l));
        }
        return obj("OutputFormat", "Text", "OutputText", text);
    }

    private static JsonObject instrument(String[] card) {
        return obj("PaymentInstrumentType", "Card", "CardData", obj("PaymentBrand", card[0], "MaskedPAN", card[1]));
    }

    /** Called with this terminal's lock held. */
    private void adjustBalance(String pan, BigDecimal change) {
        balances.put(pan, balances.getOrDefault(pan, START_BALANCE).add(change));
    }

    private synchronized String[] nextCard() {
        return CARDS[cardIndex++ % CARDS.length];
    }

    private synchronized String nextId(String prefix) {
        return prefix + serial + "-" + String.format("%05d", ++counter);
    }

    private static JsonObject saleDataOf(JsonObject body) {
        JsonObject saleTransactionId = obj(body, "SaleData", "SaleTransactionID");
        return saleTransactionId == null ? null : obj("SaleTransactionID", saleTransactionId.deepCopy());
    }

    /** The first of the choices sent under `name` (an array of strings, or one string). */
    private static String firstOf(JsonObject body, String name) {
        JsonElement e = body == null ? null : body.get(name);
        if (e != null && e.isJsonArray() && e.getAsJsonArray().size() > 0) {
            e = e.getAsJsonArray().get(0);
        }
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static JsonObject failure(String condition, String reason) {
        return obj("Response", obj("Result", "Failure", "ErrorCondition", condition, "AdditionalResponse", reason));
    }

    private static boolean isRefund(String kind) {
        return "Refund".equals(kind) || "ReverseCredit".equals(kind);
    }

    private static String approvalCode(String id, BigDecimal amount) {
        return String.format("%06d", Math.floorMod((id + amount).hashCode(), 1_000_000));
    }

    private static String money(BigDecimal amount, String currency) {
        return (amount == null ? "0" : amount.toPlainString()) + " " + (currency == null ? "" : currency);
    }

    /** EAN-13 with its check digit from 12 digits. */
    private static String ean13(String twelve) {
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (twelve.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        return twelve + (10 - sum % 10) % 10;
    }

    // ---- Helpers: JSON trees, time, output ----

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new Date());
    }

    private static JsonObject parse(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Object from key/value pairs; null values are left out. */
    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            JsonElement v = toJson(keyValues[i + 1]);
            if (v != null) {
                o.add((String) keyValues[i], v);
            }
        }
        return o;
    }

    private static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(toJson(item));
        }
        return a;
    }

    private static JsonElement toJson(Object v) {
        if (v == null) {
            return null;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return new JsonPrimitive(v.toString());
    }

    /** The object at a path of member names, or null when any step is missing or not an object. */
    private static JsonObject obj(JsonObject o, String... path) {
        JsonObject cur = o;
        for (String p : path) {
            if (cur == null) {
                return null;
            }
            JsonElement e = cur.get(p);
            cur = e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        }
        return cur;
    }

    private static JsonElement at(JsonObject o, String... path) {
        JsonObject parent = obj(o, java.util.Arrays.copyOf(path, path.length - 1));
        JsonElement e = parent == null ? null : parent.get(path[path.length - 1]);
        return e == null || e.isJsonNull() ? null : e;
    }

    private static String str(JsonObject o, String... path) {
        JsonElement e = at(o, path);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static BigDecimal dec(JsonObject o, String... path) {
        JsonElement e = at(o, path);
        return e != null && e.isJsonPrimitive() ? e.getAsBigDecimal() : null;
    }

    private static void closeQuietly(java.io.Closeable s) {
        try {
            s.close();
        } catch (IOException ignored) { // nothing left to do with a link that will not close
        }
    }

    private void logKeepAlive(String direction) {
        if (!hideKeepAlive) {
            log(direction + " keep-alive");
        }
    }

    private static void log(String text) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + text);
    }
}
