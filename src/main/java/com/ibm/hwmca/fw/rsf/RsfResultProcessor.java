package com.ibm.hwmca.fw.rsf;

/**
 * Handles the outcome of an RSF request once it is sent (or failed); named by class in
 * RemoteSupportFacility.newRequestInstance.
 */
public interface RsfResultProcessor
{
    void processResult(RsfRequest request);
}
