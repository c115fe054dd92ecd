package com.selnorix;

/// <summary>
/// Transaction Types
/// </summary>
public enum TransactionType 
{ 
  /// <summary>
  /// Reversal
  /// </summary>
  REVERSAL,
  
  /// <summary>
  /// Return
  /// </summary>
  RETURN,
  
  /// <summary>
  /// Cashback
  /// </summary>
  CASHBACK,

  /// <summary>
  /// Withdraw
  /// </summary>
  WITHDRAW,
  
  /// <summary>
  /// Sale
  /// </summary>
  SALE 
}
