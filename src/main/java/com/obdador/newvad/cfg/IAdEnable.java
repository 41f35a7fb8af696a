/*
 * Reports whether an item is enabled; the boxed Boolean it returns may be null.
 */
package com.obdador.newvad.cfg;

public interface IAdEnable {
    Boolean getEnable();
}
