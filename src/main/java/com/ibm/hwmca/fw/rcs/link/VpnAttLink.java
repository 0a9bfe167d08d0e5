package com.ibm.hwmca.fw.rcs.link;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.fw.rcs.PathManager;
import com.ibm.hwmca.fw.rcs.RcsConfig;
import com.ibm.hwmca.fw.rcs.RcsControl;
import com.ibm.hwmca.fw.rcs.conndata.ConnectionInfoManager;
import com.ibm.hwmca.fw.rcs.conndata.ConnectivityInfo;
import com.ibm.hwmca.fw.rcs.conndata.PhoneInfo;
import com.ibm.hwmca.fw.rcs.conndata.ServerInfo;
import com.ibm.hwmca.fw.rcs.modemcfg.ModemConfigData;
import com.ibm.hwmca.fw.rcs.modemcfg.ModemConfigManager;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;
import com.ibm.hwmca.fw.rcs.util.RcsModemControl;
import com.ibm.hwmca.fw.rcs.util.RcsProperties;
import com.ibm.hwmca.fw.rcs.util.RcsSocketHelper;

import java.io.IOException;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;

/**
 * The VPN AT&T Link is used to make outbound calls home by dialing an AT&T number with the modem and starting a VPN over it.
 */
public class VpnAttLink extends RcsLink
{
	// Singleton
	private static VpnAttLink instance;
	private boolean failOver;
	private static final int PPP_FAILED_AUTHENTICATION = 119;

	/**
	 * Singleton constructor.
	 */
	protected VpnAttLink()
	{
		super( 2, false );
		ttrace( "<-> VpnAttLink()" );
	}

	/**
	 * Gets an instance of VpnAttLink.
	 * @return RcsLink An RCS Link.
	 */
	public static RcsLink getInstance()
	{
		if( instance == null )
		{
			instance = new VpnAttLink();			
		}
		return instance;
	}
	
	private boolean active = false;
	private String cSdcId = "";
	
	/**
	 * Activates the link.
	 * @return boolean True if succeeded.
	 * @throws LinkFailedException Thrown if link failed to activate.
	 * @throws LinkNotConfiguredException Thrown if link is not configured.
	 */
	public boolean activate() throws LinkFailedException, LinkNotConfiguredException
	{
		ttrace( "--> activate()" );
		
		socketFailover = 0;
		
		if( active ) deactivate();

		if( !isConfigured() ) throw new LinkNotConfiguredException();
		
		boolean connected = false;
		try
		{
			int rc = 0;
			OutboundConfigData outConfig = OutboundConfigManager.getOutboundConfigManager().getOutboundConfig();
			ModemConfigData modemConfig = ModemConfigManager.getModemConfigManager().getModemConfig();
			List phoneInfo = outConfig.getPhoneInfo();
	
			// 1) See if we can detect a modem (queryModem)
			for( int x = 0; x < 3; x++ )
			{
				rc = RcsControl.queryModem();
				
				if( rc != 201 )
				{
					if( rc == 0 )
					{
						// An rc of 0 means no modem was detected.
						throw new LinkFailedException( "Failed to detect a modem (RC:" + rc + ")" );
					}
					
					break;
				}
				
				// Last attempt, give up while the modem is still locked.
				if( x == 2 )
				{
					throw new LinkFailedException( "Modem currently locked (RC:" + rc + ")" );
				}
				
				try 
				{ 
					Thread.sleep( 5000 ); 
				}
				catch(Exception e) 
				{ 
					ftrace( "Exception: " + e ); 
				}
			}
			
			String baseAttAuthUser = RcsConfig.getRcsConfig().getConfigValue("att_auth_user");
			dtrace( "The base att_auth_user is " + baseAttAuthUser + " ." );
			for( Iterator i = phoneInfo.iterator(); i.hasNext(); )
			{
				PhoneInfo pInfo = ( PhoneInfo )i.next();
				// 2) Use modem responses to dial (startDial)
				String number = modemConfig.getDialPrefix() + pInfo.getDialString();
				
				//The If Condition to take the value in the ATT_PAP credential based on country code.
				String countryCodeofnumber = pInfo.getIsoCountryCode();
		        // The dial number goes into the temporary config before startDial, which takes no
		        // arguments.
		        RcsConfig.getRcsConfig().setTemporaryConfigValue("modem_dial_number", number);
		        // Reset ATT_PAP
		        RcsConfig.getRcsConfig().setTemporaryConfigValue("att_auth_user", baseAttAuthUser);
				// A phone entry with no ISO code falls back to the system country code. Only "CN"
				// gets the "ATT/" prefix, and the startsWith check keeps it from being added
				// twice.
				if ((countryCodeofnumber == null) || (countryCodeofnumber.equals("")))
				{
					CustomerInfoData custData = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo();
					String country = custData.getSystemCountryCode();
					dtrace( "There is no country code associated with the phone number " + number );
					if (country != null && country.equals("CN"))
					{
						dtrace( "The country code for number " + number + " is " + country ); 
						dtrace( "The current PAP user is " + RcsConfig.getRcsConfig().getConfigValue("att_auth_user") );
						if ((RcsConfig.getRcsConfig().getConfigValue("att_auth_user") != null)
						        && !RcsConfig.getRcsConfig().getConfigValue("att_auth_user").startsWith("ATT/"))
						{
							RcsConfig.getRcsConfig().setTemporaryConfigValue("att_auth_user",
							        "ATT/" + RcsConfig.getRcsConfig().getConfigValue("att_auth_user"));
						}
						dtrace( "The updated PAP user is " + RcsConfig.getRcsConfig().getConfigValue("att_auth_user") );
		
					}
				
				}
				else if (countryCodeofnumber.equals("CN"))
		        {
					dtrace( "The country code for number " + number + " is " + countryCodeofnumber ); 
					dtrace( "The current PAP user is " + RcsConfig.getRcsConfig().getConfigValue("att_auth_user") );
					if ((RcsConfig.getRcsConfig().getConfigValue("att_auth_user") != null) 
							&& !RcsConfig.getRcsConfig().getConfigValue("att_auth_user").startsWith("ATT/"))
					{
						RcsConfig.getRcsConfig().setTemporaryConfigValue("att_auth_user", "ATT/" + RcsConfig.getRcsConfig().getConfigValue("att_auth_user"));
					}
					dtrace( "The updated PAP user is " + RcsConfig.getRcsConfig().getConfigValue("att_auth_user") );
		        }
				
				rc = RcsControl.startDial();
				
				if ( rc == 0 )
				{
					// dial success
					connected = true;
					break;
				}
				dtrace( "RcsControl.startDial() failed with rc = " + rc );
				// An rc of PPP_FAILED_AUTHENTICATION with an "ATT/" user gets one more try on the
				// same number: the 4-character prefix is stripped, and the dial is retried after a
				// 120 s pause. If that retry fails too, the loop moves to the next number.
				if (rc == PPP_FAILED_AUTHENTICATION && 
						(RcsConfig.getRcsConfig().getConfigValue("att_auth_user") != null) &&
						RcsConfig.getRcsConfig().getConfigValue("att_auth_user").startsWith("ATT/"))
				{
					dtrace( "Phone failed in PAP authentication, remove the ATT/ prefix." );
					RcsConfig.getRcsConfig().setTemporaryConfigValue("att_auth_user", RcsConfig.getRcsConfig().getConfigValue("att_auth_user").substring(4));
					try
					{
						Thread.sleep(120000);
					}
					catch(Exception e)
					{
						ftrace( "Exception: " + e );
					}
					rc = RcsControl.startDial();
					if (rc == 0)
					{
						connected = true;
						break;
					}
				}
			}
			if ( !connected ) 
			{
				// rc is the result of the last dial attempt made.
				throw new LinkFailedException( "Failed to dial (RC: " + rc +")" );
			}
			
			// On failover, skip the first SDC and try only the second one.
			for( int sdc = 1; sdc <= 2; sdc++ )
			{
            	// failOver is set by fail() and cleared by deactivate(), so only an activation
            	// after fail() skips SDC 1.
            	if( failOver && sdc == 1 ) continue;
            	
	            // 3) Update config file (setTemporaryConfig) with SDC host and port to connect to via the VPN.
				PathManager.getPathManager().setSdc( sdc );
				
		        CustomerInfoData custData = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo();		        
		
		        String country = custData.getSystemCountryCode();
		        String region = custData.getSystemSubdivisionCode();
		        
		        ConnectivityInfo connData = ConnectionInfoManager.getConnectionInfoManager().getConnectivityInfo( country, region );
		
				ServerInfo serverInfo = connData.getServerInfo( "Server_VPN" );
				// A missing server entry writes an empty string to the config, not null.
				String vpnServer =  serverInfo == null ? "" : serverInfo.getIpAddress();
		        
		        serverInfo = connData.getServerInfo( "Server_RS3" );
		        String rs3Server = serverInfo == null ? "" : serverInfo.getIpAddress();
		        String rs3Port = serverInfo == null ? "" : String.valueOf( serverInfo.getPort() );
		
		        serverInfo = connData.getServerInfo( "Server_SA" );
		        String sdrServer = serverInfo == null ? "" : serverInfo.getIpAddress();
		
		        serverInfo = connData.getServerInfo( "Server_SAS" );
		        String sasServer = serverInfo == null ? "" : serverInfo.getIpAddress();
	
		        serverInfo = connData.getServerInfo( "Server_URSF" );
		        String ursfServer = serverInfo == null ? "" : serverInfo.getIpAddress();
		        
		        RcsConfig cfg = RcsConfig.getRcsConfig();
		        
		        // Set these values in the temporary configuration file
		        cfg.setTemporaryConfigValue( "vpn_server", vpnServer );
		        
		        cfg.setTemporaryConfigValue( "host_rs3", rs3Server );
		        cfg.setTemporaryConfigValue( "port_rs3", rs3Port );
		        
		        cfg.setTemporaryConfigValue( "host_sdr", sdrServer );
		        cfg.setTemporaryConfigValue( "host_sas", sasServer );
		        cfg.setTemporaryConfigValue( "host_ursf", ursfServer );
		        
		        // Only this exact VPN address selects "bld". Any other value, including an empty
		        // one, selects "rch". getSocket() uses cSdcId.
		        if( vpnServer.equals( "203.0.113.196" ) )
		        {
		        	cSdcId = "bld";
		        }
		        else
		        {
		        	cSdcId = "rch"; // Default
		        }
		        
		        // 4) Connect to the VPN
		        rc = RcsControl.startVpn();
		        		        
		        if( rc == 0 )
		        {
		            active = true;
		            break;
		        }
			}
			
			// active can only be true here if startVpn returned 0, since the start of activate()
			// leaves it false (deactivate() clears it). rc holds the last SDC's result.
			if( !active ) 
			{
				throw new LinkFailedException( "Failed to start VPN (RC: " + rc + ")" );
			}
	    }
	    catch( LinkFailedException e )
	    {
	        // A dial link that no VPN runs over is hung up. LinkFailedException is rethrown as is,
	        // so the catch below does not wrap it a second time.
	        if( connected ) RcsControl.stopDial();
	        throw e;
	    }
	    catch( Exception e )
	    {
	        ftrace( "Exception: " + e );
	        if( connected ) RcsControl.stopDial();
	        throw new LinkFailedException( e );
	    }
		
	    ttrace( "<-- activate()" );
		return true;
	}

	/**
	 * Deactivates the link.
	 */
	public void deactivate()
	{
		ttrace( "--> deactivate()" );
		
		try 
		{
			// The VPN is stopped before the dial link it runs over. If either stop throws, active
			// and failOver keep their old values.
			RcsControl.stopVpn();
			RcsControl.stopDial();
			active = false;
			failOver = false;	    
	    }
	    catch( Exception e )
	    {
	        ftrace( "Exception: " + e );
	    }
	    
	    ttrace( "<-- deactivate()" );
	}

	/**
	 * Checks if link is active.
	 * @return boolean True if active; false if inactive.
	 */
	public boolean isActive()
	{
		return active;
	}

	/**
	 * Fails the link due to connection error.
	 * @return boolean True if a failover is still possible; false if the link has already failed over.
	 */
	public boolean fail()
	{
		ttrace( "--> fail()" );
		
		boolean fail = false;
		
		// Returns true only on the first failure after a deactivate(). Later calls only tear down
		// an active link.
		if( !failOver )
		{
			// deactivate() has to run before failOver is set, because deactivate() clears
			// failOver.
			if( active ) deactivate();
			
			failOver = true;
			fail = true;
		}
		else if( active ) deactivate();
		
		ttrace( "<-- fail() [" + fail + "]" );
		return fail;
	}

	/**
	 * Checks if link is configured in both rcsConfiguration.xml and customer info.
	 * @return boolean True for being configured, false for not being configured.
	 */
	public boolean isConfigured()
	{
		OutboundConfigData data = OutboundConfigManager.getOutboundConfigManager().getOutboundConfig();
		String mAllowDial = new RcsProperties().get("allow_att");
		String mAllowVpn = new RcsProperties().get("allow_ipsec");

		// Check to see if the Dialing is allowed.
		if( (mAllowDial != null) && mAllowDial.matches("(?i)true") )
		{
			// Check to see if the VPN is allowed.
			if( (mAllowVpn != null) && mAllowVpn.matches("(?i)true") )
			{
				boolean configured = ( data.isCallHomeServer() && data.isAllowDial() && super.isConfigured() );
				ttrace( "<-> isConfigured() [" + configured + "]" );
				return configured;
			}
			else
			{
				ttrace( "<-> isConfigured() [" + "rcsConfiguration.xml does not allow vpn" + "]" );
				return false;
			}
		}
		else 
		{
			ttrace( "<-> isConfigured() [" + "rcsConfiguration.xml does not allow dial" + "]" );
			return false;
		}
	}

	/**
	 * Opens a socket.
	 * @param pServerId The string ID of the socket server.
	 * @return Socket A connected socket.
	 * @throws IOException If an error occurs when opening socket.
	 */
	public Socket getSocket( String pServerId ) throws IOException
	{
		ttrace( "--> getSocket( " + pServerId + " )" );
				
		// Sockets are only handed out while the link is active, since cSdcId comes from the last
		// activation.
		if( !isActive() ) throw new IOException( "VpnAttLink is not active." );
		
		return RcsSocketHelper.getInstance().getSocketById( "vpn", cSdcId, pServerId );
	}
	
    /**
     * Checks if the modem is ready to dialout.
     * @return Returns true if modem is ready to dialout, false if not.
     */
    public boolean isReady()
    {
    	// queryModem runs even when the override applies. rc 0 (no modem) and 201 (locked, as in
    	// activate) both report the modem as not ready.
    	int rc = RcsControl.queryModem();
		// The overrideModemReady link data forces the modem to be reported as ready.
		if( getPath().getLinkData( "overrideModemReady" ) == Boolean.TRUE ) return true;
    	if( !RcsModemControl.getInstance().isModemAvailable() || rc == 0 || rc == 201 ) {
    		return false;
    	}
    	
    	return true;
    }
}
