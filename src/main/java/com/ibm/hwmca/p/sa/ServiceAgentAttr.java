package com.ibm.hwmca.p.sa;

/**
 * Marks a class that uses the service agent's attributes.
 */
public interface ServiceAgentAttr
{
}
