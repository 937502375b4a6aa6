/*
 * Holds connection pool settings as plain mutable fields with preset defaults, exposed through the
 * JDBCConnectionPoolParamsBean getters and setters. Each getter returns its field, and each setter
 * overwrites it with no validation, conversion or notification, so callers see exactly what was
 * last stored. There is no locking, so a write from one thread is not guaranteed to be visible to
 * another without outside synchronization. Property-set tracking is reduced to constant answers.
 */
package com.bea.core.datasource.config;

import weblogic.j2ee.descriptor.wl.JDBCConnectionPoolParamsBean;

/**
 * Basic implementation of the connection pool parameters.
 *
 */
public class JDBCConnectionPoolParamsBeanImpl implements JDBCConnectionPoolParamsBean {
  /**
   * Fields are package-private, so code in the same package can read or change them without the
   * setters. A new instance reports these initializers until something overwrites them.
   */
  int initialCapacity = 1;
  int maxCapacity = 15;
  int capacityIncrement = 1;
  int shrinkFrequencySeconds = 900;
  /**
   * Starts at the largest int value, 2147483647, rather than a small cap; setHighestNumWaiters can
   * lower it to any int, including zero or negatives.
   */
  int highestNumWaiters = Integer.MAX_VALUE;
  int connectionCreationRetryFrequencySeconds = 0;
  int connectionReserveTimeoutSeconds = 10;
  int testFrequencySeconds = 120;
  boolean testConnectionsOnReserve = false;
  int profileHarvestFrequencySeconds = 300;
  boolean ignoreInUseConnectionsEnabled = true;
  int inactiveConnectionTimeoutSeconds = 0;
  /**
   * Has no initializer, so testTableName, like initSql and driverInterceptor, is null on a fresh
   * instance, and its getter returns null until it is set.
   */
  String  testTableName;
  int loginDelaySeconds = 0;
  String initSql;
  int statementCacheSize = 10;
  String statementCacheType = "LRU";
  boolean removeInfectedConnections = true;
  int secondsToTrustAnIdlePoolConnection = 10;
  /**
   * This is the only int field with a negative default, so getStatementTimeout returns -1 until a
   * caller replaces it.
   */
  int statementTimeout = -1;
  int profileType = 0;
  int jdbcXADebugLevel = 10;
  boolean credentialMappingEnabled = false;
  String driverInterceptor;
  boolean pinnedToThread = false;
  boolean identityBasedConnectionPoolingEnabled = false;


  @Override
  public int getInitialCapacity() {
    return initialCapacity;
  }

  @Override
  public void setInitialCapacity(int initialCapacity) {
    // Accepts any int and never checks it against maxCapacity. For example, 20 with the default
    // maxCapacity of 15 is stored and returned unchanged.
    this.initialCapacity = initialCapacity;
  }

  @Override
  public int getMaxCapacity() {
    return maxCapacity;
  }

  @Override
  public void setMaxCapacity(int maxCapacity) {
    // Likewise never checked against initialCapacity or capacityIncrement, so callers must keep
    // these values consistent.
    this.maxCapacity = maxCapacity;
  }

  @Override
  public int getCapacityIncrement() {
    return capacityIncrement;
  }

  @Override
  public void setCapacityIncrement(int capacityIncrement) {
    this.capacityIncrement = capacityIncrement;
  }

  @Override
  public int getShrinkFrequencySeconds() {
    return shrinkFrequencySeconds;
  }

  @Override
  public void setShrinkFrequencySeconds(int shrinkFrequencySeconds) {
    this.shrinkFrequencySeconds = shrinkFrequencySeconds;
  }

  @Override
  public int getHighestNumWaiters() {
    return highestNumWaiters;
  }

  @Override
  public void setHighestNumWaiters(int highestNumWaiters) {
    // Overwrites the Integer.MAX_VALUE default with no range check.
    this.highestNumWaiters = highestNumWaiters;
  }

  @Override
  public int getConnectionCreationRetryFrequencySeconds() {
    return connectionCreationRetryFrequencySeconds;
  }

  @Override
  public void setConnectionCreationRetryFrequencySeconds(int connectionCreationRetryFrequencySeconds) {
    this.connectionCreationRetryFrequencySeconds = connectionCreationRetryFrequencySeconds;
  }

  @Override
  public int getConnectionReserveTimeoutSeconds() {
    return connectionReserveTimeoutSeconds;
  }

  @Override
  public void setConnectionReserveTimeoutSeconds(int connectionReserveTimeoutSeconds) {
    this.connectionReserveTimeoutSeconds = connectionReserveTimeoutSeconds;
  }

  @Override
  public int getTestFrequencySeconds() {
    return testFrequencySeconds;
  }

  @Override
  public void setTestFrequencySeconds(int testFrequencySeconds) {
    this.testFrequencySeconds = testFrequencySeconds;
  }

  @Override
  public boolean isTestConnectionsOnReserve() {
    return testConnectionsOnReserve;
  }

  @Override
  public void setTestConnectionsOnReserve(boolean testConnectionsOnReserve) {
    this.testConnectionsOnReserve = testConnectionsOnReserve;
  }

  @Override
  public int getProfileHarvestFrequencySeconds() {
    return profileHarvestFrequencySeconds;
  }

  @Override
  public void setProfileHarvestFrequencySeconds(int profileHarvestFrequencySeconds) {
    this.profileHarvestFrequencySeconds = profileHarvestFrequencySeconds;
  }

  @Override
  public boolean isIgnoreInUseConnectionsEnabled() {
    return ignoreInUseConnectionsEnabled;
  }

  @Override
  public void setIgnoreInUseConnectionsEnabled(boolean ignoreInUseConnectionsEnabled) {
    this.ignoreInUseConnectionsEnabled = ignoreInUseConnectionsEnabled;
  }

  @Override
  public int getInactiveConnectionTimeoutSeconds() {
    return inactiveConnectionTimeoutSeconds;
  }

  @Override
  public void setInactiveConnectionTimeoutSeconds(int inactiveConnectionTimeoutSeconds) {
    // Stores zero, negative or positive seconds as given; no unit conversion happens here.
    this.inactiveConnectionTimeoutSeconds = inactiveConnectionTimeoutSeconds;
  }

  @Override
  public String getTestTableName() {
    return testTableName;
  }

  @Override
  public void setTestTableName(String testTableName) {
    // Accepts a null argument, which restores the null state the field starts with.
    this.testTableName = testTableName;
  }

  @Override
  public int getLoginDelaySeconds() {
    return loginDelaySeconds;
  }

  @Override
  public void setLoginDelaySeconds(int loginDelaySeconds) {
    this.loginDelaySeconds = loginDelaySeconds;
  }

  @Override
  public String getInitSql() {
    return initSql;
  }

  @Override
  public void setInitSql(String initSql) {
    this.initSql = initSql;
  }

  @Override
  public int getStatementCacheSize() {
    return statementCacheSize;
  }

  @Override
  public void setStatementCacheSize(int statementCacheSize) {
    this.statementCacheSize = statementCacheSize;
  }

  @Override
  public String getStatementCacheType() {
    return statementCacheType;
  }

  @Override
  public void setStatementCacheType(String statementCacheType) {
    // Keeps any string, including null or names other than the default LRU. Unlike
    // setGlobalTransactionsProtocol in the data source parameters bean, there is no whitelist
    // check.
    this.statementCacheType = statementCacheType;
  }

  @Override
  public boolean isRemoveInfectedConnections() {
    return removeInfectedConnections;
  }

  @Override
  public void setRemoveInfectedConnections(boolean removeInfectedConnections) {
    this.removeInfectedConnections = removeInfectedConnections;
  }

  @Override
  public int getSecondsToTrustAnIdlePoolConnection() {
    return secondsToTrustAnIdlePoolConnection;
  }

  @Override
  public void setSecondsToTrustAnIdlePoolConnection(int secondsToTrustAnIdlePoolConnection) {
    this.secondsToTrustAnIdlePoolConnection = secondsToTrustAnIdlePoolConnection;
  }

  @Override
  public int getStatementTimeout() {
    return statementTimeout;
  }

  @Override
  public void setStatementTimeout(int statementTimeout) {
    // Can restore -1 or set any other int; no check separates one timeout value from another.
    this.statementTimeout = statementTimeout;
  }

  @Override
  public int getProfileType() {
    return profileType;
  }

  @Override
  public void setProfileType(int profileType) {
    this.profileType = profileType;
  }

  @Override
  public int getJDBCXADebugLevel() {
    return jdbcXADebugLevel;
  }

  @Override
  public void setJDBCXADebugLevel(int jdbcXADebugLevel) {
    this.jdbcXADebugLevel = jdbcXADebugLevel;
  }

  @Override
  public boolean isCredentialMappingEnabled() {
    return credentialMappingEnabled;
  }

  @Override
  public void setCredentialMappingEnabled(boolean credentialMappingEnabled) {
    this.credentialMappingEnabled = credentialMappingEnabled;
  }

  @Override
  public String getDriverInterceptor() {
    return driverInterceptor;
  }

  @Override
  public void setDriverInterceptor(String driverInterceptor) {
    // Keeps the string as a plain value; nothing here loads or instantiates anything it names.
    this.driverInterceptor = driverInterceptor;
  }

  @Override
  public boolean isPinnedToThread() {
    return pinnedToThread;
  }

  @Override
  public void setPinnedToThread(boolean pinnedToThread) {
    this.pinnedToThread = pinnedToThread;
  }

  @Override
  public boolean isIdentityBasedConnectionPoolingEnabled() {
    return identityBasedConnectionPoolingEnabled;
  }

  @Override
  public void setIdentityBasedConnectionPoolingEnabled(boolean identityBasedConnectionPoolingEnabled) {
    // Like the other setters, it changes only its own field and has no effect on isSet, which
    // stays false.
    this.identityBasedConnectionPoolingEnabled = identityBasedConnectionPoolingEnabled;
  }

  // Property set tracking is not supported; nothing is ever reported as set
  @Override
  public boolean isSet(String propertyName) throws IllegalArgumentException {
    return false;
  }

  /**
   * Does nothing, so the named property keeps its current value rather than reverting to its
   * default. The name is not validated, so no IllegalArgumentException is thrown from here.
   */
  @Override
  public void unSet(String propertyName) throws IllegalArgumentException {
  }

}
