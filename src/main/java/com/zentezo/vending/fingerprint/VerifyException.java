/*
 * Checked exception that carries a numeric error code with its message.
 */
package com.zentezo.vending.fingerprint;

public class VerifyException extends Exception
{
  private int errorCode;

  public VerifyException()
  {
  }

  public VerifyException(int errorCode, String msg)
  {
    super(msg);
    this.errorCode = errorCode;
  }
}
