// Stand-in for the server's configuration manager: an in-memory configuration database.
package com.bea.core.configuration.manager;

public class ConfigurationManagerDatabaseService {
  private final ConfigurationDatabase activeDatabase = new ConfigurationDatabase();

  public ConfigurationDatabase getActiveDatabase() {
    return activeDatabase;
  }
}
