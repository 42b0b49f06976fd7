package com.telvebex.paddc.model.menu.db;

/**
 * 餐台信息Table
 */
public class DeskInfo {

    /**
     * Plain row holder whose public fields are filled directly, with no checks.
     */
    public String DeskNo;   // DESKCODE

    public String DeskName; // DESKNAME


    public String RoomNo;   // ROOMCODE

    public int SortIndexByDeskNo;   // 按桌号排序的序号，从0开始

}
