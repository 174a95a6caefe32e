package com.syvovio.smarthome.phone.bridge;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeReader {
    private static Uri SMS_URI = Uri.parse("content://sms/");

    /**
     * 获取最新的验证码
     */
    public static String[] findLatestCode(Context context, String[] phoneNums){
        // Returned as is when nothing is found; a real date string of digits sorts at or after
        // "0", so the first hit replaces it.
        String[] result = {"0", "0", "0"};
        String[] resultTemp;
        for (int i=0; i<phoneNums.length; i++){
            resultTemp = findCodeFromSms(context, phoneNums[i]);
            if(resultTemp!=null && resultTemp[2]!=null) {
                // Dates are compared as strings; on a tie the later number in phoneNums wins.
                if (result[2].compareTo(resultTemp[2])<=0){
                    result = resultTemp;
                }
            }
        }
        return result;
    }

    /**
     * 获取手机所有短信内容中的验证码
     *
     * @param context 上下文
     * @return [手机号码, 验证码, 短信的时间]
     */
    public static String[] findCodeFromSms(Context context, String num) {
        // Holds [number found in body, code, date]; returns null when no message yields all three.
        String[] result = new String[3];
        String reg_num = "[0-9]{11}";//11位数字
        String reg_code = "[0-9]{6}";//6位验证码
        ContentResolver resolver = context.getContentResolver();
        String[][] nums = new String[2][1];
        String[] cloumns = new String[]{"body", "address", "date"};
        nums[0] = new String[]{num};
        // Each number is also tried with a +86 prefix, since the address may be stored in either
        // form.
        nums[1] = new String[]{"+86"+num};
        for (int i = 0; i < nums.length; i++) {
            Cursor cursor = resolver.query(SMS_URI, cloumns, "address=?", nums[i], null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String[] shortstr = null;
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    if (body != null) {
                        result[2] = cursor.getString(cursor.getColumnIndex("date"));    // 该短信的时间
                        Matcher m_num =null, m_code =null;
                        m_num = Pattern.compile(reg_num).matcher(body);
                        if(m_num.find()){
                            result[0] = m_num.group();      //已知目标手机号码
                            // Splitting on the 11-digit match keeps the 6-digit search out of it,
                            // e.g. "12345678901 code 654321" gives "" and " code 654321"; the last
                            // piece with a match wins.
                            shortstr = body.split(result[0]);//将手机号码分隔开
                            for (int j = 0; j < shortstr.length; j++) {
                                m_code = Pattern.compile(reg_code).matcher(shortstr[j]);
                                if (m_code.find()) {
                                    result[1] = m_code.group(); // 验证码
                                }
                            }
                        }
                        if (result[0]!=null && result[1]!=null && result[2]!=null)
                            return result;
                    }
                }
            }
        }
        return null;
    }
}
