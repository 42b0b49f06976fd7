/*
 * Pairs a room with its desks and a parallel list of desk states; initDesksState rebuilds that
 * list with one state per desk, copying number and name.
 */
package com.telvebex.paddc.model.menu;

import com.telvebex.paddc.model.command.RoomDeskState;
import com.telvebex.paddc.model.menu.db.DeskInfo;
import com.telvebex.paddc.model.menu.db.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class RoomAndTableInfo {
    public boolean IsPlaceHolder;
    public RoomInfo Room;
    public List<DeskInfo> Desks;
    public List<RoomDeskState> DesksState;

    public void initDesksState() {
        // Replaces any earlier list, so prior state values are lost; a null Desks leaves an empty
        // list rather than null.
        DesksState = new ArrayList<>();
        if (Desks != null) {
            for (DeskInfo deskInfo: Desks) {
                RoomDeskState deskState = new RoomDeskState();
                deskState.deskNo = deskInfo.DeskNo;
                deskState.deskName = deskInfo.DeskName;
                DesksState.add(deskState);
            }
        }
    }
}
