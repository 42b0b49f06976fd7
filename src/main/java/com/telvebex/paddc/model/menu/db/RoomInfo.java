/*
 * Holds one room row: the room code and its display name.
 */
package com.telvebex.paddc.model.menu.db;

/**
 * 房间信息Table
 */
public class RoomInfo {

    public String RoomNo;   // ROOMCODE

    public String RoomName; // ROOMNAME
}
