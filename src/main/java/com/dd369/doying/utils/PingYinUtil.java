/*
 * Converts Chinese text to pinyin with pinyin4j. getPingYin gives the full lowercase toneless
 * spelling, and converterToFirstSpell gives the uppercase first letter of each character. Both
 * take the first reading of a character with several readings and keep other characters unchanged.
 */
package com.dd369.doying.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PingYinUtil {

    public static String getPingYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // Writes ü as v, so a syllable such as nü comes out as nv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        char[] input;
        String regstr = "^[\u4e00-\u9fa5A-Za-z_]+$";
        Pattern pattern = Pattern.compile(regstr);
        // Only the first non-blank character is tested; it must be a CJK ideograph, ASCII letter
        // or underscore, else the result is empty. Blank input also gives empty, and null input
        // throws.
        Matcher m = pattern.matcher(inputString.trim().isEmpty() ? "" : inputString.trim().substring(0, 1));
        String output = "";
        if (m.find()) {
            input = inputString.trim().toCharArray();
            //去掉前面可能的空格，再遍历。其实就第一个字符可能为空格。
            try {
                for (int i = 0; i < input.length; i++) {
                    // Each ideograph in the range becomes its first reading, e.g. "a中" gives
                    // "azhong"; digits, spaces and symbols are copied unchanged.
                    if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                        String[] temp = PinyinHelper
                                .toHanyuPinyinStringArray(input[i], format);
                        //对于多音字，只取第一个音。
                        output += temp[0] ;
                    } else
                        output += Character.toString(input[i]);
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // On failure the characters converted so far are returned.
                e.printStackTrace();
            }
        }
        return output;
    }



    public static String converterToFirstSpell(String chines){
        String pinyinName = "";
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            // Code units above 128 are looked up, and any the library cannot convert (py is null)
            // are kept as they are, e.g. "ab中" gives "abZ".
            if (nameChar[i] > 128) {
                try {
                    String[] py = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    pinyinName += py != null ? py[0].charAt(0) : nameChar[i];
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pinyinName += nameChar[i];
            }
        }
        return pinyinName;
    }










}
