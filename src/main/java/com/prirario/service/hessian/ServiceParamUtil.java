/*
 * Holds the make text from a string resource and the database schema version as text, both set
 * once at class load.
 */
package com.prirario.service.hessian;

import com.prirario.accessories.R;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.model.DaoMaster;

public class ServiceParamUtil {

    public static String make = ResourceUtil.getString(R.string.make);
    public static String dbVersion = String.valueOf(DaoMaster.SCHEMA_VERSION);
}
