package com.ibm.hwmca.fw.rcs.link;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.fw.rcs.RcsControl;
import com.ibm.hwmca.fw.rcs.conndata.AccountInfo;
import com.ibm.hwmca.fw.rcs.conndata.AccountingInfo;
import com.ibm.hwmca.fw.rcs.conndata.ConnectionInfoManager;
import com.ibm.hwmca.fw.rcs.conndata.PhoneInfo;
import com.ibm.hwmca.fw.rcs.modemcfg.ModemConfigData;
import com.ibm.hwmca.fw.rcs.modemcfg.ModemConfigManager;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;
import com.ibm.hwmca.fw.rcs.util.RcsException;
import com.ibm.hwmca.fw.rcs.util.RcsModemControl;
import com.ibm.hwmca.fw.rcs.util.RcsModemStopListener;
import com.ibm.hwmca.fw.rcs.util.RcsPppControl;
import com.ibm.hwmca.fw.rcs.util.RcsProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents a connection to the AT&T gateway.
 */
public abstract class AttLink
        extends RcsLink implements RcsModemStopListener
{

  private static final int DEFAULT_NUMBER_RETRY = 2;
  // Total milliseconds to wait between dial attempts to the same phone number
  // 2 minutes = 120000 milliseconds
  private static final int TIMEOUT_NUMBER = 120000;
  // Total milliseconds to wait between dial attempts in general
  // 6 seconds = 6000 milliseconds
  private static final int TIMEOUT_DIAL = 6000;
  private static final int ATT_MAX_PATHS = 2;
  private static final boolean ATT_HIGH_PERFORMANCE = false;

  protected AttLink ()
  {
    //ATT supports 2 different paths.
    super (ATT_MAX_PATHS, ATT_HIGH_PERFORMANCE);
  }

  // Set the current retry count to the default number
  private int cNumberRetryCount = DEFAULT_NUMBER_RETRY;

  // Allow setting of the number retry count.
  protected void setNumberRetryCount (int _retryCount)
  {
    cNumberRetryCount = _retryCount;
  }

  private RcsPppControl cPpp = null;

  /**
   * Run the logic necessary of modem connectivity.
   */
  private boolean runPppLogic (boolean _useChinaATTPrefix)
          throws LinkFailedException, LinkFailedExceptionWithChineseATT
  {
    // Builds the PPP credentials, starts pppd and maps its return code. It returns true only on
    // code 0. Codes that may pass with a retry return false, hard failures throw
    // LinkFailedException, and an ATT/ authentication failure throws
    // LinkFailedExceptionWithChineseATT.
    ttrace ("--> runPppLogic() useATTPrefix =  " + _useChinaATTPrefix);
    CustomerInfoData mCustData =
            CustomerInfoManager.getCustomerInfoManager ()
            .getCustomerInfo ();
    String mCountry = mCustData.getSystemCountryCode ();
    String mRegion = mCustData.getSystemSubdivisionCode ();
    ConnectionInfoManager mConnInfoMgr =
            ConnectionInfoManager.getConnectionInfoManager ();
    AccountingInfo mAcctInfo =
            mConnInfoMgr.getAccountingInfo (getPath ().getPlatform (),
                                            mCountry, mRegion);
    // Only the "Account_URSF" entry for this platform, country and region is used. Without it no
    // user name can be built, so the link fails at once.
    AccountInfo mAttInfo = mAcctInfo.getAccountInfo ("Account_URSF");
    if (mAttInfo == null)
    {
      sendMessage (getRcsMsg ("rcs.error.noAccountInfo"));
      throw new LinkFailedException (
              "Account information unavailable for " + mCountry
              + ", " + mRegion + "."
              );
    }
    String mUser = null;
    String mPassword = null;
    String mPppOpts = null;
    // Get the country code of the phone number we are dialing.
    String mNumCoun =
            (String) this.getLinkData ("Country Code of current phone number");
    ftrace (
            "The phone number's country code is "
            + (mNumCoun != null
               ? mNumCoun : "NULL") + " ."
            );

    try
    {
        // Values in RcsProperties override the account data. A missing or empty override user
        // gives "internet.<account>.<userid>", so account "A1" and user id "U2" give
        // "internet.A1.U2".
        RcsProperties mProps =
                new RcsProperties();
      mUser = mProps.get ("override_att_user");
      mPassword = mProps.get ("override_att_pass");
      mPppOpts = mProps.get ("att_ppp_opts");

      //prep our PPP username
      if (mUser == null || mUser.equals (""))
      {
        // format: internet.<account>.<userid>
        mUser = "internet." + mAttInfo.getAccount () + "." +
                mAttInfo.getUserId ();
      }

      // The ATT/ prefix is chosen from the dialed number's country code first, then the account's
      // ISO country code, then the system country. A later source is read only when the earlier
      // one is null or empty. A non-empty account code other than "CN" therefore stops the system
      // country from being checked.
      if (_useChinaATTPrefix)
      {
        // Without a phone number country code, fall back to other country codes for the ATT/ prefix
        if (mNumCoun != null && !mNumCoun.equals (""))
        {//If we have a valid country code from the phone number
          // The startsWith test keeps an override user that already carries ATT/ from getting it
          // twice.
          if (mNumCoun.equals ("CN")
              && !mUser.startsWith ("ATT/"))
          {//If this is a china phone number and the prefix does not exist
            // China needs the account with ATT/ in front of the USER
            ftrace ("This is a Chinese phone number it must have ATT/ prepended to the userid.");
            mUser = "ATT/" + mUser; //add the att/ prefix for PPP
            ftrace ("The PAP user for China is " + mUser + " .");
          }
        }
        else
        {//If the country code of the phone is not set
          ftrace (
                  "The country code for the phone mumber was not set. "
                  );
          if (mAttInfo.getIsoCountryCode () != null
              && !mAttInfo.getIsoCountryCode ().equals (""))
          {//If we have a valid country code from the ATTInfo
            if (mAttInfo.getIsoCountryCode ().equals ("CN")
                && !mUser.startsWith ("ATT/"))
            {
              ftrace (
                      "No phone number Country code, using mAttInfo.getIsoCountryCode() ");
              mUser = "ATT/" + mUser;
              ftrace ("The PAP user for China is " + mUser + " .");
            }

          }
          else if (mCountry != null
                   && mCountry.equals ("CN")
                   && !mUser.startsWith ("ATT/"))
          {//If no phone number & the system country is China.
            ftrace ("No phone number Country code, using mCountry .");
            mUser = "ATT/" + mUser;
            ftrace ("The PAP user for China is " + mUser + " .");
          }
        }

      }

      // A blank password is replaced with "notused" so PPP always gets a non-empty value.
      if (mPassword == null || mPassword.equals (""))
      {
        mPassword = "notused";
      }
    }
    catch (Exception e)
    {
      // Any exception in the block above, including a failed properties read, ends the link
      // instead of dialing with partial credentials.
      sendMessage (getRcsMsg ("rcs.error.noConfigFile"));
      throw new LinkFailedException ("Failed to load rcsConfiguration: "
                                     + e);
    }

    sendMessage (getRcsMsg ("rcs.link.resource",
                            new Object[]
                            {
                            getRcsMsg ("rcs.const.ppp")
                            }));

    //Initialize our return code holding variable.
    int mPppRc = -1;

    //Now we can begin our initialization of the pppd connection.
    ftrace ("The PAP user for ATT is " + mUser + " .");
    // Each call replaces cPpp. activate and isActive read whatever object the last call left here.
    cPpp = new RcsPppControl (1, mUser, mPassword,
                              mPppOpts);

    //NOTE: everything else is implicit in the construction of the object
    //therefore, we can now start our process.
    try
    {
      mPppRc = cPpp.start ();
    }
    catch (Exception e)
    {
      sendMessage (getRcsMsg ("rcs.ppp.error.noLoad"));
      throw new LinkFailedException (
              "An error occurred while trying to start PPP."
              );
    }

    // Codes that throw abort the whole activation. Codes that only trace fall through to return
    // false, so runDialLogic hangs up and moves on.
    if (mPppRc == 0)
    { //Successful
      sendMessage (getRcsMsg ("rcs.ppp.success"));
      return true;
    }
    else if (mPppRc == 1)
    { //Fatal Error
      sendMessage (getRcsMsg ("rcs.ppp.error.fatal"));
      throw new LinkFailedException ("PPP failed with a fatal error.");
    }
    else if (mPppRc == 2)
    { //Bad Options
      sendMessage (getRcsMsg ("rcs.ppp.error.basOptions"));
      throw new LinkFailedException (
              "PPP failed because of bad options."
              );
    }
    else if (mPppRc == 3)
    { //Not Root
      sendMessage (getRcsMsg ("rcs.ppp.error.notRoot"));
      throw new LinkFailedException ("PPP failed because it was not execute as root.");
    }
    else if (mPppRc == 4)
    { //No Kernel Support
      sendMessage (getRcsMsg ("rcs.ppp.error.noKernel"));
      throw new LinkFailedException ("No kernel support for PPP.");

    }
    else if (mPppRc == 5)
    { //Terminated from signal
      sendMessage (getRcsMsg ("rcs.ppp.error.terminated"));
      dtrace ("PPP was terminated by a signal.");
    }
    else if (mPppRc == 6)
    { //Unable to lock the terminal
      sendMessage (getRcsMsg ("rcs.ppp.error.unableToLock"));
      throw new LinkFailedException ("PPP was unable to lock the terminal.");
    }
    else if (mPppRc == 7)
    { //Unable to open the terminal
      sendMessage (getRcsMsg ("rcs.ppp.error.unableToOpen"));
      throw new LinkFailedException ("PPP was unable to open the terminal.");
    }
    else if (mPppRc == 8)
    { //Connect script failed
      sendMessage (getRcsMsg ("rcs.ppp.error.connectFailed"));
      throw new LinkFailedException ("PPP connect script failed.");
    }
    else if (mPppRc == 9)
    { //Could not set up PTYs
      sendMessage (getRcsMsg ("rcs.ppp.error.ptyFailed"));
      throw new LinkFailedException (
              "Could not set the proper PTY settings."
              );
    }
    else if (mPppRc == 10)
    { //Could not negotiate with peer
      sendMessage (getRcsMsg ("rcs.ppp.error.negotiationFailed"));
      dtrace ("PPP could not properly negotiate with peer.");
    }
    else if (mPppRc == 11)
    { //Peer failed to authenticate itself
      sendMessage (getRcsMsg ("rcs.ppp.error.peerFailedAuth"));
      dtrace ("Peer failed to authenticate itself.");
    }
    else if (mPppRc == 12)
    { //Link terminated due to idle timeout
      sendMessage (getRcsMsg ("rcs.ppp.error.connectionIdle"));
      dtrace ("Link terminated due to idle timeout.");
    }
    else if (mPppRc == 13)
    { //Link terminated due to connection time limit
      sendMessage (getRcsMsg ("rcs.ppp.error.connectionLimit"));
      dtrace ("Link terminated due to connection time limit.");
    }
    else if (mPppRc == 14)
    { //Callback was initiated
      sendMessage (getRcsMsg ("rcs.ppp.error.callbackInitiated"));
      throw new LinkFailedException ("PPP was asked to callback.");
    }
    else if (mPppRc == 15)
    { //PPP was not receiving responses to it's echo
      sendMessage (getRcsMsg ("rcs.ppp.error.unableToEcho"));
      dtrace ("PPP did not receive responses to it's echo.");
    }
    else if (mPppRc == 16)
    { //Modem was hungup on PPP
      sendMessage (getRcsMsg ("rcs.ppp.error.modemHangup"));
      dtrace ("Modem was hungup on PPP.");
    }
    else if (mPppRc == 17)
    { //Serial loopback link detected
      sendMessage (getRcsMsg ("rcs.ppp.error.serialLoopback"));
      dtrace ("PPP negotiation failed because it detected a serial loopback.");
    }
    else if (mPppRc == 18)
    { //Init script failed
      sendMessage (getRcsMsg ("rcs.ppp.error.initFailed"));
      dtrace ("PPP init script failed.");
    }
    else if (mPppRc == 19)
    { //We failed to authenticate ourselves.
      // The special exception is raised only when the prefix was really added. If
      // _useChinaATTPrefix is true but the user has no ATT/, this is handled as an ordinary
      // authentication failure.
      if (mUser.startsWith ("ATT/") && _useChinaATTPrefix)
      {
        // Authentication with the ATT/ prefix failed; the caller retries without it
        sendMessage (getRcsMsg ("rcs.ppp.error.ATT/Failed"));
        dtrace (
                "Retry ppp authenication without special chinese prefix. "
                );
        throw new LinkFailedExceptionWithChineseATT ();
      }
      else
      {
        sendMessage (getRcsMsg ("rcs.ppp.error.failedAuth"));
        dtrace ("We failed to authenticate ourselves.");
      }
    }
    else if (mPppRc == 200)
    { //Failed to execute PPPD
      sendMessage (getRcsMsg ("rcs.ppp.error.failedToExec"));
      throw new LinkFailedException ("Unable to execute PPP.");
    }
    else if (mPppRc == 201)
    { //PPP process was killed by signal
      sendMessage (getRcsMsg ("rcs.ppp.error.diedFromSignal"));
      dtrace ("PPP process was killed by a signal.");
    }
    else if (mPppRc == 300)
    { //PPP timed out
      sendMessage (getRcsMsg ("rcs.ppp.error.timeout"));
      dtrace ("PPP took too long to initiate.");
    }

    // Any code not listed above also ends up here as a plain false.
    return false;
  }

  /**
   *
   * @throws LinkFailedException
   * @return <code>true</code> if the dial and PPP succeeded
   *         <code>false</code> otherwise.
   */

  protected boolean runDialLogic (List pNumberList, List pCountryList)
          throws LinkFailedException
  {
    // Dials each number in turn and starts PPP on the first answered call. pCountryList must hold
    // at least as many entries as pNumberList, paired by position, since it is advanced once per
    // number. Returns true once PPP is up and false when every round ends without a link or the
    // modem is busy.
    RcsModemControl mModem = RcsModemControl.getInstance ();

    // Last time of dial attempt
    long mDialTimestamp = 0l;

    ModemConfigData mModemConfig =
            ModemConfigManager.getModemConfigManager ().getModemConfig ();

    // Try to dial each number in the list
    // Try to dial with the ATT/ prefix first
    boolean mDialWithATT = true;

    // Each round dials every number once. With the default of 2 each number gets two rounds, not
    // counting redials without the prefix. A count of zero or less skips dialing and returns
    // false.
    for (int i = 0; i < cNumberRetryCount; i++)
    {
      // Dial each number once before starting the next retry round.
      Iterator mIt = pNumberList.iterator ();
      Iterator mItC = pCountryList.iterator ();
      while (mIt.hasNext ())
      {
        // Every new number starts again with the prefix, whatever happened on the previous number.
        mDialWithATT = true; // Each new number is first tried with the ATT/ prefix.
        String mNumber = (String) mIt.next ();
        // Update the current phone number country code
        this.setLinkData ("Country Code of current phone number",
                          mItC.next ());

        // The loop repeats only while mDialWithATT is false, which is set only after an ATT/
        // authentication failure. Any other outcome of the attempt sets it back to true.
        do
        {
          // Check to see if elapsed time since last attempted dial
          // is less than the number retry limit
          // If elapsed time is less then we have to wait.
          if (mDialTimestamp > 0)
          {
            // This keeps at least 6 seconds between any two dials, polled once a second. The first
            // dial of a call is not delayed, and an interrupt is ignored, so waiting goes on.
            while (System.currentTimeMillis () - mDialTimestamp < TIMEOUT_DIAL)
            {
              try
              {
                Thread.sleep (1000);
              }
              catch (InterruptedException e)
              {
              }
            }
          }

          // Check to see if the number has already been dialed.
          if (numberTimeStamp.containsKey (mNumber))
          {
            // The per-number gap of 120000 ms uses a static map. It therefore holds across
            // activate calls and across all AttLink instances. A number last dialed at t=0 is not
            // dialed again before t=120 s, and that includes the redial without the prefix.
            long mTs = ( (Long) numberTimeStamp.get (mNumber)).longValue ();
            // Wait for the timeout to elapse before dialing the number
            // If timeout elapsed then proceed to dial
            while (System.currentTimeMillis () - mTs < TIMEOUT_NUMBER)
            {
              ftrace ("Wait to dial number " + mNumber + ".");
              try
              {
                Thread.sleep (1000);
              }
              catch (InterruptedException e)
              {
              }
            }
          }

          // mark the time of dialing.
          mDialTimestamp = System.currentTimeMillis ();
          // The time is stored before dialing, so failed and busy dials also start the two-minute
          // wait.
          numberTimeStamp.put (mNumber,
                               new Long (System.currentTimeMillis ()));

          //create the dial sting using the Dial Mode
          String mDialString =
                  mModemConfig.getDialModeString ()
                  + mModemConfig.getDialPrefix () + mNumber;
          int mDialRc = -1;

          try
          {
            sendMessage (getRcsMsg ("rcs.modem.dialing",
                                    new Object[]
                                    {
                                    mDialString
                                    }));
            logSystemEvent (getRcsMsg ("rcs.modem.dialing",
                                       new Object[]
                                       {
                                       mDialString
                                       }));
            // An RcsException means another program holds the modem. This returns false rather
            // than throwing, so the link can be tried again later.
            mDialRc = mModem.startDial (mDialString);

          }
          catch (RcsException e)
          {
            logInfo (
                    "Modem is being used by another program on the HMC.",
                    e);
            return false;
          }

          // Code 0 means the call was answered. Codes 15, 18, 19 and 300 go on to the next
          // attempt, 13 returns false, and every other code, including unknown ones, throws.
          if (mDialRc == 0)
          {
            sendMessage (getRcsMsg ("rcs.modem.success"));
            dtrace (
                    "Successfully dialed: " + mDialString);
            logSystemEvent (getRcsMsg ("rcs.modem.dialsuccess",
                                       new Object[]
                                       {
                                       mDialString
                                       }));
            try
            {
              // On success the modem and cPpp are left running, because activate reads the network
              // data from cPpp afterwards.
              if (runPppLogic (mDialWithATT))
              {
                return true;
              }
            }
            catch (LinkFailedExceptionWithChineseATT mAttExc)
            {
              // Redial the same number without the ATT/ prefix
              ftrace ("Caught China authenication exception.: "
                      + mDialString);
              mDialWithATT = false;
              // The modem hangs up before the same number is redialed without the prefix.
              mModem.stopDial ();
              continue;
            }
            catch (LinkFailedException mExc)
            {
              ftrace ("Disconnecting modem due to a PPP failure ("
                      + mExc + ")");
              // Any other PPP exception hangs up first, so a failed link never leaves the modem
              // off hook.
              mModem.stopDial ();
              throw mExc;
            }
            logInfo ("PPP failed to start, disconnecting modem.");
            mModem.stopDial ();
            mDialWithATT = true;
          }
          else if (mDialRc == 1 || mDialRc == 2)
          { //Usage Error
            sendMessage (getRcsMsg ("rcs.modem.error.badUsage"));
            throw new LinkFailedException ("There was a usage error while trying to dial.");
          }
          else if (mDialRc == 10)
          { //Failed to initialize modem
            sendMessage (getRcsMsg ("rcs.modem.error.failedToInitModem"));
            throw new LinkFailedException ("Failed to initialize the modem.");
          }
          else if (mDialRc == 11)
          { //Failed to reset modem
            sendMessage (getRcsMsg ("rcs.modem.error.failedToResetModem"));
            throw new LinkFailedException ("Failed to reset the modem.");
          }
          else if (mDialRc == 13)
          { //Failed to lock modem
            sendMessage (getRcsMsg ("rcs.modem.error.failedToLockModem"));
            logInfo ("Failed to lock modem, should be temporary");
            return false;
          }
          else if (mDialRc == 14)
          { //Generic modem failure
            sendMessage (getRcsMsg ("rcs.modem.error.genericModemFailure"));
            throw new LinkFailedException ("Generic modem failure.");
          }
          else if (mDialRc == 15)
          { //No carrier detected
            sendMessage (getRcsMsg ("rcs.modem.error.noCarrier"));

            logInfo ("Failed to dial, unable to detect a carrier: "
                     + mDialString);

          }
          else if (mDialRc == 16)
          { //Error talking to the modem
            sendMessage (getRcsMsg ("rcs.modem.error.modemError"));
            throw new LinkFailedException ("Error communicating with the modem.");
          }
          else if (mDialRc == 17)
          { //No dialtone detected
            sendMessage (getRcsMsg ("rcs.modem.error.noDialtone"));
            throw new LinkFailedException ("Modem could not detect a dialtone.");
          }
          else if (mDialRc == 18)
          { // Dialed number is busy
            sendMessage (getRcsMsg ("rcs.modem.error.busy"));
            logInfo ("Failed to dial, number was busy: " + mDialString);
          }
          else if (mDialRc == 19)
          { //Dialed number did not answer
            sendMessage (getRcsMsg ("rcs.modem.error.noAnswer"));
            logInfo ("Failed to dial, number did not answer: " + mDialString);
          }
          else if (mDialRc == 20)
          { //Modem returned unexpected error
            sendMessage (getRcsMsg ("rcs.modem.error.unexpectedFailure"));
            throw new LinkFailedException ("Unexpect modem error occurred.");
          }
          else if (mDialRc == 300)
          { //DialRC Timed out
            sendMessage (getRcsMsg ("rcs.modem.error.timeout"));
            logInfo ("Failed to complete the dial process, it took too long."
                     + mDialString);
          }
          else
          { //Unknown Error return code
            sendMessage (getRcsMsg ("rcs.modem.error.unexpectedFailure"));
            throw new LinkFailedException (
                    "An unknown error code results from modem dialing (rc: "
                    + mDialRc + " )");
          }

          // Redial without the ATT/ prefix only if authentication with it failed (continue skips
          // this line); any other attempt, a failed redial too, ends this number.
          mDialWithATT = true;
        }
        while (!mDialWithATT);
      }
    } //close the outer FOR retry loop
    return false;
  }

  /**
   * Returns true if PPP was already up or has just been brought up. Returns false when the modem
   * is busy or every dial failed. Throws when the link is not configured, no modem is detected, or
   * a hard failure occurs.
   */
  public boolean activate ()
          throws LinkFailedException, LinkNotConfiguredException
  {
    ttrace ("--> activate()");
    // If we are already active, return true.
    if (isActive ())
    {
      ftrace ("Already active.");
      return true;
    }
    else if (!isConfigured ())
    {
      // If this is not configured for AT&T we should not even try.
      throw new LinkNotConfiguredException ();
    }
    else if (!RcsModemControl.getInstance ().isModemAvailable ())
    {
      ftrace ("Modem seems to be in use.");
      // If the modem is busy skip this link until the modem is available
      return false;
    }

    // Verify that the linux call to detect modem status reports it still attached
    int rc = RcsControl.queryModem ();
    // A queryModem result of 0 is handled as no modem attached.
    if (rc == 0)
    {
      sendMessage (getRcsMsg ("rcs.modem.error.nodetect"));
      throw new LinkFailedException (
              "Failed to detect a modem (RC:" + rc + ")");
    }

    // Tell the GUI which resource this link is using
    sendMessage (getRcsMsg ("rcs.link.resource",
                            new Object[]
                            {
                            getRcsMsg ("rcs.const.modem")
                            }));

    // Get the outbound config to have access to the phone numbers
    OutboundConfigData mOutConfig =
            OutboundConfigManager.getOutboundConfigManager ().
            getOutboundConfig ();
    List mNumberInfo = mOutConfig.getPhoneInfo ();

    List mNumberList = new ArrayList ();
    List mCountryList = new ArrayList ();

    // The number and country lists are built in two passes over the same PhoneInfo list, so index
    // i of each refers to the same entry. runDialLogic depends on that pairing.
    Iterator mIt = mNumberInfo.iterator ();
    while (mIt.hasNext ())
    {
      mNumberList.add ( ( (PhoneInfo) mIt.next ()).getDialString ());
    }
    mIt = mNumberInfo.iterator ();
    while (mIt.hasNext ())
    {
      mCountryList.add ( ( (PhoneInfo) mIt.next ()).getIsoCountryCode ());
    }

    // Listen for changes to detect user initiated modem shutdown
    RcsModemControl modemControl = RcsModemControl.getInstance ();
    // The listener is registered before dialing so that a modem stop during the dial reaches
    // stopTheModem.
    modemControl.addRcsStopModemListener (this);

    if (!runDialLogic (mNumberList, mCountryList))
    {
      return false;
    }

    //Set results of pppd run.
    try
    {
      // cPpp here is the object from the PPP start that succeeded in runDialLogic. Its "dev", "ip"
      // and "mask" values configure the link.
      RcsProperties mNetInfo = cPpp.getNetworkInfo ();
      setDevice (mNetInfo.get ("dev"));
      setIpAddress (mNetInfo.get ("ip"));
      setNetworkMask (mNetInfo.get ("mask"));

    }
    catch (Exception e)
    {
      ftrace (
              "Unable to obtain network information for the pppd connection.");
      throw new LinkFailedException (e);
    }

    ttrace (
            "<-- activate() [true]");
    return true;
  }

  /**
   * Deactivate the link.
   *
   */
  public void deactivate ()
  {
    ttrace ("--> deactivate()");
    // Stop PPP
    if (cPpp != null)
    {
      // cPpp is null until a PPP start has been tried, and stopping PPP is skipped in that case.
      // The modem is still hung up and the listener removed.
      cPpp.stop ();
    }
    // Stop the modem
    RcsModemControl modemControl = RcsModemControl.getInstance ();
    modemControl.stopDial ();
    // Stop listening to the modem.
    modemControl.removeRcsStopModemListener (this);
    ttrace ("<-- deactivate()");
  }

  public boolean isActive ()
  {
    // This stays false until a PPP control exists and reports itself active.
    boolean mActive = cPpp != null && cPpp.isActive ();
    ttrace ("<-> isActive() [" + mActive + "]");
    return mActive;
  }

  public boolean fail ()
  {
    return super.fail ();
  }

  public boolean isConfigured ()
  {
    OutboundConfigData mData =
            OutboundConfigManager.getOutboundConfigManager ().
            getOutboundConfig ();
    // The link counts as configured only when the parent is configured, allow_att matches "true"
    // in any case with nothing else around it, and dialing is enabled in the outbound
    // configuration. A missing allow_att counts as not allowed.
    String mAllowed = new RcsProperties ().get ("allow_att");
    boolean mConfigured = true;

    if (!super.isConfigured ())
    {
      //If the GUI has not configured this link never call me!
      dtrace ("Super link has not been configured.");
      mConfigured = false;

    }
    else if (mAllowed != null && mAllowed.matches ("(?i)true"))
    {
      // If they have set at&t to be allowable in the config
      if (!mData.isAllowDial ())
      {
        // If they haven't configured the GUI as modem capable
        dtrace (
                "Modem connectivity has not been configured through the GUI.");
        mConfigured = false;
      }
    }
    else
    {
      //If they have not configured Modem be allowable
      dtrace (
              "AT&T connectivity has not been allowed in the rcsConfiguration.xml file.");
      mConfigured = false;
    }

    return mConfigured;
  }

  /*
   * Check to see if the modem is present, modem is free to use/dial, and not in error...
   */
  public boolean isReady ()
  {
    // Verify that the linux call to detect modem status reports it still attached
    int rc = RcsControl.queryModem ();
    // The modem must be free, and queryModem must return neither 0 nor 201.
    return RcsModemControl.getInstance ().isModemAvailable ()
            && rc != 0 //Unable to detect the modem
            && rc != 201;
  }

  public void stopTheModem ()
  {
    ttrace ("--> stopTheModem()");
    // This is the stop-listener callback. It runs a full deactivate, which also removes this
    // listener.
    deactivate ();
    ttrace ("<-- stopTheModem()");
  }

  /**
   * This map is used to track the last dial time of each phone number.
   * It enforces a wait period between consecutive dial attempts to the
   * same number.
   */
  private static Map numberTimeStamp = new HashMap ();
}
