/*
 * Wraps the private SharedPreferences file MyPrefsFile behind one process-wide instance, with
 * typed getters and setters for dealer mode and timer, presentation and video settings, splash and
 * confirm image data, cart routing flags, sales contacts, email and name histories, and payment
 * settings. createInstance must run before getInstance, which otherwise returns null. All reads
 * and writes go through a few private helpers, and each write uses its own editor. Getters supply
 * defaults: an empty string for text, false for most flags, true for the initial-user flag, and
 * fixed numbers for payment terms, interest rate and payment method.
 */
package com.prirario.accessories.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirario.util.android.InputUtil;
import com.prirario.util.android.TimeoutUtil;

import java.util.Arrays;
import java.util.List;

public class PreferenceHelper {

    /**
     * Name of the private preference file that backs every getter and setter here.
     */
    public static final String PREFS_NAME = "MyPrefsFile";

    /**
     * File name for crash data, which App and BaseActivity read and write directly rather than
     * through this class; CRASH_INFO and CRASH_LOCATION are keys inside that file.
     */
    public static final String CRASH_REPORT = "crashReport";
    public static final String CRASH_INFO = "crashInfo";
    public static final String CRASH_LOCATION = "crashLocation";

    public static final String IN_DEALER_MODE = "inDealerMode";
    public static final String PRESENTATION_MODE = "presentationMode";
    public static final String DAILY_SYNC_DATE = "DAILY_SYNC_DATE";
    public static final String DEALER_TIMER = "dealerTimer";
    public static final String INITIAL_USER = "initialUser";
    public static final String SETTING_VIDEO_OFFLINE = "offVid";
    public static final String APP_SETTING_SPLASH_IMAGE = "SPLASH_IMAGE";
    public static final String APP_SETTING_CONFIRM_IMAGE = "CONFIRM_IMAGE";
    public static final String APP_SETTING_SPLASH_VERSION = "SPLASH_IMAGE_VERSION";
    public static final String APP_SETTING_CONFIRM_VERSION = "CONFIRM_IMAGE_VERSION";

    public static final String CART_SEND_TO_F_AND_I = "cartSentToFAndI";
    public static final String CART_SEND_TO_SALES = "cartSentToSales";
    public static final String CART_SEND_TO_PARTS = "cartSentToParts";
    public static final String CART_SEND_TO = "cartSentTo";
    public static final String EMAIL_SALES = "emailSales";
    public static final String EMAIL_F_AND_I = "emailFAndI";
    public static final String EMAIL_PARTS = "emailParts";
    public static final String HISTORY_EMAIL_SALES = "historyEmailSales";
    public static final String HISTORY_NAME_SALES = "historyNameSales";
    public static final String SALES_REF_CUSTOMER_PHONE = "salesRefCustomerPhone";
    public static final String SALES_REF_CUSTOMER_EMAIL = "salesRefCustomerEmail";
    public static final String SALES_REF_CUSTOMER_NAME = "salesRefCustomerName";
    public static final String SALES_REF_NAME = "salesRefName";
    public static final String SALES_REF_EMAIL = "salesRefEmail";
    public static final String PAYMENT_TERMS = "paymentTerms";
    public static final String INTEREST_RATE = "interestRate";
    public static final String PAYMENT_METHOD = "paymentMethod";
    public static final String SALES_REF_CUSTOMER_OTHER_EMAIL_1 = "salesRefCustomerOtherEmail1";
    public static final String SALES_REF_CUSTOMER_OTHER_EMAIL_2 = "salesRefCustomerOtherEmail2";

    /**
     * Payment method that setPaymentMethod saves as its id and that is read back as a raw int.
     */
    public enum Payment {
        MONTHLY(0),
        YEARLY(1);

        private Integer id;

        Payment(Integer id) {
            this.id  = id;
        }

        public Integer getId () {
            return this.id;
        }

        public static Payment getDefault() {
            return Payment.MONTHLY;
        }

        /**
         * Linear search over the constants, where an unknown id falls back to MONTHLY:
         * getFromValue(1) returns YEARLY, while getFromValue(5) returns MONTHLY.
         */
        public static Payment getFromValue(int id) {
            for (Payment payment : values()) {
                if (id == payment.getId())
                    return payment;
            }
            return getDefault();
        }
    }

    /**
     * Set once by createInstance; getInstance returns null before that.
     */
    private static PreferenceHelper instance;
    public static PreferenceHelper getInstance() {
        return instance;
    }

    private SharedPreferences pref;
    private Context appContext;

    private PreferenceHelper() {
    }

    /**
     * Keeps the given context and opens the file in MODE_PRIVATE, so only this app can read it.
     */
    private PreferenceHelper(Context context) {
        this.appContext = context;
        this.pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first call wins: later calls return the existing instance and ignore their context. App
     * passes the application context.
     */
    public static PreferenceHelper createInstance(Context context) {
        if (instance == null)
            instance = new PreferenceHelper(context);

        return instance;
    }

    public void setAppSettingSplashVersion(String value) {
        setString(APP_SETTING_SPLASH_VERSION, value);
    }
    public String getAppSettingSplashVersion() {
        return getString(APP_SETTING_SPLASH_VERSION);
    }
    public void setAppSettingConfirmVersion(String value) {
        setString(APP_SETTING_CONFIRM_VERSION, value);
    }
    public String getAppSettingConfirmVersion() {
        return getString(APP_SETTING_CONFIRM_VERSION);
    }
    public void setAppSettingSplashImage(String value) {
        setString(APP_SETTING_SPLASH_IMAGE, value);
    }
    public String getAppSettingSplashImage() {
        return getString(APP_SETTING_SPLASH_IMAGE);
    }
    public void setAppSettingConfirmImage(String value) {
        setString(APP_SETTING_CONFIRM_IMAGE, value);
    }
    public String getAppSettingConfirmImage() {
        return getString(APP_SETTING_CONFIRM_IMAGE);
    }
    public boolean getSettingOfflineVideo() { return getBoolean(SETTING_VIDEO_OFFLINE, false); }
    public void setSettingOfflineVideo(boolean value) {
        setBoolean(SETTING_VIDEO_OFFLINE, value);
    }
    public boolean getInDealerMode() { return getBoolean(IN_DEALER_MODE, false); }
    public void setInDealerMode(boolean value) { setBoolean(IN_DEALER_MODE, value); }
    /**
     * With no stored value, the default follows ResourceUtil.isTablet(); it becomes fixed only
     * once setPresentationMode is called.
     */
    public boolean getPresentationMode() { return getBoolean(PRESENTATION_MODE, ResourceUtil.isTablet()); }
    public void setPresentationMode(boolean value) { setBoolean(PRESENTATION_MODE, value); }

    /**
     * sendTo must be non-null, because setBoolean takes a primitive and unboxing null throws
     * NullPointerException.
     */
    public void setCartSendToFAndI(Boolean sendTo) {
        setBoolean(CART_SEND_TO_F_AND_I, sendTo);
    }
    public boolean getSendToFAndI() {
        return getBoolean(CART_SEND_TO_F_AND_I, false);
    }
    public void setHistoryEmailSales(String email) {
        // An empty or blank history is replaced instead of appended to, so no comma is put before
        // the first entry.
        if (this.getHistoryEmailSales().trim().isEmpty()) {
            setString(HISTORY_EMAIL_SALES, email);
        }
        else {
            List<String> emails = Arrays.asList(this.getHistoryEmailSales().split(","));
            if (!InputUtil.isStringExistInList(emails, email))
                setString(HISTORY_EMAIL_SALES, this.getHistoryEmailSales().concat(",").concat(email));
        }
    }
    public void clearHistoryEmailSales() {
        setString(HISTORY_EMAIL_SALES, "");
    }
    public String getHistoryEmailSales() {
        return getString(HISTORY_EMAIL_SALES);
    }
    /**
     * Uses the same comma-joined scheme as the sales email history, applied to names.
     */
    public void setHistoryNameSales(String name) {
        if (this.getHistoryNameSales().trim().isEmpty()) {
            setString(HISTORY_NAME_SALES, name);
        }
        else {
            List<String> names = Arrays.asList(this.getHistoryNameSales().split(","));
            if (!InputUtil.isStringExistInList(names, name))
                setString(HISTORY_NAME_SALES, this.getHistoryNameSales().concat(",").concat(name));
        }
    }
    public void clearHistoryNameSales() {
        setString(HISTORY_NAME_SALES, "");
    }
    public String getHistoryNameSales() {
        return getString(HISTORY_NAME_SALES);
    }
    public void setPaymentTerms(Integer paymentTerms) { setInteger(PAYMENT_TERMS, paymentTerms); }
    /**
     * 48 is returned until payment terms are set, and 3.5 is returned likewise for the interest
     * rate below.
     */
    public Integer getPaymentTerms() { return getInteger(PAYMENT_TERMS, 48); }
    public void setInterestRate(Float interestRate) { setFloat(INTEREST_RATE, interestRate); }
    public float getInterestRate() {
        return getFloat(INTEREST_RATE, 3.5f);
    }
    /**
     * Stores the id, so MONTHLY becomes 0 and YEARLY becomes 1; getPaymentMethod returns that raw
     * int, which Payment.getFromValue turns back into a constant. paymentMethod must be non-null.
     */
    public void setPaymentMethod(Payment paymentMethod) { setInteger(PAYMENT_METHOD, paymentMethod.getId()); }
    public int getPaymentMethod() {
        return getInteger(PAYMENT_METHOD, Payment.getDefault().getId());
    }
    public boolean getSendToSales() {
        return getBoolean(CART_SEND_TO_SALES, false);
    }
    public void setSendToSales(Boolean sendTo) {
        setBoolean(CART_SEND_TO_SALES, sendTo);
    }
    /**
     * Reads and writes the CART_SEND_TO_PARTS key.
     */
    public boolean getSendToService() {
        return getBoolean(CART_SEND_TO_PARTS, false);
    }
    public void setSendToService(Boolean sendTo) {
        setBoolean(CART_SEND_TO_PARTS, sendTo);
    }
    public void setSalesRefCustomerPhone(String phone){ setString(SALES_REF_CUSTOMER_PHONE, phone); }
    public String getSalesRefCustomerPhone() {
        return getString(SALES_REF_CUSTOMER_PHONE);
    }
    public void setSalesRefCustomerEmail(String email){ setString(SALES_REF_CUSTOMER_EMAIL, email); }
    public String getSalesRefCustomerEmail() {
        return getString(SALES_REF_CUSTOMER_EMAIL);
    }
    public void setSalesRefCustomerName(String customerName){ setString(SALES_REF_CUSTOMER_NAME, customerName); }
    public String getSalesRefCustomerName() {
        return getString(SALES_REF_CUSTOMER_NAME);
    }
    public void setSalesRefName(String name){ setString(SALES_REF_NAME, name); }
    public String getSalesRefName() {
        return getString(SALES_REF_NAME);
    }
    public void setSalesRefEmail(String email){ setString(SALES_REF_EMAIL, email); }
    public String getSalesRefEmail() {
        return getString(SALES_REF_EMAIL);
    }
    public void setEmailSales(String email){ setString(EMAIL_SALES, email); }
    public String getEmailSales() {
        return getString(EMAIL_SALES);
    }
    public void setEmailFAndI(String email){ setString(EMAIL_F_AND_I, email); }
    public String getEmailFAndI() {
        return getString(EMAIL_F_AND_I);
    }
    public void setEmailParts(String email){ setString(EMAIL_PARTS, email); }
    public String getEmailParts() {
        return getString(EMAIL_PARTS);
    }
    public void setSalesRefCustomerOtherEmail1(String email){ setString(SALES_REF_CUSTOMER_OTHER_EMAIL_1, email); }
    public String getSalesRefCustomerOtherEmail1() {
        return getString(SALES_REF_CUSTOMER_OTHER_EMAIL_1);
    }
    public void setSalesRefCustomerOtherEmail2(String email){ setString(SALES_REF_CUSTOMER_OTHER_EMAIL_2, email); }
    public String getSalesRefCustomerOtherEmail2() {
        return getString(SALES_REF_CUSTOMER_OTHER_EMAIL_2);
    }

    public void setInitialUser(boolean isInitialUse){ setBoolean(INITIAL_USER, isInitialUse); }
    public boolean isInitialUser() { return getBoolean(INITIAL_USER, true); }
    /**
     * Saves timer.getTime(). BaseActivity reads it back through getDealerTimer and
     * TimeoutUtil.Timer.get, and the default of 0 keeps the inactivity timer from starting.
     */
    public void setDealerTimer(TimeoutUtil.Timer timer) { setInteger(DEALER_TIMER, timer.getTime()); }
    public void setDailySyncDate(String date) { setString(DAILY_SYNC_DATE, date); }
    public Integer getDealerTimer() { return getInteger(DEALER_TIMER, 0); }
    public String getDailySyncDate() { return getString(DAILY_SYNC_DATE); }

    /**
     * Missing keys read as an empty string rather than null, which lets the history setters call
     * trim without a null check.
     */
    private String getString(String key) { return this.pref.getString(key, ""); }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a get
     * right after a set sees the new value.
     */
    private void setString(String key, String value) {
        SharedPreferences.Editor editor = this.pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private boolean getBoolean(String key, boolean def) {
        return this.pref.getBoolean(key, def);
    }

    private void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = this.pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * putInt unboxes value, so null throws NullPointerException; setFloat has the same rule.
     */
    private void setInteger(String key, Integer value) {
        SharedPreferences.Editor editor = this.pref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private void setFloat(String key, Float value) {
        SharedPreferences.Editor editor = this.pref.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    private Float getFloat(String key, Float defaultValue) { return this.pref.getFloat(key, defaultValue); }

    /**
     * SharedPreferences throws ClassCastException if the key holds a value of another type, for
     * example one written with setFloat.
     */
    private Integer getInteger(String key, Integer def) { return this.pref.getInt(key, def); }
}
