/*
 * Stores data source parameters as mutable fields with defaults, for the JDBCDataSourceParamsBean
 * interface. The JNDI name set is the one guarded piece of state: every method that touches it
 * locks on the set. When the set is empty, the single name reported comes from the parent bean
 * passed to the constructor. Other fields are plain values with no checks, except the global
 * transactions protocol, which is limited to five fixed strings.
 */
package com.bea.core.datasource.config;

import java.util.HashSet;

import weblogic.j2ee.descriptor.wl.JDBCDataSourceBean;
import weblogic.j2ee.descriptor.wl.JDBCDataSourceParamsBean;

/**
 * Basic implementation of the data source parameters.
 *
 */
public class JDBCDataSourceParamsBeanImpl implements JDBCDataSourceParamsBean {

  /**
   * May be null; getJNDINames then skips the fallback and returns an empty array when no names
   * were added.
   */
  JDBCDataSourceBean parent;
  
  // These defaults are not initialized from the parent configuration
  HashSet jndiNames = new HashSet();
  String scope = "Global";
  boolean rowPrefetch = false;
  int rowPrefetchSize = 48;
  int streamChunkSize = 256;
  String algorithmType = "Failover";
  String dataSourceList;
  boolean failoverRequestIfBusy = false;
  String connectionPoolFailoverCallbackHandler;
  String globalTransactionsProtocol = "None";

  public JDBCDataSourceParamsBeanImpl (JDBCDataSourceBean parent) {
    this.parent = parent;
  }

  @Override
  public String[] getJNDINames() {
    // Locking on jndiNames keeps the size check and toArray consistent with concurrent
    // setJNDINames, addJNDIName or removeJNDIName calls. Example: with no names added and a parent
    // named "myDS", the result is {"myDS"}. After addJNDIName("a") it is {"a"}, and the parent
    // name is no longer included. With several names, the order follows the HashSet rather than
    // insertion order.
    synchronized(jndiNames) {
      if (jndiNames.size() == 0 && parent != null) {
        return new String[] {parent.getName()};
      }
      return (String[])jndiNames.toArray(new String[jndiNames.size()]);
    }
  }

  @Override
  public void setJNDINames(String[] names) {
    synchronized(jndiNames) {
      jndiNames.clear();
      // A null array just empties the set, so getJNDINames falls back to the parent name again.
      // Duplicate entries collapse into one.
      for (int i=0;names != null && i<names.length;i++) {
        jndiNames.add(names[i]);
      }
    }
  }

  @Override
  public void addJNDIName(String name) {
    synchronized(jndiNames) {
      jndiNames.add(name);
    }
  }

  @Override
  public void removeJNDIName(String name) {
    synchronized(jndiNames) {
      jndiNames.remove(name);
    }
  }

  @Override
  public String getScope() {
    return scope;
  }

  @Override
  public void setScope(String scope) {
    this.scope = scope;
  }

  @Override
  public boolean isRowPrefetch() {
    return rowPrefetch;
  }

  @Override
  public void setRowPrefetch(boolean rowPrefetch) {
    this.rowPrefetch = rowPrefetch;
  }

  @Override
  public int getRowPrefetchSize() {
    return rowPrefetchSize;
  }

  @Override
  public void setRowPrefetchSize(int rowPrefetchSize) {
    this.rowPrefetchSize = rowPrefetchSize;
  }

  @Override
  public int getStreamChunkSize() {
    return streamChunkSize;
  }

  @Override
  public void setStreamChunkSize(int streamChunkSize) {
    this.streamChunkSize = streamChunkSize;
  }

  @Override
  public String getAlgorithmType() {
    return algorithmType;
  }

  @Override
  public void setAlgorithmType(String algorithmType) {
    this.algorithmType = algorithmType;
  }

  @Override
  public String getDataSourceList() {
    return dataSourceList;
  }

  @Override
  public void setDataSourceList(String dataSourceList) {
    this.dataSourceList = dataSourceList;
  }

  @Override
  public String getConnectionPoolFailoverCallbackHandler() {
    return connectionPoolFailoverCallbackHandler;
  }

  @Override
  public void setConnectionPoolFailoverCallbackHandler(String connectionPoolFailoverCallbackHandler) {
    this.connectionPoolFailoverCallbackHandler = connectionPoolFailoverCallbackHandler;
  }

  @Override
  public boolean isFailoverRequestIfBusy() {
    return failoverRequestIfBusy;
  }

  @Override
  public void setFailoverRequestIfBusy(boolean failoverRequestIfBusy) {
    this.failoverRequestIfBusy = failoverRequestIfBusy;
  }

  @Override
  public String getGlobalTransactionsProtocol() {
    return globalTransactionsProtocol;
  }

  @Override
  public void setGlobalTransactionsProtocol(String globalTransactionsProtocol) {
    // Comparison is exact and case-sensitive, so "twophasecommit" is rejected. The field is
    // assigned only after the check passes, so a rejected value leaves the previous one in place.
    if (!(globalTransactionsProtocol.equals("None")
       || globalTransactionsProtocol.equals("EmulateTwoPhaseCommit")
       || globalTransactionsProtocol.equals("LoggingLastResource")
       || globalTransactionsProtocol.equals("OnePhaseCommit")
       || globalTransactionsProtocol.equals("TwoPhaseCommit"))) {
      
      throw new IllegalArgumentException("Invalid global transactions protocol value: " + globalTransactionsProtocol);
    }
    this.globalTransactionsProtocol = globalTransactionsProtocol;
  }

  // Property set tracking is not supported; nothing is ever reported as set
  @Override
  public boolean isSet(String propertyName) throws IllegalArgumentException {
    return false;
  }

  /**
   * Does nothing, so no property, including the JNDI names, reverts to its default through this
   * call.
   */
  @Override
  public void unSet(String propertyName) throws IllegalArgumentException {
  }

}
