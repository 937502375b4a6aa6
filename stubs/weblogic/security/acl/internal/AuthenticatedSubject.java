// Stand-in for the server's outside code: an authenticated identity, here only ever the kernel's.
package weblogic.security.acl.internal;

public class AuthenticatedSubject {
}
