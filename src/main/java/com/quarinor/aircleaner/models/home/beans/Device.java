/*
 * Pairs an air-cleaner record with a base device record for one entry. Both are read-only here and
 * may be null.
 */
package com.quarinor.aircleaner.models.home.beans;

import java.io.Serializable;

public class Device implements Serializable {
    private AircleanDevice cleanerDev; // 空气净化器
    private CatDevice catDev;// "catDev":"CatDevice类"

    public CatDevice getCatDev() {
        return catDev;
    }

    public AircleanDevice getCleanerDev() {
        return cleanerDev;
    }

}
