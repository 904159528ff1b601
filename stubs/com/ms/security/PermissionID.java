// Stand-in for the Microsoft VM's com.ms.security.PermissionID (compile only): the four ids the client asserts.
package com.ms.security;

public class PermissionID
{
    public static final PermissionID PROPERTY = new PermissionID();
    public static final PermissionID FILEIO = new PermissionID();
    public static final PermissionID UI = new PermissionID();
    public static final PermissionID PRINTING = new PermissionID();
}
