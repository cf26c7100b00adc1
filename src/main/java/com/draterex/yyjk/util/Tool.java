/*
 * Static helpers for screens: touch feedback that swaps an image view's bitmap for a recoloured
 * copy, activity navigation, number and date formatting, MD5 and hex strings, package and device
 * information, and an age read from an ID number. changeImage builds its copy through changShow,
 * and setMyOnClickListener and setMyTouchListener install changeImage as a touch listener. The
 * other helpers stand alone and share no state.
 */
package com.draterex.yyjk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class Tool {
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * On action code 0 this shows a copy made by changShow with flag 3, so only the hue step (0.1)
     * and saturation step (0.555555) apply and the 1.1 scale is ignored. On action code 1 it
     * restores the resource bitmap. Returning false leaves the event unconsumed, so a click
     * listener on the same view still fires. The view must be an ImageView and the resource a
     * bitmap drawable, or a ClassCastException is thrown.
     */
    public static boolean changeImage(Context mContext, int resourceId, View v, MotionEvent event) {
        Bitmap bm = ((BitmapDrawable) mContext.getResources().getDrawable(resourceId)).getBitmap();
        if (event.getAction() == 0) {
            Bitmap newBitmap = changShow(bm, 3, 0.555555f, 0.1f, 1.1f);
            ((ImageView) v).setImageBitmap(newBitmap);
        } else if (event.getAction() == 1) {
            ((ImageView) v).setImageBitmap(bm);
        }
        return false;
    }

    /**
     * Gives uppercase hex, two chars per byte; the unsigned shift and the mask by 15 handle
     * negative bytes, so 0x3F gives "3F" and -1 gives "FF".
     */
    public static String byte2hex1(byte[] b) {
        char[] Digit = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] out = new char[(b.length * 2)];
        for (int i = 0; i < b.length; i++) {
            byte c = b[i];
            out[i * 2] = Digit[(c >>> 4) & 15];
            out[(i * 2) + 1] = Digit[c & 15];
        }
        return new String(out);
    }

    public static boolean isNumeric(String str) {
        // Digits only, and the empty string also matches, so "" gives true while "-1" and "1.5"
        // give false; null throws NullPointerException.
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }

    /**
     * Draws the bitmap through a colour matrix into a new ARGB_8888 bitmap of the same size,
     * leaving the source untouched. Flag bits select the steps: 1 applies the setRotate calls with
     * hueColor degrees, 2 concatenates the saturation, and 4 concatenates an RGB scale by f with
     * alpha kept. Flag 0 gives an unchanged copy.
     */
    public static Bitmap changShow(Bitmap show, int flag, float saturation, float hueColor, float f) {
        int wi = show.getWidth();
        int he = show.getHeight();
        Bitmap bmp = Bitmap.createBitmap(wi, he, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        ColorMatrix cm1 = new ColorMatrix();
        ColorMatrix cm2 = new ColorMatrix();
        ColorMatrix cm3 = new ColorMatrix();
        cm1.reset();
        if ((flag & 1) != 0) {
            cm1.setRotate(0, hueColor);
            cm1.setRotate(1, hueColor);
            cm1.setRotate(2, hueColor);
        }
        if ((flag & 2) != 0) {
            cm2.reset();
            cm2.setSaturation(saturation);
            cm1.postConcat(cm2);
        }
        if ((flag & 4) != 0) {
            cm3.reset();
            cm3.setScale(f, f, f, 1.0f);
            cm1.postConcat(cm3);
        }
        paint.setColorFilter(new ColorMatrixColorFilter(cm1));
        canvas.drawBitmap(show, 0.0f, 0.0f, paint);
        return bmp;
    }

    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 drops alpha and uses two bytes per pixel instead of four; the purgeable and
        // input-shareable options ask the decoder to let the system reclaim the pixel memory.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
    }

    public static void goEvent(Intent myIntent, Context mContext, Class<?> cla) {
        myIntent.setClass(mContext, cla);
        mContext.startActivity(myIntent);
    }

    /**
     * Like goEvent, but it also sets a fixed intent flag and finishes the current screen, so
     * mContext must be an Activity.
     */
    public static void backEvent(Intent myIntent, Context mContext, Class<?> cla) {
        myIntent.setClass(mContext, cla);
        myIntent.setFlags(67108864);
        mContext.startActivity(myIntent);
        ((Activity) mContext).finish();
    }

    /**
     * A click finishes the current activity, first starting a new instance of destActivity's class
     * when destActivity is not null; only its class is used. The touch listener swaps the image as
     * in changeImage.
     */
    public static void setMyOnClickListener(Context mContext, View v, int resourceId, Activity destActivity) {
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (destActivity == null) {
                    ((Activity) mContext).finish();
                    return;
                }
                Intent myIntent = new Intent(mContext, destActivity.getClass());
                mContext.startActivity(myIntent);
                ((Activity) mContext).finish();
            }
        });
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                return Tool.changeImage(mContext, resourceId, view, event);
            }
        });
    }

    public static void setMyTouchListener(Context mContext, View v, int resourceId) {
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                return Tool.changeImage(mContext, resourceId, view, event);
            }
        });
    }

    public static Spanned getSpanned(Context mContext, int resId, String[] str) {
        // The strings in str fill the format arguments of the resource string in order.
        return Html.fromHtml(String.format(mContext.getString(resId), (Object[]) str));
    }

    public static String trim(String s) {
        // Null and "" give ""; any other string loses its leading and trailing whitespace.
        if (s == null || s.equals("")) {
            return "";
        }
        return s.trim();
    }

    public static boolean telNOFormat(String tel) {
        return true;
    }

    public static double number2(double pDouble) {
        // Rounding mode 4 is half-up at two decimals, so 0.125 gives 0.13.
        return new BigDecimal(pDouble).setScale(2, 4).doubleValue();
    }

    /**
     * An invalid pattern throws inside the try, and the date is then formatted as yyyy-MM-dd; a
     * null date still throws from the fallback.
     */
    public static String getFormatDate(Date currDate, String format) {
        String sdate;
        try {
            sdate = new SimpleDateFormat(format).format(currDate);
        } catch (Exception e) {
            sdate = new SimpleDateFormat("yyyy-MM-dd").format(currDate);
        }
        return sdate;
    }

    /**
     * Tries the given pattern, then yyyy-MM-dd, and returns null if both fail. Parsing stops once
     * the pattern is satisfied, so trailing text is ignored.
     */
    public static Date getFormatDate(String sdate, String format) {
        Date currDate = null;
        try {
            currDate = new SimpleDateFormat(format).parse(sdate);
        } catch (Exception e) {
        }
        if (currDate != null) {
            return currDate;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(sdate);
        } catch (Exception e2) {
            return currDate;
        }
    }

    /**
     * The input must be in yyyy-MM-dd HH:mm:ss form, and a parse failure returns null. An invalid
     * output pattern throws IllegalArgumentException, which is not caught.
     */
    public static String changeFormatDate(String date, String format) {
        String str = null;
        try {
            str = new SimpleDateFormat(format).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
        } catch (ParseException e) {
        }
        return str;
    }

    public static void showNetWorkDialog(Context mContext, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        // The single button only dismisses the dialog.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * scaleNum sets the precision: round(3.14159, 100) is Math.round(314.159) / 100 = 3.14, and a
     * scale of 0 returns 0.
     */
    public static double round(double destinNum, double scaleNum) {
        if (scaleNum != 0.0d) {
            return ((double) Math.round(scaleNum * destinNum)) / scaleNum;
        }
        return 0.0d;
    }

    /**
     * Integer, Double and Float count as numbers. A String counts if Double.valueOf accepts it
     * after trimming, such as " 12.5 " or "1e3", or if it contains "@". Every other type, and
     * null, gives false.
     */
    public static boolean judgeNum(Object value) {
        if ((value instanceof Integer) || (value instanceof Double) || (value instanceof Float)) {
            return true;
        }
        boolean a;
        if (value instanceof String) {
            try {
                Double.valueOf(value.toString().trim());
                a = true;
            } catch (Exception e) {
                if (value.toString().indexOf("@") > -1) {
                    a = true;
                } else {
                    a = false;
                }
            }
        } else {
            a = false;
        }
        return a;
    }

    public static int getVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found gives 0.
            return 0;
        }
    }

    public static String getCityId(Activity activity) {
        // Reads the int saved under "adressId" in the "GPS_address" preferences; when none is
        // saved the result is "-1".
        int adress = activity.getSharedPreferences("GPS_address", 0).getInt("adressId", -1);
        return adress + "";
    }

    public static String getVersionName(Context context) {
        String verName = "";
        try {
            // Stays "" if the package lookup fails.
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verName;
    }

    public static boolean getPhoneInfo(String phoneType) {
        // Blank or null names give false; otherwise the name must match the device brand or
        // manufacturer, ignoring case.
        if (trim(phoneType).equals("")) {
            return false;
        }
        if (Build.BRAND.toLowerCase().equals(phoneType.toLowerCase()) || Build.MANUFACTURER.toLowerCase().equals(phoneType.toLowerCase())) {
            return true;
        }
        return false;
    }

    /**
     * Returns the MD5 of the bytes in the platform default charset as 32 lowercase hex chars, with
     * k stepping two output chars per byte. A null input or a digest failure is caught and gives
     * null.
     */
    public static final String md5(String s) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] strTemp = s.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char[] str = new char[(j * 2)];
            int k = 0;
            for (byte byte0 : md) {
                int k2 = k + 1;
                str[k] = hexDigits[(byte0 >>> 4) & 15];
                k = k2 + 1;
                str[k2] = hexDigits[byte0 & 15];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    // Derives the age in years from the birth date embedded in a 15- or 18-digit ID number.
    public static String completeYear(String idno) {
        String age = "0";
        // Null or blank input, and any length other than 15 or 18, gives "0".
        if (idno == null || "".equals(idno.trim())) {
            return "0";
        }
        int year;
        int month;
        int date;
        long time;
        long now;
        Calendar c;
        if (idno.length() == 15) {
            // A 15-digit number holds a two-digit year at positions 6–7, read as 19xx, followed by
            // month and day; non-digits there throw NumberFormatException.
            year = Integer.parseInt("19" + idno.substring(6, 8));
            month = Integer.parseInt(idno.substring(8, 10));
            date = Integer.parseInt(idno.substring(10, 12));
            c = Calendar.getInstance();
            // The month is zero-based, hence month - 1; the calendar keeps the current time of
            // day.
            c.set(year, month - 1, date);
            time = c.getTimeInMillis();
            c = Calendar.getInstance();
            now = c.getTimeInMillis();
            // The span from birth to now is placed on the calendar as a time after the epoch, so
            // subtracting 1970 from field 1 gives the whole years elapsed.
            c.setTimeInMillis(now - time);
            age = (c.get(1) - 1970) + "";
        } else if (idno.length() == 18) {
            // An 18-digit number holds a four-digit year at positions 6–9, then the month at 10–11
            // and the day at 12–13.
            year = Integer.parseInt(idno.substring(6, 10));
            month = Integer.parseInt(idno.substring(10, 12));
            date = Integer.parseInt(idno.substring(12, 14));
            c = Calendar.getInstance();
            c.set(year, month - 1, date);
            time = c.getTimeInMillis();
            c = Calendar.getInstance();
            now = c.getTimeInMillis();
            c.setTimeInMillis(now - time);
            age = (c.get(1) - 1970) + "";
        }
        return age;
    }

    public static String getNumByLast(double number, int num) {
        // The pattern is "#." plus num zeros: num 2 gives "#.00", which formats 3.14159 as "3.14"
        // and 0.5 as ".50", because "#" drops a lone leading zero.
        String last = "#.";
        for (int i = 0; i < num; i++) {
            last = last + "0";
        }
        return new DecimalFormat(last).format(number);
    }
}
