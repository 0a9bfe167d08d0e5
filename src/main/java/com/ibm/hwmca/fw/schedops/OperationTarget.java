package com.ibm.hwmca.fw.schedops;

/**
 * Something scheduled operations run against; it names the scheduler that keeps them.
 */
public interface OperationTarget
{
    HMCScheduler getScheduler();
}
