// Stand-in for the server's configuration manager: one configured instance.
package com.bea.core.configuration.manager;

public class ConfiguredInstance {
  private final Object configurationObject;

  public ConfiguredInstance(Object configurationObject) {
    this.configurationObject = configurationObject;
  }

  public Object getConfigurationObject() {
    return configurationObject;
  }
}
