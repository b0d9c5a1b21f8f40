/*
 * Holds a square grid of cells valued 0 to 3, a target grid of the same size, and two countdowns
 * kept in ticks of 1/60 second along with their starting values. incMapCell cycles a cell,
 * getComplete compares the grid with the target, clear zeroes the cells and restores both
 * countdowns, and preview does the same before copying the target in.
 */
package com.fenretro.endlrun;

public class Map {


    private int id=0;
    private int mapSize = 5;
    private int map[];
    private int destinationMap[];
    private int time = 900;
    private int previewTime = 900;

    /**
     * These work because the fields they read are declared above them, so both start at 900.
     */
    private int previewTimeOrig = previewTime;
    private int timeOrig = time;

    public int getId() {
        return id;
    }

    Map(int size) {
        mapSize = size;
        map = new int[mapSize * mapSize];
        destinationMap = new int[mapSize * mapSize];
    }

    public void setId(int iid) {
        id=iid;
    }

    public void preview(){

        clear();

        for (int i = 0; i < (mapSize * mapSize); i++) {
            map[i] = destinationMap[i];
        }
    }

    public void clear(){

        for (int i = 0; i < (mapSize * mapSize); i++) {
            map[i] = 0;

        }
        time=timeOrig;
        previewTime=previewTimeOrig;
    }

    public void setTime(int asSeconds) {
        // Seconds become ticks, so setTime(10) stores 600.
        time = asSeconds * 60;
        timeOrig = time;
    }

    public void setPreviewTime(int asSeconds) {
        previewTime = asSeconds * 60;
        previewTimeOrig = previewTime;
    }

    public int getTimeOrig() {
        return timeOrig;
    }

    public float getElapsedTime(){
        // The result is in ticks, not seconds: after setTime(10) and 150 decTime calls it returns
        // 150.
        return timeOrig - time;
    }

    public boolean decTime() {
        time--;
        // This returns true only on the call that reaches exactly 0. Later calls go negative and
        // return false.
        if (time == 0)
            return true;
        else
            return false;
    }

    public boolean decPreviewTime() {
        previewTime--;
        if (previewTime == 0)
            return true;
        else
            return false;
    }

    public int getMapSize() {
        return mapSize;
    }

    public int getMapCell(int i) {
        return map[i];
    }

    public void incMapCell(int i) {

        map[i]++;
        // Values cycle 0,1,2,3 and then wrap back to 0.
        if (map[i] > 3)
            map[i] = 0;
    }

    public void setDestinationMapCell(int i,int value) {

        if(value>3||value<0)
            return;
        destinationMap[i] = value;
    }

    public float getComplete() {
        int good = 0;
        int overall = ((mapSize * mapSize) );
        for (int i = 0; i < (mapSize * mapSize); i++) {
            if (map[i] == destinationMap[i])
                good++;
        }

        // The result is an integer percent: 11 of 16 matching gives 1100/16 = 68, not 68.75.
        return (good*100)/overall;
    }
}
