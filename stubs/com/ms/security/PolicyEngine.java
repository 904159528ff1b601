// Stand-in for the Microsoft VM's com.ms.security.PolicyEngine (compile only).
// Every caller guards the call with Class.forName; on this JVM the call does nothing.
package com.ms.security;

public class PolicyEngine
{
    public static void assertPermission(PermissionID id)
    {
    }
}
