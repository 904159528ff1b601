// Stand-in for the Microsoft VM's COM bridge com.ms.com.Variant (compile only).
// AbstractClient.getScriptingAPI never picks the COM path on this JVM.
package com.ms.com;

public class Variant
{
    public Object toDispatch()
    {
        return this;
    }
}
