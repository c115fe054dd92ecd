package com.solralio.vim;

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
import com.solralio.vim.api.device_requests.display.DisplayRequestData;
import com.solralio.vim.api.device_requests.input.InputRequestAbortedData;
import com.solralio.vim.api.device_requests.input.InputRequestData;
import com.solralio.vim.api.events.TerminalReadyEvent;
import com.solralio.vim.api.listeners.*;
import com.solralio.vim.api.parameters.AccountOperationSelectionParameters;
import com.solralio.vim.api.parameters.AccountSelectionParameters;
import com.solralio.vim.api.parameters.InputParameters;
import com.solralio.vim.api.parameters.InputType;
import com.solralio.vim.api.parameters.PrintParameters;
import com.solralio.vim.api.results.*;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import terminal.RunningTerminal;

import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;

/**
 * Each command of the SDK through the real SDK, listening on port 9600, against the terminal
 * stand-in (payment dialog on): the terminal is accepted, becomes ready and ECR "1" logs in once;
 * then each test runs one command and checks what came back, and the refusals answer.
 */
public class SdkCommandsTest {
    /**
     * The ECR that connect logs in once; most tests run their command under it, so no test may log
     * it out.
     */
    private static final String ECR = "1";
    private static final Recorder sdk = new Recorder();
    /**
     * Set once in connect and shut down in disconnect; all tests share it.
     */
    private static Vim vim;
    /**
     * Taken from the ready terminal in connect; every command in this class goes through it.
     */
    private static VimApi api;

    /**
     * Runs once before all tests; login(ECR) must come after onTerminalReady, because the api only
     * exists once the terminal is ready.
     */
    @BeforeClass
    public static void connect() throws Exception {
        PrintStream console = RunningTerminal.console();
        // Another test class may have changed them: payments here go through the dialog, quickly.
        console.println("dialog on");
        console.println("delay 300");
        // Logs go to a fresh temporary directory, so runs do not share log files.
        vim = VimFactory.createVim(VimBuilders.createVimConfig(Files.createTempDirectory("vim-logs").toString(),
                VimLogLevel.DEBUG, CurrencyType.EUR, LanguageType.English));
        vim.addVimListener(sdk.as(VimListener.class));
        vim.setTerminalConnectListener(sdk.as(TerminalConnectListener.class));
        // The connect and ready events arrive on the listeners added just above, so those must be
        // registered before initialise.
        vim.initialise();
        // Blocks up to 10 s for the terminal to be accepted and ready; the VimApiListener gets the
        // terminal's device requests, such as display and input.
        api = sdk.await("onTerminalReady", TerminalReadyEvent.class).getTerminal().getVimApi(sdk.as(VimApiListener.class));
        login(ECR);
    }

    /**
     * Runs once after all tests.
     */
    @AfterClass
    public static void disconnect() {
        vim.unInitialise();
    }

    /**
     * A new Recorder per login keeps the onSuccess from being taken by another command's await; a
     * failed login throws the AssertionError from await after 10 s.
     */
    private static LoginResult login(String ecr) throws Exception {
        Recorder r = new Recorder();
        api.login(VimBuilders.createLoginParameters(ecr, "SDK-TEST", LanguageType.English), r.as(LoginResultListener.class));
        return r.await("onSuccess", LoginResult.class);
    }

    /**
     * Each call builds a new id from System.nanoTime, so consecutive transactions in this run
     * carry differing ids.
     */
    private static TransactionId newId() {
        return new TransactionId.Builder().id(Long.toString(System.nanoTime())).timestamp(new Date()).build();
    }

    /**
     * Completes a sale without test interaction: inputAnswer makes the Recorder answer the
     * dialog's input request at once, e.g. amount "7.00" types "REF-7.00".
     */
    private static TransactionResult sale(String amount) throws Exception {
        Recorder r = new Recorder();
        r.inputAnswer = "REF-" + amount;
        api.startTransaction(VimBuilders.createTransactionParameters(ECR, newId(), new BigDecimal(amount), null,
                CurrencyType.EUR), r.as(TransactionResultListener.class));
        return r.await("onSuccess", TransactionResult.class);
    }

    /**
     * Uses ECR "2" so the shared ECR "1" session is not touched.
     */
    @Test
    public void login() throws Exception {
        LoginResult result = login("2");
        assertEquals("2", result.getEcrId());
        assertEquals(RunningTerminal.SERIAL, result.getTerminalId());
    }

    /**
     * ECR "3" is logged in and out here so the shared session stays logged in.
     */
    @Test
    public void logoutEndsTheSession() throws Exception {
        login("3");
        Recorder r = new Recorder();
        api.logout(VimBuilders.createLogoutParameters("3"), r.as(LogoutResultListener.class));
        assertEquals("3", r.await("onSuccess", LogoutResult.class).getEcrId());
        // Reuses r: the LogoutResult was already taken by await, so awaitError sees only the
        // admin's failure.
        api.admin(VimBuilders.createAdminParameters("3", ServiceIdentificationType.PrintLastReceipt),
                r.as(AdminResultListener.class));
        assertEquals("LoggedOut", r.awaitError());
    }

    /**
     * With inputAnswer set, the terminal's input request is answered as soon as it arrives, and
     * the answer comes back on the receipt.
     */
    @Test
    public void saleGoesThroughTheTerminalsDialog() throws Exception {
        Recorder r = new Recorder();
        r.inputAnswer = "REF-77";
        api.startTransaction(VimBuilders.createTransactionParameters(ECR, newId(), new BigDecimal("12.50"),
                new BigDecimal("2.00"), CurrencyType.EUR), r.as(TransactionResultListener.class));
        // The display request must arrive before the input request; both are taken in that order
        // from r.
        assertNotNull(r.await("onDisplayRequest", DisplayRequestData.class));
        assertEquals(ECR, r.await("onInputRequest", InputRequestData.class).getEcrId());
        TransactionResult sale = r.await("onSuccess", TransactionResult.class);
        // compareTo rather than equals, because BigDecimal.equals also compares scale, so "12.5"
        // and "12.50" would differ.
        assertEquals(0, new BigDecimal("12.50").compareTo(sale.getAuthorizedAmount()));
        assertEquals(0, new BigDecimal("2.00").compareTo(sale.getCashbackAmount()));
        assertNotNull(sale.getTerminalTransactionId().getId());
        assertTrue(sale.getReceipts().get(0).getContent().getText().getPlainText().contains("Reference: REF-77"));
    }

    @Test
    public void refund() throws Exception {
        // Refunds also go through the dialog, so the input request gets an answer here too.
        Recorder r = new Recorder();
        r.inputAnswer = "refund";
        api.startTransaction(VimBuilders.createRefundParameters(ECR, newId(), new BigDecimal("5.00"), CurrencyType.EUR),
                r.as(TransactionResultListener.class));
        TransactionResult refund = r.await("onSuccess", TransactionResult.class);
        assertEquals(TransactionType.Refund, refund.getTransactionType());
        // abs() lets the check pass whether the terminal reports the refunded amount as positive
        // or negative.
        assertEquals(0, new BigDecimal("5.00").compareTo(refund.getAuthorizedAmount().abs()));
    }

    @Test
    public void reversalOfTheSaleByItsTerminalTransactionId() throws Exception {
        // A fresh sale gives a terminal transaction id that no other test has reversed.
        TransactionResult sale = sale("7.00");
        Recorder r = new Recorder();
        api.startTransaction(VimBuilders.createReversalParameters(ECR, sale.getTerminalId(),
                sale.getTerminalTransactionId(), sale.getAuthorizedAmount()), r.as(TransactionResultListener.class));
        TransactionResult reversal = r.await("onSuccess", TransactionResult.class);
        // The reversal is its own transaction, so it gets a new terminal transaction id.
        assertNotEquals(sale.getTerminalTransactionId().getId(), reversal.getTerminalTransactionId().getId());
        // The terminal holds it as reversed now: a second reversal fails with its ErrorCondition.
        api.startTransaction(VimBuilders.createReversalParameters(ECR, sale.getTerminalId(),
                sale.getTerminalTransactionId(), sale.getAuthorizedAmount()), r.as(TransactionResultListener.class));
        // The second reversal reuses r; the first result was already taken, so this reads the
        // failure of the second.
        assertEquals("NotAllowed", r.awaitError());
    }

    @Test
    public void admin() throws Exception {
        Recorder r = new Recorder();
        api.admin(VimBuilders.createAdminParameters(ECR, ServiceIdentificationType.PrintLastReceipt),
                r.as(AdminResultListener.class));
        assertEquals(ECR, r.await("onSuccess", AdminResult.class).getEcrId());
    }

    @Test
    public void reconcileTotalsTheSales() throws Exception {
        // Sells first so the totals hold at least one debit of 3.00; the checks use >= because
        // sales from other tests may be counted in the same totals.
        sale("3.00");
        Recorder r = new Recorder();
        api.reconcile(VimBuilders.createReconciliationParameters(ECR, ReconciliationType.AcquirerReconciliation),
                r.as(ReconciliationResultListener.class));
        ReconciliationResult result = r.await("onSuccess", ReconciliationResult.class);
        assertEquals(ReconciliationType.AcquirerReconciliation, result.getReconciliationType());
        assertTrue(result.getPaymentTotals().stream().anyMatch(t -> "Debit".equals(t.getTransactionType())
                && t.getTransactionCount() >= 1 && t.getTransactionAmount().compareTo(new BigDecimal("3.00")) >= 0));
    }

    @Test
    public void transactionStatusOfTheSale() throws Exception {
        TransactionResult sale = sale("4.00");
        Recorder r = new Recorder();
        // The sale is found again by its service id, not its terminal transaction id.
        api.getTransactionStatus(VimBuilders.createTransactionStatusParameters(ECR, TransactionStatusType.Payment,
                sale.getServiceId()), r.as(TransactionStatusResultListener.class));
        TransactionStatusResult status = r.await("onSuccess", TransactionStatusResult.class);
        assertEquals(sale.getTerminalTransactionId().getId(), status.getTransactionResult().getTerminalTransactionId().getId());
    }

    @Test
    public void inquireBalance() throws Exception {
        Recorder r = new Recorder();
        api.inquireBalance(VimBuilders.createBalanceInquiryParameters(ECR), r.as(BalanceInquiryResultListener.class));
        BalanceInquiryResult result = r.await("onSuccess", BalanceInquiryResult.class);
        assertNotNull(result.getBalance());
        assertEquals(CurrencyType.EUR, result.getCurrency());
    }

    @Test
    public void readCardInfo() throws Exception {
        Recorder r = new Recorder();
        api.readCardInfo(VimBuilders.createCardInfoParameters(ECR, newId(), null), r.as(CardInfoResultListener.class));
        // The masked PAN must read six digits, six asterisks and four digits, e.g.
        // "123456******7890".
        assertTrue(r.await("onSuccess", CardInfoResult.class).getPaymentInstrumentData().getMaskedPan()
                .matches("\\d{6}\\*{6}\\d{4}"));
    }

    @Test
    public void resetContext() throws Exception {
        Recorder r = new Recorder();
        api.resetContext(VimBuilders.createResetContextParameters(ECR), r.as(ResetContextResultListener.class));
        assertEquals(ECR, r.await("onSuccess", ResetContextResult.class).getEcrId());
    }

    @Test
    public void printTextAndBarcode() throws Exception {
        Recorder r = new Recorder();
        api.print(new PrintParameters.Builder().ecrId(ECR)
                .addPrintElement(new TextPrintElement.Builder().text("Line 1").endOfLineFlag(true).build())
                .addPrintElement(new TextPrintElement.Builder().text("Line 2").endOfLineFlag(true).build())
                .addPrintElement(new LinearBarcodePrintElement.Builder().type(BarcodeType.Code128).value("ABC-123").build())
                .build(), r.as(PrintResultListener.class));
        assertEquals(ECR, r.await("onSuccess", PrintResult.class).getEcrId());
    }

    @Test
    public void requestInputOfABarcode() throws Exception {
        Recorder r = new Recorder();
        api.requestInput(new InputParameters.Builder().ecrId(ECR).inputType(InputType.Barcode).build(),
                r.as(InputResultListener.class));
        InputResult result = r.await("onSuccess", InputResult.class);
        assertEquals(BarcodeType.EAN13, result.getBarcode().getType());
        assertTrue(result.getBarcode().getValue().matches("\\d{13}"));
    }

    @Test
    public void selectAccount() throws Exception {
        Recorder r = new Recorder();
        api.selectAccount(new AccountSelectionParameters.Builder().ecrId(ECR).addAccountId("ACC-1").addAccountId("ACC-2")
                .build(), r.as(AccountSelectionResultListener.class));
        assertEquals("ACC-1", r.await("onSuccess", AccountSelectionResult.class).getAccountId());
    }

    @Test
    public void selectAccountOperation() throws Exception {
        Recorder r = new Recorder();
        api.selectAccountOperation(new AccountOperationSelectionParameters.Builder().ecrId(ECR).accountId("ACC-1")
                .addOperationId("OP-9").addOperationId("OP-2").build(), r.as(AccountOperationSelectionResultListener.class));
        AccountOperationSelectionResult result = r.await("onSuccess", AccountOperationSelectionResult.class);
        assertEquals("ACC-1", result.getAccountId());
        // Likewise the first operation given, "OP-9", not the lower-sorting "OP-2".
        assertEquals("OP-9", result.getOperationId());
    }

    @Test
    public void abortDuringASale() throws Exception {
        // No inputAnswer: the dialog's input request stays open, so the sale is still running when
        // abort is sent.
        Recorder r = new Recorder();
        api.startTransaction(VimBuilders.createTransactionParameters(ECR, newId(), new BigDecimal("9.00"), null,
                CurrencyType.EUR), r.as(TransactionResultListener.class));
        r.await("onInputRequest", InputRequestData.class);
        api.abort(VimBuilders.createAbortParameters(ECR));
        // The aborted sale fails with "Aborted", and the open input request is withdrawn
        // afterwards.
        assertEquals("Aborted", r.awaitError());
        assertEquals(ECR, r.await("onInputRequestAborted", InputRequestAbortedData.class).getEcrId());
    }

    /** Runs each command for ecr (login, or else status, last); each must be refused at once with error. */
    private static void assertEachRefused(String ecr, String error, boolean withLogin) throws Exception {
        // One Recorder for all commands: each refusal is taken by awaitError before the next
        // command runs, so failures cannot be matched to the wrong command.
        Recorder r = new Recorder();
        List<Runnable> commands = new ArrayList<>(List.of(
                () -> api.logout(VimBuilders.createLogoutParameters(ecr), r.as(LogoutResultListener.class)),
                () -> api.startTransaction(VimBuilders.createTransactionParameters(ecr, newId(), BigDecimal.ONE, null,
                        CurrencyType.EUR), r.as(TransactionResultListener.class)),
                () -> api.admin(VimBuilders.createAdminParameters(ecr, ServiceIdentificationType.PrintLastReceipt),
                        r.as(AdminResultListener.class)),
                () -> api.reconcile(VimBuilders.createReconciliationParameters(ecr,
                        ReconciliationType.AcquirerReconciliation), r.as(ReconciliationResultListener.class)),
                () -> api.print(new PrintParameters.Builder().ecrId(ecr).addPrintElement(new TextPrintElement.Builder()
                        .text("x").build()).build(), r.as(PrintResultListener.class)),
                () -> api.readCardInfo(VimBuilders.createCardInfoParameters(ecr, newId(), null),
                        r.as(CardInfoResultListener.class)),
                () -> api.resetContext(VimBuilders.createResetContextParameters(ecr), r.as(ResetContextResultListener.class)),
                () -> api.inquireBalance(VimBuilders.createBalanceInquiryParameters(ecr),
                        r.as(BalanceInquiryResultListener.class)),
                () -> api.selectAccount(new AccountSelectionParameters.Builder().ecrId(ecr).addAccountId("A").build(),
                        r.as(AccountSelectionResultListener.class)),
                () -> api.selectAccountOperation(new AccountOperationSelectionParameters.Builder().ecrId(ecr)
                        .accountId("A").addOperationId("O").build(), r.as(AccountOperationSelectionResultListener.class)),
                () -> api.requestInput(new InputParameters.Builder().ecrId(ecr).inputType(InputType.Barcode).build(),
                        r.as(InputResultListener.class))));
        // Appended last, at index 11 of the twelve: login for the busy ECR, which is logged in;
        // for a logged-out ECR a login would not be refused, so a status request takes its place.
        commands.add(withLogin
                ? () -> api.login(VimBuilders.createLoginParameters(ecr, "S", LanguageType.English),
                        r.as(LoginResultListener.class))
                : () -> api.getTransactionStatus(VimBuilders.createTransactionStatusParameters(ecr,
                        TransactionStatusType.Payment, "S1"), r.as(TransactionStatusResultListener.class)));
        for (int i = 0; i < commands.size(); i++) {
            commands.get(i).run();
            // The message names the index, so a failure shows which command in the list was not
            // refused.
            assertEquals("command " + i, error, r.awaitError());
        }
    }

    @Test
    public void everyCommandOfALoggedOutEcrIsRefused() throws Exception {
        // ECR "9" is never logged in by any test in this class.
        assertEachRefused("9", "LoggedOut", false);
    }

    @Test
    public void everyCommandWhileASaleIsInProgressIsRefused() throws Exception {
        // No inputAnswer: the sale waits at its input request, keeping ECR "1" busy while every
        // other command is tried.
        Recorder r = new Recorder();
        api.startTransaction(VimBuilders.createTransactionParameters(ECR, newId(), new BigDecimal("1.00"), null,
                CurrencyType.EUR), r.as(TransactionResultListener.class));
        r.await("onInputRequest", InputRequestData.class);
        // The finally answers the input even when a refusal check fails, so the sale ends and
        // later tests find ECR "1" free.
        try {
            assertEachRefused(ECR, "Busy", true);
        } finally {
            // Recorder stores the receiver before recording the input call, so it is already set
            // once the await above has returned.
            r.receiver.inputText("done");
        }
        // The sale still succeeds after the refused commands, showing they did not disturb it.
        assertNotNull(r.await("onSuccess", TransactionResult.class));
    }
}
