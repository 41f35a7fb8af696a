/*
 * Three outcomes of a refresh: ignored, failed or succeeded.
 */
package com.valtavo.android.ui.regionselector2;

public enum AuthoritativeServerRefreshResolution {
    Ignored,
    Failed,
    Succeeded
}
