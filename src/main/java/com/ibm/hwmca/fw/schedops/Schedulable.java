package com.ibm.hwmca.fw.schedops;

/**
 * An operation the scheduler runs when it is due, with the parameters it was scheduled with.
 */
public interface Schedulable
{
    void run(OperationTarget target, Object parameters);
}
