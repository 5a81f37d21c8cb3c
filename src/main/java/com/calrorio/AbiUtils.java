/*
 * Finds the device's primary CPU ABI by trying a chain of sources in turn. Build.SUPPORTED_ABIS
 * and the app's native library path come first, then the ro.product.cpu.abilist and
 * ro.product.cpu.abi system properties, and finally the os.arch JVM property. Property lookups
 * read a static cache filled from one "getprop" shell dump on first use. Names missing from the
 * cache are looked up by running getprop for that name, then from build.prop, then through
 * SystemProperties reflection below API 28, and non-empty results are added to the cache.
 */
package com.calrorio;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AbiUtils {
    /**
     * Matches getprop output lines such as "[ro.product.cpu.abi]: [arm64-v8a]". Group 1 is the
     * name and group 2 is the value, which may be empty.
     */
    private static final Pattern PATTERN = Pattern.compile("\\[(.+)\\]: \\[(.*)\\]");
    /**
     * Set to a non-null map once, on the first getAbisFromProp call, and shared by all later
     * calls.
     */
    private static Map<String, String> systemsProperties;

    /**
     * Returns the first and most preferred entry of Build.SUPPORTED_ABIS, or "" if anything
     * throws.
     */
    public static String getPrimaryCPUAbi(Context context) {
        try {
            String[] supportedAbis = Build.SUPPORTED_ABIS;
            if (supportedAbis != null && supportedAbis.length != 0) {
                Log.d("AbiUtils", "getCpuAbiNew:" + supportedAbis[0]);
                return supportedAbis[0];
            }
            return tryToGetAbi(context, true);
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Unlike getPrimaryCPUAbi, this trusts the installed native library directory first and
     * returns "unknown" on failure.
     */
    public static String getPrimaryCPUAbiNew(Context context) {
        try {
            String nativeAbiFromLibraryDir = getAbiFromNativeLibraryDir(context);
            if (nativeAbiFromLibraryDir != null) {
                Log.d("AbiUtils", "getCpuAbiFromNativeLibraryDir: " + nativeAbiFromLibraryDir);
                return nativeAbiFromLibraryDir;
            }
            String[] supportedAbis = Build.SUPPORTED_ABIS;
            if (supportedAbis == null || supportedAbis.length == 0) {
                return tryToGetAbi(context, true);
            } else {
                Log.d("AbiUtils", "getCpuAbiFromBuild: " + supportedAbis[0]);
                return supportedAbis[0];
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return "unknown";
        }
    }

    private static String getAbiFromNativeLibraryDir(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            if (!(info == null || info.nativeLibraryDir == null)) {
                String nativeLibraryDir = info.nativeLibraryDir;
                // The order matters because "arm64" contains "arm" and "x86_64" contains "x86".
                // Checking the longer names first makes ".../lib/arm64" map to arm64-v8a and not
                // armeabi-v7a. A path matching none of the four names gives null.
                if (nativeLibraryDir.contains("arm64")) {
                    return "arm64-v8a";
                }
                if (nativeLibraryDir.contains("arm")) {
                    return "armeabi-v7a";
                }
                if (nativeLibraryDir.contains("x86_64")) {
                    return "x86_64";
                }
                if (nativeLibraryDir.contains("x86")) {
                    return "x86";
                }
            }
        } catch (Throwable th) {
        }
        return null;
    }

    /**
     * Property values equal to the text "fail" count as missing. A list such as
     * "arm64-v8a,armeabi-v7a,armeabi" yields its first entry, "arm64-v8a". When both properties
     * are missing, or usePropFirst is false, the result is os.arch, and it is "" if an exception
     * is thrown.
     */
    private static String tryToGetAbi(Context context, boolean usePropFirst) {
        String str;
        try {
            if (usePropFirst) {
                String abi = getAbisFromProp(context, "ro.product.cpu.abilist");
                Log.d("ro.product.cpu.abilist", abi);
                if (abi == null || abi.trim().isEmpty() || "fail".equals(abi)) {
                    abi = getAbisFromProp(context, "ro.product.cpu.abi");
                }
                if (abi == null || abi.trim().isEmpty() || "fail".equals(abi)) {
                    str = null;
                } else {
                    Log.d("ABI list: ", abi);
                    String[] abis = abi.split(",");
                    str = abis[0];
                }
            } else {
                str = null;
            }
            if (str == null) {
                str = System.getProperty("os.arch");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    public static String getAbisFromProp(Context context, String propName) {
        // propName must not be null, since trim() is called on it directly.
        if (propName.trim().isEmpty()) {
            return "";
        }
        // When memory is low or the shell fails, the dump gives no matching lines, so the map
        // stays empty. It is still non-null, though, so the dump is never retried.
        if (systemsProperties == null) {
            systemsProperties = new HashMap<>();
            String shellCommand = "sh";
            if (new File("/system/bin/sh").exists() && new File("/system/bin/sh").canExecute()) {
                shellCommand = "/system/bin/sh";
            }
            ArrayList<String> resultMsg = execAndGetProp(context, new String[]{shellCommand, "-c", "getprop"});
            if (resultMsg.size() > 0) {
                Log.d("AbiUtils", "Successfully get 'getprop' list." + resultMsg.toString());
                for (String resultLine : resultMsg) {
                    Matcher matcher = PATTERN.matcher(resultLine);
                    if (matcher.find()) {
                        systemsProperties.put(matcher.group(1), matcher.group(2));
                    }
                }
                Log.d("AbiUtils", "Systems properties number: %d." + String.valueOf(systemsProperties.size()));
            }
        }
        // A cached entry is returned even when its value is empty. Empty results from findProp are
        // not cached, so those names are looked up again on every call.
        if (systemsProperties.containsKey(propName)) {
            return systemsProperties.get(propName);
        }
        String value = findProp(propName);
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        systemsProperties.put(propName, value);
        return value;
    }

    /**
     * Gathers all stdout lines and then all stderr lines into a single list. When memory is low it
     * returns the single line "unknown(low memory)" without running the command.
     */
    private static ArrayList<String> execAndGetProp(Context context, String[] cmd) {
        if (isLowMemory(context)) {
            return new ArrayList<>(Collections.singletonList("unknown(low memory)"));
        }
        ArrayList<String> resultMsg = new ArrayList<>();
        BufferedReader in = null;
        BufferedReader err = null;
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (true) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }
                resultMsg.add(line);
            }
            err = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            while (true) {
                String line2 = err.readLine();
                if (line2 == null) {
                    break;
                }
                resultMsg.add(line2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure throws away partial output, so callers see either complete output or an
            // empty list.
            resultMsg.clear();
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        if (err != null) {
            try {
                err.close();
            } catch (IOException e12) {
                e12.printStackTrace();
            }
        }
        return resultMsg;
    }

    public static boolean isLowMemory(Context context) {
        if (context == null) {
            return false;
        }
        // "activity" is the ACTIVITY_SERVICE name. A null context, or any exception, reports
        // memory as not low.
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        try {
            ActivityManager.MemoryInfo mi2 = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi2);
            if (mi2.lowMemory) {
                Log.d("AbiUtils", "Memory is low.");
                return true;
            }
            return false;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    /**
     * Tries the getprop command, then build.prop, and uses reflection only below API 28. On API 28
     * and later, failing the first two returns the empty string from the file lookup.
     */
    static String findProp(String propName) {
        boolean isPOrLater;
        String propValue = getPropByCommand(propName);
        if (!TextUtils.isEmpty(propValue)) {
            return propValue;
        }
        String propValue2 = getPropByFile(propName);
        if (!TextUtils.isEmpty(propValue2)) {
            return propValue2;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            isPOrLater = true;
        } else {
            isPOrLater = false;
        }
        if (!isPOrLater) {
            return getPropByReflect(propName);
        }
        return propValue2;
    }

    private static String getPropByCommand(String propName) {
        BufferedReader reader = null;
        String propValue;
        try {
            // Runs "getprop <name>" and keeps only the first output line. It gives "" on an
            // IOException or when there is no output.
            reader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("getprop " + propName).getInputStream()), 1024);
            propValue = reader.readLine();
        } catch (IOException e) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                }
            }
            return "";
        }
        try {
            reader.close();
        } catch (IOException e) {
        }
        return propValue != null ? propValue : "";
    }

    private static String getPropByFile(String propName) {
        FileInputStream inputFS = null;
        String propValue = "";
        try {
            Properties properties = new Properties();
            // Reads build.prop from the system root directory as a Properties file. A missing
            // file, unreadable file or absent key yields "".
            inputFS = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            properties.load(inputFS);
            propValue = properties.getProperty(propName, "");
        } catch (Throwable th) {
        }
        if (inputFS != null) {
            try {
                inputFS.close();
            } catch (Throwable th) {
            }
        }
        return propValue;
    }

    private static String getPropByReflect(String propName) {
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            if (cls == null) {
                return "";
            }
            Method get = cls.getMethod("get", new Class[]{String.class, String.class});
            if (get == null) {
                return "";
            }
            // SystemProperties.get is static, so the class object passed as receiver is ignored.
            // The second argument, "", is the default for unset properties, and any reflection
            // failure also returns "".
            return (String) get.invoke(cls, new Object[]{propName, ""});
        } catch (Exception e) {
            return "";
        }
    }
}
