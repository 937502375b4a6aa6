// Stand-in for the server's descriptor API: the XA part of a data source's descriptor.
package weblogic.j2ee.descriptor.wl;

public interface JDBCXAParamsBean {
  void setKeepXaConnTillTxComplete(boolean val);
  void setNeedTxCtxOnClose(boolean val);
  void setXaEndOnlyOnce(boolean val);
  void setNewXaConnForCommit(boolean val);
  void setKeepLogicalConnOpenOnRelease(boolean val);
  void setResourceHealthMonitoring(boolean val);
  void setRecoverOnlyOnce(boolean val);
  void setXaSetTransactionTimeout(boolean val);
  void setXaTransactionTimeout(int val);
  void setRollbackLocalTxUponConnClose(boolean val);
  void setXaRetryDurationSeconds(int val);
  void setXaRetryIntervalSeconds(int val);
}
