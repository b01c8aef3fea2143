/*
 * Builds an ApplicationLog record describing an app event and uploads it through the remote sync
 * service. A caller gets an instance from createEventLogger, calls generateApplicationLog, then
 * passes the result to sendEventLog. The message prefers a given throwable's stack trace, then a
 * crash report saved in the "crashReport" preferences, then the plain message. The log also
 * gathers device, app-version and user details. After a successful send flagged as an error, the
 * saved crash entries are removed.
 */
package com.prirario.util.android;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.prirario.accessories.App;
import com.prirario.accessories.BuildConfig;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.dao.DaoFactory;
import com.prirario.dao.DealerDao;
import com.prirario.exception.DaoException;
import com.prirario.model.ApplicationLog;
import com.prirario.model.Dealer;
import com.prirario.service.RemoteServiceFactory;
import com.prirario.service.hessian.ServiceParamUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.annotation.Nullable;

public class ApplicationEventBuilder {


     private Throwable throwable;
     private String message;
     /**
      * Assigned only in generateApplicationLog, which must run before getAppUser reads it.
      */
     private PreferenceHelper preferenceHelper;
     private NameTag nameTag;
     private String action;
     private String module;


     /**
      * Private; instances come from createEventLogger. Only throwable may be null; nameTag is
      * dereferenced later.
      */
     private ApplicationEventBuilder(@Nullable Throwable throwable , NameTag nameTag , String message , String module , String action) {
          this.throwable=throwable;
          this.message=message;
          this.nameTag = nameTag;
          this.module = module;
          this.action = action;
     }

     public static ApplicationEventBuilder createEventLogger(Throwable throwable, ApplicationEventBuilder.NameTag nameTag , String message, String module, String action)
     {

          return new ApplicationEventBuilder( throwable , nameTag , message , module , action);
     }


     /**
      * The message order is throwable first, then stored crashInfo, then message. A saved crash
      * report therefore outranks a plain message, and the result is null when none of the three is
      * present.
      */
     public ApplicationLog generateApplicationLog() {
          preferenceHelper = PreferenceHelper.getInstance();
          String messageText=null;

          ApplicationLog eventLog = new ApplicationLog();

          if(throwable != null) {
               messageText=Log.getStackTraceString(throwable);
          } else if(App.getContext().getSharedPreferences("crashReport" , Context.MODE_PRIVATE).getString("crashInfo" , null) != null) {
               messageText = App.getContext().getSharedPreferences("crashReport" , Context.MODE_PRIVATE).getString("crashInfo" , null);
          } else if(message != null){
               messageText=message;
          }


          eventLog.setMessage(messageText);

          // Records the mode as "Dealer" when the preference flag is set, otherwise "Client"; the
          // same flag chooses the getAppUser branch.
          eventLog.setAppMode(preferenceHelper.getInDealerMode() ? "Dealer" : "Client");

          eventLog.setAppUser(getAppUser());

          eventLog.setModule(module);
          eventLog.setAction(action);
          eventLog.setAppDbVersion("GreenDao Version : " + ServiceParamUtil.dbVersion);
          eventLog.setDeviceId(Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
          // May be null when no non-loopback IPv4 address is found.
          eventLog.setDeviceIp(getLocalIpAddress());
          eventLog.setDeviceOs("Android - " + Build.VERSION.RELEASE);
          eventLog.setAppVersion(String.valueOf(BuildConfig.VERSION_CODE));
          eventLog.setDeviceLogTime(new Date());
          // nameTag must not be null here, or this line throws.
          eventLog.setNameTag(nameTag.getNameTag());
          eventLog.setDeviceModel(getDeviceName());
          eventLog.setPlatform("Android");

          return eventLog;
     }
     /**
      * Wraps the logMessage call in a GenericAsyncTask worker. The result is handled in the
      * callback rather than returned to the caller.
      */
     public void sendEventLog(final ApplicationLog applicationLog, final boolean isErrorEvent) {
          GenericAsyncTask<Void> createSyncLog = new GenericAsyncTask<>();
          createSyncLog.setWorker(new AsyncTaskWorker<Void>() {
               @Override
               public Void doJob() throws Throwable {
                    RemoteServiceFactory.getSyncServiceInstance().logMessage(applicationLog);
                    return null;
               }
          });

          createSyncLog.setCallback(new AsyncTaskCallback<Void>() {
               @Override
               public void onFinish(AsyncTaskResult<Void> result) {
                    // Crash keys are removed only on success for an error event. After a failed
                    // send, crashInfo stays stored, and the next generateApplicationLog without a
                    // throwable picks it up again.
                    if (result.isSuccess()) {
                         if (isErrorEvent) {
                              App.getContext().getSharedPreferences("crashReport",Context.MODE_PRIVATE).edit().remove("crashInfo").remove("crashLocation").apply();
                         }
                    }
               }
          });

          createSyncLog.execute();
     }

     /**
      * In dealer mode the user text combines the sales rep name, email and first stored dealer's
      * code, with blanks treated as null. In client mode it combines the stored customer name and
      * email.
      */
     private String getAppUser() {
          String appUser="N/A";
          String salesRefName=null;
          String salesRefEmail=null;

          // appUser starts as "N/A" and stays so when no dealer is stored or the DAO throws; a
          // stored dealer with a blank code makes it null.
          if(preferenceHelper.getInDealerMode()) {

               try {
                    List<Dealer> dealers = DaoFactory.getDao(DealerDao.class).list(Dealer.class);
                    Dealer dealer = null;
                    if (dealers != null && !dealers.isEmpty()) {
                         dealer = dealers.get(0);
                    }
                    if(dealer != null) {
                         if(dealer.getDealerCode() == null || dealer.getDealerCode().trim().isEmpty()) {
                              appUser = null;
                         } else {
                              appUser = dealer.getDealerCode();
                         }

                    }
               } catch (DaoException e) {
                    e.printStackTrace();
               }

               if(preferenceHelper.getSalesRefName() == null || preferenceHelper.getSalesRefName().trim().isEmpty()) {
                    salesRefName = null;
               } else {
                    salesRefName = preferenceHelper.getSalesRefName();
               }

               if(preferenceHelper.getSalesRefEmail() == null || preferenceHelper.getSalesRefEmail().trim().isEmpty()) {
                    salesRefEmail = null;
               } else {
                    salesRefEmail = preferenceHelper.getSalesRefEmail();
               }

               // The first matching combination wins. With no dealer stored and no name or email,
               // appUser is still "N/A", giving "Sales Rep Name : (null) : (null) : N/A". With
               // name "Rep", no email and code "D1", it gives "Sales Rep Name : Rep : (null) :
               // D1".
               appUser = ((salesRefName != null) && (salesRefEmail != null) &&(appUser != null))
                         ? "Sales Rep Name : " + salesRefName + " : " + salesRefEmail + " : " + appUser
                         : ((salesRefName != null) && (appUser != null))
                         ? "Sales Rep Name : " + salesRefName + " : (null) : " + appUser
                         : ((salesRefEmail != null) && (salesRefName != null))
                         ? "Sales Rep Name : " + salesRefName + " : " + salesRefEmail + " : (null)"
                         : ((salesRefEmail != null) && (appUser != null))
                         ? "Sales Rep Name : (null) : " + salesRefEmail + " : " + appUser
                         : (salesRefName != null)
                         ? "Sales Rep Name : " + salesRefName + " : (null) : (null)"
                         : (salesRefEmail != null)
                         ? "Sales Rep Name : (null) : " + salesRefEmail + " : (null)"
                         : (appUser != null)
                         ? "Sales Rep Name : (null) : (null) : " + appUser
                         : "Sales Rep Name : (null) : (null) : (null)";

          } else {

               // Blank values become the literal text "null", never Java null, so the first branch
               // at the chain below always matches. With nothing stored it yields "Customer : null
               // : null : N/A".
               String salesRefCustomerName="null";
               String salesRefCustomerEmail="null";

               if(preferenceHelper.getSalesRefCustomerName() == null || preferenceHelper.getSalesRefCustomerName().trim().isEmpty()) {
                    salesRefCustomerName = "null";
               } else {
                    salesRefCustomerName = preferenceHelper.getSalesRefCustomerName();
               }

               if(preferenceHelper.getSalesRefCustomerEmail() == null || preferenceHelper.getSalesRefCustomerEmail().trim().isEmpty()) {
                    salesRefCustomerEmail = "null";
               } else {
                    salesRefCustomerEmail = preferenceHelper.getSalesRefCustomerEmail();
               }

               appUser = ((salesRefCustomerName != null) && (salesRefCustomerEmail != null))
                         ? "Customer : " + salesRefCustomerName + " : " + salesRefCustomerEmail + " : " + "N/A"
                         : (salesRefCustomerName != null)
                         ? "Customer : " + salesRefCustomerName + " :(null) : " + "N/A"
                         : (salesRefCustomerEmail != null)
                         ? "Customer : (null): " + salesRefCustomerEmail + " : " + "N/A"
                         : "Customer : (null) : (null) : " + "N/A";

          }

          return appUser;
     }

     /**
      * Returns the first non-loopback IPv4 address in interface enumeration order. It returns null
      * when none exists or a SocketException occurs.
      */
     private String getLocalIpAddress() {
          try {
               for(Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                    NetworkInterface intf = (NetworkInterface)en.nextElement();
                    for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                         InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();
                         if(!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                              return inetAddress.getHostAddress();
                         }

                    }

               }

          } catch (SocketException ex) {
               ex.printStackTrace();
          }
          return null;
     }


     /**
      * startsWith is case-sensitive. Manufacturer "maker" with model "M2" gives "Maker M2". Model
      * "maker m2" already starts with the manufacturer and gives "Maker M2" alone.
      */
     private String getDeviceName() {
          String manufacturer = Build.MANUFACTURER;
          String model = Build.MODEL;
          if(model.startsWith(manufacturer)) {
               return this.capitalize(model);
          } else {
               return this.capitalize(manufacturer) + " " + model;
          }
     }
     /**
      * Uppercases the first letter at the start and after each whitespace character. A non-letter
      * does not clear the pending flag, so "1abc de" becomes "1Abc De". Null or empty input is
      * returned unchanged.
      */
     private String capitalize(String s) {
          if(TextUtils.isEmpty(s)) {
               return s;
          } else {
               char[] arr = s.toCharArray();
               StringBuilder phrase = new StringBuilder();
               boolean capitalizeNext = true;

               for(char c : arr) {
                    if(capitalizeNext && Character.isLetter(c)) {
                         phrase.append(Character.toUpperCase(c));
                         capitalizeNext = false;
                    } else {
                         if(Character.isWhitespace(c)) {
                              capitalizeNext = true;
                         }

                         phrase.append(c);
                    }
               }

               return phrase.toString();
          }
     }

     /**
      * Severity label; getNameTag supplies the text stored in the log's name tag.
      */
     public enum NameTag {
          INFO("Info"), WARNING("Warning"), ERROR("Error");

          String nameTag;
          NameTag(String s) {
               this.nameTag = s;
          }

          public String getNameTag(){
               return nameTag;
          }
     }

}
