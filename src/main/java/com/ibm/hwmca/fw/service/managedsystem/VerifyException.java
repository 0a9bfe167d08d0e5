package com.ibm.hwmca.fw.service.managedsystem;

/**
 * The element did not pass its verification after the exchange.
 */
public class VerifyException extends ServiceableElementException
{
    public VerifyException(Exception cause)
    {
        super(cause);
    }
}
