/*
 * Reads per-slot SIM details through reflection on a telephony manager class looked up by name, so
 * the code still loads where that class is absent. Each public method fetches a fresh manager
 * through getMSimTelephonyManager, calls the method of the same name on it, and turns any
 * Exception or Error into a log entry plus a fallback value. String results are never null and int
 * results fall back to defaults. No state is kept between calls.
 */
package com.huawei.hms.update.sim;

import com.huawei.hms.base.log.HmsLog;

class HuaweiSimInfo extends MultiCard {
    /**
     * Returns the instance from the static getDefault, or null when the class or method is missing
     * or the call fails. Only Exception is caught here, so an Error reaches the caller, and each
     * public method catches it there.
     */
    private static Object getMSimTelephonyManager() {
        Object object = null;
        try {
            Class cls = Class.forName("android.telephony.MSimTelephonyManager");
            // getDefault is static, so reflection ignores the Class object passed as the receiver.
            object = cls.getDeclaredMethod("getDefault", new Class[0]).invoke(cls, new Object[0]);
        } catch (Exception exception) {
            HmsLog.log("MultiCardHwImpl", " getDefaultMSimTelephonyManager wrong " + exception.getMessage());
        }
        return object;
    }

    @Override
    public String getSubscriberId(int i) {
        String str = "";
        Class[] clsArr = new Class[]{Integer.TYPE};
        Object[] objArr = new Object[]{i};
        try {
            Object msimTelephonyManager = getMSimTelephonyManager();
            if (null != msimTelephonyManager) {
                // getMethod finds only public methods, inherited ones included, that take a single
                // int.
                str = (String) msimTelephonyManager.getClass().getMethod("getSubscriberId", clsArr).invoke(msimTelephonyManager, objArr);
            }
        } catch (Exception exception) {
            HmsLog.logException("MultiCardHwImpl", "getSubscriberId exception:" + exception.getMessage(), exception);
        } catch (Error th) {
            HmsLog.log("MultiCardHwImpl", "" + th.toString());
        }
        // A reflective call can return null, so it becomes an empty string and callers need no
        // null check.
        if (null == str) {
            return "";
        }
        return str;
    }

    @Override
    public int getSimState(int i) {
        int i2 = 0;
        // For slot -1 the fallback starts at 5 instead of 0; a successful reflective call
        // overwrites it either way.
        if (i == -1) {
            i2 = 5;
        }
        Class[] clsArr = new Class[]{Integer.TYPE};
        Object[] objArr = new Object[]{i};
        try {
            Object msimTelephonyManager = getMSimTelephonyManager();
            if (null != msimTelephonyManager) {
                // Unlike the other lookups, getDeclaredMethod searches only methods declared on
                // the runtime class itself, not inherited ones.
                i2 = ((Integer) msimTelephonyManager.getClass().getDeclaredMethod("getSimState", clsArr).invoke(msimTelephonyManager, objArr)).intValue();
            }
        } catch (Exception exception) {
            HmsLog.logException("MultiCardHwImpl", " getSimState wrong " + exception.getMessage(), exception);
        } catch (Error th) {
            HmsLog.log("MultiCardHwImpl", "" + th.toString());
        }
        return i2;
    }

    @Override
    public int getDefaultSubscription() {
        int i = 0;
        try {
            Object msimTelephonyManager = getMSimTelephonyManager();
            if (null != msimTelephonyManager) {
                i = ((Integer) msimTelephonyManager.getClass().getMethod("getDefaultSubscription", new Class[0]).invoke(msimTelephonyManager, new Object[0])).intValue();
            }
        } catch (Exception exception) {
            // A missing manager gives 0, but an Exception during lookup or invocation gives -1,
            // and an Error leaves the 0 in place.
            i = -1;
            HmsLog.logException("MultiCardHwImpl", " Exception wrong " + exception.getMessage(), exception);
        } catch (Error th) {
            HmsLog.log("MultiCardHwImpl", "" + th.toString());
        }
        return i;
    }

    @Override
    public String getSimOperator(int i) {
        String str = "";
        Class[] clsArr = new Class[]{Integer.TYPE};
        Object[] objArr = new Object[]{i};
        try {
            Object msimTelephonyManager = getMSimTelephonyManager();
            if (null != msimTelephonyManager) {
                str = (String) msimTelephonyManager.getClass().getMethod("getSimOperator", clsArr).invoke(msimTelephonyManager, objArr);
            }
        } catch (Exception exception) {
            HmsLog.logException("MultiCardHwImpl", "getSimOperator exception:" + exception.getMessage(), exception);
        } catch (Error th) {
            HmsLog.log("MultiCardHwImpl", "" + th.toString());
        }
        if (null == str) {
            return "";
        }
        return str;
    }
}
