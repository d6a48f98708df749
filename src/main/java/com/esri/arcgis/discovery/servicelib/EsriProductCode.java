/*
 * Maps each product code to the integer handed to the engine.
 */
package com.esri.arcgis.discovery.servicelib;

/**
 * The product codes handed to the engine.
 */
public enum EsriProductCode
{
    SERVER(30);

    private final int code;

    private EsriProductCode(int code)
    {
        this.code = code;
    }

    /**
     * Returns the integer given in the constant's declaration.
     */
    public int toInt()
    {
        return code;
    }
}
