/*
 * Runs an interactive console client against one terminal. It creates a Vim whose log directory
 * comes from the vim.logs property, routes every SDK callback through a single dynamic proxy, and
 * blocks until a terminal is ready. The proxy prints each callback, accepts any connecting
 * terminal, and keeps the VimApi, the last purchase result and the latest input receiver in static
 * fields. main then reads standard input one line at a time, and run maps the first word to a
 * VimApi call, passing the proxy as the listener. reversal, status and input use the stored
 * fields, so they need the matching earlier callback first.
 */
package com.solralio.vim.example;

import com.selnorix.VimBuilders;
import com.solralio.vim.api.Vim;
import com.solralio.vim.api.VimApi;
import com.solralio.vim.api.VimFactory;
import com.solralio.vim.api.common.BarcodeType;
import com.solralio.vim.api.common.CurrencyType;
import com.solralio.vim.api.common.LanguageType;
import com.solralio.vim.api.common.ReconciliationType;
import com.solralio.vim.api.common.ServiceIdentificationType;
import com.solralio.vim.api.common.TransactionId;
import com.solralio.vim.api.common.TransactionStatusType;
import com.solralio.vim.api.common.TransactionType;
import com.solralio.vim.api.common.print.LinearBarcodePrintElement;
import com.solralio.vim.api.common.print.TextPrintElement;
import com.solralio.vim.api.configuration.VimLogLevel;
import com.solralio.vim.api.device_requests.input.InputReceiver;
import com.solralio.vim.api.events.TerminalConnectEvent;
import com.solralio.vim.api.events.TerminalReadyEvent;
import com.solralio.vim.api.listeners.*;
import com.solralio.vim.api.parameters.AccountOperationSelectionParameters;
import com.solralio.vim.api.parameters.AccountSelectionParameters;
import com.solralio.vim.api.parameters.InputParameters;
import com.solralio.vim.api.parameters.InputType;
import com.solralio.vim.api.parameters.PrintParameters;
import com.solralio.vim.api.results.TransactionResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

/**
 * The SDK's one short example: builds a VimConfig, creates the Vim, accepts the connecting
 * terminal, waits until it is ready, then runs the commands typed one a line on standard input and
 * prints every result, failure, timeout and event it gets. Type {@code help} for the commands.
 */
public class SdkExample {
    /**
     * ECR identifier passed in the parameters of every request.
     */
    private static final String ECR_ID = "1";
    /**
     * Counted down once, when the ready event arrives. main waits on it, so api is set before run
     * first uses it.
     */
    private static final CountDownLatch ready = new CountDownLatch(1);
    /**
     * Written by the proxy from a callback and read by the command loop, hence volatile.
     */
    private static volatile VimApi api;
    /**
     * The last purchase result, used by reversal and status. Before any purchase both throw a
     * NullPointerException, which the loop prints.
     */
    private static volatile TransactionResult lastSale;
    /**
     * The receiver handed over with an input callback, which the input command answers.
     */
    private static volatile InputReceiver pendingInput;

    public static void main(String[] args) throws Exception {
        // The log directory comes from -Dvim.logs, or else target/sdk-example-logs. mkdirs creates
        // any missing parents.
        File logs = new File(System.getProperty("vim.logs", "target/sdk-example-logs"));
        logs.mkdirs();
        Vim vim = VimFactory.createVim(VimBuilders.createVimConfig(logs.getAbsolutePath(), VimLogLevel.DEBUG,
                CurrencyType.EUR, LanguageType.English));
        // One listener for everything: it prints each callback and keeps what later commands need.
        Object listener = Proxy.newProxyInstance(SdkExample.class.getClassLoader(), new Class<?>[]{
                VimListener.class, TerminalConnectListener.class, VimApiListener.class, LoginResultListener.class,
                LogoutResultListener.class, TransactionResultListener.class, AdminResultListener.class,
                ReconciliationResultListener.class, TransactionStatusResultListener.class,
                BalanceInquiryResultListener.class, CardInfoResultListener.class, ResetContextResultListener.class,
                PrintResultListener.class, InputResultListener.class, AccountSelectionResultListener.class,
                AccountOperationSelectionResultListener.class}, (proxy, method, arguments) -> {
                    // Object methods are answered here because the callback handling below reads
                    // arguments[0], which is null for toString and hashCode. equals compares
                    // identity, hashCode is the identity hash, and toString returns "listener".
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == arguments[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "listener";
                    }
                    // Every other call is a listener callback, and it is printed with its
                    // arguments before any state is kept.
                    System.out.println("<< " + method.getName() + " " + Arrays.toString(arguments));
                    // Relies on every listener callback having at least one argument; the checks
                    // below pick what to keep by that argument's type.
                    Object first = arguments[0];
                    // Any connecting terminal is accepted without checks.
                    if (first instanceof TerminalConnectEvent) {
                        ((TerminalConnectEvent) first).acceptTerminal();
                    } else if (first instanceof TerminalReadyEvent) {
                        // The proxy itself becomes the VimApiListener of the ready terminal's
                        // VimApi, and the latch then releases main.
                        api = ((TerminalReadyEvent) first).getTerminal().getVimApi((VimApiListener) proxy);
                        ready.countDown();
                    } else if (first instanceof TransactionResult
                            && ((TransactionResult) first).getTransactionType() == TransactionType.Purchase) {
                        lastSale = (TransactionResult) first;
                    } else if (arguments.length > 1 && arguments[1] instanceof InputReceiver) {
                        pendingInput = (InputReceiver) arguments[1];
                    }
                    // Null is the return value for the void listener methods.
                    return null;
                });
        vim.addVimListener((VimListener) listener);
        vim.setTerminalConnectListener((TerminalConnectListener) listener);
        vim.initialise();
        System.out.println("Waiting for the terminal...");
        // Waits without limit; if no terminal ever becomes ready, no command is read.
        ready.await();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Stops at end of input or on a quit line. A blank line splits to one empty word and
        // prints the command list.
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            try {
                run(line.trim().split("\\s+"), listener);
            } catch (RuntimeException e) {
                System.out.println("!! " + e);
            }
        }
        vim.unInitialise();
        System.exit(0);
    }

    private static void run(String[] words, Object listener) {
        // Everything after the command word, rejoined with single spaces, for print and input. For
        // example, "print A|barcode:X1" gives "A|barcode:X1".
        String rest = String.join(" ", Arrays.copyOfRange(words, 1, words.length));
        switch (words[0]) {
            case "login" -> api.login(VimBuilders.createLoginParameters(ECR_ID, "SDK-EXAMPLE", LanguageType.English),
                    (LoginResultListener) listener);
            case "logout" -> api.logout(VimBuilders.createLogoutParameters(ECR_ID), (LogoutResultListener) listener);
            // sale AMOUNT [CASHBACK]: the second number becomes the cashback amount, or null when
            // it is absent.
            case "sale" -> api.startTransaction(VimBuilders.createTransactionParameters(ECR_ID, newTransactionId(),
                    new BigDecimal(words[1]), words.length > 2 ? new BigDecimal(words[2]) : null, CurrencyType.EUR),
                    (TransactionResultListener) listener);
            case "refund" -> api.startTransaction(VimBuilders.createRefundParameters(ECR_ID, newTransactionId(),
                    new BigDecimal(words[1]), CurrencyType.EUR), (TransactionResultListener) listener);
            // Reverses the stored purchase using its terminal ID, terminal transaction ID and
            // authorized amount.
            case "reversal" -> api.startTransaction(VimBuilders.createReversalParameters(ECR_ID,
                    lastSale.getTerminalId(), lastSale.getTerminalTransactionId(), lastSale.getAuthorizedAmount()),
                    (TransactionResultListener) listener);
            // The service word must match a ServiceIdentificationType constant exactly, or valueOf
            // throws; PrintLastReceipt is the default.
            case "admin" -> api.admin(VimBuilders.createAdminParameters(ECR_ID, ServiceIdentificationType.valueOf(
                    words.length > 1 ? words[1] : "PrintLastReceipt")), (AdminResultListener) listener);
            case "reconcile" -> api.reconcile(VimBuilders.createReconciliationParameters(ECR_ID,
                    ReconciliationType.AcquirerReconciliation), (ReconciliationResultListener) listener);
            // Asks for the payment status of the stored purchase by its service ID.
            case "status" -> api.getTransactionStatus(VimBuilders.createTransactionStatusParameters(ECR_ID,
                    TransactionStatusType.Payment, lastSale.getServiceId()), (TransactionStatusResultListener) listener);
            case "balance" -> api.inquireBalance(VimBuilders.createBalanceInquiryParameters(ECR_ID),
                    (BalanceInquiryResultListener) listener);
            case "cardinfo" -> api.readCardInfo(VimBuilders.createCardInfoParameters(ECR_ID, newTransactionId(), null),
                    (CardInfoResultListener) listener);
            case "reset" -> api.resetContext(VimBuilders.createResetContextParameters(ECR_ID),
                    (ResetContextResultListener) listener);
            case "print" -> {
                // Lines separated by '|'; "barcode:VALUE" prints a Code128 barcode instead of text.
                PrintParameters.Builder print = new PrintParameters.Builder().ecrId(ECR_ID);
                // For example, "A|barcode:X1|B" gives a text line A, a Code128 barcode X1 and a
                // text line B; substring(8) drops the "barcode:" prefix.
                for (String part : rest.split("\\|")) {
                    print.addPrintElement(part.startsWith("barcode:")
                            ? new LinearBarcodePrintElement.Builder().type(BarcodeType.Code128)
                                    .value(part.substring(8)).build()
                            : new TextPrintElement.Builder().text(part).endOfLineFlag(true).build());
                }
                api.print(print.build(), (PrintResultListener) listener);
            }
            case "scan" -> api.requestInput(new InputParameters.Builder().ecrId(ECR_ID).inputType(InputType.Barcode)
                    .build(), (InputResultListener) listener);
            case "account" -> {
                AccountSelectionParameters.Builder accounts = new AccountSelectionParameters.Builder().ecrId(ECR_ID);
                // Every word after "account" is added as an account ID.
                Arrays.stream(words, 1, words.length).forEach(accounts::addAccountId);
                api.selectAccount(accounts.build(), (AccountSelectionResultListener) listener);
            }
            case "operation" -> {
                // words[1] is the account ID, and the remaining words are operation IDs; with no
                // words[1], the index throws.
                AccountOperationSelectionParameters.Builder operations = new AccountOperationSelectionParameters
                        .Builder().ecrId(ECR_ID).accountId(words[1]);
                Arrays.stream(words, 2, words.length).forEach(operations::addOperationId);
                api.selectAccountOperation(operations.build(), (AccountOperationSelectionResultListener) listener);
            }
            case "abort" -> api.abort(VimBuilders.createAbortParameters(ECR_ID));
            // Answers the latest input receiver with the text. It throws a NullPointerException
            // before any input callback has arrived.
            case "input" -> pendingInput.inputText(rest);
            default -> System.out.println("commands: login, logout, sale AMOUNT [CASHBACK], refund AMOUNT, reversal,"
                    + " admin [SERVICE], reconcile, status, balance, cardinfo, reset, print LINE|LINE|barcode:VALUE,"
                    + " scan, account ID..., operation ACCOUNT OPERATION..., abort, input TEXT, quit");
        }
    }

    /**
     * The ID string is the current time in milliseconds, so two IDs made within the same
     * millisecond are equal.
     */
    private static TransactionId newTransactionId() {
        return new TransactionId(Long.toString(System.currentTimeMillis()), new Date());
    }
}
