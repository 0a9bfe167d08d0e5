/*
 * Supplies the service panel sequences for an I/O drawer part and the service-effect step shown
 * before work starts. Each getNext method takes the panel just shown and returns the next one,
 * with null both starting and ending a sequence. displayServiceEffect asks whether to unconfigure
 * backplane devices. On the first choice it finds the console's address through getHMCIpAddr,
 * turns it into an info center address with makeInfoCenterURL, and passes both to a follow-up
 * panel. On any other choice it marks the step as delayed in the state-transition context.
 */
package com.ibm.hwmca.p.service.io.bandc.fru;

import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.fw.service.extdata.ExternalDataAccess;
import com.ibm.hwmca.fw.service.extdata.ExternalDataAccessFactory;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.bpa.fru.PIIODrawerResidentBpaControlled;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallDiskDriveBackplane10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallDiskDrives10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallIOSubsystemFan10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveDiskDriveBackplane20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveDiskDrives20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveIOSubsystemFan20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveIOSubsystemFanWithPowerOff10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.xfw.service.panel.PBCommonUnconfigIOBackplaneDevices10;
import com.ibm.hwmca.xfw.service.panel.PBCommonUnconfigIOBackplaneDevices20;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Service element whose panel sequences and service-effect handling are defined here, with the
 * rest inherited from PIDefaultBpaFru.
 */
public class BandCAmd extends PIDefaultBpaFru
        implements PIIODrawerResidentBpaControlled
{

    /**
     * constants, variables
     */
    static final long serialVersionUID            = -1475866818855095005L;
    
    private String  sFruRedundancyStatus;


    /**
     * Steps through the set-service-position panels: power-off fan removal, then ESD warning, then
     * remove disk drives, then remove disk drive backplane. The backplane panel, and any panel
     * type not listed, returns null, which ends the sequence.
     */
    public CommonDataBean getNextSetServicePositionBean (CommonDataBean pb) {
            if (pb == null)
                    return new PBBandCRemoveIOSubsystemFanWithPowerOff10();

            else if (pb instanceof PBBandCRemoveIOSubsystemFanWithPowerOff10) {
                    return new PBESDWarning10();
            }

            else if (pb instanceof PBESDWarning10) {
                    return new PBBandCRemoveDiskDrives20();
            }
            else if (pb instanceof PBBandCRemoveDiskDrives20) {
                    return new PBBandCRemoveDiskDriveBackplane20();
            }

             else return null;
    }

    /**
     * Topic path and anchor placed after the help prefix when makeInfoCenterURL builds the
     * address.
     */
    protected String infoCenterFileName          = "iphau/offexpansion.htm#offexpansion";

    protected String referenceCodeTitleString    = "Reference Code";

    protected String makeInfoCenterURL   (
            String         ipaddr,
            java.util.Locale    locale)
    {
        Trace.trace("XRVPBPAT", "-> BandCAmd.makeInfoCenterURL (locale=" + locale + ")" );

        String urlPrefix   = ":4412/help/topic/";
        String urlLocale   = locale.getLanguage() + "_" + locale.getCountry();
        String urlUSLocale = "en_US";

        //
        // Fall back to en_US for locales not in language_COUNTRY form
        //
        if (urlLocale.length() != urlUSLocale.length())
        {
            // A language-only locale such as French gives "fr_", which is 3 characters and fails
            // the 5-character test, so it falls back. Only the length is compared, so any
            // 5-character value passes unchanged.
            Trace.trace( "XRVPBPAF", "BandCAmd.makeInfoCenterURL unknown/unsupported locale["
                    + locale + "], using " + urlUSLocale);

            urlLocale = urlUSLocale;
        }

        String retUrl  =  "http://" + ipaddr + urlPrefix + infoCenterFileName + "?lang=" + urlLocale;

        Trace.trace( "XRVPBPAT", "<- BandCAmd.makeInfoCenterURL: " + retUrl);

        return retUrl;
    }

    /**
     * Returns the local host's address as text. If that lookup gives null or throws
     * UnknownHostException, it returns a host name from the console network settings instead.
     * Exceptions from the settings lookup propagate; displayServiceEffect catches them and uses
     * the loopback address.
     */
    protected String getHMCIpAddr ()   throws       Exception
    {
        Trace.trace("XRVPBPAT", "-> BandCAmd.getHMCIpAddr");
        String ipaddr = null;
        String toms_hn = null;
        String name = null;
        String domain = null;
                try{

                        ipaddr   = java.net.InetAddress.getLocalHost().getHostAddress();
                    if (ipaddr != null)
                        {
                         Trace.trace("XRVPBPAF", "-- HMC hostname returned from getHostAddress() call is <" + ipaddr + ">");
                        }
                        else
                        {
                        Trace.trace("XRVPBPAF", "-- HMC hostname returned is null, trying alternate hostname...");
                    try{
                        // With computer name "host" and domain "lab" the result is "host.lab"; a
                        // null domain leaves just the name.
                        name = com.ibm.hwmca.base.settings.network.NetworkSettings.getNetworkSettings().getNetworkInfo().getComputerName();
                        domain = com.ibm.hwmca.base.settings.network.NetworkSettings.getNetworkSettings().getNetworkInfo().getDomainName();
                        // construct the hostname as host.domain format
                        if (domain != null){
                           toms_hn = name + "." + domain;
                                 } else {
                           toms_hn = name;
                        }
                        Trace.trace("XRVPBPAF", "-- HMC hostname returned from Network Settings call is <" + toms_hn + ">");

                         // From here on the method returns a host name rather than a numeric
                         // address; makeInfoCenterURL accepts either form.
                         ipaddr = toms_hn;
                         }
             catch (Exception e)
                 {
                            Trace.trace("XRVPBPAF", "-- NetworkSettings exception is " + e + ", rethrowing...");
                            throw e;
                         }

                        }
                }
                catch (java.net.UnknownHostException uhe)
                {
                         // Same name lookup as the null-address branch, used here when the local
                         // host cannot be resolved.
                         Trace.trace("XRVPBPAF", "-- caught unknown host exception, try alternate call...>");
                    try{ // attempt to use call above
                        name = com.ibm.hwmca.base.settings.network.NetworkSettings.getNetworkSettings().getNetworkInfo().getComputerName();
                        domain = com.ibm.hwmca.base.settings.network.NetworkSettings.getNetworkSettings().getNetworkInfo().getDomainName();
                        // construct the hostname as host.domain format
                        if (domain != null){
                             toms_hn = name + "." + domain;
                           } else {
                             toms_hn = name;
                         }
                        Trace.trace("XRVPBPAF", "-- HMC hostname returned from Network Settings call is <" + toms_hn + ">");
                         ipaddr = toms_hn;

                         }

            catch (Exception e)
                 {
                            Trace.trace("XRVPBPAF", "-- NetworkSettings exception is " + e);
                            throw e;
                         }

                 }
        Trace.trace("XRVPBPAT", "<- BandCAmd.getHMCIpAddr" );

        return ipaddr;
    }


    /**
     * Shows the unconfigure-devices choice panel and branches on the reply. The first radio button
     * leads to a second panel prepared with an external data access object and the help address.
     * Any other choice sets the context status to DELAY. Both branches end in the inherited
     * service-effect handling. A panel failure throws ServiceableElementException before that
     * handling is reached.
     */
    public void displayServiceEffect(Map userData) throws ServiceableElementException
    {
        Trace.trace("XRVPBPAT", "-> BandCPciBackplane.displayServiceEffect");
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");

        // Both panels use this map, so entries added after the first panel are what the second
        // panel receives.
        Map displayMap = new HashMap();
        TextAndRadiobuttonGroupDataBean bean = new PBCommonUnconfigIOBackplaneDevices10();
        bean.setDataMap(displayMap);
        try {
            // replace returns the bean holding the user's radio selection, which the branch below
            // reads.
            bean = (TextAndRadiobuttonGroupDataBean) guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                    bean.getTemplateName(), bean, userData);
        }
        catch (Exception e) {
            Trace.trace("XRVPBPAT", "<-! guiHandle.replace exception caught: " + e);
            Trace.trace("XRVPBPAT",e);
            throw new ServiceableElementException(e);
        }

        if (bean.isFirstRadioButtonSelected()){
                  // In this branch the help address is built for en_US, not for the client's
                  // locale.
                  Locale clientLocale   = Locale.US;
                  String hmcIPAddress;

                  try  { hmcIPAddress = getHMCIpAddr(); }
                  catch (Exception e)
                  {
                      Trace.trace("XRVPBPAT", "PIInfoCenterRepair.start exception caught getting hmc ip addres; using 127.0.0.1");
                      // Any failure to find the console address is absorbed here, and the loopback
                      // address keeps the panel usable.
                      hmcIPAddress = "127.0.0.1";
                  }

                  ManagedSystem          ms     =
                      (ManagedSystem) userData.get("MANAGED_SYSTEM");
                  ExternalDataAccess     eda    = null;

                  // Failures in this block are only traced. eda stays null, the map entry is null
                  // and no token is set, but the second panel is still shown.
                  try
                  {
                      ExternalDataAccessFactory  edaf = (ExternalDataAccessFactory)
                          ms.getFactory("ExternalDataAccessFactory");

                      if (edaf == null)
                      {
                          Trace.trace ("XRVPBPAT", "<-! PIInfoCenterRepair.start ExternalDataAccessFactory not set in userData");
                          throw new ServiceActionException("ExternalDataAccessFactory not set in userData");
                      }

                      eda   = edaf.create(null);
                  }
                  catch (Exception e)
                  {
                      Trace.trace ("XRVPBPAT", "<-! PIInfoCenterRepair.start undable to create ExternalDataAccess, exception=" + e);
                      Trace.trace ("XRVPBPAT", e);
                  }

                  displayMap.put("EXTERNAL_DATA_ACCESS", eda);
                  displayMap.put("HMC_HOSTNAME", hmcIPAddress);

                  if (eda != null)
                  {
                      // The token carries the info center address built from the console address
                      // found above.
                      eda.setToken(makeInfoCenterURL (hmcIPAddress, clientLocale));
                  }


                  TextOnlyDataBean bean2 = new PBCommonUnconfigIOBackplaneDevices20();
        bean2.setDataMap(displayMap);
        try {
            guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                    bean2.getTemplateName(), bean2, userData);
        }
        catch (Exception e) {
            Trace.trace("XRVPBPAT", "<-! guiHandle.replace exception caught: " + e);
            Trace.trace("XRVPBPAT",e);
            throw new ServiceableElementException(e);
        }
    }else{
            // set the Overall status to Delay
                try {
                    // STS_CONTEXT must hold a Context that defines both variables. A missing one
                    // raises an exception, which is rethrown as ServiceableElementException, so
                    // the inherited handling below is skipped.
                    Context context = (Context) userData.get("STS_CONTEXT");
                    context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
                    context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
                } catch (Exception e) {
                    Trace.trace("XRVPBPAT", "<-! PIDefaultBpaFru.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: " + e);
                    Trace.trace("XRVPBPAT",e);
                    throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: " + e);
                }
    }
    Trace.trace("XRVPBPAT", "<- BandCPciBackplane.displayServiceEffect");
    // Reached only when either branch finishes without an exception.
    super.displayServiceEffect(userData);

    }

    /**
     * Removal has a single panel: null gives that panel, and any other argument ends the sequence.
     */
    public CommonDataBean getNextRemoveBean (CommonDataBean pb) {
            if (pb == null) return new PBBandCRemoveIOSubsystemFan20();
            else return null;
    }

    /**
     * Installation also has a single panel, handled the same way as removal.
     */
    public CommonDataBean getNextInstallBean (CommonDataBean pb) {
            if (pb == null) return new PBBandCInstallIOSubsystemFan10();
            else return null;
    }

    /**
     * Restores the service position in reverse order of the removal: install disk drive backplane,
     * then install disk drives, then the CEC power-on panel, after which null ends the sequence.
     */
    public CommonDataBean getNextResetServicePositionBean (CommonDataBean pb){
            if (pb == null) return new PBBandCInstallDiskDriveBackplane10();
            else if (pb instanceof PBBandCInstallDiskDriveBackplane10)  return new PBBandCInstallDiskDrives10();
            else if (pb instanceof PBBandCInstallDiskDrives10)  return new PBSqHCECPowerOn();
            else return null;
    }


}
