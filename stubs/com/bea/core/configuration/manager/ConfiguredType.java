// Stand-in for the server's configuration manager: the configured instances of one type.
package com.bea.core.configuration.manager;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfiguredType {
  private final Collection<ConfiguredInstance> instances = new CopyOnWriteArrayList<ConfiguredInstance>();

  public Collection<ConfiguredInstance> getConfiguredInstances() {
    return instances;
  }

  /**
   * Puts in an instance that holds the given configuration object.
   */
  public void addConfiguredInstance(Object configurationObject) {
    instances.add(new ConfiguredInstance(configurationObject));
  }
}
