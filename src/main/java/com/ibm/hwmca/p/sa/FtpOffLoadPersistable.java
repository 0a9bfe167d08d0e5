/*
 * Holds the persisted FTP offload settings: on/off, server, directory, user, password, passive
 * mode and port. It then holds the same settings for an FTP firewall, plus the firewall's type and
 * exclusion list. All fields are public and it has no accessors.
 */
package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.persist.Persistable;

/**
 * The stored FTP offload settings and the FTP firewall settings.
 */
public class FtpOffLoadPersistable implements Persistable
{
    public boolean FtpOffLoadSetting;
    public String FtpServerName;
    public String FtpServerDirectory;
    public String FtpServerUserName;
    public String FtpServerUserPassword;
    public String FtpServerPassiveMode;
    public int FtpPort;
    public boolean FtpFirewallSetting;
    public String FtpFirewallType;
    public String FtpFirewallHostName;
    public String FtpFirewallUserName;
    public String FtpFirewallUserPassword;
    public String FtpFirewallExclusionList;
    public String FtpFirewallPassiveMode;
    public int FtpFirewallPort;
}
