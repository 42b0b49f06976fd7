/*
 * Pairs a LocateInfo record with a NameNoVal record in one object.
 */
package com.telvebex.paddc.model.menu;

import com.telvebex.paddc.model.menu.db.LocateInfo;
import com.telvebex.paddc.model.menu.db.NameNoVal;

public class LocateInfoWrapper {
    public LocateInfo LocateInfo;
    public NameNoVal NameNoVal;
}
