// Stand-in for the Microsoft VM's com.ms.com.ComFailException (compile only).
package com.ms.com;

public class ComFailException extends RuntimeException
{
    public ComFailException(String message)
    {
        super(message);
    }
}
