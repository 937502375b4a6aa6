// Stand-in for the server's transaction manager service, which the module is only handed.
package com.bea.core.transaction;

public class TransactionManagerService {
}
