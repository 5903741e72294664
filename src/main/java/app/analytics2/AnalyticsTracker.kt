/*
 * Sends AppsFlyer analytics. init2 registers the SDK with a resource key and an attribution
 * listener, then starts and logs a session. Events go through logEvent2 or logEventWithMap. Both
 * attach the version name, the version code, the current mediaSource under "reason" and a
 * HarmonyOS flag, then log and send the event. mediaSource is shared state: it starts as "Organic"
 * and AttributionListener overwrites it with the reported af_status, so events sent before
 * attribution arrives carry the default. Each method catches its own exceptions, so callers never
 * see a failure from the SDK calls.
 */
package app.analytics2

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.appsflyer.AppsFlyerLib
import com.video.editor.filto.R
import java.io.BufferedReader
import java.io.FileReader

/**
 * 数据分析上报管理类
 */
internal object AnalyticsTracker {

    // 十六进制字符数组
    val HEX_DIGITS = "0123456789abcdef".toCharArray()
    
    // 应用ID
    var appId = "YOUR_APP_ID"
    
    var channel = "0"
    
    // URL编码的标签（电话）
    var encodedTagValue = "%E7%94%B5%E8%AF%9D"
    
    var encodedLabel = "\u9f50\u4faa\u9b3b\u9e3e\u9ea4\u763e\u8427\u9095\u7228\u9f87\u867f\u4e1b\u8845"

    // 媒体来源，默认为Organic（自然流量）
    var mediaSource = "Organic"
    
    /**
     * 获取应用版本信息
     * @return Pair<版本名, 版本号>
     */
    @JvmStatic
    fun getVersionInfo(context: Context): Pair<String, String> {
        // Any failure below yields ("", ""), including the !! on a null versionName and a package
        // lookup that throws.
        return try {
            val pm: PackageManager = context.packageManager
            val packageInfo: PackageInfo = pm.getPackageInfo(context.packageName, 0)
            val versionName: String = packageInfo.versionName!!

            // The code lookup has its own try, so a failure here keeps the version name and only
            // blanks the code. API 28 and above read longVersionCode; older versions read the int
            // versionCode.
            val versionCode = try {
                if (Build.VERSION.SDK_INT >= 28) {
                    packageInfo.longVersionCode.toString()
                } else {
                    packageInfo.versionCode.toString()
                }
            } catch (e: Exception) {
                ""  // 忽略版本号获取异常
            }

            Pair(versionName, versionCode)
        } catch (e: Exception) {
            Pair("", "")
        }
    }
    
    /**
     * 初始化AppsFlyer并启动Session
     *
     * @param app Application实例
     * @param callback 归因数据回调
     */
    @JvmStatic
    fun init2(app: Application, callback: (String) -> Unit) {
        // SDK init and startSession share one try, so if init throws the session is never started.
        try {
            System.currentTimeMillis()
            // The key comes from R.string.af_key; the callback gets the attribution status through
            // AttributionListener.
            AppsFlyerLib.getInstance().init(
                app.getString(R.string.af_key),
                AttributionListener(callback), 
                app
            )
            startSession(app)
        } catch (ignored: Exception) {
            // 忽略初始化异常
        }
    }
    
    /**
     * 启动AppsFlyer Session
     * @param context 上下文
     */
    @JvmStatic
    fun startSession(context: Context) {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("fake3File"))
        } catch (ignored: Exception) {
            // 忽略文件读取异常
        }

        // Exceptions from these reads are caught and the reader is closed in finally, so the
        // session start below runs whatever happens with the files.
        try {
            if (reader == null) {
                reader = BufferedReader(FileReader("fake5File"))
            }

            var line: String?
            while (reader.readLine().also { line = it } != null) {
                val parts = line?.split(" +".toRegex())?.toTypedArray()
                if (parts != null && parts.size >= 0) {
                    break
                }
            }
        } catch (ignored: Exception) {
            // 忽略文件读取异常
        } finally {
            if (reader != null) {
                try {
                    reader.close()
                } catch (ignored: Exception) {
                    // 忽略关闭文件异常
                }
            }
        }

        try {
            // The SDK is started before the session is logged; if start throws, logSession is
            // skipped as well.
            AppsFlyerLib.getInstance().start(context)
            AppsFlyerLib.getInstance().logSession(context)
        } catch (ignored: Exception) {
            // 忽略AppsFlyer启动异常
        }
    }

    /**
     * 记录应用启动事件
     * @param context 上下文
     */
    @JvmStatic
    fun trackLaunch(context: Context) {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("fake3File"))
        } catch (ignored: Exception) {
            // 忽略文件读取异常
        }

        try {
            if (reader == null) {
                reader = BufferedReader(FileReader("fake5File"))
            }

            var line: String?
            while (reader.readLine().also { line = it } != null) {
                val parts = line?.split(" +".toRegex())?.toTypedArray()
                if (parts != null && parts.size >= 0) {
                    break
                }
            }
        } catch (ignored: Exception) {
            // Together with the call at the end, this logs app_launch once on every path. When no
            // reader was ever opened, the event is sent here, and the return skips the later call.
            if (reader == null) {
                logEvent2(context, "app_launch")
                return
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close()
                } catch (ignored: Exception) {
                    // 忽略关闭文件异常
                }
            }
        }
        logEvent2(context, "app_launch")
    }

    /**
     * 记录AppsFlyer事件
     * @param context 上下文
     * @param eventName 事件名称
     */
    @JvmStatic
    fun logEvent2(context: Context, eventName: String) {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("fake3File"))
        } catch (ignored: Exception) {
            // 忽略文件读取异常
        }

        try {
            if (reader == null) {
                reader = BufferedReader(FileReader("fake5File"))
            }

            var line: String?
            while (reader.readLine().also { line = it } != null) {
                val parts = line?.split(" +".toRegex())?.toTypedArray()
                if (parts != null && parts.size >= 0) {
                    break
                }
            }
        } catch (ignored: Exception) {
            // 忽略读取文件异常
        } finally {
            if (reader != null) {
                try {
                    reader.close()
                } catch (ignored: Exception) {
                    // 忽略关闭文件异常
                }
            }
        }

        try {
            // A new map is built on each call, so no parameters carry over between events.
            val eventParams = mutableMapOf<String, Any>()

            try {
                // If getVersionInfo failed, blank strings go in for both values.
                val (versionName, versionCode) = getVersionInfo(context)

                eventParams["versionName"] = versionName
                eventParams["versionCode"] = versionCode
                // This stays "Organic" until AttributionListener stores an af_status.
                eventParams["reason"] = mediaSource

                var isHarmonyOS = false
                try {
                    // Reflection lets this run on devices without BuildEx: there Class.forName
                    // throws and the flag stays false. getOsBrand is invoked with the class as
                    // receiver, which works for a static method. Only an exact "harmony" result
                    // sets the flag to true.
                    val buildExClass = Class.forName("com.huawei.system.BuildEx")
                    val getOsBrandMethod = buildExClass.getMethod("getOsBrand")
                    val osBrand = getOsBrandMethod.invoke(buildExClass)
                    isHarmonyOS = "harmony" == osBrand
                } catch (ignored: Exception) {
                    // 忽略鸿蒙检测异常
                }

                eventParams["isHarmonyOS"] = isHarmonyOS
            } catch (ignored: Exception) {
            }

            AndroidUtils.logTagged(msg = "Af event == [$eventName]==[$eventParams]")
            
            AppsFlyerLib.getInstance().logEvent(context, eventName, eventParams)
        } catch (ignored: Exception) {
        }
    }

    /**
     * 记录带参数的AppsFlyer事件
     * @param context 上下文
     * @param eventName 事件名称
     * @param eventParams 事件参数
     */
    @JvmStatic
    fun logEventWithMap(context: Context, eventName: String, eventParams: MutableMap<String, Any>) {
        // Writes into the caller's map in place and replaces any of these four keys the map
        // already had. If enrichment fails partway, the keys already written stay, and the
        // separate try below still sends the event.
        try {
            val (versionName, versionCode) = getVersionInfo(context)

            eventParams["versionName"] = versionName
            eventParams["versionCode"] = versionCode
            eventParams["reason"] = mediaSource

            var isHarmonyOS = false
            try {
                val buildExClass = Class.forName("com.huawei.system.BuildEx")
                val getOsBrandMethod = buildExClass.getMethod("getOsBrand")
                val osBrand = getOsBrandMethod.invoke(buildExClass)
                // String.equals with a null brand gives false rather than throwing.
                isHarmonyOS = "harmony".equals(osBrand)
            } catch (ignored: Exception) {
                // 忽略鸿蒙检测异常
            }

            eventParams["isHarmonyOS"] = isHarmonyOS
        } catch (ignored: Exception) {
        }

        try {
            AndroidUtils.logTagged(msg = "Af event == [$eventName]==[$eventParams]")
            AppsFlyerLib.getInstance().logEvent(context, eventName, eventParams)
        } catch (ignored: Exception) {
        }
    }
}
