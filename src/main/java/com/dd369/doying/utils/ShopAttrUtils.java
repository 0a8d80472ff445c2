/*
 * Parses and rebuilds product attribute strings of the form "name:v1,v2;name2:v3" for cart items.
 * The parsers split on ';', then ':', then ',', skip any segment without exactly one colon, and
 * return null for null or empty input. getdefAttr builds the default selection (first value per
 * name) as an ordered map of MulAttrBean. getCheckAttr and updir turn such a map back into
 * "name:value;..." and "value,..." strings, and sortByKey orders it by name. productMsg turns one
 * CartGInfo into a single order line.
 */
package com.dd369.doying.utils;

import com.dd369.doying.domain.AtrrBean;
import com.dd369.doying.domain.CartGInfo;
import com.dd369.doying.domain.MulAttrBean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class ShopAttrUtils {
    /**
     * Maps each name to its first listed value, e.g. "color:red,blue;size:L" gives {color=red,
     * size=L} in input order; a repeated name keeps its first position but takes the later value.
     */
    public static Map getDefaultAttr(String defAttr) {

        if (defAttr != null && !"".equals(defAttr)) {
            Map atr = new LinkedHashMap();
            String attr[] = defAttr.split(";");
            for (String s : attr) {
                String[] attrs = s.split(":");
                // Segments such as "a", "a:" or "a:b:c" do not split into exactly two parts and
                // are skipped.
                if (attrs != null && attrs.length == 2) {
                    String ATTR_NAME = attrs[0];
                    String[] attrAema = attrs[1].split(",");
                    if (attrAema.length > 0) {
                        atr.put(ATTR_NAME, attrAema[0]);
                    }
                }
            }
            return atr;
        } else {
            return null;
        }
    }

    /**
     * 获取全部属性
     *
     * @param defAttr
     * @return
     */
    public static ArrayList<AtrrBean> getALLAttr(String defAttr) {
        // Keeps every value in order as MulAttrBean entries, e.g. "size:S,M" gives one bean named
        // size holding S and M; a repeated name gives a separate bean.
        if (defAttr != null && !"".equals(defAttr)) {
            ArrayList<AtrrBean> atrList = new ArrayList();
            String attr0[] = defAttr.split(";");
            for (String s : attr0) {
                AtrrBean atrrBean = new AtrrBean();
                String[] attr = s.split(":");
                if (attr != null && attr.length == 2) {
                    String[] attrTemp = attr[1].split(",");
                    if (attrTemp == null || attrTemp.length <= 0) {
                        continue;
                    }
                    atrrBean.NAME = attr[0];
                    ArrayList<MulAttrBean> mulAttrBeans = new ArrayList<>();
                    for (String ms : attrTemp) {
                        MulAttrBean mulAttrBean = new MulAttrBean();
                        mulAttrBean.NAME = ms;
                        mulAttrBeans.add(mulAttrBean);
                    }
                    atrrBean.VALUE = mulAttrBeans;
                    atrList.add(atrrBean);
                }
            }
            return atrList;
        } else {
            return null;
        }
    }


    /**
     * 获取属性
     *
     * @param defAttr
     * @return
     */
    public static LinkedHashMap<String, MulAttrBean> getdefAttr(String defAttr) {
        // Same parsing as getDefaultAttr, with each first value wrapped in a MulAttrBean; the
        // AtrrBean here only carries the name.
        if (defAttr != null && !"".equals(defAttr)) {
            LinkedHashMap<String, MulAttrBean> attrMapList = new LinkedHashMap<>();
            String attr0[] = defAttr.split(";");
            for (String s : attr0) {
                AtrrBean atrrBean = new AtrrBean();
                String[] attr = s.split(":");
                if (attr != null && attr.length == 2) {
                    String[] attrTemp = attr[1].split(",");
                    if (attrTemp == null || attrTemp.length <= 0) {
                        continue;
                    }
                    atrrBean.NAME = attr[0];
                    MulAttrBean mulAttrBean = new MulAttrBean();
                    mulAttrBean.NAME = attrTemp[0];
                    attrMapList.put(atrrBean.NAME, mulAttrBean);
                }
            }
            return attrMapList;
        } else {
            return null;
        }
    }


    public static String getCheckAttr(Map<String, MulAttrBean> atr) {

        if (atr == null) {
            return "";
        }

        if (atr != null && atr.size() != 0) {

            // Every value must be non-null, since its NAME is read; e.g. {size=L, color=red} gives
            // "size:L;color:red" once the last ';' is dropped.
            StringBuffer stringBuffer = new StringBuffer();
            for (Map.Entry<String, MulAttrBean> entry : atr.entrySet()) {
                MulAttrBean value = entry.getValue();
                String valueNAME = value.NAME;
                String key = entry.getKey();
                stringBuffer.append(key + ":" + valueNAME);
                stringBuffer.append(";");
            }

            String attr = stringBuffer.toString();
            if (attr.endsWith(";")) {
                attr = attr.substring(0, attr.length() - 1);
            }
            return attr;
        }
        return "";

    }

    /**
     * 用逗号拼接已选属性的值
     *
     * @param selected
     * @return
     */
    public static String updir(Map<String, MulAttrBean> selected) {
        // Values are joined in the map's iteration order, e.g. {size=L, color=red} gives "L,red";
        // null or empty input gives "".
        String objsower = "";
        if (selected != null && selected.size() > 0) {
            StringBuffer temp_id = new StringBuffer();

            for (Map.Entry<String, MulAttrBean> entry : selected.entrySet()) {
                MulAttrBean attrBean = entry.getValue();
                temp_id.append(attrBean.NAME);
                temp_id.append(",");
            }
            objsower = temp_id.toString();
            if (objsower.endsWith(",")) {
                objsower = objsower.substring(0, objsower.length() - 1);
            }
        }
        return objsower;
    }


    /**
     * 对商品属性，进行关键字排序
     *
     * @param map
     * @return
     */
    public static Map<String, String> sortsByKey(Map<String, String> map) {

        // Empty input gives null, not an empty map, so callers must check for null.
        if (map == null || map.isEmpty()) {
            return null;
        }
        // Keys are ordered by String.compareTo, by UTF-16 code unit, so uppercase ASCII sorts
        // before lowercase.
        Map<String, String> sort_map = new TreeMap<>(new MapKeyComparator());
        sort_map.putAll(map);
        return sort_map;
    }

    public static Map<String, MulAttrBean> sortByKey(Map<String, MulAttrBean> map) {

        // Same ordering and null result as sortsByKey, applied to selected MulAttrBean values.
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, MulAttrBean> sort_map = new TreeMap<>(new MapKeyComparator());
        sort_map.putAll(map);
        return sort_map;
    }


    static class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            // Natural String order, with no case folding or locale rules; a null key throws here.
            return str1.compareTo(str2);
        }
    }


    /**
     * 将map转化为string
     *
     * @param defAttr
     * @return
     */
    public static String getStringBuffer(Map<String, String> defAttr) {
        if (defAttr != null && defAttr.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (Map.Entry<String, String> entry : defAttr.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                stringBuffer.append(key);
                stringBuffer.append(":");
                stringBuffer.append(value);
                stringBuffer.append(";");
            }
            // Unlike getCheckAttr, the trailing ';' is kept, e.g. {a=1, b=2} gives "a:1;b:2;".
            return stringBuffer.toString();
        } else {
            return "";
        }

    }


    /**
     * Builds "id_", then the attribute text, then the count followed by an apostrophe. For type
     * "0", product "12" with attr "size:L" and num 2 gives "12_size:L,2'". Any other type appends
     * ';' after the attr and puts a fixed label for types 1 to 4 before the comma, giving
     * "12_size:L;<label>,2'".
     */
    public static String productMsg(CartGInfo info) {

        if (info == null) {
            return "";
        }

        StringBuffer stringBuffer = new StringBuffer();
        String pro_type = info.pro_types;
        String pro_id = info.pro_id;
        String num = info.num;
        String attr = info.attr;
        stringBuffer.append(pro_id + "_");
        // A null pro_types falls to the else branch, since "0".equals(null) is false.
        if ("0".equals(pro_type)) {
            // A null or blank attr adds nothing, giving e.g. "12_,2'".
            if (attr == null || "".equals(attr.trim())) {
            } else {
                stringBuffer.append(attr);
            }
            stringBuffer.append("," + num + "'");
        } else {
            String cflx = "";
            if ("1".equals(pro_type)) {
                cflx = "多赢宝";
            } else if ("2".equals(pro_type)) {
                cflx = "多赢宝A1";
            } else if ("3".equals(pro_type)) {
                cflx = "多赢宝A2";
            } else if ("4".equals(pro_type)) {
                cflx = "多赢宝E";
            }
            if (attr == null || "".equals(attr.trim())) {

            } else {
                stringBuffer.append(attr);
                stringBuffer.append(";");
            }
            stringBuffer.append(cflx + ",");
            stringBuffer.append(num + "'");
        }
        return stringBuffer.toString();


    }
}
