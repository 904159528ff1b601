// Stand-in for Netscape's netscape.security.PrivilegeManager (compile only).
// Every caller guards the call with Class.forName; on this JVM the call does nothing.
package netscape.security;

public class PrivilegeManager
{
    public static void enablePrivilege(String privilege)
    {
    }
}
