// Stand-in for the Microsoft VM's com.ms.security.SecurityManager (compile only).
// Every caller catches Throwable around setScopePermission; on this JVM it does nothing.
package com.ms.security;

public class SecurityManager
{
    public static void setScopePermission()
    {
    }
}
