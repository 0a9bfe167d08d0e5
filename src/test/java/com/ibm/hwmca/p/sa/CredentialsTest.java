/*
 * Checks how ServiceAgentUtils hands out machine credentials. A CEC credential already in
 * PICredentials' store is returned as stored. An unknown one is asked of SdrServerStandIn and then
 * kept in the store under "type-model*serial". The console's own credential is asked for and kept
 * by CredentialUtils.
 */
package com.ibm.hwmca.p.sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.rsf.sas.CredentialUtils;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.p.rsf.PICredentials;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Credentials come from the store, else from the credentials server (the support server
 * stand-in) through the console RSF and the remote connection path, and are kept.
 */
public class CredentialsTest
{
    @BeforeClass
    public static void server() throws Exception
    {
        SdrServerStandIn.start();
    }

    @Test(timeout = 120000)
    public void cecCredentialComesFromTheStoreElseFromTheServer() throws Exception
    {
        PICredentials.getCredentialStore().put("9117-570*10A1B2C", new SysInfo("M-STORED"));
        assertEquals("M-STORED", ServiceAgentUtils.getCecCredential("9117", "570", "10A1B2C"));

        // nanoTime gives a serial that no earlier run stored, so the id must come from the server
        // as M plus seven digits.
        String serial = "E" + System.nanoTime();
        String id = ServiceAgentUtils.getCecCredential("9999", "A12", serial);
        assertTrue(id, id.matches("M\\d{7}"));
        // The machine key sent to the server has the same form as the store key.
        File asked = SdrServerStandIn.find("machine=\"9999-A12*" + serial + "\"");
        assertTrue(SdrServerStandIn.read(new File(asked, "answer.xml")).contains("machine-id=\"" + id + "\""));
        assertEquals(id, PICredentials.getCredentialStore().get("9999-A12*" + serial).getMachineId());
    }

    @Test(timeout = 120000)
    public void localCredentialIsAskedAndKept() throws Exception
    {
        String id = ServiceAgentUtils.getLocalCredential();
        assertTrue(id, id.matches("M\\d{7}"));
        assertEquals(id, CredentialUtils.getLocalCredentials().getMachineId());
    }
}
