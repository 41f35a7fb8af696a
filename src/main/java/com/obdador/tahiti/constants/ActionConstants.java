/*
 * Builds the core-service action by appending a fixed suffix to the running application id.
 */
package com.obdador.tahiti.constants;

import com.obdador.tahiti.manager.BuildConfigManager;

public class ActionConstants {

    public static final String CORE_SERVICE = BuildConfigManager.getInstance().getApplicationId() + ".ACTION.CORE_SERVICE";
}
