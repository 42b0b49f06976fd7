/*
 * Reads the room table for the menu database, as full room records or as generic number/name
 * pairs; both queries go through the inherited queryList and sort by room number.
 */
package com.telvebex.paddc.database.dal;

import com.telvebex.commonlib.model.Rslt;
import com.telvebex.paddc.model.menu.db.NameNoVal;
import com.telvebex.paddc.model.menu.db.RoomInfo;

public class DalRoomInfo extends AppDalbase {

    public static DalRoomInfo instance;

    public DalRoomInfo(String dbName) {
        super(dbName);
    }

    public static DalRoomInfo getInstance(String dbName) {
        // Lazy singleton: the first call fixes the database name, and later calls return that same
        // instance whatever dbName they pass.
        if (instance == null) {
            instance = new DalRoomInfo(dbName);
        }

        return instance;
    }

    public Rslt queryRoomInfo() {
        String sql = "SELECT roomno AS RoomNo, roomName AS RoomName FROM RoomInfo " +
                " ORDER BY roomno ASC";
        return queryList(sql, null, RoomInfo.class);
    }

    public Rslt queryRoomNames() {
        // Aliasing the columns to No and Name lets the same rows map onto NameNoVal instead of
        // RoomInfo.
        String sql = "SELECT roomno AS No, roomName AS Name FROM RoomInfo " +
                " ORDER BY roomno ASC";
        return queryList(sql, null, NameNoVal.class);
    }
}
