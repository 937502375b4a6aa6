// Stand-in for the server's JNDI context service, which the module is only handed.
package com.bea.core.jndi.context;

public class JNDIContextService {
}
