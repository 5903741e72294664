/*
 * Reports screen height in pixels, either as the display-metrics height or as the real display
 * height minus a top notch inset. realHeight gets the notch from the platform display cutout
 * first. Only when that gives 0 and the context is an Activity does it fall back to
 * vendor-specific reflection. Every notch lookup yields 0 rather than failing.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager

/**
 * 屏幕显示区域高度
 * */
val Context.deviceHeight: Int
    get() {
        // heightPixels is the current display metrics height, which can be smaller than the real
        // panel height that realHeight reads.
        val metric = this.resources.displayMetrics;
        val height = metric.heightPixels;
        return height;
    }

/**
 * 屏幕真实高度减去刘海高度
 * */
val Context.realHeight: Int
    get() {
        try {
            val displays = (getSystemService(Context.WINDOW_SERVICE) as WindowManager?)?.getDefaultDisplay()
            val size = Point();
            // With no WindowManager or display, size stays at (0, 0), which the zero check below
            // catches.
            displays?.getRealSize(size);
            var height = size.y;
            var notchHeight = getNotchHeight(this);
            if (notchHeight == 0 && this is Activity) {
                notchHeight = getVendorNotchHeight(this);
            }
            // Example: a real height of 2400 with a 100 px notch gives 2300; if the real size
            // stayed 0, the metrics height is used instead, minus the same notch.
            height = if (height != 0) {
                height - notchHeight;
            } else {
                deviceHeight - notchHeight;
            }
            return height;
        } catch (e: NoSuchMethodError) {
            return deviceHeight;
        }
    }

/**
 * 刘海屏尺寸
 * */
fun getNotchHeight(context: Context): Int {
    try {
        // Cutout insets exist only from API 28 and only through an Activity's window, so any other
        // context returns 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context is Activity) {
            val window = (context as Activity).window;
            val decorView = window.decorView;
            // rootWindowInsets is null until the decor view is attached, so calling this too early
            // yields 0.
            val windowInsets = decorView.rootWindowInsets;
            if (windowInsets != null) {
                val cutout = windowInsets.displayCutout;
                if (cutout != null) {
                    val rects = cutout.boundingRects;
                    if (rects.isNotEmpty()) {
                        // The top safe inset is returned only when the cutout has at least one
                        // bounding rectangle, so an empty cutout counts as no notch.
                        return cutout.safeInsetTop;
                    }
                }
            }
        }
    } catch (e: NoSuchMethodError) {
        return 0;
    }
    return 0;
}

/**
 * 厂商（华为、小米）刘海屏高度
 * */
fun getVendorNotchHeight(activity: Activity): Int {
    var height = 0;
    val manufacturer = Build.MANUFACTURER;
    if (manufacturer != null && !manufacturer.isEmpty()) {
        try {
            // The vendor class is loaded by reflection. Its static methods are invoked with the
            // class object as receiver, which reflection ignores for static calls.
            if (manufacturer.equals("HUAWEI", ignoreCase = true)) {
                val cls = activity.getClassLoader()
                        .loadClass("com.huawei.android.util.HwNotchSizeUtil");
                val method = cls.getMethod("hasNotchInScreen");
                val hasNotch = method.invoke(cls) as Boolean;
                height = if (hasNotch) {
                    val notchSize =
                            cls.getMethod("getNotchSize").invoke(cls) as IntArray;
                    // The second element of the returned int array is taken as the height.
                    notchSize[1];
                } else {
                    0;
                }
            } else if (manufacturer.equals("xiaomi", ignoreCase = true)) {
                val systemPropertiesClass =
                        activity.getClassLoader().loadClass("android.os.SystemProperties");
                val getMethod = systemPropertiesClass.getMethod("get", String::class.java);
                // The "ro.miui.notch" system property is read through the hidden
                // SystemProperties.get. Any value whose text contains "1" is treated as having a
                // notch.
                val notch = getMethod.invoke(systemPropertiesClass, "ro.miui.notch");
                val hasNotch = notch != null && notch.toString().contains("1");
                height = if (hasNotch) {
                    val id = activity.getResources()
                            .getIdentifier("status_bar_height", "dimen", "android");
                    // The notch height is taken to be the platform status_bar_height dimension, or
                    // 0 when that resource id is missing.
                    if (id > 0) activity.getResources().getDimensionPixelSize(id) else 0;
                } else {
                    0;
                }
            }
        } catch (e: Exception) {
            // 反射失败时按无刘海处理
        }
    }
    return height;
}
