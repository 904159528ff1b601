// Stand-in for the Microsoft VM's COM bridge com.ms.com.Dispatch (compile only).
// There is no COM here: every call fails as a COM call to a missing object would.
package com.ms.com;

public class Dispatch
{
    public static Object call(Object dispatch, String method)
    {
        throw new ComFailException("no COM on this JVM: " + method);
    }

    public static Object call(Object dispatch, String method, Object arg)
    {
        throw new ComFailException("no COM on this JVM: " + method);
    }
}
