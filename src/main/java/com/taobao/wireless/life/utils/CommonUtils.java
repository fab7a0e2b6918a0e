/*
 * Static helpers for the app's views: dp and pixel conversion with a cached display density,
 * screen size and network checks, resource lookup by name, date text, image URL sizing, and HTML
 * strings of level icons. The icon HTML puts resource ids in img src attributes, and imageGetter
 * turns them back into drawables when the HTML is rendered. The density is read from the first
 * context passed to either converter and reused for every later call.
 */
package com.taobao.wireless.life.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.util.DisplayMetrics;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class CommonUtils {

    /**
     * Minus one means not yet read; once set from any context it is never refreshed.
     */
    private static float density = -1;
    
    /**
     * Shared getter for rendering the HTML from getStarsHtml and getStarsHtmlAlt, whose src values
     * are resource ids.
     */
    public static Html.ImageGetter imageGetter = new DrawableImageGetter();
    
// ~-------------------------------------------
//  resource Utility Function    
    public static int dpToPx(Context context, float dp) {
        if (density < 0) {
            density = context.getResources().getDisplayMetrics().density;
        }

        int px = (int) (dp * density + 0.5f);
        return px;
    }
    
    /**
     * Inverse of dpToPx with the same rounding: at density 1.5, 11px gives 7.33 + 0.5, which casts
     * to 7dp.
     */
    public static int pxToDp(Context context, float px) {
        if (density < 0) {
            density = context.getResources().getDisplayMetrics().density;
        }

        int dp = (int) (px / density + 0.5f);
        return dp;
    }
    
// ~-------------------------------------------
// Android System Utils
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connManager = null;
        NetworkInfo networkInfo = null;
        connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        else {
            return false;
        }
    }
    
    
    /**
     * Returns 0 instead of failing for a null context; getScreenHeight does the same.
     */
    public static int getScreenWidth(Context context){
        int screenWidth = 0;
        DisplayMetrics dm = null;
        if(context == null){
            return screenWidth;
        }
        dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        return screenWidth;
    }
    
    public static int getScreenHeight(Context context) {
        int screenHeight = 0;
        DisplayMetrics dm = null;
        if (context == null) {
            return screenHeight;
        }
        dm = context.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        return screenHeight;
    }
    
    
    
// ~-------------------------------------------
//  resource Utility Function   
    public static int getDimenId(Context context, String idName) {
        return getResId(context, idName, "dimen");
    }

    public static int getAnimId(Context context, String idName) {
        return getResId(context, idName, "anim");
    }

    public static int getViewId(Context context, String idName) {
        return getResId(context, idName, "id");
    }

    public static int getLayoutId(Context context, String idName) {
        return getResId(context, idName, "layout");
    }

    public static int getDrawableId(Context context, String idName) {
        return getResId(context, idName, "drawable");
    }

    public static int getStringId(Context context, String idName) {
        return getResId(context, idName, "string");
    }
    
    public static int getStyleId(Context context, String idName) {
        return getResId(context, idName, "style");
    }

    /**
     * Looks names up in the app's own package. getIdentifier returns 0 when no resource of that
     * name and type exists, so each get...Id wrapper can return 0.
     */
    private static int getResId(Context context, String idName, String typeName) {
        return context.getResources().getIdentifier(idName,
                typeName,
                context.getPackageName());
    }
    
// ~-------------------------------------------
// String Utility Function    
    public static String formatTime(Date time) {
        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        // Stepping the calendar back one day handles month and year boundaries.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date yesterday = calendar.getTime();

        StringBuilder dateString = new StringBuilder();
        if (isSameDay(today, time)) {
            dateString.append("今天");
        }
        else if (isSameDay(yesterday, time)) {
            dateString.append("昨天");
        }
        else {
            // getYear counts from 1900 and getMonth from 0, hence the +1900 and +1: a getMonth of
            // 2 prints 3月.
            if (time.getYear() != new Date().getYear()) {
                dateString.append((time.getYear() + 1900)).append("年");
            }
            dateString.append((time.getMonth() + 1)).append("月")
                    .append(time.getDate()).append("日");
        }
        dateString.append(" ");
        DateFormat timeFormat = new SimpleDateFormat("HH:mm");
        dateString.append(timeFormat.format(time));

        return dateString.toString();
    }

    public static Date parseDate(String dateString) {
        Date date;
        // HH is the 24-hour field, so hours 0 to 23 parse directly; returns null on a parse
        // failure.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            date = null;
            e.printStackTrace();
        }
        return date;
    }
    
    /**
     * Same calendar day regardless of time of day; both arguments must be non-null.
     */
    private static boolean isSameDay(Date theDay, Date anotherDay) {
        return theDay.getYear() == anotherDay.getYear()
                && theDay.getMonth() == anotherDay.getMonth()
                && theDay.getDate() == anotherDay.getDate();
    }
    
    /**
     * Strips a trailing _WxH.jpg size suffix, then appends one for the largest fixed size not
     * above width, with 40 as the floor. Example: width 300 falls to 250, giving url +
     * '_250x250.jpg', and width 10 gives _40x40.jpg. A URL without the suffix is only appended to.
     */
    public static String resizeImageUrl(String url, int width) {
        int newWidth;
        url = url.replaceAll("_\\d+x\\d+\\.jpg$", "");
        if (width >= 670) {
            newWidth = 670;
        } else if (width >= 310) {
            newWidth = 310;
        } else if (width >= 250) {
            newWidth = 250;
        } else if (width >= 170) {
            newWidth = 170;
        } else if (width >= 120) {
            newWidth = 120;
        } else if (width >= 100) {
            newWidth = 100;
        } else if (width >= 80) {
            newWidth = 80;
        } else if (width >= 60) {
            newWidth = 60;
        } else {
            newWidth = 40;
        }
        String newUrl = url + "_" + newWidth + "x" + newWidth + ".jpg";
        return newUrl;
    }
    
// ~-------------------------------------------
// Rich Text Function
    public static String getStarsHtml(Context context, double level) {
        int start = context.getResources().getIdentifier("star", "drawable", context.getPackageName());
        int diamond = context.getResources().getIdentifier("diamond", "drawable", context.getPackageName());
        int normalCrown = context.getResources().getIdentifier("normal_crown", "drawable", context.getPackageName());
        int goldCrown = context.getResources().getIdentifier("gold_crown", "drawable", context.getPackageName());
        
        String starsHtml = "";
        
        if (level == 0) {
            return starsHtml;
        }
        
        int id = 0;
        double number = 0;
        if (level <= 5) {
            id = start;
            number = level - 0;
        } else if (level <= 10) {
            id = diamond;
            number = level - 5;
        } else if (level <= 15) {
            id = normalCrown;
            number = level - 10;
        } else if (level <= 20) {
            id = goldCrown;
            number = level - 15;
        }
        
        String test = "level = " + level + ", number = " + number;        
        
        // One icon for any non-negative remainder, then one more for each test from >1 to >4.
        // Level 7 gives remainder 2 and two diamonds, level 10 gives remainder 5 and five, and
        // level 6 gives remainder 1 and one. Above 20 no tier matches, so a single img with id 0
        // is emitted, and a negative level yields no icons.
        if (number >= 0) {
            starsHtml += "<img src='" + id + "'/>";
        }
        if (number > 1) {
            starsHtml += "<font> </font>";
            starsHtml += "<img src='" + id + "'/>";
        }
        if (number > 2) {
            starsHtml += "<font> </font>";
            starsHtml += "<img src='" + id + "'/>";
        }
        if (number > 3) {
            starsHtml += "<font> </font>";
            starsHtml += "<img src='" + id + "'/>";
        }
        if (number > 4) {
            starsHtml += "<font> </font>";
            starsHtml += "<img src='" + id + "'/>";
        }
        
        return starsHtml;
    }
    
    /**
     * Same tiers and counting as getStarsHtml but with the alternate drawables. It returns null,
     * not an empty string, for any level of 0 or below.
     */
    public static String getStarsHtmlAlt(Context context, double level) {
        
        int start = context.getResources().getIdentifier("start1", "drawable", context.getPackageName());
        int diamond = context.getResources().getIdentifier("diamond1", "drawable", context.getPackageName());
        int normalCrown = context.getResources().getIdentifier("normal_crown1", "drawable", context.getPackageName());
        int goldCrown = context.getResources().getIdentifier("gold_crown1", "drawable", context.getPackageName());
        
        
        String starsHtml = "";
        
        if (level <= 0) {
            return null;
        }
        
        int id = 0;
        double number = 0;
        if (level <= 5) {
            id = start;
            number = level - 0;
        } else if (level <= 10) {
            id = diamond;
            number = level - 5;
        } else if (level <= 15) {
            id = normalCrown;
            number = level - 10;
        } else if (level <= 20) {
            id = goldCrown;
            number = level - 15;
        }
        
        String test = "level = " + level + ", number = " + number;        
        
        if (number >= 0) {
            starsHtml += "<img src='" + id + "'/>";
        }
        if (number > 1) {
            starsHtml += "<font> </font>";
            starsHtml += "<img src='" + id + "'/>";
        }
        if (number > 2) {
            starsHtml += "<font> </font>";
            starsHtml += "<img src='" + id + "'/>";
        }
        if (number > 3) {
            starsHtml += "<font> </font>";
            starsHtml += "<img src='" + id + "'/>";
        }
        if (number > 4) {
            starsHtml += "<font> </font>";
            starsHtml += "<img src='" + id + "'/>";
        }

        return starsHtml;
    }
}
