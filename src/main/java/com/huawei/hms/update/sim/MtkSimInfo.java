/*
 * Answers the same per-slot SIM queries using a different telephony extension class, again by
 * reflection, with every failure logged and mapped to a fallback. Subscriber ID and SIM state go
 * through getTelephonyManagerEx, which fetches the extension instance anew on each call. The
 * default subscription comes from queryDefaultSim on the standard TelephonyManager class instead.
 * getSimOperator queries nothing and always returns an empty string.
 */
package com.huawei.hms.update.sim;

import com.huawei.hms.base.log.HmsLog;

import java.lang.reflect.Method;

final class MtkSimInfo extends MultiCard {
    /**
     * Calls the parameterless getDefaultSim on the instance returned by the static getDefault; any
     * Exception or Error yields -1.
     */
    private static int queryDefaultSim() {
        try {
            Class cls = Class.forName("android.telephony.TelephonyManager");
            Method declaredMethod = cls.getDeclaredMethod("getDefaultSim", (Class[]) null);
            Object invoke = cls.getDeclaredMethod("getDefault", (Class[]) null).invoke(null, (Object[]) null);
            // getDeclaredMethod can also return non-public methods, so access is opened before
            // invoking.
            declaredMethod.setAccessible(true);
            // The Integer is auto-unboxed, so a null result throws NullPointerException, which is
            // caught below and turned into -1.
            return (Integer) declaredMethod.invoke(invoke, (Object[]) null);
        } catch (Exception e) {
            HmsLog.log("MultiCardMTKImpl", "" + e.getMessage());
            return -1;
        } catch (Error e2) {
            HmsLog.log("MultiCardMTKImpl", "" + e2.toString());
            return -1;
        }
    }

    /**
     * Unlike the other implementation's helper, this one also catches Error, so it returns null on
     * any failure.
     */
    private static Object getTelephonyManagerEx() {
        Object object = null;
        try {
            Class cls = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
            object = cls.getDeclaredMethod("getDefault", new Class[0]).invoke(cls, new Object[0]);
        } catch (Exception exception) {
            HmsLog.log("MultiCardMTKImpl", " getDefaultTelephonyManagerEx wrong " + exception.getMessage());
        } catch (Error th) {
            HmsLog.log("MultiCardMTKImpl", "" + th.toString());
        }
        return object;
    }

    @Override
    public String getSubscriberId(int i) {
        String str = "";
        Class[] clsArr = new Class[]{Integer.TYPE};
        Object[] objArr = new Object[]{i};
        try {
            Object telephonyManagerEx = getTelephonyManagerEx();
            if (null != telephonyManagerEx) {
                str = (String) telephonyManagerEx.getClass().getMethod("getSubscriberId", clsArr).invoke(telephonyManagerEx, objArr);
            }
        } catch (Exception exception) {
            HmsLog.logException("MultiCardMTKImpl", "getSubscriberId exception:" + exception.getMessage(), exception);
        } catch (Error th) {
            HmsLog.log("MultiCardMTKImpl", "" + th.toString());
        }
        if (null == str) {
            return "";
        }
        return str;
    }

    @Override
    public int getSimState(int i) {
        // No slot gets special treatment here: the fallback is 0 for every slot, including -1.
        int i2 = 0;
        Class[] clsArr = new Class[]{Integer.TYPE};
        Object[] objArr = new Object[]{i};
        try {
            Object telephonyManagerEx = getTelephonyManagerEx();
            if (null != telephonyManagerEx) {
                i2 = ((Integer) telephonyManagerEx.getClass().getDeclaredMethod("getSimState", clsArr).invoke(telephonyManagerEx, objArr)).intValue();
            }
        } catch (Exception exception) {
            HmsLog.logException("MultiCardMTKImpl", " getSimState wrong " + exception.getMessage(), exception);
        } catch (Error th) {
            HmsLog.log("MultiCardMTKImpl", "" + th.toString());
        }
        return i2;
    }

    @Override
    public int getDefaultSubscription() {
        int queryDefaultSim = queryDefaultSim();
        // A -1 from queryDefaultSim marks a failed lookup and is passed on unchanged.
        if (queryDefaultSim == -1) {
            return -1;
        }
        return queryDefaultSim;
    }

    @Override
    public String getSimOperator(int i) {
        return "";
    }
}
