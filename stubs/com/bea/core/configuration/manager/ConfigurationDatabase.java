// Stand-in for the server's configuration manager: configured types by name, in memory.
package com.bea.core.configuration.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigurationDatabase {
  private final Map<String, ConfiguredType> types = new ConcurrentHashMap<String, ConfiguredType>();

  /**
   * Returns the type of that name, empty until instances are put in it.
   */
  public ConfiguredType getConfiguredType(String name) {
    return types.computeIfAbsent(name, n -> new ConfiguredType());
  }
}
