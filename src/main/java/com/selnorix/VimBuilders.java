package com.selnorix;

import com.solralio.vim.api.common.CurrencyType;
import com.solralio.vim.api.common.EcrCapabilitiesType;
import com.solralio.vim.api.common.LanguageType;
import com.solralio.vim.api.common.ReconciliationType;
import com.solralio.vim.api.common.ServiceIdentificationType;
import com.solralio.vim.api.common.TransactionId;
import com.solralio.vim.api.common.TransactionStatusType;
import com.solralio.vim.api.common.loyalty.LoyaltyHandlingType;
import com.solralio.vim.api.configuration.VimConfig;
import com.solralio.vim.api.configuration.VimConfigException;
import com.solralio.vim.api.configuration.VimConnectMode;
import com.solralio.vim.api.configuration.VimLogLevel;
import com.solralio.vim.api.parameters.AbortParameters;
import com.solralio.vim.api.parameters.AdminParameters;
import com.solralio.vim.api.parameters.BalanceInquiryParameters;
import com.solralio.vim.api.parameters.CardInfoParameters;
import com.solralio.vim.api.parameters.LoginParameters;
import com.solralio.vim.api.parameters.LogoutParameters;
import com.solralio.vim.api.parameters.ReconciliationParameters;
import com.solralio.vim.api.parameters.ResetContextParameters;
import com.solralio.vim.api.parameters.TransactionParameters;
import com.solralio.vim.api.parameters.TransactionStatusParameters;

import java.math.BigDecimal;

/**
 * Factory methods for VIM request parameters. Every request carries the given ecrId. Arguments go
 * to the library builders unchecked, so any validation happens in build().
 */
public class VimBuilders {

	/**
	 * Create login parameters builder
	 * 
	 * @param ecrId     Operator ID
	 * @param ecrSerial Serial number
	 * @param language  Language
	 * @return
	 */
	public static LoginParameters createLoginParameters(String ecrId, String ecrSerial, LanguageType language) {
		// The software identity strings and the capability list are the same for every login. They
		// declare the cashier, customer, printer and signature functions this register offers the
		// terminal.
		return new LoginParameters.Builder().ecrId(ecrId).softwareManufacturer("ExampleSoft").softwareName("VimPlugin")
				.softwareVersion("1.0").ecrSerial(ecrSerial).ecrLanguage(language)
				.addEcrCapability(EcrCapabilitiesType.CashierInput).addEcrCapability(EcrCapabilitiesType.CashierDisplay)
				.addEcrCapability(EcrCapabilitiesType.CashierError).addEcrCapability(EcrCapabilitiesType.CashierStatus)
				.addEcrCapability(EcrCapabilitiesType.PrinterReceipt)
				.addEcrCapability(EcrCapabilitiesType.PrinterDocument)
				.addEcrCapability(EcrCapabilitiesType.SignatureCapture)
				.addEcrCapability(EcrCapabilitiesType.SignatureVerification)
				.addEcrCapability(EcrCapabilitiesType.CustomerDisplay)
				.addEcrCapability(EcrCapabilitiesType.CustomerInput).build();

	}

	/**
	 * Create logout parameters builder
	 * 
	 * @param ecrId Operator ID
	 * @return
	 */
	public static LogoutParameters createLogoutParameters(String ecrId) {
		return new LogoutParameters.Builder().ecrId(ecrId).build();
	}

	/**
	 * Create transaction (purchase) builder
	 * 
	 * @param ecrId             Operator ID
	 * @param ecrTransactionId  ECR Transaction Id
	 * @param amount            Amount
	 * @param cashBackAmount    Cashback amount
	 * @param currency          Currency
	 * @return
	 */
	public static TransactionParameters createTransactionParameters(String ecrId, TransactionId ecrTransactionId,
			BigDecimal amount, BigDecimal cashBackAmount, CurrencyType currency) {
		// A purchase with optional cashback. The cashback amount is passed through unchanged,
		// beside the amount, under one currency.
		return new TransactionParameters.PurchaseBuilder().ecrId(ecrId).ecrTransactionId(ecrTransactionId)
				.amount(amount).cashbackAmount(cashBackAmount).currency(currency).build();
	}

	/**
	 * Create refund parameter builder
	 * 
	 * @param ecrId            Operator ID
	 * @param ecrTransactionId ECR Transaction Id
	 * @param amount           Amount
	 * @param currency         Currency
	 * @return
	 */
	public static TransactionParameters createRefundParameters(String ecrId, TransactionId ecrTransactionId, BigDecimal amount,
			CurrencyType currency) {
		// A refund carries a new ECR transaction id and the amount to pay back, but no reference
		// to an earlier transaction.
		return new TransactionParameters.RefundBuilder().ecrId(ecrId).ecrTransactionId(ecrTransactionId).amount(amount)
				.currency(currency).build();
	}

	/**
	 * Create reverse parameter builder
	 * 
	 * @param ecrId                 Operator ID
	 * @param terminalId            Terminal Id
	 * @param amount                Amount
	 * @param terminalTransactionId Terminal Transaction Id
	 * @return
	 */
	public static TransactionParameters createReversalParameters(String ecrId, String terminalId,
			TransactionId terminalTransactionId, BigDecimal amount) {
		// A reversal names the transaction to cancel by the terminal id and the terminal
		// transaction id. The ECR transaction id used when that transaction was started is not
		// used here.
		return new TransactionParameters.ReversalBuilder().ecrId(ecrId).terminalId(terminalId).amount(amount)
				.terminalTransactionId(terminalTransactionId).build();
	}

	/**
	 * Create admin parameters builder
	 * 
	 * @param ecrId                 Operator ID
	 * @param serviceIdentification Service identification
	 * @return
	 */
	public static AdminParameters createAdminParameters(String ecrId, ServiceIdentificationType serviceIdentification) {
		// Admin requests differ only in their serviceIdentification.
		return new AdminParameters.Builder().ecrId(ecrId).serviceIdentification(serviceIdentification).build();
	}

	/**
	 * Create reconcilliation parameters builder
	 * 
	 * @param ecrId              Operator ID
	 * @param reconciliationType Type of reconcilliation
	 * @return
	 */
	public static ReconciliationParameters createReconciliationParameters(String ecrId,
			ReconciliationType reconciliationType) {
		return new ReconciliationParameters.Builder().ecrId(ecrId).reconciliationType(reconciliationType).build();
	}

	/**
	 * Create transaction status parameters builder
	 * 
	 * @param ecrId                      Operator ID
	 * @param transactionStatusType      Type of transaction
	 * @param originalEcrTransactionId   Original ECR Transaction Id
	 * @return   
	 */
	public static TransactionStatusParameters createTransactionStatusParameters(String ecrId,
			TransactionStatusType transactionStatusType, String originalEcrTransactionId) {
		// The original ECR transaction id goes into the reference service id, so the status query
		// points at that earlier transaction and not at a new one.
		return new TransactionStatusParameters.Builder().ecrId(ecrId)
				.referenceServiceId(originalEcrTransactionId)
				.transactionStatusType(transactionStatusType).build();
	}

	/**
	 * Create abort parameters builder
	 * 
	 * @param ecrId Operator ID
	 * @return
	 */
	public static AbortParameters createAbortParameters(String ecrId) {
		return new AbortParameters.Builder().ecrId(ecrId).build();
	}

	/**
	 * Create CardInfo parameters builder
	 * 
	 * @param ecrId             Operator ID
	 * @param ecrTransactionId  ECR Transaction Id
	 * @param loyaltyHandling   Loyality service handling
	 * @return
	 */
	public static CardInfoParameters createCardInfoParameters(String ecrId, TransactionId ecrTransactionId,
			LoyaltyHandlingType loyaltyHandling) {
		return new CardInfoParameters.Builder().ecrId(ecrId).ecrTransactionId(ecrTransactionId)
				.loyaltyHandling(loyaltyHandling).build();
	}

	/**
	 * Create reset context parameters builder
	 * 
	 * @param ecrId Operator ID
	 * @return
	 */
	public static ResetContextParameters createResetContextParameters(String ecrId) {
		return new ResetContextParameters.Builder().ecrId(ecrId).build();
	}

	/**
	 * Create balance inquiry parameters builder
	 * 
	 * @param ecrId Operator ID
	 * @return
	 */
	public static BalanceInquiryParameters createBalanceInquiryParameters(String ecrId) {
		return new BalanceInquiryParameters.Builder().ecrId(ecrId).build();
	}

  /**
   * Create parameters for VIM config.
   * 
   * @param logLocation
   * @param logLevel 	LOG level to use
   * @param currencyType Currency Type
   * @param languageType Languagte Type
   * @return
   * @throws VimConfigException
   */
  public static VimConfig createVimConfig(String logLocation, VimLogLevel logLevel, CurrencyType currencyType, LanguageType languageType) throws VimConfigException {
    // Shared session settings. At most one terminal may be connected, in TerminalConnectMode on
    // listening port 9600. Transaction ids start at 1. Currency and language are defaults only;
    // purchase and refund builders still set a currency of their own.
    return new VimConfig.Builder()
    .logLocation(logLocation)
    .logLevel(logLevel)
    .logAdditivity(true)
    .maxNumberOfConnectedTerminals(1)
    .terminalListeningPort(9600) 
    .defaultCurrency(currencyType)
    .defaultEcrLanguage(languageType)
    .connectionBrokenDetection(true)
    .defaultTransactionId(1)
    .debugMode(false)
    .connectMode(VimConnectMode.TerminalConnectMode)
    .build();
  }
}
