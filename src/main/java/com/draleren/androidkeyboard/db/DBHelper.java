/*
 * Static LitePal wrappers for the local tables: user accounts, saved devices, date and time
 * configuration, and time zones. Which accounts are listed, and deleted in bulk, depends on the
 * type of Constants.loginUser, and the account deletions skip the user named "admin". Date
 * configuration setters each change a single column on every DateConfiguration row.
 * deleteAllDBdata chains the account, device and configuration wipes.
 */
package com.draleren.androidkeyboard.db;

import android.content.ContentValues;

import com.draleren.androidkeyboard.db.table.AccountNumber;
import com.draleren.androidkeyboard.db.table.DateConfiguration;
import com.draleren.androidkeyboard.db.table.DeviceSaved;
import com.draleren.androidkeyboard.db.table.MyTimeZone;
import com.draleren.androidkeyboard.utils.Constants;
import com.zalvoto.f_tvt_log.Logger;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.SaveCallback;

public class DBHelper {
    private static final String TAG = "DBHelper";
 /**
  * Always inserts a new row stamped with the current time; a repeated name gives a second row, and
  * errors are logged and return false.
  */
 public static boolean addAccountNumber(String username, String password,int usertype)
 {
     AccountNumber accountNumber = new AccountNumber();
     accountNumber.setUserName(username);
     accountNumber.setUserPwd(password);
     accountNumber.setUserType(usertype);
     accountNumber.setCreateDate(System.currentTimeMillis());
     boolean saved = false;
     try {
         saved = accountNumber.save();
     } catch (Exception e) {
         Logger.e(TAG, e.toString());
     }

     return saved;
 }

    /**
     * Returns before the asynchronous save has finished, so the result is usually false.
     */
    public static boolean addAccountNumberAsync(String username, String password,int usertype)
 {
     // One-element array, because the anonymous callback can only write through an effectively
     // final local.
     final boolean[] res = new boolean[1];
     AccountNumber accountNumber = new AccountNumber();
     accountNumber.setUserName(username);
     accountNumber.setUserPwd(password);
     accountNumber.setUserType(usertype);
     accountNumber.setCreateDate(System.currentTimeMillis());
     try {
         accountNumber.saveAsync().listen(new SaveCallback() {
             @Override
             public void onFinish(boolean success) {
                 res[0] = success;
             }
         });
     } catch (Exception e) {
         Logger.e(TAG, e.toString());
     }

     return res[0];
 }
    /**
     * saveOrUpdate updates every row whose userName matches, or inserts one if none match;
     * createDate is reset to now either way.
     */
    public static boolean Update(String username, String password,int usertype)
    {
        AccountNumber accountNumber = new AccountNumber();
        accountNumber.setUserName(username);
        accountNumber.setUserPwd(password);
        accountNumber.setUserType(usertype);
        accountNumber.setCreateDate(System.currentTimeMillis());
        boolean saved = false;
        try {
            saved = accountNumber.saveOrUpdate("userName=?", username);
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }

        return saved;
    }

    /**
     * OPERATOR sees only operator accounts, ADMIN sees all but "admin", and SUPER_ADMIN or any
     * other type sees all. With no logged-in user it returns null.
     */
    public static List<AccountNumber> getAllAccountNumber()
 {
     if(Constants.loginUser == null) return null;
     int usertype =  Constants.loginUser.getUserType();
     switch (usertype) {
         case Constants.OPERATOR:
            return LitePal.where("userType ==?", String.valueOf(Constants.OPERATOR)).find(AccountNumber.class);
         case Constants.ADMIN:
              return LitePal.where("userName !=?", "admin").find(AccountNumber.class);
         case Constants.SUPER_ADMIN:
             return LitePal.findAll(AccountNumber.class);
         default:
             return LitePal.findAll(AccountNumber.class);
     }
 }
    /**
     * Unfiltered, whatever the logged-in user's type.
     */
    public static List<AccountNumber> getAllAccountNumber1()
 {
     return LitePal.findAll(AccountNumber.class);
 }

 /**
  * Exact match on both name and password, oldest first; an empty list means no match.
  */
 public static List<AccountNumber> getAccountNumber(String username, String password)
 {
     return LitePal.where("userName =? and userPwd =?", username, password).order("createDate asc").find(AccountNumber.class);
 }

 public static List<AccountNumber> getAccountNumberByName(String username)
 {
     return LitePal.where("userName =?", username).order("createDate asc").find(AccountNumber.class);
 }

 /**
  * Rows are matched by userName. Returns the count updated: 0 when the name is unknown, -1 when
  * the update threw.
  */
 public static int updateUser(AccountNumber accountNumber)
 {
     ContentValues values = new ContentValues();
     values.put("userPwd", accountNumber.getUserPwd());
     values.put("userType", accountNumber.getUserType());
     values.put("updateDate", System.currentTimeMillis());
     int result = -1;
     try {
         result = LitePal.updateAll(AccountNumber.class,values,"userName =?",accountNumber.getUserName() );
     } catch (Exception e) {
         Logger.e(TAG, "db " + e.toString());
     }
     return result;
 }
 /**
  * Each entry deletes rows matching both its name and password; the counts are summed.
  */
 public static int deleteAccountNumber(List<AccountNumber> accountNumbers)
 {
    int result = 0;
     for (AccountNumber accountNumber : accountNumbers) {
        if("admin".equals(accountNumber.getUserName())) continue;
         result = result + LitePal.deleteAll(AccountNumber.class, "userName =? and userPwd =?", accountNumber.getUserName(), accountNumber.getUserPwd());
     }

     return result;
 }

 /**
  * Deletes by name only, and only the accounts the logged-in user can list. An operator login
  * removes only operator accounts, and with no login nothing is deleted and 0 is returned.
  */
 public static int deleteAllAccountNumber()
 {
     List<AccountNumber> accountNumbers = getAllAccountNumber();
     int result = 0;
     if(accountNumbers != null) {
         for (AccountNumber accountNumber : accountNumbers) {
             if ("admin".equals(accountNumber.getUserName())) continue;
             result = result + LitePal.deleteAll(AccountNumber.class, "userName =?", accountNumber.getUserName());
         }
     }
     return result;
 }
 public static void deleteAllDevice()
 {
     Logger.d(TAG, "delete all device");
     LitePal.deleteAll(DeviceSaved.class);
 }

 public static void deleteDateConfiguration()
 {
     Logger.d(TAG, "delete all dateConfig");
     LitePal.deleteAll(DateConfiguration.class);
 }

 public static boolean addTimeZoneAsync(List<MyTimeZone> myTimeZone) {
     final boolean[] res = new boolean[1];
     res[0] = false;
     LitePal.saveAllAsync(myTimeZone).listen(new SaveCallback() {
         @Override
         public void onFinish(boolean success) {
             res[0] = success;
         }
     });
     return res[0];
 }
 /**
  * Returns the number of time zone rows removed.
  */
 public static  int deleteALLTimeZone()
 {
     return LitePal.deleteAll(MyTimeZone.class);
 }

 public static List<MyTimeZone> getTimeZone()
 {
     return LitePal.findAll(MyTimeZone.class);
 }
    public static boolean addDateConfigAsync(DateConfiguration dateConfig) {
        final boolean[] res = new boolean[1];
        res[0] = false;
        dateConfig.saveAsync().listen(new SaveCallback() {
            @Override
            public void onFinish(boolean success) {
                res[0] = success;
            }
        });
        return res[0];
    }
    /**
     * Never returns null: an unsaved default object stands in when the table is empty.
     */
    public static DateConfiguration getDateConfigInfo()
    {
        List<DateConfiguration> configurationList = LitePal.findAll(DateConfiguration.class);
        if(configurationList.size() > 0)
        return configurationList.get(0);
        else
            return new DateConfiguration();
    }
    /**
     * updateAll without a condition writes every DateConfiguration row. On an empty table nothing
     * is stored, which also holds for the setters below.
     */
    public static void updateDateSwitch(DateConfiguration dateConfig) {
        ContentValues values = new ContentValues();
        values.put("dateSwitch", dateConfig.isDateSwitch());
        LitePal.updateAll(DateConfiguration.class, values);
    }
    public static void updateDate(DateConfiguration dateConfig) {
        ContentValues values = new ContentValues();
        values.put("date", dateConfig.getDate());
        LitePal.updateAll(DateConfiguration.class, values);
    }
    public static void updateTime(DateConfiguration dateConfig) {
        ContentValues values = new ContentValues();
        values.put("time", dateConfig.getTime());
        LitePal.updateAll(DateConfiguration.class, values);
    }
    public static void updateTimeZone(DateConfiguration dateConfig) {
        ContentValues values = new ContentValues();
        values.put("timeZone", dateConfig.getTimeZone());
        LitePal.updateAll(DateConfiguration.class, values);
    }
    public static void updateWeekIndex(DateConfiguration dateConfig)
    {

        ContentValues values = new ContentValues();
        values.put("weekIndex", dateConfig.getWeekIndex());
        LitePal.updateAll(DateConfiguration.class, values);
    }

    /**
     * Time zones are not cleared here, and the account wipe follows the logged-in user's scope.
     */
    public static void deleteAllDBdata()
    {
        deleteAllAccountNumber();
        deleteAllDevice();
        deleteDateConfiguration();
    }
}
