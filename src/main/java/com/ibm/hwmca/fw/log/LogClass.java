package com.ibm.hwmca.fw.log;

/**
 * Marks a class that writes console log records.
 */
public interface LogClass
{
}
