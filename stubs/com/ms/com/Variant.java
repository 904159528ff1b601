// Stand-in for the Microsoft VM's COM bridge com.ms.com.Variant: there is no COM on this JVM.
// Being on the class path, it makes AbstractClient.getScriptingAPI hand out ComScriptingApi, a ScriptingApi
// whose only COM part, addScriptSessionListener(Variant), fails through Dispatch here.
package com.ms.com;

public class Variant
{
    public Object toDispatch()
    {
        return this;
    }
}
