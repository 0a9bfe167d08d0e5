package com.ibm.hwmca.fw.service.extdata;

/**
 * Access to data outside the console that a panel links to (such as an information center
 * page); the token names that data and is what the panel shows.
 */
public class ExternalDataAccess
{
    private String token;

    public void setToken(String token)
    {
        this.token = token;
    }

    public String toString()
    {
        return token;
    }
}
