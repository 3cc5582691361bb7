/*
 * Lets a caller push a received ControlConfigData into whichever screen implements it.
 */
package com.miviren.client.screen;

import com.miviren.common.config.ControlConfigData;

public interface ServerConfigScreen {
  void applyServerConfig(ControlConfigData data);
}
