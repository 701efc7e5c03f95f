/*
 * Static helpers for an Android app. Most of them format or parse dates with a SimpleDateFormat
 * built on each call; only formatDate reuses the one shared formatter field. Other helpers build
 * HTTP header and login parameter maps from stored preferences, and pick selected entries out of
 * spinner and checkbox model lists. The rest map a dashboard position to an icon name per role,
 * test network state and input text, and convert bitmaps, colours, URLs and header values. Every
 * method except BitMapToBase64 is static, so no call order or instance setup is needed for the
 * others.
 */
package com.norvetia.android.sanskriti.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;

import com.google.gson.Gson;
import com.norvetia.android.sanskriti.model.CheckModelClass;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Built once and reused by every formatDate call. It uses day-month-year and 24-hour time
     * without seconds, in the default locale and time zone.
     */
    static private SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    /**
     * Returns true when the current moment lies strictly between the two parsed dates.
     * Date.compareTo returns -1, 0 or 1, so the product is 1 only when both comparisons have the
     * same sign. For example, a start before now gives -1 and now before the end gives -1, and the
     * product is 1. If either bound equals now, the product is 0 and the result is false. The
     * product is also 1 when start is after now and now is after end. A parse failure is caught
     * and yields false.
     */
    public static boolean checkDates(String startDate, String endDate)
    {
        // Inputs must match this pattern exactly, with seconds and an AM/PM marker after the
        // 24-hour HH field.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss a");
        boolean b = false;
        try {
            Date sDt = simpleDateFormat.parse(startDate);
            Date eDt = simpleDateFormat.parse(endDate);
            Date currentDate = new Date();

            if (sDt.compareTo(currentDate) * currentDate.compareTo(eDt) > 0) {
                b = true;
            }
        } catch(ParseException e) {
            e.printStackTrace();
        }

        return b;
    }

    public static String ChangeDateFormat1(String dateValue,
                                           SimpleDateFormat oldDateFormat, SimpleDateFormat newDateFormat)
            throws ParseException {
        // Unlike the other converters, a ParseException here propagates to the caller rather than
        // being swallowed.
        Date oldDate = oldDateFormat.parse(dateValue);
        return newDateFormat.format(oldDate);
    }

    public static String GetAcademicYearStartDate(int day, int month)
    {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // GregorianCalendar months are zero-based, so callers pass 0 for January. The date uses
        // the current calendar year at midnight local time.
        GregorianCalendar gc = new GregorianCalendar(year, month, day, 00, 00);
        // Lowercase "sss" repeats the seconds field rather than milliseconds, so midnight renders
        // as "00.000". The trailing Z is a literal letter, not a zone conversion.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.sss'Z'", Locale.US);
        return s.format(gc.getTime());
    }

    public static String GetAcademicYearEndDate(int day, int month)
    {
        Calendar c = Calendar.getInstance();
        // The end date is taken in the calendar year after the current one. The same zero-based
        // month rule and output pattern as the start date apply.
        int year = c.get(Calendar.YEAR) + 1;
        GregorianCalendar gc = new GregorianCalendar(year, month, day, 00, 00);
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.sss'Z'", Locale.US);
        return s.format(gc.getTime());
    }

    public static String getDateFormateMMddyyyy() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        // DateFormat.format accepts a Number as epoch milliseconds, so passing the long from
        // getTime() formats the same instant as passing the Date.
        return simpleDateFormat.format(date.getTime());
    }

    public static String ChangeDateFormat(String dateValue,
              SimpleDateFormat oldDateFormat)
                throws ParseException {
            Date oldDate = oldDateFormat.parse(dateValue);
        // The output month is an abbreviation in the default locale, so the text varies with
        // device language.
        SimpleDateFormat s = new SimpleDateFormat("dd-MMM-yyyy");
        return s.format(oldDate);
    }
    public static String GetAcademicYear()
    {
        Calendar c = Calendar.getInstance();
        c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String start = sdf.format(c.getTime());
        // Drops the first two digits of the four-digit year to get the two-digit suffix. The
        // suffix goes through parseInt and +1, so a year ending in 99 yields a suffix of 100. A
        // year ending in 05 yields 6, because the leading zero is lost.
        String s = start.substring(2);
        return start + "-" + (Integer.parseInt(s) + 1);
    }
    public static String GetDateFromCalendarPicker(int day, int month, int year)
    {
        // Takes the zero-based month a date picker reports and builds local midnight. It then
        // formats with the same pattern as the academic-year helpers, including the repeated
        // seconds field and the literal Z.
        GregorianCalendar gc = new GregorianCalendar(year, month, day, 0, 0);
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.sss'Z'", Locale.US);
        return s.format(gc.getTime());
    }
    public static String GetDateFromCalendarPickerInYYYYMMDD(int day, int month, int year)
    {
        GregorianCalendar gc = new GregorianCalendar(year, month, day, 0, 0);
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return s.format(gc.getTime());
    }
    public static String getDateTimeWithNanoSec() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        return simpleDateFormat.format(date);
    }
    public static String getDateTimeAmPm() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("dd-MM-yyyy HH:mm:ss aa");
        return simpleDateFormat.format(date);
    }
    public static String getDateStr() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("dd-MM-yyyy");
        return simpleDateFormat.format(date);
    }
    public static String getTimeStr() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("HH:mm:ss aa");
        return simpleDateFormat.format(date);
    }
    public static String dateFormatddmmyyyy() {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        // Slash-separated day/month/year with 24-hour time and seconds, in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return sdf.format(c.getTime());
    }
    public static String getCurrentDateddmm() {

        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
        return sdf.format(c.getTime());
    }
    public static String getCurrentDatedd() {

        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        return sdf.format(c.getTime());
    }
    public static String getCurrentMonthmm() {

        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM");
        return sdf.format(c.getTime());
    }
    public static String getCurrentDateddmmyy() {

        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        return sdf.format(c.getTime());
    }
    public static String getCurrentDateyymmmdd() {

        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(c.getTime());
    }
    public static String dateFormatyymmdd() {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf.format(c.getTime());
    }
    public static String simpleDate(Date date) throws ParseException {
        SimpleDateFormat s = new SimpleDateFormat("dd-MMM-yyyy");
        return s.format(date);
    }
    public static String simpleDateReverse(Date date) throws ParseException {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        return s.format(date);
    }
    public static String getHolidayDateTime(Date date) {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return s.format(date);
    }
    public static String getEventDateTime(Date date) {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return s.format(date);
    }
    public static String dateFormatyymmddNew(Date date) {
        // "MMMM" gives the full month name in the default locale, with the day and no year.
        SimpleDateFormat s = new SimpleDateFormat("dd-MMMM");
        return s.format(date);
    }
    public static String dateFormatddmmyy() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM-yyyy");

        return sdf.format(c.getTime());
    }
    public static String dateFormatmmyyyy() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM-yyyy");

        return sdf.format(c.getTime());
    }
    public static String dateFormatmm() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM");

        return sdf.format(c.getTime());
    }
    /**
     * Copies until read returns -1, writing only the count actually read, so a short final block
     * is not padded. Any exception stops the copy silently. Neither stream is closed, so the
     * caller owns both.
     */
    public static void CopyStream(InputStream is, OutputStream os)
    {
        try
        {
            final int buffer_size=1024;
            byte[] bytes=new byte[buffer_size];
            while(true)
            {
                int count=is.read(bytes, 0, buffer_size);
                if(count==-1) {
                    break;
                }
                os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }
    public static String formatDate(Calendar c){
        // Uses the shared static formatter, so every caller gets the same pattern, and concurrent
        // callers share one formatter instance.
        return (formatter.format(c.getTime()));
    }

    public static String getLocalTime(Date date){
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        // Setting the default zone matches what a new SimpleDateFormat already uses, so the result
        // is the local calendar date.
        s.setTimeZone(TimeZone.getDefault());
        return s.format(date);
    }

    public static String getLocalTime(String date) {
        // The input is read as UTC wall-clock time and re-rendered in the device's zone. A parse
        // failure, or a null argument (which makes parse throw NullPointerException), returns an
        // empty string.
        SimpleDateFormat s =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        s.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date1 = s.parse(date);
            SimpleDateFormat s2 = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            s2.setTimeZone(TimeZone.getDefault());
            return s2.format(date1);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDate(Date date){
        return new SimpleDateFormat("dd MMM yyyy").format(date);
    }

    public static String getDate1(Date date){
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static String getTime(Date date){
        // 12-hour clock without a leading zero on the hour, with the AM/PM marker.
        return new SimpleDateFormat("h:mm a").format(date);
    }

    public static Date stringDate(String string) throws ParseException {
        // No zone is set, so the ISO-like text is interpreted as local time. Fractional seconds or
        // a zone suffix beyond the pattern are ignored by the lenient prefix parse.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return s.parse(string);
    }

    public static String getMonth(Date date){
        SimpleDateFormat s = new SimpleDateFormat("MM");
        s.setTimeZone(TimeZone.getDefault());
        return s.format(date);
    }

    public static String getFullMonth(Date date){
        SimpleDateFormat s = new SimpleDateFormat("MMMM");
        s.setTimeZone(TimeZone.getDefault());
        return s.format(date);
    }

    public static String getRandom(){

        // nextInt(61) yields 0 to 60, so after adding 20 the returned text is a number from 20 to
        // 80 inclusive.
        return String.valueOf(new Random().nextInt(61) + 20);
    }

    /**
     * An instance method, unlike the rest, so a Utils object is needed to call it.
     */
    public String BitMapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Base64.DEFAULT inserts line breaks in long output, which a receiver must tolerate.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Looks up the icon name for a one-based dashboard position within the role's JSON table,
     * which is parsed with Gson on every call. For example, role "2" with position 3 gives
     * "dashboard_attendance". Positions absent from a table, such as 0 or role "1" position 18,
     * and any role other than 1, 2, 3 or 5, fall back to "comming_soon".
     */
    public static String getDashboardIconName(int position, String roleId) {
        String iconName = null;
        Gson gson = new Gson();
        switch (roleId){
            case "1":
                String json = "{\"1\":\"dashboard_my_profile\",\"2\":\"dashboard_attendance\",\"3\":\"dashboard_gallery\",\"4\":\"dashboard_circular\",\"5\":\"dashboard_time_table\",\"6\":\"dashboard_fee\",\"7\":\"dashboard_calendar\",\"8\":\"dashboard_apply_leave\",\"9\":\"dashboard_homework\",\"10\":\"dashboard_transport\",\"11\":\"dashboard_syllabus\",\"12\":\"dashboard_feedback\",\"13\":\"dashboard_exam\",\"14\":\"dashboard_transport\",\"15\":\"dashboard_social\",\"16\":\"dashboard_baby_day_care\",\"17\":\"dashboard_fee\",\"21\":\"dashboard_library\",\"22\":\"dashboard_zoom_meeting\",\"23\":\"dashboard_online_quiz\",\"24\":\"dashboard_communication\",\"25\":\"dashboard_message\",\"26\":\"dashboard_social\",\"27\":\"dashboard_course_coverage\"}";
                // Keys are the position numbers as strings, so the lookup below converts the int
                // position with String.valueOf.
                Map<String, String> jsonNew = gson.fromJson(json, Map.class);
                iconName = jsonNew.get(String.valueOf(position));
                break;
            case "2":
                String json1 = "{\"1\":\"dashboard_my_profile\",\"2\":\"dashboard_my_profile\",\"3\":\"dashboard_attendance\",\"25\":\"dashboard_attendance\",\"4\":\"dashboard_homework\",\"5\":\"dashboard_gallery\",\"6\":\"dashboard_event\",\"7\":\"dashboard_circular\",\"8\":\"dashboard_apply_leave_teacher\",\"9\":\"dashboard_sms\",\"10\":\"dashboard_apply_leave\",\"11\":\"dashboard_qr\",\"12\":\"dashboard_transport\",\"13\":\"dashboard_attendance\",\"14\":\"dashboard_visitor_pass\",\"15\":\"dashboard_visitor_feedback\",\"16\":\"dashboard_subject_schedual\",\"17\":\"dashboard_course_coverage\",\"18\":\"dashboard_download\",\"19\":\"dashboard_my_leave\",\"20\":\"dashboard_baby_day_care\",\"21\":\"dashboard_communication\",\"22\":\"dashboard_time_table\",\"23\":\"dashboard_zoom_meeting\",\"24\":\"dashboard_enquiry\"}";
                Map<String, String> jsonNew1 = gson.fromJson(json1, Map.class);
                iconName = jsonNew1.get(String.valueOf(position));
                break;
            case "3":
                String json2 = "{\"1\":\"dashboard_my_profile\",\"2\":\"dashboard_event\",\"3\":\"dashboard_circular\",\"4\":\"dashboard_report\",\"5\":\"dashboard_zoom_meeting\",\"6\":\"dashboard_enquiry_\",\"7\":\"dashboard_my_profile\",\"8\":\"class_icon\",\"9\":\"dashboard_sms\",\"10\":\"dashboard_inventory\"}";
                Map<String, String> jsonNew2 = gson.fromJson(json2, Map.class);
                iconName = jsonNew2.get(String.valueOf(position));
                break;
            case "5":
                String json3 = "{\"1\":\"dashboard_item_icon\",\"2\":\"dashboard_purchase_order\",\"3\":\"dashboard_report\",\"4\":\"dashboard_invoice\",\"5\":\"dashboard_purchase_order\",\"6\":\"dashboard_inbox\",\"7\":\"dashboard_compose\"}";
                Map<String, String> jsonNew3 = gson.fromJson(json3, Map.class);
                iconName = jsonNew3.get(String.valueOf(position));
                break;
            default:
                iconName = "comming_soon";
        }

        // Also guards against a blank mapped value, so the caller always receives a non-empty
        // name.
        if (iconName == null || iconName.trim().equals("")) iconName = "comming_soon";

        return iconName;
    }

    public static Map<String, String> getHeaders(Context context) {
        // All four values come from stored preferences. String concatenation turns a null token
        // into the text "Bearer null", while the other null values are stored as-is in the
        // HashMap.
        String userId = AppPreferenceHandler.getUserId(context);
        String accessToken = AppPreferenceHandler.getAccessToken(context);
        String contextId = AppPreferenceHandler.getContextId(context);
        String role = AppPreferenceHandler.getRoleId(context);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer "+ accessToken);
        headers.put("X-UserId", userId);
        headers.put("X-RX", role);
        headers.put("X-ContextID", contextId);
        // Declares a JSON body. getStringHeaders builds the same map without this entry, so
        // requests with another body type can set their own.
        headers.put("Content-Type", "application/json");

        return headers;
    }

    /**
     * Same identity headers as getHeaders but without Content-Type.
     */
    public static Map<String, String> getStringHeaders(Context context) {
        String userId = AppPreferenceHandler.getUserId(context);
        String accessToken = AppPreferenceHandler.getAccessToken(context);
        String contextId = AppPreferenceHandler.getContextId(context);
        String role = AppPreferenceHandler.getRoleId(context);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer "+ accessToken);
        headers.put("X-UserId", userId);
        headers.put("X-RX", role);
        headers.put("X-ContextID", contextId);

        return headers;
    }

    public static GradientDrawable drawCircle(int fillColor, int strokeColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        // Define shape
        gd.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        gd.setColor(fillColor); // <solid>
        // The stroke width is 10 pixels and is drawn inside the shape's bounds along with the
        // fill.
        gd.setStroke(10, strokeColor); // <stroke>

        return gd;
    }

    public static Integer randomColor(){
        Random rnd = new Random();
        // Alpha is fixed at 255 so the colour is always opaque, and each channel is drawn from 0
        // to 255 inclusive.
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    public static Map<String, String> getLoginParam(JSONObject params) {
        Map<String, String> map = new HashMap<>();
        // Password-grant form fields. grant_type is set first, so it is present even when reading
        // the credentials fails.
        map.put("grant_type", "password");
        try {
            // If "username" is missing, the JSONException skips both puts. If only "password" is
            // missing, the map keeps grant_type and username.
            map.put("username", params.getString("username"));
            map.put("password", params.getString("password"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static boolean isNotNull(String text){
        // Rejects null, empty or whitespace-only text and the literal word "null" in any case.
        // That word check runs on the untrimmed text, so " null" with a space passes.
        return text!=null && text.trim().length()>0 && !text.equalsIgnoreCase("null");
    }

    public static boolean isEmail(String input) {
        String MAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(MAIL_PATTERN);
        Matcher matcher = pattern.matcher(input);

        return matcher.matches();

    }

    public static boolean isNetWorkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;

        try {
            // The active network is fetched again for each check. Any exception from the
            // connectivity service is treated as no network.
            return (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
                    && connectivityManager.getActiveNetworkInfo().isConnected());
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Returns the item id of the first selected entry, or "0" when none is selected or the list is
     * empty. The stream branch for API 24 and up and the loop below give the same result.
     */
    public static String getSelected(ArrayList<SpinnerSelectionModel> list) {
        String id = "0";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Optional<SpinnerSelectionModel> stateTest = list.stream().filter(m -> m.isSelected()).findFirst();
            if (stateTest.isPresent()) id = stateTest.get().getItemId();
        }else{
            for (SpinnerSelectionModel model : list) {
                if (model.isSelected()) {
                    id = model.getItemId();
                    break;
                }
            }
        }

        return id;
    }

    public static int getSelectedPosition(ArrayList<SpinnerSelectionModel> list) {
        // Defaults to 0, so "nothing selected" and "first entry selected" both return 0.
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()){
                index = i;
                break;
            }
        }

        return index;
    }

    public static String getSelectedItemName(ArrayList<SpinnerSelectionModel> list) {
        // Returns "0" as the name when nothing is selected, matching getSelected's default id.
        String name = "0";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Optional<SpinnerSelectionModel> stateTest = list.stream().filter(m -> m.isSelected()).findFirst();
            if (stateTest.isPresent()) name = stateTest.get().getItemName();
        }else{
            for (SpinnerSelectionModel model : list) {
                if (model.isSelected()) {
                    name = model.getItemName();
                    break;
                }
            }
        }

        return name;
    }

    /**
     * Returns a new list holding the same selected objects in their original order, and leaves the
     * input list unchanged.
     */
    public static ArrayList<CheckModelClass> getSelectedItems(ArrayList<CheckModelClass> list) {
        ArrayList<CheckModelClass> arrayList = new ArrayList<>();
        for (CheckModelClass modelClass : list) {
            if (modelClass.isSelected())
                arrayList.add(modelClass);
        }

        return arrayList;
    }

    public static Spannable returnSpannableText(String text, int color) {
        Spannable wordtoSpan = new SpannableString(text);
        // Colours the whole text. EXCLUSIVE_EXCLUSIVE keeps characters later inserted at either
        // end uncoloured.
        wordtoSpan.setSpan(new ForegroundColorSpan(color), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return wordtoSpan;
    }

    public static double roundTwoDecimals(double d) {
        // Scales by 100, rounds half up toward positive infinity, then scales back. For example,
        // 3.14159 becomes 314.159, rounds to 314 and returns 3.14, while -0.125 becomes -12.5,
        // rounds to -12 and returns -0.12.
        return Math.round(d * 100.0) / 100.0;
    }

    public static URL stringToURL(String url) {
        URL url1 = null;
        try {
            // A malformed string is logged and leaves url1 null, so callers must handle a null
            // result.
            url1 = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return url1;
    }

    /**
     * The file name from a Content-Disposition header, quoted (which may hold ";") or not.
     */
    public static String getFileNameFromContentDisposition(String header) {
        // The first pass replaces the whole header with the text inside filename="..." when one
        // exists. For example, attachment; filename="a;b.pdf" gives a;b.pdf. Otherwise the header
        // passes through unchanged. The second pass then takes an unquoted value up to the next
        // semicolon, so filename=r.pdf; size=9 gives r.pdf. Both patterns are case-insensitive,
        // and a header with neither form is returned unchanged.
        return header.replaceFirst("(?i)^.*filename=\"([^\"]+)\".*$", "$1").replaceFirst("(?i)^.*filename=([^;]+).*$", "$1");
    }
}
