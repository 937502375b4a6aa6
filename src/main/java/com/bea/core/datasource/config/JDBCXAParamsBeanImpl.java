/*
 * Stores the XA settings of a data source as plain fields, each with a getter and setter that
 * neither validate nor cause side effects. A fresh bean reports the field initialisers below until
 * a setter runs, so any attribute that no caller sets keeps these values.
 */
package com.bea.core.datasource.config;

import weblogic.j2ee.descriptor.wl.JDBCXAParamsBean;

public class JDBCXAParamsBeanImpl implements JDBCXAParamsBean {
   /**
    * Only this flag and resourceHealthMonitoring start true; every other boolean starts false.
    */
   boolean keepXaConnTillTxComplete = true;
   boolean needTxCtxOnClose = false;
   boolean xaEndOnlyOnce = false;
   boolean newXaConnForCommit = false;
   boolean keepLogicalConnOpenOnRelease = false;
   boolean resourceHealthMonitoring = true;
   boolean recoverOnlyOnce = false;
   boolean xaSetTransactionTimeout = false;
   /**
    * Zero is only the starting value; nothing in this class links it to xaSetTransactionTimeout.
    */
   int xaTransactionTimeout = 0;
   boolean rollbackLocalTxUponConnClose = false;
   int xaRetryDurationSeconds = 0;
   /**
    * The retry interval is the only integer that starts non-zero, at 60, while the retry duration
    * and the transaction timeout start at 0.
    */
   int xaRetryIntervalSeconds = 60;

  public JDBCXAParamsBeanImpl() {
  }

  public boolean isKeepXaConnTillTxComplete() {
    return keepXaConnTillTxComplete;
  }

  public void setKeepXaConnTillTxComplete(boolean val) {
    keepXaConnTillTxComplete = val;
  }

  public boolean isNeedTxCtxOnClose() {
    return needTxCtxOnClose;
  }

  public void setNeedTxCtxOnClose(boolean val) {
    needTxCtxOnClose = val;
  }

  public boolean isXaEndOnlyOnce() {
    return xaEndOnlyOnce;
  }

  public void setXaEndOnlyOnce(boolean val) {
    xaEndOnlyOnce = val;
  }

  public boolean isNewXaConnForCommit() {
    return newXaConnForCommit;
  }

  public void setNewXaConnForCommit(boolean val) {
    newXaConnForCommit = val;
  }

  public boolean isKeepLogicalConnOpenOnRelease() {
    return keepLogicalConnOpenOnRelease;
  }

  public void setKeepLogicalConnOpenOnRelease(boolean val) {
    keepLogicalConnOpenOnRelease = val;
  }

  public boolean isResourceHealthMonitoring() {
    return resourceHealthMonitoring;
  }

  public void setResourceHealthMonitoring(boolean val) {
    resourceHealthMonitoring = val;
  }

  public boolean isRecoverOnlyOnce() {
    return recoverOnlyOnce;
  }

  public void setRecoverOnlyOnce(boolean val) {
    recoverOnlyOnce = val;
  }

  public boolean isXaSetTransactionTimeout() {
    return xaSetTransactionTimeout;
  }

  public void setXaSetTransactionTimeout(boolean val) {
    xaSetTransactionTimeout = val;
  }

  public int getXaTransactionTimeout() {
    return xaTransactionTimeout;
  }

  /**
   * There is no range check, so a value such as -1 is stored exactly as given, as in the other int
   * setters.
   */
  public void setXaTransactionTimeout(int val) {
    xaTransactionTimeout = val;
  }

  public boolean isRollbackLocalTxUponConnClose() {
    return rollbackLocalTxUponConnClose;
  }

  public void setRollbackLocalTxUponConnClose(boolean val) {
    rollbackLocalTxUponConnClose = val;
  }

  public int getXaRetryDurationSeconds() {
    return xaRetryDurationSeconds;
  }

  public void setXaRetryDurationSeconds(int val) {
    xaRetryDurationSeconds = val;
  }

  public int getXaRetryIntervalSeconds() {
    return xaRetryIntervalSeconds;
  }

  public void setXaRetryIntervalSeconds(int val) {
    xaRetryIntervalSeconds = val;
  }

  /**
   * Always false for any name, and unSet leaves every field untouched, so a value equal to its
   * initialiser cannot be told apart from one set explicitly.
   */
  public boolean isSet(String attributeName) throws IllegalArgumentException  {
    return false;
  }
  public void unSet(String attributeName) throws IllegalArgumentException {
  }

}
